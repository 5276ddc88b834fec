/*
 * Plays each quiz kind through the UI from a freshly launched Home, checking screens, stored
 * AppSharedPreference values, stored results and the bodies posted to the server. openHome resets
 * TestApi and launches the app. waitForScreen waits on AppRouter before the UI.
 * passTheLoadingPause moves the compose clock past the pause that the result and exit screens
 * show. Some tests skip Home's buttons: they set preferences and call AppRouter.navigateTo
 * directly to check one rule at a time.
 */
package com.quarozo.quizapp

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.utils.common.QuizSubmissionsConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** The quizzes from Home to their results, and the rules that decide the results. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class QuizJobsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Each fixture gives the id, then the right answer, then the options. For newton the right
     * answer is the second option; for the other two it is the first.
     */
    private val curie = TestApi.question("q1", "Marie Curie", listOf("Marie Curie", "Ada Lovelace"))
    private val newton = TestApi.question("q2", "Isaac Newton", listOf("Charles Darwin", "Isaac Newton"))
    private val tesla = TestApi.question("q3", "Nikola Tesla", listOf("Nikola Tesla", "Alan Turing"))

    /** Home of an onboarded user, with the dashboard and these quiz paths answered. */
    private fun openHome(vararg routes: Pair<String, String>) {
        // Reset is part of opening Home, so each test starts from it instead of from a @Before.
        TestApi.reset()
        AppSharedPreference.IS_ONBOARDED = true
        scenario = rule.launchHome(*routes)
    }

    private fun pressBack() {
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Waits for idle so the dialog or screen the back press brings up is drawn before the next
        // lookup.
        rule.waitForIdle()
    }

    /** The result and exit screens show a loading image for 1.2 s first. */
    private fun passTheLoadingPause(text: String) {
        // 1500 ms is longer than the 1.2 s pause, so the text is on screen after it.
        rule.mainClock.advanceTimeBy(1500)
        rule.waitForText(text)
    }

    private fun bodyOf(path: String) = TestApi.request(path).body.readUtf8()

    private fun sharedText() = chosenIntent().getStringExtra(Intent.EXTRA_TEXT)!!

    /** Waits for the router to switch, then for MainActivity to show the screen. */
    private fun waitForScreen(screen: Screen) {
        rule.waitUntil(5_000) { AppRouter.currentScreen.value == screen }
        rule.waitForIdle()
    }

    @After
    fun closeApp() = scenario.close()

    @Test
    fun singlePictureQuizCountsAnswersTakesAReportAndSharesTheResult() {
        openHome("generate-quiz-by-type" to TestApi.questions(curie, newton, tesla))
        rule.tap("Famous Scientists")
        rule.tap("One picture")
        rule.waitForText("Question 1/3")
        // The request is checked once the first question is on screen, and its type comes from the
        // tapped category.
        TestApi.request("apps-ops/generate-quiz-by-type?type=scientists")

        // A right answer raises the streak and the coins to 1, shows the explanation and posts
        // isCorrect true for q1.
        rule.tap("Marie Curie")
        rule.waitForText("Streak 1")
        rule.onNodeWithText("Coins 1").assertExists()
        rule.onNodeWithText("This is Marie Curie.").assertExists()
        assertEquals(1, AppSharedPreference.CURRENT_STREAK)
        assertEquals("""{"questionID":"q1","isCorrect":true}""", bodyOf("store-accuracy"))
        rule.tap("Next")

        rule.waitForText("Question 2/3")
        // A wrong answer sets the streak back to 0, keeps the coins at 1, counts one incorrect
        // attempt and posts isCorrect false.
        rule.tap("Charles Darwin")
        rule.waitForText("Streak 0")
        rule.onNodeWithText("Coins 1").assertExists()
        assertEquals(0, AppSharedPreference.CURRENT_STREAK)
        assertEquals(1, AppSharedPreference.INCORRECT_ATTEMPTS)
        assertEquals("""{"questionID":"q2","isCorrect":false}""", bodyOf("store-accuracy"))
        rule.tap("Report this question")
        // The chosen reason is posted as the remark for the current question's id.
        rule.tap("Wrong answer")
        assertEquals("""{"contentID":"q2","remark":"Wrong answer"}""", bodyOf("report-content"))
        rule.waitForText("Reported, thank you")
        rule.tap("Next")

        rule.waitForText("Question 3/3")
        rule.tap("Nikola Tesla")
        rule.tap("Next")
        waitForScreen(Screen.ResultQuizScreen)
        // With three answers and two right, the result counts and TOTAL_ATTEMPTS are stored before
        // the result screen shows.
        assertEquals(3, AppSharedPreference.RESULT_TOTAL_QUESTIONS_COUNT)
        assertEquals(2, AppSharedPreference.RESULT_CORRECT_QUESTIONS_COUNT)
        assertEquals(3, AppSharedPreference.TOTAL_ATTEMPTS)
        // 2 of 3 is about 67 %, above the 40 % the result screen needs for praise.
        passTheLoadingPause("🎉 Excellent!")
        rule.onNodeWithText("of 3").assertExists()

        rule.tap("Share your score")
        assertTrue(sharedText().startsWith("I scored 2 out of 3 on Guess Famous Quiz!"))
        rule.tap("Home")
        rule.waitForText("Famous Scientists")
    }

    @Test
    fun picturePickingQuizAsksForFourOrSixPicturesAndStoresTheResult() {
        // Two six-picture questions whose right answer is picture-2.
        val six = List(2) { number ->
            TestApi.question("s$number", "picture-2", (1..6).map { "picture-$it" })
        }
        val four = TestApi.question("f1", "picture-1", (1..4).map { "picture-$it" })
        openHome(
            "generate-six-image-quiz-by-type" to TestApi.questions(*six.toTypedArray()),
            "generate-image-quiz-by-type" to TestApi.questions(four)
        )
        rule.tap("Famous Scientists")
        rule.tap("6 pictures")
        // The button stores the picture count before the quiz loads.
        assertEquals(6, AppSharedPreference.PICTURE_COUNT)
        rule.waitForText("1/2", substring = true)
        TestApi.request("apps-ops/generate-six-image-quiz-by-type?type=scientists")
        rule.onNodeWithContentDescription("Picture 6").assertExists()

        rule.onNodeWithContentDescription("Picture 2").performClick()
        rule.waitForText("This is picture-2.")
        assertEquals("""{"questionID":"s0","isCorrect":true}""", bodyOf("store-accuracy"))
        // onFirst is used so the tap works even when more than one node reads Next.
        rule.onAllNodesWithText("Next").onFirst().performClick()

        rule.waitForText("2/2", substring = true)
        // Picture 5 is wrong, so s1 posts isCorrect false.
        rule.onNodeWithContentDescription("Picture 5").performClick()
        assertEquals("""{"questionID":"s1","isCorrect":false}""", bodyOf("store-accuracy"))
        rule.onAllNodesWithText("Finish").onFirst().performClick()
        waitForScreen(Screen.ResultQuizScreen)
        val results = QuizSubmissionsConfig.getQuizResults()
        assertEquals(1, results.size)
        // One result is stored: 1 right of 2 for Famous Scientists. 1 of 2 is 50 %, so the result
        // screen praises.
        assertEquals(listOf("Famous Scientists", 1, 2), results.map { listOf(it.category, it.correctQuestion, it.totalQuestion) }.single())
        assertEquals(1, AppSharedPreference.RESULT_CORRECT_QUESTIONS_COUNT)
        assertEquals(2, AppSharedPreference.RESULT_TOTAL_QUESTIONS_COUNT)
        passTheLoadingPause("🎉 Excellent!")

        rule.tap("Home")
        rule.waitForText("Famous Scientists")
        rule.tap("Famous Scientists")
        rule.tap("4 pictures")
        assertEquals(4, AppSharedPreference.PICTURE_COUNT)
        // Exactly four pictures are shown: Picture 4 is there and Picture 5 is not.
        rule.waitUntil(5_000) {
            rule.onAllNodes(hasContentDescription("Picture 4")).fetchSemanticsNodes().isNotEmpty() &&
                rule.onAllNodes(hasContentDescription("Picture 5")).fetchSemanticsNodes().isEmpty()
        }
        TestApi.request("apps-ops/generate-image-quiz-by-type?type=scientists")
    }

    @Test
    fun leavingAQuizAsksFirstThenOffersTheDailyQuizOrHome() {
        openHome(
            "generate-quiz-by-type" to TestApi.questions(curie, newton),
            "app-daily-quiz" to TestApi.questions(tesla, key = "questions")
        )
        rule.tap("Famous Scientists")
        rule.tap("One picture")
        rule.waitForText("Question 1/2")
        rule.tap("Marie Curie")

        pressBack()
        rule.onNodeWithText("Leave the quiz?").assertExists()
        // Stay closes the dialog and keeps the question and its answered state, explanation
        // included.
        rule.tap("Stay")
        rule.onNodeWithText("Leave the quiz?").assertDoesNotExist()
        rule.onNodeWithText("Question 1/2").assertExists()
        rule.onNodeWithText("This is Marie Curie.").assertExists()

        pressBack()
        rule.tap("Exit")
        waitForScreen(Screen.ExitQuizScreen)
        passTheLoadingPause("You\u2019ve left the quiz")
        // From the exit screen, the daily quiz opens on its info page first.
        rule.tap("Go to Daily Quiz")
        rule.waitForText("• Everyone gets the same questions today.")

        rule.tap("Start Quiz")
        rule.waitForText("Nikola Tesla")
        // Leaving the daily quiz leads to the exit screen again, this time offering a return home.
        pressBack()
        rule.tap("Exit")
        passTheLoadingPause("Return to Home")
        rule.tap("Return to Home")
        rule.waitForText("Famous Scientists")
    }

    @Test
    fun dailyQuizFromTheCarouselLoadsTodaysQuestionsAndEndsInTheResult() {
        openHome("app-daily-quiz" to TestApi.questions(curie, newton, tesla, key = "questions"))
        rule.tap("Daily Quiz")
        rule.waitForText("• Play every day to keep your streak.")
        rule.tap("Start Quiz")
        // Start Quiz stores daily_quiz as QUIZ_TYPE.
        assertEquals("daily_quiz", AppSharedPreference.QUIZ_TYPE)
        rule.waitForText("Question 1/3")
        TestApi.request("apps-ops/app-daily-quiz?app=guess_the_personality")
        rule.tap("Marie Curie")
        rule.tap("Next")
        rule.waitForText("Question 2/3")
        rule.tap("Charles Darwin")
        rule.tap("Next")
        rule.waitForText("Question 3/3")
        // Alan Turing is wrong for tesla, leaving 1 right of 3. That is about 33 %, under the
        // praise mark, so the plain completion text shows.
        rule.tap("Alan Turing")
        rule.tap("Next")
        waitForScreen(Screen.ResultQuizScreen)
        passTheLoadingPause("Quiz Completed!")
        rule.onNodeWithText("You scored 1 out of 3").assertExists()
    }

    @Test
    fun noMistakeQuizAsksForTheNextLevelEarlyAndEndsAtTheFirstWrongAnswer() {
        // Page one holds twenty questions with the right answer second, and page two holds one
        // with it first.
        val firstPage = Array(20) { TestApi.question("n$it", "Right $it", listOf("Wrong $it", "Right $it")) }
        val secondPage = TestApi.questions(TestApi.question("m0", "Right 20", listOf("Right 20", "Wrong 20")))
        openHome("level=1&" to TestApi.questions(*firstPage), "level=2&" to secondPage)
        // Swipes the first horizontally scrollable node to reach the No Mistake Quiz card.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).onFirst()
            .performTouchInput { swipeLeft() }
        rule.waitForIdle()
        rule.tap("No Mistake Quiz")
        rule.waitForText("Rules & Guidelines")
        rule.tap("Start Quiz")
        rule.waitForText("Question 1")
        TestApi.request("apps-ops/image-content-by-level?level=1&app=guess_the_personality")

        for (index in 0 until 17) {
            rule.waitForText("Question ${index + 1}")
            // At index 16, question 17 is shown and four questions of the page are left, 17 to 20.
            // Draining requests until 300 ms pass quietly shows that level 2 is not asked for yet.
            if (index == 16) {
                val pathsWhileFourAreLeft = mutableListOf<String>()
                while (true) pathsWhileFourAreLeft += TestApi.server.takeRequest(300, TimeUnit.MILLISECONDS)?.path ?: break
                assertTrue(pathsWhileFourAreLeft.none { it.contains("level=2") })
            }
            rule.tap("Right $index")
            rule.tap("Next")
        }
        rule.waitForText("Question 18")
        // After the 17th right answer, three questions are left, and now level 2 is requested.
        TestApi.request("apps-ops/image-content-by-level?level=2&app=guess_the_personality")
        rule.onNodeWithText("Streak 17").assertExists()

        // The first wrong answer ends the quiz, and the streak of 17 is kept as the score.
        rule.tap("Wrong 17")
        rule.tap("Next")
        rule.waitForText("Quiz over. Excellent!")
        rule.tap("Share")
        assertTrue(sharedText().startsWith("I scored consecutive 17 questions"))
    }

    @Test
    fun resultScreenPraisesFromFortyPercentUp() {
        openHome()
        // 4 of 10 is exactly 40 %, the lowest score that still gets praise.
        AppSharedPreference.RESULT_CORRECT_QUESTIONS_COUNT = 4
        AppSharedPreference.RESULT_TOTAL_QUESTIONS_COUNT = 10
        scenario.onActivity { AppRouter.navigateTo(Screen.ResultQuizScreen) }
        passTheLoadingPause("🎉 Excellent!")
        rule.onNodeWithText("Fantastic! Keep it up 👏").assertExists()

        // 3 of 10, or 30 %, falls to the plain completion text.
        AppSharedPreference.RESULT_CORRECT_QUESTIONS_COUNT = 3
        // Home is visited between the two runs so the result screen is entered anew.
        rule.tap("Home")
        rule.waitForText("Famous Scientists")
        scenario.onActivity { AppRouter.navigateTo(Screen.ResultQuizScreen) }
        passTheLoadingPause("Quiz Completed!")
        rule.onNodeWithText("You scored 3 out of 10").assertExists()
    }

    /** Plays a one-question quiz of QUIZ_TYPE at these levels and gives the current level afterwards. */
    private fun playLevelQuiz(chosenLevel: Int, currentLevel: Int, question: String, option: String): Int {
        AppSharedPreference.USER_CHOSEN_LEVEL = chosenLevel
        AppSharedPreference.USER_CURRENT_LEVEL = currentLevel
        // The question is served on both the level route and the type route, so either quiz type
        // finds it.
        TestApi.answer("image-content-by-level" to TestApi.questions(question), "generate-quiz-by-type" to TestApi.questions(question))
        scenario.onActivity { AppRouter.navigateTo(Screen.SinglePictureQuizScreen) }
        rule.waitForText(option)
        rule.tap(option)
        rule.tap("Next")
        waitForScreen(Screen.ResultQuizScreen)
        return AppSharedPreference.USER_CURRENT_LEVEL
    }

    @Test
    fun levelsListTheirCompletionsAndAFullScoreAtTheCurrentLevelOpensTheNext() {
        openHome(
            "level-data" to """{"status":200,"message":"ok","data":{"message":"ok","data":[{"level":1,"submissionCount":4},{"level":2,"submissionCount":1}]}}""",
            "image-content-by-level" to TestApi.questions(curie)
        )
        rule.tap("Levels")
        // The counts come from each level's submissionCount.
        rule.waitForText("4 completed")
        rule.onNodeWithText("1 completed").assertExists()
        rule.onNodeWithContentDescription("Locked").assertExists()
        // Level 2 is locked, so tapping it stays on the levels screen; Level 1 is the open level
        // here.
        rule.tap("Level 2")
        assertEquals(Screen.LevelsScreen, AppRouter.currentScreen.value)
        rule.tap("Level 1")
        rule.waitForText("Marie Curie")
        TestApi.request("image-content-by-level?level=1&app=guess_the_personality")
        rule.tap("Marie Curie")
        rule.tap("Next")
        waitForScreen(Screen.ResultQuizScreen)
        // A full score at the open level 1 raises the current level to 2 and posts that level 1
        // was completed.
        assertEquals(2, AppSharedPreference.USER_CURRENT_LEVEL)
        assertEquals("""{"app":"guess_the_personality","level":1}""", bodyOf("level-completion"))
    }

    @Test
    fun levelRisesOnlyOnAFullScoreAtTheCurrentLevel() {
        openHome()
        AppSharedPreference.QUIZ_TYPE = "level_quiz"
        // A full score below the current level gives no rise.
        assertEquals(3, playLevelQuiz(chosenLevel = 1, currentLevel = 3, newton, "Isaac Newton"))
        // At the current level, a wrong answer gives no rise.
        assertEquals(3, playLevelQuiz(chosenLevel = 3, currentLevel = 3, tesla, "Alan Turing"))
        AppSharedPreference.QUIZ_TYPE = "single_picture_quiz"
        // A full score at the current level in a single-picture quiz still gives no rise, so only
        // level_quiz raises the level.
        assertEquals(3, playLevelQuiz(chosenLevel = 3, currentLevel = 3, curie, "Marie Curie"))
    }

    @Test
    fun levelsWithoutDataFromTheServerShowNoneInsteadOfCrashing() {
        var crash: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Errors thrown on other threads go to this handler instead of ending the run, so a crash
        // while levels load is caught. The old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> crash = error }
        try {
            openHome()
            rule.tap("Levels")
            rule.waitForText("No levels to show")
            TestApi.request("level-data")
            rule.tap("Home")
            rule.waitForText("Famous Scientists")
            assertNull(crash)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun noMistakeQuizGoesOnWhileRightAndEndsOnAWrongAnswerOrTheLastQuestion() {
        openHome("image-content-by-level" to TestApi.questions(curie, newton))
        scenario.onActivity { AppRouter.navigateTo(Screen.NoMistakeQuizScreen) }
        rule.waitForText("Question 1")
        rule.tap("Marie Curie")
        rule.tap("Next")
        rule.waitForText("Question 2")
        rule.tap("Isaac Newton")
        rule.tap("Next")
        // With both answers right, the quiz ends at the last question with the praise text.
        rule.waitForText("Quiz over. Excellent!")

        rule.tap("Play Again")
        rule.waitForText("Famous Scientists")
        TestApi.answer("image-content-by-level" to TestApi.questions(tesla, curie))
        scenario.onActivity { AppRouter.navigateTo(Screen.NoMistakeQuizScreen) }
        rule.waitForText("Alan Turing")
        // A wrong first answer ends the quiz at once. Only one question was answered, so the score
        // is 0 of 1.
        rule.tap("Alan Turing")
        rule.tap("Next")
        rule.waitForText("Quiz over!")
        rule.onNodeWithText("You scored 0 out of 1").assertExists()
    }
}
