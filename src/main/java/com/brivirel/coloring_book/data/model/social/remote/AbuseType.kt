/*
 * Holds the abuse-category strings and a Value annotation that lets lint limit an annotated String
 * to these eleven constants.
 */
package com.brivirel.coloring_book.data.model.social.remote

import androidx.annotation.StringDef

object AbuseType {

    const val BULLYING_CYBERBULLYING_HARASSMENT = "bullying_cyberbullying_harassment"
    const val CHILD_ABUSE_EXPLOITATION = "child_abuse_exploitation"
    const val GENERALLY_INAPPROPRIATE = "generally_inappropriate"
    const val GORE_THREATS_VIOLENCE = "gore_threats_violence"
    const val HATE_SPEECH = "hate_speech"
    const val ILLEGAL_CONTENT = "illegal_content"
    const val INFRINGEMENT_OF_PROPERTY_RIGHTS = "infringement_of_property_rights"
    const val I_AM_ON_PHOTO = "i_am_on_photo"
    const val OTHER = "other"
    const val PORNOGRAPHY = "pornography"
    const val UNKNOWN = "unknown"

    /**
     * A constant that is declared above but not listed here is flagged by lint wherever Value is
     * applied.
     */
    @StringDef(
            BULLYING_CYBERBULLYING_HARASSMENT,
            CHILD_ABUSE_EXPLOITATION,
            GENERALLY_INAPPROPRIATE,
            GORE_THREATS_VIOLENCE,
            HATE_SPEECH,
            ILLEGAL_CONTENT,
            INFRINGEMENT_OF_PROPERTY_RIGHTS,
            I_AM_ON_PHOTO,
            OTHER,
            PORNOGRAPHY,
            UNKNOWN
    )
    /**
     * SOURCE retention means the check runs only at compile time, so strings parsed at runtime are
     * not validated.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Value

}
