/*
 * Merges new cart attributes over the stored ones, then saves and sends the result. The add use
 * case reads the stored map, adds the new pairs, and passes the whole list to
 * SetCartAttributesUseCase. That use case overwrites the preferences, then posts the list to the
 * checkout repository.
 */
package co.belvirex.app.utils.usecases.cart

import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.commondomain.interfaces.AddCartAttributesUseCaseInterface

class AddCartAttributesUseCase(
    private val preferencesHelper: PreferencesHelperInterface,
    private val setCartAttributesUseCase: SetCartAttributesUseCase
) : AddCartAttributesUseCaseInterface {

    override suspend operator fun invoke(cartAttributes: List<Pair<String, String>>) {
        // A new pair replaces a stored value under the same key, e.g. stored gift=yes plus
        // gift=no, a=1 gives gift=no, a=1.
        setCartAttributesUseCase((preferencesHelper.cartAttributes + cartAttributes).toList())
    }
}

class SetCartAttributesUseCase(
    private val checkoutRepository: CheckoutRepositoryInterface,
    private val preferencesHelper: PreferencesHelperInterface
) {

    suspend operator fun invoke(cartAttributes: List<Pair<String, String>>) {
        preferencesHelper.cartAttributes = cartAttributes.toMap()
        checkoutRepository.setCartAttributes(cartAttributes)
    }
}
