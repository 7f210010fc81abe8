/*
 * Joins two Boolean values into a single Pair, first argument first. The view model uses the
 * shared INSTANCE to combine its connectivity and online streams.
 */
package com.brivirel.android.slider_banner.slider;

import io.reactivex.functions.BiFunction;

import kotlin.Pair;

final class StatusCombiner<T1, T2, R> implements BiFunction {

	public final Pair<Boolean, Boolean> combine(Boolean isOnline, Boolean isPremium) {
		return new Pair<>(isOnline, isPremium);
	}

	@Override
	public Object apply(Object o, Object o1) {
		return combine((Boolean) o, (Boolean) o1);
	}

	public static final StatusCombiner INSTANCE = new StatusCombiner();
}
