package co.belvirex.commonui.themes

/**
 * The colours a dashboard screen is drawn in.
 *
 * @param primaryColor The main colour, as a hex string.
 */
data class DashboardTheme(val primaryColor: String)
