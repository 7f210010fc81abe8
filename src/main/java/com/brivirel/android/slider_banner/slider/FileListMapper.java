/*
 * Turns the File[] from a directory listing into a List<File> through ArraysKt.b, so
 * flatMapIterable in the view model can emit the files one at a time.
 */
package com.brivirel.android.slider_banner.slider;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

import kotlin.collections.ArraysKt;

final class FileListMapper<T, R> implements Function {

	public final List<File> toFileList(File[] files) {
		return ArraysKt.b(files);
	}

	@Override
	public Object apply(Object o) {
		return toFileList((File[]) o);
	}

	public static final FileListMapper INSTANCE  = new FileListMapper();
}
