/*
 * Reads two feature switches, an anonymous id and cart attributes from one private
 * SharedPreferences file. Each property reads the file on every access, so nothing is cached here.
 * Cart attributes are kept as a single JSON object string. getInstance builds a new helper from
 * BelvirexApplication.instance, so the application's onCreate must have run first.
 */
package co.belvirex.app.utils.helpers

import android.content.Context
import co.belvirex.app.BelvirexApplication
import org.json.JSONObject

interface PreferencesHelperInterface {
    val isCordialEnabled: Boolean
    val isCordialSendPurchaseEventEnabled: Boolean
    val cordialAnonymousId: String?
    var cartAttributes: Map<String, String>
}

class PreferencesHelper private constructor(context: Context) : PreferencesHelperInterface {

    private val preferences = context.getSharedPreferences("belvirex_preferences", Context.MODE_PRIVATE)

    override val isCordialEnabled get() = preferences.getBoolean("cordial_enabled", false)

    override val isCordialSendPurchaseEventEnabled
        get() = preferences.getBoolean("cordial_send_purchase_event_enabled", false)

    override val cordialAnonymousId: String? get() = preferences.getString("cordial_anonymous_id", null)

    override var cartAttributes: Map<String, String>
        get() {
            // A missing entry parses as {}, which gives an empty map.
            val json = JSONObject(preferences.getString("cart_attributes", null) ?: "{}")
            return json.keys().asSequence().associateWith { json.getString(it) }
        }
        set(value) = preferences.edit().putString("cart_attributes", JSONObject(value).toString()).apply()

    companion object {
        fun getInstance() = PreferencesHelper(BelvirexApplication.instance)
    }
}
