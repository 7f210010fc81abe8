/*
 * A Predicate that keeps a file when either StringsKt.a check on its absolute path passes, one
 * against "html" and one against "json". The view model drops every other file before it reads
 * any.
 */
package com.brivirel.android.slider_banner.slider;

import io.reactivex.functions.Predicate;

import java.io.File;

import kotlin.text.StringsKt;

final class SlideFileFilter<T> implements Predicate {

	public final boolean isSlideFile(File file) {
		return StringsKt.a((CharSequence) file.getAbsolutePath(), (CharSequence) "html", false, 2, null) || StringsKt.a((CharSequence) file.getAbsolutePath(), (CharSequence) "json", false, 2, null);
	}

	@Override
	public boolean test(Object o) {
		return isSlideFile((File) o);
	}

	public static final SlideFileFilter INSTANCE = new SlideFileFilter();
}
