/*
 * Runs WebCheckoutActivity against a local CheckoutServer whose checkout URL is put in
 * CheckoutRepository before each test. Stored preferences turn the feature on, give anonymous id
 * a1 and hold a gift attribute. Tests wait for attribute posts to reach the server or for the
 * screen to finish. The checkout URL, access token and server are reset after each test so
 * singleton state doesn't carry over.
 */
package co.belvirex.app.checkout.modules.webcheckout

import android.webkit.WebView
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.CheckoutServer

@RunWith(RobolectricTestRunner::class)
class WebCheckoutActivityTest {

    private val server = CheckoutServer()
    private val checkoutUrl = server.checkoutUrl("1")
    private val controller = Robolectric.buildActivity(WebCheckoutActivity::class.java)

    @Before
    fun setUp() {
        CheckoutRepository.checkoutUrl = checkoutUrl
        // commit() writes synchronously, so the values exist before the activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("belvirex_preferences", 0).edit()
            .putBoolean("cordial_enabled", true).putString("cordial_anonymous_id", "a1")
            .putString("cart_attributes", """{"gift":"yes"}""").commit()
    }

    @After
    fun tearDown() {
        controller.destroy()
        CheckoutRepository.checkoutUrl = null
        UserRepository.customerAccessToken = null
        server.stop()
    }

    /**
     * Tries up to 100 times, sleeping 50 ms and running due main-looper tasks between tries so
     * results posted to the main thread get delivered; the final assert fails the test if the
     * condition never held.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 1..100) {
            if (condition()) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        }
        assertTrue(condition())
    }

    private fun sentAttributes() = server.checkouts["1"]?.getJSONObject("attributes")

    @Test
    fun sendsCordialAnonymousIdWhenNobodyIsSignedIn() {
        controller.setup()
        waitFor { sentAttributes()?.optString("anonymous_id") == "a1" }
    }

    @Test
    fun sendsNoAnonymousIdForSignedInCustomer() {
        UserRepository.customerAccessToken = "token"
        controller.setup()
        waitFor { sentAttributes()?.has("gift") == true }
        assertFalse(sentAttributes()!!.has("anonymous_id"))
    }

    @Test
    fun checkoutCompletedAtServerFinishesScreen() {
        val activity = controller.setup().get()
        // Fetching the thank_you page marks the checkout completed at the server, which the
        // polling should then notice.
        URL("$checkoutUrl/thank_you").readText()
        waitFor { activity.isFinishing }
    }

    @Test
    fun thankYouPageStartedFinishesScreenAtOnce() {
        val activity = controller.setup().get()
        val webView = shadowOf(activity).contentView as WebView
        // Calls the client directly with the thank_you URL, with no network involved, and expects
        // finish to have happened synchronously.
        shadowOf(webView).webViewClient.onPageStarted(webView, "$checkoutUrl/thank_you", null)
        assertTrue(activity.isFinishing)
    }
}
