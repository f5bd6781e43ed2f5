package co.belvirex.multiplatform.repositories.themes

import co.belvirex.multiplatform.models.themes.ThemeV2
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the app's current theme.
 */
interface ThemesRepositoryInterface {
    /**
     * @return The current theme, following each change.
     */
    fun getThemeV2StateFlow(): StateFlow<ThemeV2>
}
