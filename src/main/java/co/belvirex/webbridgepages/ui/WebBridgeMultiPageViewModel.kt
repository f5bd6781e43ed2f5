/*
 * Holds the state behind a multi-tab web bridge page: the tab titles, the dashboard theme and
 * whether tabs scroll. Titles arrive only after loadPage runs, while the theme and the scroll mode
 * come straight from injected repositories.
 */
package co.belvirex.webbridgepages.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface
import co.belvirex.commondomain.themeoptions.enums.MultiBlockTabFormat
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface
import co.belvirex.commonui.themes.DashboardTheme
import co.belvirex.multiplatform.models.pages.PageInfo
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class WebBridgeMultiPageViewModel @Inject constructor(
    private val pageRepository: PagesRepositoryInterface,
    themesRepository: ThemesRepositoryInterface,
    featureFlagRepository: FeatureFlagRepositoryInterface = FeatureFlagRepository
) : ViewModel() {

    /**
     * Has no value until loadPage posts titles, one per tab, in tab order.
     */
    val multiPageTitlesLiveData = MutableLiveData<List<String>>()

    val dashboardThemeFlow: Flow<DashboardTheme> = themesRepository.getThemeV2StateFlow().map { it.toDashboardTheme() }
    /**
     * Read once at construction, so a later flag change does not alter it; any format other than
     * FIXED turns on scrolling.
     */
    val isScrollableModeLiveEvent: LiveData<Boolean> = MutableLiveData(
        featureFlagRepository.multiBlockTabFormat() != MultiBlockTabFormat.FIXED,
    )


    /**
     * Each call starts a new coroutine in viewModelScope, which is cancelled when the view model
     * is cleared; repeated calls are not deduplicated.
     */
    fun loadPage(pageId: String) {
        viewModelScope.launch {
            // Only the PhoenixMultiPage subtype of WebBridge posts titles, so other pages and a
            // missing page leave the titles unset.
            val page = pageRepository.getPageInfoById(pageId)
            if (page is PageInfo.WebBridge.PhoenixMultiPage) {
                multiPageTitlesLiveData.postValue(page.tabs.map { it.title })
            }
        }
    }
}
