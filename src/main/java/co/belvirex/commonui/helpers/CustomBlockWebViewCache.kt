/*
 * Keeps one JavaScript-enabled WebView per block id and moves it into whichever container bind is
 * given, so reusing an id reuses its loaded page. Every bind call applies the scrolling flag and
 * adds or removes the bridge. It reloads only when asked to or when the built URL differs from the
 * one shown.
 */
package co.belvirex.commonui.helpers

import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import co.belvirex.commonui.listeners.CustomBlockListeners

class CustomBlockWebViewCache {

    private val webViews = mutableMapOf<String, WebView>()

    fun bind(
        viewGroup: ViewGroup, id: String, sourceUrl: String, variables: Map<String, String>,
        customBlockListeners: CustomBlockListeners, shouldReload: Boolean,
        isJavascriptScrollEnabled: Boolean, isWebBridgeEnabled: Boolean
    ) {
        val webView = webViews.getOrPut(id) { WebView(viewGroup.context).apply { settings.javaScriptEnabled = true } }
        (webView.parent as? ViewGroup)?.removeView(webView)
        viewGroup.removeAllViews()
        viewGroup.addView(webView)

        webView.isNestedScrollingEnabled = isJavascriptScrollEnabled
        if (isWebBridgeEnabled) webView.addJavascriptInterface(customBlockListeners, WEB_BRIDGE_NAME)
        else webView.removeJavascriptInterface(WEB_BRIDGE_NAME)

        val url = Uri.parse(sourceUrl).buildUpon()
            .apply { variables.forEach { (key, value) -> appendQueryParameter(key, value) } }
            .build().toString()
        if (shouldReload || webView.url != url) webView.loadUrl(url)
    }

    companion object {
        private const val WEB_BRIDGE_NAME = "BelvirexBridge"
    }
}
