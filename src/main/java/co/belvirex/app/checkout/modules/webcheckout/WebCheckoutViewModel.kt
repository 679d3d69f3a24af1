/*
 * Runs a web checkout screen. On creation it starts two coroutines in the view model's scope: one
 * sends cart attributes and the other polls the repository for checkout completion. Each page
 * start reported by the web view is checked two ways. A URL containing the repository's thank-you
 * marker stops polling and signals the end of checkout. A host matching an allowed domain signals
 * that third-party cookies should be accepted. Both signals are one-shot events for observers.
 */
package co.belvirex.app.checkout.modules.webcheckout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.usecases.cart.AddCartAttributesUseCase
import co.belvirex.app.utils.usecases.cart.SetCartAttributesUseCase
import co.belvirex.commondomain.interfaces.AddCartAttributesUseCaseInterface
import co.belvirex.commondomain.interfaces.UserRepositoryInterface
import co.belvirex.commondomain.utils.SingleLiveEvent
import co.belvirex.utilities.extensions.kotlin.orFalse
import co.belvirex.utilities.extensions.kotlin.strings.containsAny
import co.belvirex.utilities.extensions.kotlin.strings.getIfNotBlank
import java.net.URI
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The default use case is built from the preferencesHelper and checkoutRepository parameters, so
 * injecting those also changes what the default use case uses.
 */
class WebCheckoutViewModel(
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper.getInstance(),
    private val userRepository: UserRepositoryInterface = UserRepository,
    private val addCartAttributesUseCase: AddCartAttributesUseCaseInterface =
        AddCartAttributesUseCase(
            preferencesHelper,
            SetCartAttributesUseCase(checkoutRepository, preferencesHelper)
        ),
) : ViewModel() {

    /**
     * This is the repository's own event instance, so a finish signalled by the repository and one
     * signalled here reach the same observers.
     */
    val checkoutFinishedLiveEvent: SingleLiveEvent<Unit> = checkoutRepository.checkoutFinishedLiveEvent

    val acceptThirdPartyCookiesLiveEvent = SingleLiveEvent<Unit>()

    private var checkoutCompletionPollingJob: Job? = null

    init {
        viewModelScope.launch {
            setCartAttributes()
        }

        // The job is kept so that reaching the thank-you page can stop polling early.
        checkoutCompletionPollingJob = viewModelScope.launch {
            checkoutRepository.pollCheckoutForCompletion()
        }
    }

    fun onPageStarted(url: String?) {
        // A null URL becomes false here, yet the cookie check below is still skipped for it.
        if (url?.contains(checkoutRepository.thanksMessage).orFalse()) {
            // Polling is cancelled before the event fires, so it cannot keep running after
            // checkout is reported finished.
            checkoutCompletionPollingJob?.cancel()
            checkoutFinishedLiveEvent.call()
        }
        url?.let { verifyThirdPartyCookiesAllowed(it) }
    }

    /**
     * Emits [acceptThirdPartyCookiesLiveEvent] when the host of [url] matches one of
     * the domains allowed to use third-party cookies.
     */
    private fun verifyThirdPartyCookiesAllowed(url: String) {
        // try catch - in case there is malformed uri
        try {
            val host = URI(url).host

            // Enable third-party cookies when it is necessary
            if (host.containsAny(*THIRD_PARTY_COOKIES_DOMAINS_ALLOWED.toTypedArray())) {
                acceptThirdPartyCookiesLiveEvent.call()
            }
        } catch (e: Exception) {
        }
    }

    private suspend fun setCartAttributes() {
        val cartAttributes = mutableListOf<Pair<String, String>>()

        // The use case is called even when the list stays empty.
        if (preferencesHelper.isCordialEnabled) {
            getCordialAnonymousIdCartAttribute()?.let {
                cartAttributes.add(it)
            }
        }

        addCartAttributesUseCase(cartAttributes)
    }

    /**
     * The anonymous ID is returned only when sending the purchase event is off, no user is logged
     * in and the stored ID is not blank. For example, a stored ID "abc" yields the pair
     * ("anonymous_id", "abc").
     */
    private fun getCordialAnonymousIdCartAttribute() =
        if (!preferencesHelper.isCordialSendPurchaseEventEnabled && !userRepository.isUserLoggedIn()) {
            val cordialAnonymousId = preferencesHelper.cordialAnonymousId.getIfNotBlank()
            if (cordialAnonymousId != null) {
                Pair(CORDIAL_ANONYMOUS_ID_ATTRIBUTE_KEY, cordialAnonymousId)
            } else {
                null
            }
        } else {
            null
        }

    companion object {
        private val THIRD_PARTY_COOKIES_DOMAINS_ALLOWED = listOf("amazon.com")
        private const val CORDIAL_ANONYMOUS_ID_ATTRIBUTE_KEY = "anonymous_id"
    }
}
