/*
 * Launches CartActivity under Robolectric with a serialized CartCustomBlock and inspects the views
 * it places in its content FrameLayout. The shared singletons FeatureFlagRepository and
 * AppConfigRepository are set per test and reset in tearDown, so each test starts with scrolling
 * off and no config. The checks cover query variables on the URL, nested scrolling, the bridge's
 * openUrl starting an ACTION_VIEW activity, the bridge's absence without a config, and an empty
 * layout when the block has no source URL.
 */
package co.belvirex.app.cart.modules.cart

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import co.belvirex.app.utils.repositories.appconfig.AppConfig
import co.belvirex.app.utils.repositories.appconfig.AppConfigRepository
import co.belvirex.app.utils.repositories.appconfig.FeatureFlags
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commonui.listeners.CustomBlockListeners
import co.belvirex.commonui.pokos.CartCustomBlock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CartActivityTest {

    @After
    fun tearDown() {
        FeatureFlagRepository.isJavascriptScrollEnabled = false
        AppConfigRepository.setAppConfig(null)
    }

    private fun launch(sourceUrl: String?): ViewGroup {
        val block = CartCustomBlock("block", sourceUrl, mapOf("cart" to "42"))
        val intent = Intent().putExtra(CartActivity.EXTRA_CART_CUSTOM_BLOCK, block)
        // setup() drives the activity through create, start and resume; the content view is the
        // FrameLayout CartActivity sets.
        return shadowOf(Robolectric.buildActivity(CartActivity::class.java, intent).setup().get()).contentView as ViewGroup
    }

    @Test
    fun bindsBlockWithVariablesScrollingAndWebBridge() {
        FeatureFlagRepository.isJavascriptScrollEnabled = true
        AppConfigRepository.setAppConfig(AppConfig(FeatureFlags(isWebBridgeEnabled = true)))
        val webView = launch("https://a.test/b").getChildAt(0) as WebView

        assertEquals("https://a.test/b?cart=42", webView.url)
        assertTrue(webView.isNestedScrollingEnabled)
        (shadowOf(webView).getJavascriptInterface("BelvirexBridge") as CustomBlockListeners).openUrl("https://a.test/c")
        // Calling the bridge's openUrl must start an ACTION_VIEW intent through the activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(webView.context as CartActivity).nextStartedActivity.action)
    }

    @Test
    fun noLoadedConfigLeavesWebBridgeOff() {
        val webView = launch("https://a.test/b").getChildAt(0) as WebView
        assertNull(shadowOf(webView).getJavascriptInterface("BelvirexBridge"))
    }

    @Test
    fun blockWithoutSourceUrlBindsNothing() {
        assertEquals(0, launch(null).childCount)
    }
}
