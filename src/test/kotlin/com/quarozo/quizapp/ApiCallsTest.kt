/*
 * Drives the view models against the test server. Each test sets canned answers with
 * TestApi.answer, calls a view-model method, and reads the recorded request to check its path or
 * JSON body. It then polls the view model's published state until it matches. Replies arrive on
 * background threads, so every check of published values goes through waitUntil, which also pumps
 * the main looper. Error cases answer with status 500 and expect an empty result to be published.
 */
package com.quarozo.quizapp

import com.quarozo.quizapp.data.models.CapsuleContentResponseData
import com.quarozo.quizapp.data.models.FlashCard
import com.quarozo.quizapp.data.models.ImageContentQuestion
import com.quarozo.quizapp.data.models.LevelData
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.features.levels.viewmodel.LevelViewModel
import com.quarozo.quizapp.features.quiz.viewmodel.QuizViewModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The server calls no screen shows: what the view models send and what they publish. */
@RunWith(RobolectricTestRunner::class)
class ApiCallsTest {
    /**
     * Describes one quiz loader under test: the path its request must have, the JSON to serve, the
     * call that starts it, how to read what it published, and the value it should publish.
     */
    private class Loader(val path: String, val json: String, val load: () -> Unit, val published: () -> List<Any>, val expected: List<Any>)

    @Before
    fun setUp() {
        TestApi.reset()
        /**
         * Each test starts from reset and from answer() called with no routes, so routes set by
         * one test do not reach the next.
         */
        TestApi.answer()
    }

