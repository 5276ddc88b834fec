package com.quarozo.quizapp.data.models

/** Data class for the Onboarding page data
 * @param title The title of the page
 * @param description The description of the page
 * @param imageRes The image resource id of the page
 */
data class OnboardingPageData(
    val title: String,
    val description: String,
    val imageRes: Int
)
