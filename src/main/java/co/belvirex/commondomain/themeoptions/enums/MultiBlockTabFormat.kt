package co.belvirex.commondomain.themeoptions.enums

/**
 * How the tabs of a multi-block page are laid out.
 */
enum class MultiBlockTabFormat { FIXED, SCROLLABLE }
