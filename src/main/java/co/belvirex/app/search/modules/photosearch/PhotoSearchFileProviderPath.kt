/*
 * Exposes one fixed string as a callable with no arguments.
 */
package co.belvirex.app.search.modules.photosearch

internal object PhotoSearchFileProviderPath : () -> String {

    override fun invoke(): String {
        // Every call returns this same literal.
        return "co.belvirex.app.id_EgrDWJCKH4.android.fileprovider"
    }
}
