package co.belvirex.multiplatform.models.pages

/**
 * A page of the app.
 */
sealed class PageInfo {
    /**
     * A page drawn by a web bridge.
     */
    sealed class WebBridge : PageInfo() {
        /**
         * A web-bridge page with one web page.
         *
         * @param url The address of the web page.
         */
        data class SinglePage(val url: String) : WebBridge()

        /**
         * A web-bridge page with several tabs.
         *
         * @param tabs The tabs, in order.
         */
        data class PhoenixMultiPage(val tabs: List<Tab>) : WebBridge() {
            /**
             * @param title The title shown on the tab.
             */
            data class Tab(val title: String)
        }
    }

    /**
     * A page drawn by the app itself.
     *
     * @param id The id of the page.
     */
    data class Native(val id: String) : PageInfo()
}
