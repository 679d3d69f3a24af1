/*
 * Shows a cart block's page from an intent extra in a full-screen FrameLayout. The layout is set
 * before any check, so a missing block, id or source URL leaves it empty. The page's openUrl calls
 * start an ACTION_VIEW activity. CartCustomBlockBinder is built from a fresh cache, the layout,
 * the block and the listeners, then invoked with the id and URL.
 */
package co.belvirex.app.cart.modules.cart

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.commonui.listeners.CustomBlockListeners
import co.belvirex.commonui.pokos.CartCustomBlock

class CartActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frameLayout = FrameLayout(this)
        setContentView(frameLayout)

        val cartCustomBlock = intent.getSerializableExtra(EXTRA_CART_CUSTOM_BLOCK) as? CartCustomBlock ?: return
        val id = cartCustomBlock.id ?: return
        val sourceUrl = cartCustomBlock.sourceUrl ?: return
        val customBlockListeners = object : CustomBlockListeners {
            @JavascriptInterface
            override fun openUrl(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        CartCustomBlockBinder(CustomBlockWebViewCache(), frameLayout, cartCustomBlock, customBlockListeners)(id, sourceUrl)
    }

    companion object {
        const val EXTRA_CART_CUSTOM_BLOCK = "cart_custom_block"
    }
}
