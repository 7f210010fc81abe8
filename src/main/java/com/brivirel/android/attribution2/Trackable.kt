/*
 * Empty marker interface that declares no members.
 */
package com.brivirel.android.attribution2

interface Trackable
