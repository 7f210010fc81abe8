/*
 * Lists the entries of the "slider" subdirectory under a root path; because it is a Callable, the
 * view model can wrap the listing in Observable.fromCallable.
 */
package com.brivirel.android.slider_banner.slider;

import java.io.File;
import java.util.concurrent.Callable;

final class FileListCallable implements Callable {

	final String rootPath;

	FileListCallable(String rootPath) {
		this.rootPath = rootPath;
	}

	public final File[] listFiles() {
		return new File(rootPath + File.separator + "slider").listFiles();
	}

	@Override
	public Object call() {
		return listFiles();
	}

}
