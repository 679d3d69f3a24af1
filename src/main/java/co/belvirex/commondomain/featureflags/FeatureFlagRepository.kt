/*
 * Process-wide JavaScript scroll switch, off until something sets it.
 */
package co.belvirex.commondomain.featureflags

object FeatureFlagRepository {
    var isJavascriptScrollEnabled = false
}
