/*
 * Default flag set: multi-block tabs are always laid out fixed, never scrollable.
 */
package co.belvirex.commondomain.featureflags

import co.belvirex.commondomain.themeoptions.enums.MultiBlockTabFormat

/**
 * The app's default feature flags.
 */
object FeatureFlagRepository : FeatureFlagRepositoryInterface {
    override fun multiBlockTabFormat(): MultiBlockTabFormat = MultiBlockTabFormat.FIXED
}
