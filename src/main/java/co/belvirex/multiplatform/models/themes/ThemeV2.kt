package co.belvirex.multiplatform.models.themes

import co.belvirex.commonui.themes.DashboardTheme

/**
 * The app's theme.
 *
 * @param primaryColor The main colour, as a hex string.
 */
data class ThemeV2(val primaryColor: String) {
    /**
     * @return The theme of the dashboard screens.
     */
    fun toDashboardTheme(): DashboardTheme = DashboardTheme(primaryColor = primaryColor)
}
