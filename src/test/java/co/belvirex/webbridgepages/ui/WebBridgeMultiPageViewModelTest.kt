/*
 * Tests WebBridgeMultiPageViewModel against in-memory fakes: a page repository answering four
 * fixed ids and a theme repository backed by a MutableStateFlow the test can change. The view
 * model takes the two repositories, and an optional third argument supplies the feature flags.
 */
package co.belvirex.webbridgepages.ui

import android.os.Looper
import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface
import co.belvirex.commondomain.themeoptions.enums.MultiBlockTabFormat
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface
import co.belvirex.commonui.themes.DashboardTheme
import co.belvirex.multiplatform.models.pages.PageInfo
import co.belvirex.multiplatform.models.themes.ThemeV2
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebBridgeMultiPageViewModelTest {
  private val pages = object : PagesRepositoryInterface {
    // Each id covers one branch: a multi-page web bridge, a single web-bridge page, a native page,
    // and null for any other id.
    override suspend fun getPageInfoById(pageId: String): PageInfo? = when (pageId) {
      "tabs" -> PageInfo.WebBridge.PhoenixMultiPage(listOf(PageInfo.WebBridge.PhoenixMultiPage.Tab("Shop"), PageInfo.WebBridge.PhoenixMultiPage.Tab("Blog")))
      "single" -> PageInfo.WebBridge.SinglePage("/blog")
      "home" -> PageInfo.Native("home")
      else -> null
    }
  }
  private val theme = MutableStateFlow(ThemeV2("#112233"))
  private val themes = object : ThemesRepositoryInterface {
    override fun getThemeV2StateFlow() = theme
  }

  @Test
  fun loadPagePostsTabTitlesOfAMultiPageWebBridgePageOnly() {
    // A new view model per id, so a value posted for one page cannot carry into the next check.
    for (pageId in listOf("single", "home", "missing", "tabs")) {
      val viewModel = WebBridgeMultiPageViewModel(pages, themes)
      viewModel.loadPage(pageId)
      // Queued main-looper work is run before the LiveData value is read.
      shadowOf(Looper.getMainLooper()).idle()

      val expected = if (pageId == "tabs") listOf("Shop", "Blog") else null
      // pageId is the assertion message, so a failure names its case.
      assertEquals(pageId, expected, viewModel.multiPageTitlesLiveData.value)
    }
  }

  @Test
  fun dashboardThemeFollowsTheRepositoryTheme() = runBlocking {
    val viewModel = WebBridgeMultiPageViewModel(pages, themes)
    assertEquals(DashboardTheme("#112233"), viewModel.dashboardThemeFlow.first())

    // Setting the state flow is enough: dashboardThemeFlow then gives a DashboardTheme with the
    // new colour.
    theme.value = ThemeV2("#445566")
    assertEquals(DashboardTheme("#445566"), viewModel.dashboardThemeFlow.first())
  }

  @Test
  fun scrollableModeIsOffOnlyForFixedTabs() {
    // With only the two repositories the flag is false; the SCROLLABLE flag set below turns it
    // true.
    assertEquals(false, WebBridgeMultiPageViewModel(pages, themes).isScrollableModeLiveEvent.value)

    val scrollable = object : FeatureFlagRepositoryInterface {
      override fun multiBlockTabFormat() = MultiBlockTabFormat.SCROLLABLE
    }
    assertEquals(true, WebBridgeMultiPageViewModel(pages, themes, scrollable).isScrollableModeLiveEvent.value)
  }
}
