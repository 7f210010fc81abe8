package com.brivirel.coloring_book.l.api;

import java.util.Map;

import g.a.i_2;

import k.g0;

import n.r;
import n.z.n_2;

public interface StatsApi {
    /**
     * Each path starts with '/', so it resolves from the host root and ignores any path in the
     * base URL.
     */
    @n_2("/android/videostat?")
    @n.z.e_2
    i_2<r<g0>> sendVideoStat(@n.z.d_2 Map<String, String> stats);

    @n_2("/android/counter?")
    @n.z.e_2
    i_2<r<g0>> sendCounterStat(@n.z.d_2 Map<String, String> stats);

    @n_2("/android/soundstat?")
    @n.z.e_2
    i_2<r<g0>> sendSoundStat(@n.z.d_2 Map<String, String> stats);
}
