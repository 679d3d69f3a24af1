/*
 * Talks to the checkout server at checkoutUrl: it polls until the checkout reports completed, then
 * fires a one-shot event, and it posts cart attributes. Both calls do nothing while checkoutUrl is
 * null. Network work runs on the IO dispatcher, and any failure becomes null, so a failed poll
 * simply waits and retries.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.commondomain.utils.SingleLiveEvent
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

interface CheckoutRepositoryInterface {
    val checkoutFinishedLiveEvent: SingleLiveEvent<Unit>
    val thanksMessage: String
    suspend fun pollCheckoutForCompletion()
    suspend fun setCartAttributes(cartAttributes: List<Pair<String, String>>)
}

object CheckoutRepository : CheckoutRepositoryInterface {

    // Set by whoever opens the web checkout; the shop's checkout server answers there.
    var checkoutUrl: String? = null

    override val checkoutFinishedLiveEvent = SingleLiveEvent<Unit>()

    override val thanksMessage = "thank_you"

    private const val POLLING_INTERVAL_MILLIS = 3000L

    override suspend fun pollCheckoutForCompletion() {
        val url = checkoutUrl ?: return
        // A null response or a missing or false completed value waits 3000 ms and retries, so this
        // runs until the checkout completes or the coroutine is cancelled.
        while (request(url)?.optBoolean("completed") != true) delay(POLLING_INTERVAL_MILLIS)
        // call() goes through LiveData.setValue, so this coroutine must resume on the main thread.
        checkoutFinishedLiveEvent.call()
    }

    override suspend fun setCartAttributes(cartAttributes: List<Pair<String, String>>) {
        checkoutUrl?.let { request(it, JSONObject(cartAttributes.toMap())) }
    }

    private suspend fun request(url: String, body: JSONObject? = null) = withContext(Dispatchers.IO) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            if (body != null) {
                // Setting doOutput makes HttpURLConnection send a POST with the JSON body; the
                // response is still parsed.
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            null
        }
    }
}
