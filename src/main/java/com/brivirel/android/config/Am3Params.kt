/*
 * AM3 parameters: a token and an app id, both required.
 */
package com.brivirel.android.config

class Am3Params(
    val token: String,
    val appId: String
)
