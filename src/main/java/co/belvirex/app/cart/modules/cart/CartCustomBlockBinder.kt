/*
 * Binds a cart custom block's web content into a view group by passing an id and source URL to a
 * shared web view cache, along with the block's variables and listeners; instances are plain
 * two-string functions that callers invoke.
 */
package co.belvirex.app.cart.modules.cart

import android.view.ViewGroup
import co.belvirex.app.utils.repositories.appconfig.AppConfigRepository
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.commonui.listeners.CustomBlockListeners
import co.belvirex.commonui.pokos.CartCustomBlock
import co.belvirex.utilities.extensions.kotlin.orFalse

internal class CartCustomBlockBinder(
    private val customBlockWebViewCache: CustomBlockWebViewCache,
    private val viewGroup: ViewGroup,
    private val cartCustomBlock: CartCustomBlock,
    private val customBlockListeners: CustomBlockListeners
) : (String, String) -> Unit {

    /**
     * Flags are read on each call, so changes between calls apply; the web bridge flag becomes
     * false when the config has no value or flags yet.
     */
    override operator fun invoke(safeId: String, safeSourceUrl: String) {
        customBlockWebViewCache.bind(
            viewGroup,
            safeId,
            safeSourceUrl,
            cartCustomBlock.variables,
            customBlockListeners,
            false,
            FeatureFlagRepository.isJavascriptScrollEnabled,
            AppConfigRepository.getAppConfigLiveData().value?.featureFlags?.isWebBridgeEnabled.orFalse()
        )
    }
}
