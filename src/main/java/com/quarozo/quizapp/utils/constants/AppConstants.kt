/*
 * Holds fixed onboarding and sharing content: three option lists, the onboarding page data with a
 * mapped copy of it, the words left out of learning topic names, and the text the share action
 * sends.
 */
package com.quarozo.quizapp.utils.constants

import com.quarozo.quizapp.R
import com.quarozo.quizapp.data.models.OnboardingPage
import com.quarozo.quizapp.data.models.OnboardingPageData

object AppConstants {
    val QUESTION_ONE_OPTIONS = listOf("Scientists", "Artists", "Leaders", "Sports legends")
    val QUESTION_TWO_OPTIONS = listOf("Picture quizzes", "Daily quiz", "Flash cards", "History facts")
    val QUESTION_THREE_OPTIONS = listOf("Beginner", "Regular", "Expert")

    /** A welcome page, then one page for each question above. */
    val ONBOARDING_PAGES_LIST = listOf(
        OnboardingPageData(
            "Welcome!",
            "Guess famous people from their pictures, learn about them and keep your daily streak.",
            R.drawable.onboarding_welcome
        ),
        OnboardingPageData(
            "Who do you want to guess?",
            "Pick the famous people you like most.",
            R.drawable.onboarding_people
        ),
        OnboardingPageData(
            "What do you enjoy?",
            "Pick the way you like to play.",
            R.drawable.onboarding_interest
        ),
        OnboardingPageData(
            "How well do you know them?",
            "Pick your level; every quiz makes you better.",
            R.drawable.onboarding_level
        )
    )

    /**
     * Maps each OnboardingPageData to an OnboardingPage with the same title, description and
     * image, in the same order, so both lists hold the same four pages.
     */
    val ONBOARDING_PAGES = ONBOARDING_PAGES_LIST.map { OnboardingPage(it.title, it.description, it.imageRes) }

    /** Words left out of topic names in the learning list. */
    val KEYWORDS_FILTER_LIST = listOf("Famous", "World", "Quiz")

    /**
     * The share action sends this whole string, link included, and the profile test reads it back
     * from this constant to compare.
     */
    const val SHARE_APP_TEXT =
        "Can you guess famous people from one picture? Try Guess Famous People Quiz: https://play.google.com/store/apps/details?id=com.example.quiz"
}
