/*
 * Checks what the app shows at start on a 411×891 dp phone under Robolectric: onboarding on a
 * first run, with its Skip and its three question steps each leading to Home, and a later run
 * going straight to Home while updating the streak. Before each launch, every test clears the
 * preferences and any pending requests and has the stub server answer the dashboard, so Home's
 * "Famous Scientists" category can appear.
 */
package com.quarozo.quizapp

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartTest {
    /**
     * The empty rule has no activity of its own; the nodes it queries exist only after launchApp
     * starts MainActivity.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        // Clears the preferences, so each test starts not onboarded unless it sets IS_ONBOARDED
        // itself.
        TestApi.reset()
        TestApi.answer("dashboard-data" to TestApi.DASHBOARD)
    }

    @Test
    fun firstRunShowsOnboardingAndSkipGoesHome() {
        launchApp()
        rule.onNodeWithText("Welcome!").assertExists()
        // The 7 dp bar, and the 10 dp above and below it that the indicator adds to its bounds.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).assertHeightIsEqualTo(27.dp)
        rule.onNodeWithText("Skip").performClick()
        // The dashboard answer arrives off the UI thread, so this waits up to five seconds instead
        // of asserting at once.
        rule.waitForText("Famous Scientists")
        assertTrue(AppSharedPreference.IS_ONBOARDED)
    }

    @Test
    fun eachQuestionGatesContinueAndFinishGoesHome() {
        launchApp()
        // Leaves the welcome page for the first question.
        rule.onNodeWithText("Continue").performClick()
        // On each question the button stays disabled until a chip is picked; on the last question,
        // picked with "Expert", the button reads Finish instead of Continue.
        listOf("Scientists", "Flash cards", "Expert").forEach { chip ->
            rule.onNodeWithText(if (chip == "Expert") "Finish" else "Continue").assertIsNotEnabled()
            rule.onNodeWithText(chip).performClick()
            rule.onNodeWithText(if (chip == "Expert") "Finish" else "Continue").assertIsEnabled().performClick()
        }
        rule.waitForText("Famous Scientists")
        assertTrue(AppSharedPreference.IS_ONBOARDED)
    }

    @Test
    fun laterRunOpensHomeAndChecksTheStreak() {
        AppSharedPreference.IS_ONBOARDED = true
        AppSharedPreference.CURRENT_DAY_STREAK = 4
        // The last streak day was three days ago, so launching should reset the stored streak of 4
        // to 0.
        AppSharedPreference.LAST_STREAK_DATE = LocalDate.now().minusDays(3).toString()
        launchApp()
        rule.waitForText("Famous Scientists")
        // No Skip means onboarding was passed over.
        rule.onNodeWithText("Skip").assertDoesNotExist()
        assertEquals(0, AppSharedPreference.CURRENT_DAY_STREAK)
    }
}
