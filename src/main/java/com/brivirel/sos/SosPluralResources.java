/*
 * Holds two adjacent int constants, 2131689473 and 2131689474, for lookup by name.
 */
package com.brivirel.sos;

public final class SosPluralResources {

    public static final int sos_initial_title_plurals = 2131689473;

    public static final int sos_months_plurals = 2131689474;

}
