/*
 * String helpers: match on any substring, and blank or null collapsed to null.
 */
package co.belvirex.utilities.extensions.kotlin.strings

fun String.containsAny(vararg strings: String): Boolean = strings.any { contains(it) }

fun String?.getIfNotBlank(): String? = if (isNullOrBlank()) null else this
