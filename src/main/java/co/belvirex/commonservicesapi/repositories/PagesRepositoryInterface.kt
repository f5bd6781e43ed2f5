package co.belvirex.commonservicesapi.repositories

import co.belvirex.multiplatform.models.pages.PageInfo

/**
 * Looks up the app's pages.
 */
interface PagesRepositoryInterface {
    /**
     * @param pageId The id of the page.
     * @return The page, or null if there is none with that id.
     */
    suspend fun getPageInfoById(pageId: String): PageInfo?
}
