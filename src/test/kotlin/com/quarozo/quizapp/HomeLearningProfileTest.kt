/*
 * Launches MainActivity through the compose rule for an onboarded user and walks Home, Learn,
 * history facts and Profile. It checks what each screen shows and the requests and intents each
 * tap sends. State is set in AppSharedPreference or QuizSubmissionsConfig before launch or before
 * a screen is reopened, and served answers come from TestApi. Each test's scenario is closed after
 * it runs.
 */
package com.quarozo.quizapp

import android.content.Intent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.utils.common.QuizSubmissionModel
import com.quarozo.quizapp.utils.common.QuizSubmissionsConfig
import com.quarozo.quizapp.utils.constants.AppConstants
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Home, learning, history facts, profile, and the rules they follow. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeLearningProfileTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Set by each test from launchHome and closed in tearDown, so every test must assign it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun setUp() {
        TestApi.reset()
        AppSharedPreference.IS_ONBOARDED = true
    }

    /** A focused text field left behind keeps the next test's Compose from getting idle. */
    @After
    fun tearDown() {
        scenario.close()
    }

    /**
     * Goes through the activity's back dispatcher, so the app's own back handling runs.
     */
    private fun pressBack() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * Each call takes the next intent the application started, or null when none is left.
     */
    private fun nextStartedIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The text colours of the week row's day labels, Sunday first: a played day is written in white. */
    private fun weekDayLabelColors(): List<Color> {
        val dayLabel = SemanticsMatcher("a day label") {
            // Picks text nodes holding one weekday letter. S and T each match two days, so the set
            // covers all seven labels, returned in tree order.
            it.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text in setOf("S", "M", "T", "W", "F")
        }
        return rule.onAllNodes(dayLabel, useUnmergedTree = true).fetchSemanticsNodes().map { node ->
            val layouts = mutableListOf<TextLayoutResult>()
            // The semantics action fills the list with the label's text layout, whose style holds
            // the colour actually drawn.
            node.config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
            layouts.single().layoutInput.style.color
        }
    }

    /** Tall enough to show the feedback box above the bottom bar. */
    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun homeShowsCategoriesAndStreakSendsFeedbackAndBackAsksBeforeExit() {
        val today = LocalDate.now()
        // Only today is stored as a streak date, so exactly one label should be white.
        AppSharedPreference.STREAK_DATES = today.toString()
        AppSharedPreference.MAX_STREAK = 6
        AppSharedPreference.CUSTOM_DEVICE_ID = "device-1"
        scenario = rule.launchHome()
        rule.onNode(hasText("Famous Scientists") and hasText("8 images")).assertExists()
        rule.onNode(hasText("Famous Artists") and hasText("6 images")).assertExists()
        rule.onNodeWithText("Max Streak 6").assertExists()
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, and % 7 turns Sunday into 0 to
        // match the Sunday-first row. For example, Wednesday gives 3, the fourth label.
        assertEquals((0..6).map { it == today.dayOfWeek.value % 7 }, weekDayLabelColors().map { it == Color.White })

        rule.tap("Send feedback")
        // With the box empty, Send feedback sends nothing and shows no thanks.
        rule.onNodeWithText("Thanks for your feedback!").assertDoesNotExist()
        rule.onNode(hasSetTextAction()).performTextInput("  More scientists please ")
        rule.tap("Send feedback")
        rule.waitForText("Thanks for your feedback!")
        val body = JSONObject(TestApi.request("api/v1/common-ops/user-feedback").body.readUtf8())
        // The surrounding spaces are trimmed before sending, and the source is home_page_end.
        assertEquals(
            mapOf("game" to "guess_the_personality", "deviceID" to "device-1", "source" to "home_page_end", "feedback" to "More scientists please"),
            body.keys().asSequence().associateWith { body.get(it) }
        )

        // The activity is captured first so that isFinishing can be read after Exit closes it.
        lateinit var activity: MainActivity
        scenario.onActivity { activity = it }
        pressBack()
        rule.onNodeWithText("Exit app?").assertExists()
        rule.tap("Exit")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun learnListsTheTopicsAndATopicShowsItsFlashCardsOrNothingFound() {
        val card = """{"_id":"c1","name":"Marie Curie","description":"Physicist and chemist","imageURL":""}"""
        // Scientists is served one flash card and Artists an empty list.
        scenario = rule.launchHome("type=scientists" to TestApi.questions(card), "type=artists" to TestApi.questions())
        rule.tap("Learn")
        // Topic names appear without the filter words, so Famous Scientists shows as Scientists.
        rule.onNode(hasText("Scientists") and hasText("8 images")).assertExists()
        rule.onNode(hasText("Artists") and hasText("6 images")).assertExists()

        rule.tap("Scientists")
        rule.waitForText("Marie Curie")
        rule.onNodeWithText("Physicist and chemist").assertExists()
        assertEquals("/api/v1/apps-ops/learning-mode?type=scientists", TestApi.request("learning-mode").path)

        pressBack()
        rule.tap("Artists")
        // An empty list shows Nothing found, and the earlier topic's card is gone.
        rule.waitForText("Nothing found")
        rule.onNodeWithText("Marie Curie").assertDoesNotExist()
        assertEquals("/api/v1/apps-ops/learning-mode?type=artists", TestApi.request("learning-mode").path)
    }

    @Test
    fun viewAllFactsShowsTheHistoryEvents() {
        val event = """{"type":"guess_the_personality","order":1,"name":"Moon landing","timeline":"1969","description":"Apollo 11 reached the Moon.",""" +
            """"points":["Armstrong stepped out first","Aldrin followed"],"tags":["space","nasa"],"imageURL":""}"""
        scenario = rule.launchHome("capsule-content-by-type" to """{"status":200,"message":"ok","data":[$event]}""")
        rule.tap("Learn")
        rule.tap("View All facts")
        rule.waitForText("Moon landing")
        // Tags are shown in upper case: space appears as SPACE, and the lower-case form is not
        // shown.
        listOf("1969", "Apollo 11 reached the Moon.", "Armstrong stepped out first", "Aldrin followed", "SPACE", "NASA")
            .forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("space").assertDoesNotExist()
        assertEquals("/api/v1/capsule-content-by-type?type=guess_the_personality", TestApi.request("capsule-content-by-type").path)
    }

    @Test
    fun recentSubmissionsListsStoredResultsNewestFirst() {
        scenario = rule.launchHome()
        rule.tap("Profile")
        rule.tap("Recent submissions")
        rule.onNodeWithText("No quizzes played yet").assertExists()

        // Results are stored while the screen is closed, and then it is opened again.
        pressBack()
        QuizSubmissionsConfig.storeQuizResult(QuizSubmissionModel("Famous Scientists", 7, 10, 1_000L))
        QuizSubmissionsConfig.storeQuizResult(QuizSubmissionModel("Famous Artists", 3, 5, 2_000L))
        rule.tap("Recent submissions")
        rule.onNodeWithText("No quizzes played yet").assertDoesNotExist()
        // The result with the later timestamp, 2000, must sit higher, with a smaller y, than the
        // one at 1000.
        val newer = rule.onNodeWithText("3 of 5 correct").fetchSemanticsNode().positionInRoot.y
        val older = rule.onNodeWithText("7 of 10 correct").fetchSemanticsNode().positionInRoot.y
        assertTrue(newer < older)
        rule.onNodeWithText("Famous Artists").assertExists()
        rule.onNodeWithText("Famous Scientists").assertExists()
    }

    @Test
    fun profileLinksFeedbackAndSharingStartTheirIntents() {
        scenario = rule.launchHome()
        rule.tap("Profile")
        // Drains intents started earlier, so each nextStartedIntent below belongs to the tap just
        // made.
        while (nextStartedIntent() != null) Unit
        mapOf(
            "Privacy policy" to "https://docs.example/privacy-policy",
            "Rate us" to "https://play.google.com/store/apps/details?id=com.example.quiz",
            "Our other apps" to "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"
        ).forEach { (label, address) ->
            rule.tap(label)
            // The !! fails the test when a tap started nothing.
            val intent = nextStartedIntent()!!
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(address, intent.dataString)
        }

        rule.tap("Send Feedback")
        val email = chosenIntent()
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals("message/rfc822", email.type)
        // The mail intent carries the support address as a one-entry array.
        assertArrayEquals(arrayOf("support@mail.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))

        rule.tap("Share app")
        val share = chosenIntent()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(AppConstants.SHARE_APP_TEXT, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun clearDataAsksFirstAndAboutAppShowsItsDialog() {
        AppSharedPreference.MAX_STREAK = 12
        QuizSubmissionsConfig.storeQuizResult(QuizSubmissionModel("Famous Scientists", 7, 10, 1_000L))
        scenario = rule.launchHome()
        rule.tap("Profile")
        rule.tap("Clear data")
        rule.onNodeWithText("Clear data?").assertExists()
        rule.tap("Cancel")
        rule.onNodeWithText("Clear data?").assertDoesNotExist()
        // Cancel leaves the stored values untouched.
        assertEquals(12, AppSharedPreference.MAX_STREAK)

        rule.tap("Clear data")
        rule.tap("Clear")
        rule.onNodeWithText("Clear data?").assertDoesNotExist()
        // Clear resets MAX_STREAK to 0 and leaves the submissions stored as the JSON text of an
        // empty list, which getQuizResults reads as no results. A toast confirms the clear.
        assertEquals(0, AppSharedPreference.MAX_STREAK)
        assertEquals("[]", AppSharedPreference.QUIZ_SUBMISSION_LIST)
        assertEquals("Your data was cleared", ShadowToast.getTextOfLatestToast())

        rule.tap("About app")
        rule.onNodeWithText("Guess Famous People Quiz").assertExists()
        rule.tap("OK")
        rule.onNodeWithText("Guess Famous People Quiz").assertDoesNotExist()
    }

    @Test
    fun onlyTheFreeTopicsOpenUntilSubscribedAndALockedOneShowsThePremiumPage() {
        // With one free item, only the first topic, Scientists, opens, and the second falls behind
        // the premium page.
        AppSharedPreference.FREE_ARRAY_ITEMS = 1
        scenario = rule.launchHome()
        rule.tap("Learn")
        rule.tap("Scientists")
        rule.onNodeWithText("Famous Scientists").assertExists()

        pressBack()
        rule.tap("Artists")
        rule.onNodeWithText("Premium topic").assertExists()
        rule.onNodeWithText("This topic is for subscribers.").assertExists()
        // Closing the premium page returns to the topic list.
        rule.tap("Close")
        rule.onNodeWithText("Choose Topic").assertExists()
        rule.onNodeWithText("Premium topic").assertDoesNotExist()

        // After subscribing, Learn is entered again through Home and the locked topic opens.
        AppSharedPreference.SUB_STATUS = true
        rule.tap("Home")
        rule.tap("Learn")
        rule.tap("Artists")
        rule.onNodeWithText("Famous Artists").assertExists()
        rule.onNodeWithText("Premium topic").assertDoesNotExist()
    }
}
