package com.brivirel.coloring_book.download

import io.reactivex.Maybe
import n.z.f_2
import n.z.v
import okhttp3.ResponseBody
import retrofit2.Response

interface ExpansionService {

    /**
     * The same path is passed to isVersionValid and saveVersion, so the strings must stay equal.
     */
    @f_2("/static/expansion_3.zip")
    @v
    fun download(): Maybe<Response<ResponseBody>>

}