    /** The view models answer on Dispatchers.IO, so wait up to 5 s for what they publish. */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition()) {
            // check throws IllegalStateException with this message once 5 s have passed, so a test
            // fails instead of hanging.
            check(System.currentTimeMillis() < deadline) { "condition not met within 5 s" }
            // Running queued main-looper work lets results posted to the main thread land before
            // the condition is checked again. The sleep gives the IO threads time to progress.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The body of the next request to path holds exactly these fields. */
    private fun assertBody(path: String, vararg fields: Pair<String, Any>) {
        val body = JSONObject(TestApi.request(path).body.readUtf8())
        // Comparing whole maps means a missing or extra field fails too. Values keep their JSON
        // types, so 4 must be given as an Int and true as a Boolean. The path also serves as the
        // failure message.
        assertEquals(path, fields.toMap(), body.keys().asSequence().associateWith { body.get(it) })
    }

    /** isLoadingMore is cleared just after isLoading, so the page is given a moment more to finish. */
    private fun waitForPage(viewModel: QuizViewModel, size: Int) {
        waitUntil { viewModel.allQuestions.value.size == size && !viewModel.isLoading.value }
        Thread.sleep(100)
    }

    @Test
    fun eachPostSendsTheFieldNamesTheServerExpects() {
        // Sent as deviceID by both storeEvent and storeFeedback.
        AppSharedPreference.CUSTOM_DEVICE_ID = "device-1"
        val viewModel = HomeViewModel()
        val app = "guess_the_personality"

        // The arguments land as event, type and value in that order: home_page goes to event,
        // update to type and streak_increase_3 to value. eventID and valueID are sent empty.
        viewModel.storeEvent("home_page", "update", "streak_increase_3")
        assertBody(
            "api/v2/event-tracking/store-event", "app" to app, "deviceID" to "device-1", "version" to 2100,
            "type" to "update", "event" to "home_page", "value" to "streak_increase_3", "eventID" to "", "valueID" to ""
        )
        viewModel.storeLevelCompletion(4)
        assertBody("api/v1/apps-ops/level-completion", "app" to app, "level" to 4)
        viewModel.reportQuestion("q7", "wrong answer")
        assertBody("api/v1/image-content-ops/report-content", "contentID" to "q7", "remark" to "wrong answer")
        // Feedback names the app under game rather than app, and the second argument goes into
        // source.
        viewModel.storeFeedback("more levels please", "settings")
        assertBody(
            "api/v1/common-ops/user-feedback",
            "game" to app, "deviceID" to "device-1", "source" to "settings", "feedback" to "more levels please"
        )
        viewModel.storeQuestionAccuracy("q8", true)
        assertBody("api/v1/image-content-ops/store-accuracy", "questionID" to "q8", "isCorrect" to true)
    }

    @Test
    fun levelDataAsksForTheLevelCountAndAnErrorPublishesNoLevels() {
        AppSharedPreference.LEVELS_COUNT = 3
        // The level list sits two levels deep, under data.data. Each entry becomes
        // LevelData(level, submissionCount), so the first entry becomes LevelData(1, 40).
        TestApi.answer(
            "level-data" to """{"status":200,"message":"ok","data":{"message":"ok","data":[{"level":1,"submissionCount":40},{"level":2,"submissionCount":7}]}}"""
        )
        val viewModel = LevelViewModel()
        viewModel.fetchLevelsInfo()
        assertBody("api/v1/apps-ops/level-data", "app" to "guess_the_personality", "count" to 3)
        waitUntil { viewModel.getLevelsInfo().value.isNotEmpty() && !viewModel.isLoading().value }
        assertEquals(listOf(LevelData(1, 40), LevelData(2, 7)), viewModel.getLevelsInfo().value)

        // After a 500, the list published earlier is replaced by an empty one, not kept.
        TestApi.answer(status = 500)
        viewModel.fetchLevelsInfo()
        waitUntil { viewModel.getLevelsInfo().value.isEmpty() && !viewModel.isLoading().value }
    }

    @Test
    fun eachQuizLoaderSendsItsParametersAndPublishesWhatArrivesOrNothingOnAnError() {
        // CHOOSEN_CATEGORY supplies type=scientists and USER_CHOSEN_LEVEL supplies level=4 in the
        // paths below.
        AppSharedPreference.CHOOSEN_CATEGORY = "scientists"
        AppSharedPreference.USER_CHOSEN_LEVEL = 4
        val viewModel = QuizViewModel()
        val question = TestApi.question("q1", "Marie Curie", listOf("Marie Curie", "Ada Lovelace"))
        val expectedQuestions = listOf(
            ImageContentQuestion("q1", "Who is this?", "", listOf("Marie Curie", "Ada Lovelace"), "Marie Curie", "This is Marie Curie.")
        )
        val card = """{"_id":"c1","name":"Marie Curie","description":"Physicist","imageURL":""}"""
        val event =
            """{"type":"guess_the_personality","order":1,"name":"Moon landing","timeline":"1969","description":"Apollo 11","points":["First steps"],"tags":["space"],"imageURL":""}"""
        // The daily quiz reads its questions under the key questions, and flash cards and history
        // events have their own shapes. The other three loaders share one question list.
        val loaders = listOf(
            Loader("apps-ops/generate-quiz-by-type?type=scientists", TestApi.questions(question), viewModel::getQuizQuestions, { viewModel.questions.value }, expectedQuestions),
            Loader("apps-ops/generate-true-false-quiz?type=scientists", TestApi.questions(question), viewModel::getTrueFalseQuestions, { viewModel.questions.value }, expectedQuestions),
            Loader("apps-ops/image-content-by-level?level=4&app=guess_the_personality", TestApi.questions(question), viewModel::getLevelQuestions, { viewModel.questions.value }, expectedQuestions),
            Loader("apps-ops/app-daily-quiz?app=guess_the_personality", TestApi.questions(question, key = "questions"), viewModel::getDailyQuizQuestions, { viewModel.questions.value }, expectedQuestions),
            Loader("apps-ops/learning-mode?type=scientists", TestApi.questions(card), viewModel::fetchFlashCards, { viewModel.flashCards.value }, listOf(FlashCard("c1", "Marie Curie", "Physicist", ""))),
            Loader(
                "api/v1/capsule-content-by-type?type=guess_the_personality", """{"status":200,"message":"ok","data":[$event]}""",
                viewModel::fetchHistoryEvents, { viewModel.historyEvents.value },
                listOf(CapsuleContentResponseData("guess_the_personality", 1, "Moon landing", "1969", "Apollo 11", listOf("First steps"), listOf("space"), ""))
            )
        )
        for (loader in loaders) {
            // The route is keyed by the path without its query, while request(loader.path) checks
            // the full path with its parameters.
            TestApi.answer(loader.path.substringBefore("?") to loader.json)
            loader.load()
            TestApi.request(loader.path)
            waitUntil { loader.published() == loader.expected }

            // The same loader, answered with a 500, must clear what it published in the first
            // round.
            TestApi.answer(status = 500)
            loader.load()
            TestApi.request(loader.path)
            waitUntil { loader.published().isEmpty() }
        }
    }

    @Test
    fun paginationAppendsPagesUntilAShortPageAndResetStartsAgain() {
        // Twenty questions count as a full page here, and three as a short one, which ends the
        // paging.
        val fullPage = Array(20) { TestApi.question("a$it", "A", listOf("A", "B")) }
        val shortPage = Array(3) { TestApi.question("b$it", "B", listOf("A", "B")) }
        TestApi.answer("level=1&" to TestApi.questions(*fullPage), "level=2&" to TestApi.questions(*shortPage))
        val viewModel = QuizViewModel()
        val firstPage = "image-content-by-level?level=1&app=guess_the_personality"

        // The first call asks for level 1 and the second for level 2. Each page is appended, so 20
        // + 3 gives 23 ids in arrival order.
        viewModel.loadMoreQuizQuestions()
        TestApi.request(firstPage)
        waitForPage(viewModel, 20)
        viewModel.loadMoreQuizQuestions()
        TestApi.request("image-content-by-level?level=2&app=guess_the_personality")
        waitForPage(viewModel, 23)
        assertEquals((0 until 20).map { "a$it" } + (0 until 3).map { "b$it" }, viewModel.allQuestions.value.map { it._id })

        // After the short page, no request leaves within 500 ms, so takeRequest returns null.
        viewModel.loadMoreQuizQuestions()
        assertNull(TestApi.server.takeRequest(500, TimeUnit.MILLISECONDS))

        // Reset empties the list, and the next call starts again at level 1.
        viewModel.resetQuizPagination()
        assertEquals(emptyList<ImageContentQuestion>(), viewModel.allQuestions.value)
        viewModel.loadMoreQuizQuestions()
        TestApi.request(firstPage)
        waitForPage(viewModel, 20)
    }

    @Test
    fun aFailedPageIsAskedForAgain() {
        // A 500 appends nothing, and the next call asks for level 1 again rather than moving on to
        // level 2.
        TestApi.answer(status = 500)
        val viewModel = QuizViewModel()
        val firstPage = "image-content-by-level?level=1&app=guess_the_personality"

        viewModel.loadMoreQuizQuestions()
        TestApi.request(firstPage)
        waitForPage(viewModel, 0)

        TestApi.answer("level=1&" to TestApi.questions(TestApi.question("a0", "A", listOf("A", "B"))))
        viewModel.loadMoreQuizQuestions()
        TestApi.request(firstPage)
        waitForPage(viewModel, 1)
    }
}
