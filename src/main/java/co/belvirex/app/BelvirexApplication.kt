/*
 * Stores the running Application in instance for code without a Context; set during onCreate.
 */
package co.belvirex.app

import android.app.Application

class BelvirexApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: BelvirexApplication
            private set
    }
}
