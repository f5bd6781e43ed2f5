package co.belvirex.commondomain.featureflags

import co.belvirex.commondomain.themeoptions.enums.MultiBlockTabFormat

/**
 * The app's feature flags.
 */
interface FeatureFlagRepositoryInterface {
    /**
     * @return How multi-block tabs are laid out.
     */
    fun multiBlockTabFormat(): MultiBlockTabFormat
}
