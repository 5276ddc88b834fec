package com.quarozo.quizapp.data.models

/**
 * Data class representing an onboarding page
 *
 * @property title Title of the page
 * @property description Description of the page
 * @property imageRes Resource ID of the image to be displayed on the page
 */
data class OnboardingPage(
    val title: String,
    val description: String,
    val imageRes: Int
)
