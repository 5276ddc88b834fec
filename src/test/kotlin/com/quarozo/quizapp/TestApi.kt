package com.quarozo.quizapp

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * One MockWebServer on 127.0.0.1 for the whole run; the app's base-URL setting points at it
 * before RetrofitInstance is first used. Each test says what the paths answer.
 */
object TestApi {
    val server = MockWebServer().apply {
        start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("quizapp.baseUrl", "http://127.0.0.1:$port/")
    }

    /** Answers each request with the body of the first route whose key the path contains. */
    fun answer(vararg routes: Pair<String, String>, status: Int = 200) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = routes.firstOrNull { request.path!!.contains(it.first) }?.second
                    ?: """{"status":200,"message":"ok"}"""
                return MockResponse().setResponseCode(status).setBody(body)
            }
        }
    }

    /** Drops what earlier tests sent. */
    fun reset() {
        AppSharedPreference.clear()
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) Unit
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
    }

    /** The next request whose path contains part, waiting for it to arrive. */
    fun request(part: String): RecordedRequest {
        while (true) {
            val request = server.takeRequest(5, TimeUnit.SECONDS) ?: error("no request to $part")
            if (request.path!!.contains(part)) return request
        }
    }

    fun question(id: String, answer: String, options: List<String>) =
        """{"_id":"$id","question":"Who is this?","imageURL":"","options":[${options.joinToString { "\"$it\"" }}],"answer":"$answer","explanation":"This is $answer."}"""

    fun questions(vararg items: String, key: String = "list") =
        """{"status":200,"message":"ok","data":{"$key":[${items.joinToString(",")}]}}"""

    const val DASHBOARD =
        """{"status":200,"message":"ok","data":{"levelCount":2,"dailyQuizSubmissionCount":7,"thresholdVersion":2100,"imageContents":[{"categoryID":"scientists","name":"Famous Scientists","imageURL":"","count":8},{"categoryID":"artists","name":"Famous Artists","imageURL":"","count":6}]}}"""
}

fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

/** Answers the dashboard and these routes, launches the app and waits for Home's categories. */
fun ComposeTestRule.launchHome(vararg routes: Pair<String, String>): ActivityScenario<MainActivity> {
    TestApi.answer("dashboard-data" to TestApi.DASHBOARD, *routes)
    return launchApp().also { waitForText("Famous Scientists") }
}

fun ComposeTestRule.tap(text: String) = onNodeWithText(text).performClick()

/** The intent that the last started chooser offers. */
fun chosenIntent(): Intent {
    val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
}

/** Waits until a node with this text is in the tree (network answers arrive off the UI thread). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(5_000) { onAllNodes(hasText(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
