/*
 * Checks two unrelated rules. The first swaps the dashboard's threshold version, re-enters Home
 * between server answers and watches the rate dialog. The second feeds removeWordsFromString the
 * learning filter words.
 */
package com.quarozo.quizapp

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.utils.common.removeWordsFromString
import com.quarozo.quizapp.utils.constants.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The rules behind the rate dialog, the learning topic labels and the recent submissions. No size
 * qualifier: on a sized screen Robolectric never idles with a text field in a dialog (robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
class HomeLearningProfileRulesTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        TestApi.reset()
    }

    /** Home checks for the rate dialog each time it is entered. */
    private fun enterHomeAgain() {
        // Leaving for Profile and coming back makes Home run its entry checks again. Waiting for a
        // category title confirms Home is drawn.
        rule.tap("Profile")
        rule.tap("Home")
        rule.waitForText("Famous Scientists")
    }

    @Test
    fun rateDialogWaitsForTheServerThresholdAndItsButtonsCloseIt() {
        AppSharedPreference.IS_ONBOARDED = true
        AppSharedPreference.MAX_STREAK = 15
        // 2099 keeps ConditionHelper.getThresholdCondition false, since it needs at least 2100.
        TestApi.answer("dashboard-data" to TestApi.DASHBOARD.replace("\"thresholdVersion\":2100", "\"thresholdVersion\":2099"))
        launchApp()
        // Waits for the dashboard answer to be stored before Home is entered again, so the check
        // sees 2099.
        rule.waitUntil(5_000) { AppSharedPreference.THRESHOLD_VERSION == 2099 }
        enterHomeAgain()
        rule.onNodeWithText("Enjoying the quiz?").assertDoesNotExist()

        TestApi.answer("dashboard-data" to TestApi.DASHBOARD)
        // Entering once fetches the new dashboard. Only an entry made after 2100 is stored shows
        // the dialog.
        enterHomeAgain()
        rule.waitUntil(5_000) { AppSharedPreference.THRESHOLD_VERSION == 2100 }
        enterHomeAgain()
        rule.waitForText("Enjoying the quiz?")
        rule.tap("Not now")
        rule.onNodeWithText("Enjoying the quiz?").assertDoesNotExist()

        // Ask again, even if a dismissal counts as an answer.
        AppSharedPreference.IS_RATING_GIVEN = false
        enterHomeAgain()
        rule.waitForText("Enjoying the quiz?")
        // Submit stays disabled until a star rating is picked.
        rule.onNodeWithText("Submit").assertIsNotEnabled()
        rule.onNodeWithContentDescription("5 stars").performClick()
        rule.tap("Submit")
        rule.onNodeWithText("Enjoying the quiz?").assertDoesNotExist()
        // The Submit tap starts an activity, and its intent carries the store page address.
        val storePage = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cricketquiz", storePage.dataString)
    }

    @Test
    fun removeWordsDropsWholeWordsIgnoringCaseWithoutStraySpaces() {
        val words = AppConstants.KEYWORDS_FILTER_LIST
        assertEquals("Scientists", removeWordsFromString("Famous Scientists", words))
        assertEquals("leaders", removeWordsFromString("WORLD leaders quiz", words))
        // Splitting on single spaces gives empty parts for the leading, doubled and trailing
        // spaces, and these are dropped as blank. Only whole-word matches are removed, so Famously
        // and Worldwide stay while famous goes.
        assertEquals("Famously Worldwide people", removeWordsFromString(" Famously  Worldwide famous people ", words))
        assertEquals("", removeWordsFromString("Famous World Quiz", words))
    }
}
