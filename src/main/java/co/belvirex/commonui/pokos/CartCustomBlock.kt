/*
 * Serializable cart block sent as an intent extra; id and URL nullable.
 */
package co.belvirex.commonui.pokos

import java.io.Serializable

data class CartCustomBlock(val id: String?, val sourceUrl: String?, val variables: Map<String, String>) : Serializable
