// Stand-in for the shop's checkout server, which can't be had here: GET /checkouts/<id> gives one,
// a POST sets its attributes, its thank_you page completes it.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class CheckoutServer {

    val checkouts = ConcurrentHashMap<String, JSONObject>()

    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    init {
        server.createContext("/checkouts/") { exchange ->
            val path = exchange.requestURI.path.split("/")
            val checkout = checkouts.getOrPut(path[2]) { JSONObject("""{"completed":false,"attributes":{}}""") }
            if (exchange.requestMethod == "POST") {
                checkout.put("attributes", JSONObject(exchange.requestBody.reader().readText()))
            }
            if (path.getOrNull(3) == "thank_you") checkout.put("completed", true)
            val body = checkout.toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun checkoutUrl(id: String) = "http://localhost:${server.address.port}/checkouts/$id"

    fun stop() = server.stop(0)
}
