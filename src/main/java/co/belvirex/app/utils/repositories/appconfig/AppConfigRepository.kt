/*
 * Holds the latest app configuration in process-wide LiveData; null means none loaded, and
 * setValue requires the main thread.
 */
package co.belvirex.app.utils.repositories.appconfig

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

data class AppConfig(val featureFlags: FeatureFlags?)

data class FeatureFlags(val isWebBridgeEnabled: Boolean?)

object AppConfigRepository {

    private val appConfigLiveData = MutableLiveData<AppConfig?>()

    fun getAppConfigLiveData(): LiveData<AppConfig?> = appConfigLiveData

    fun setAppConfig(appConfig: AppConfig?) = appConfigLiveData.setValue(appConfig)
}
