/*
 * Shows the checkout page in a JavaScript-enabled WebView and passes each page start to a
 * WebCheckoutViewModel. The activity supplies its own lifecycle and ViewModelStore. Observers
 * registered in onCreate get events only once onStart sets STARTED. onDestroy moves the lifecycle
 * to DESTROYED, which removes the observers, before it clears the store. A finished-checkout event
 * closes the screen; a cookie event lets this WebView accept third-party cookies. Nothing loads
 * while CheckoutRepository.checkoutUrl is null.
 */
package co.belvirex.app.checkout.modules.webcheckout

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository

class WebCheckoutActivity : Activity(), LifecycleOwner {

    override val lifecycle = LifecycleRegistry(this)

    private val viewModelStore = ViewModelStore()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The store belongs to this activity instance, so the view model lives only as long as it
        // does.
        val viewModel = ViewModelProvider.create(viewModelStore)[WebCheckoutViewModel::class]
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = viewModel.onPageStarted(url)
        }
        setContentView(webView)

        viewModel.checkoutFinishedLiveEvent.observe(this) { _: Unit? -> finish() }
        viewModel.acceptThirdPartyCookiesLiveEvent.observe(this) { _: Unit? ->
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
        CheckoutRepository.checkoutUrl?.let { webView.loadUrl(it) }
    }

    override fun onStart() {
        super.onStart()
        lifecycle.currentState = Lifecycle.State.STARTED
    }

    override fun onDestroy() {
        lifecycle.currentState = Lifecycle.State.DESTROYED
        viewModelStore.clear()
        super.onDestroy()
    }
}
