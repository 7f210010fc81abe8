/*
 * Tells Gson to skip any field whose name is also declared by some superclass of the class that
 * declares it, so only the topmost declaration of that name gets serialized. Classes themselves
 * are never skipped.
 */
package com.brivirel.coloring_book.social.json

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import java.lang.reflect.Field

/**
 * Exclusion strategy for gson that skips fields whose name is also declared in a superclass
 */
class SuperclassFieldExclusionStrategy: ExclusionStrategy {

    private fun findDeclaredField(c: Class<*>, fieldName: String?): Field? {
        return try {
            c.getDeclaredField(fieldName)
        } catch (nsfe: Exception) {
            // Any lookup failure, including a null name, counts as "not declared here".
            null
        }
    }

    private fun hasInheritedField(c: Class<*>?, fieldName: String?): Boolean {
        // The walk starts at the direct superclass and ends after Object. A null class or null
        // attributes therefore give false.
        var currentClass = c?.superclass
        while (currentClass != null) {
            if (findDeclaredField(currentClass, fieldName) != null) {
                return true
            }
            currentClass = currentClass.superclass
        }
        return false
    }

    override fun shouldSkipField(attributes: FieldAttributes?): Boolean {
        val fieldName = attributes?.name
        val theClass = attributes?.declaringClass
        return hasInheritedField(theClass, fieldName)
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}
