package co.belvirex.commonui.listeners

// What a block's page may call through the web bridge; implementations mark it @JavascriptInterface.
interface CustomBlockListeners {
    /**
     * CartActivity opens the given URL with ACTION_VIEW.
     */
    fun openUrl(url: String)
}
