package com.brivirel.android.network

import android.os.Build

import i.v.j_2

import k.i0
import k.i_2
import k.l_2

internal object TlsConnectionSpecs {

    val TlsConnectionSpecs: List<l_2>
        get() {
            // A new list is built on each access. Above API 19 the two preset specs are used as
            // they are.
            var newConnectionSpecs: List<l_2> = j_2.c(l_2.g, l_2.i_4)
            // On API 19 and lower, one spec replaces them, allowing TLS 1.0 to 1.2 with only the
            // listed cipher suites.
            if (Build.VERSION.SDK_INT <= 19) {
                val modernTls = l_2.a(l_2.h)
                    .a(i0.TLS_1_2, i0.TLS_1_1, i0.TLS_1_0)
                    .a(
                        i_2.m,
                        i_2.o,
                        i_2.n,
                        i_2.p,
                        i_2.r,
                        i_2.q,
                        i_2.k_3,
                        i_2.l,
                        i_2.g,
                        i_2.h,
                        i_2.e,
                        i_2.f,
                        i_2.d,
                        i_2.i_4,
                        i_2.j
                    )
                    .a()

                newConnectionSpecs = listOf(modernTls)
            }
            return newConnectionSpecs
        }
}
