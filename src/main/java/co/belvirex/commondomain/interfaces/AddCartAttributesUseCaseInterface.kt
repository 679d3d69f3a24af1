/*
 * Use case contract taking cart attribute pairs, run from a coroutine.
 */
package co.belvirex.commondomain.interfaces

interface AddCartAttributesUseCaseInterface {
    suspend operator fun invoke(cartAttributes: List<Pair<String, String>>)
}
