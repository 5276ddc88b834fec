/*
 * The start command's host (./run): Robolectric plays the phone. It starts the server's stand-in
 * (stubs/server.py) on a free port, points the app's base-URL setting at it, launches MainActivity
 * and acts out the words in target/run/words.txt, printing the screen after each. The host only
 * taps, types, scrolls and presses back; MainActivity creates and routes everything.
 */
package com.quarozo.quizapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import com.quarozo.quizapp.data.api.RetrofitInstance
import okhttp3.OkHttpClient
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.concurrent.thread

// The default width (320dp) is kept: with a wider screen Robolectric never gets idle while a
// dialog holds a text field (robolectric/robolectric#8460).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h780dp-xhdpi")
class RunApp {
    /**
     * The rule starts no activity itself; it sees nodes only once run() launches MainActivity
     * through the scenario.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Holds words.txt and the step PNGs; mkdirs makes it when missing, so the screenshot writes
     * find the folder.
     */
    private val out = File("target/run").apply { mkdirs() }
    /**
     * Set in run() before any act or show call, since both read it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * The toast count already printed; show compares it with ShadowToast's running count, so each
     * toast is reported once, and of several shown between two steps only the latest text is
     * printed.
     */
    private var toastsShown = 0

    @Test
    fun run() {
        // Without the file the run only launches and prints the first screen; blank lines are
        // dropped rather than tapped as an empty name.
        val words = File(out, "words.txt").takeIf { it.exists() }?.readLines()?.filter { it.isNotEmpty() } ?: emptyList()
        // Port 0 asks for a free port; stderr is merged, so one reader sees the announcing line
        // and any errors.
        val server = ProcessBuilder("python3", "stubs/server.py", "0").redirectErrorStream(true).start()
        val lines = server.inputStream.bufferedReader()
        // Blocks until the server prints its first line, then keeps what follows "listening on ".
        val baseUrl = lines.readLine().substringAfter("listening on ").trim()
        val serverLog = mutableListOf<String>()
        // A daemon thread drains the rest of the output so the server does not stall on a full
        // pipe; the lock keeps the final print from reading while lines are added.
        thread(isDaemon = true) { lines.forEachLine { synchronized(serverLog) { serverLog += it } } }
        try {
            System.setProperty("quizapp.baseUrl", baseUrl)
            // Any media reports a 200 ms duration and no preparation delay, so playback can
            // prepare and finish under the shadow player.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
            scenario = ActivityScenario.launch(MainActivity::class.java)
            // Step 0 is the first screen after launch.
            show(0, "launch (server $baseUrl)")
            // Word i is acted, then shown as step i + 1, so step-1.png belongs to the first word.
            words.forEachIndexed { i, word ->
                act(word)
                show(i + 1, word)
            }
        } finally {
            // Runs even when a step throws; waitFor makes sure the process has exited before the
            // log is printed.
            server.destroy()
            server.waitFor()
            println("\n=== server log")
            synchronized(serverLog) { serverLog.forEach { println(it) } }
        }
    }

    private fun act(word: String) {
        when {
            // Goes through the dispatcher, so the app's back callbacks run as for a system back.
            word == "@back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            word.startsWith("@type:") ->
                rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput(word.removePrefix("@type:"))
            word.startsWith("@scroll:") -> scrollTo(named(word.removePrefix("@scroll:")))
            else -> {
                val matcher = named(word)
                // The unmerged tree finds text inside merged buttons; scrolling happens only when
                // nothing matches yet, so a visible item is tapped without moving the screen.
                if (rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()) scrollTo(matcher)
                val found = rule.onAllNodes(matcher, useUnmergedTree = true)
                // A missing name is printed, not thrown, so the later words still run.
                if (found.fetchSemanticsNodes().isEmpty()) println("!! nothing on screen is named \"$word\"")
                else found.onFirst().performClick()
            }
        }
    }

    /**
     * The text must match whole: "Skip" does not match "Skip all"; icons can be named by their
     * description.
     */
    private fun named(text: String) = hasText(text, substring = false) or hasContentDescription(text)

    /** Swipes sideways scrollers (a pager) first, then scrolls the others to the node. */
    private fun scrollTo(matcher: SemanticsMatcher) {
        val sideways = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
        for (i in sideways.fetchSemanticsNodes().indices) {
            // Up to three left swipes per sideways scroller, checking before each: a target two
            // pages on is found after two swipes. Pages to the left are never reached.
            repeat(3) {
                if (rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) return
                sideways[i].performTouchInput { swipeLeft() }
                rule.waitForIdle()
            }
        }
        // Every list that offers scroll-to-node is tried in turn; one lacking the node throws,
        // runCatching swallows it, and the next is tried.
        val scrollables = rule.onAllNodes(hasScrollToNodeAction())
        for (i in scrollables.fetchSemanticsNodes().indices) {
            if (runCatching { scrollables[i].performScrollToNode(matcher) }.isSuccess) return
        }
        println("!! could not scroll to it")
    }

    /**
     * Lets the phone's clock run on (timers such as a result screen's loading pause) until no API
     * call is under way and the UI is idle, three times in a row.
     */
    private fun settle() {
        // The app's OkHttp dispatcher, whose running count shows calls still under way.
        val dispatcher = (RetrofitInstance.mRetrofit.callFactory() as OkHttpClient).dispatcher
        var quiet = 0
        // At most 100 rounds, each moving the compose clock 500 ms and sleeping 150 ms of real
        // time, because network answers arrive on OkHttp threads that do not follow the test
        // clock.
        repeat(100) {
            rule.waitForIdle()
            rule.mainClock.advanceTimeBy(500)
            rule.waitForIdle()
            // A busy round resets the count: busy, quiet, quiet, quiet returns after four rounds,
            // 2 s of app time; at least 1.5 s always passes.
            quiet = if (dispatcher.runningCallsCount() == 0) quiet + 1 else 0
            if (quiet >= 3) return
            Thread.sleep(150)
        }
    }

    private fun show(step: Int, word: String) {
        // Settling first shows the screen after the work started by the previous word.
        settle()
        println("\n=== [$step] $word")
        var finishing = true
        // If onActivity fails, finishing stays true and the app is reported closed.
        runCatching { scenario.onActivity { finishing = it.isFinishing } }
        if (finishing) {
            println("(the activity has finished: the app is closed)")
            return
        }
        // Each root, such as a dialog's, prints as its own line.
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { root ->
            val texts = mutableListOf<String>()
            collect(root, texts)
            println(texts.joinToString(" | "))
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount()
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        // nextStartedActivity removes each intent it returns, so every activity started since the
        // last step prints once with its extras.
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            println("started: $intent ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) } ?: ""}")
        }
        // PNGs only when Robolectric draws natively; in other modes the step prints text only.
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                view.draw(canvas)
                // Dialogs are windows of their own: dim the screen and draw each one centred on it.
                dialogWindows(view).forEach { dialog ->
                    canvas.drawColor(0x66000000)
                    canvas.save()
                    // At xhdpi the 320 dp screen is 640 px, so a 560 px dialog starts at x 40;
                    // restore drops the offset before the next dialog.
                    canvas.translate((view.width - dialog.width) / 2f, (view.height - dialog.height) / 2f)
                    dialog.draw(canvas)
                    canvas.restore()
                }
                val file = File(out, "step-$step.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("(screen saved to $file)")
            }
        }
    }

    /**
     * Reads WindowManagerGlobal's private list of root views by reflection; each shown root other
     * than the activity's decor view is drawn as a dialog.
     */
    private fun dialogWindows(activityView: View): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.filterIsInstance<View>().filter { it !== activityView && it.isShown }
    }

    private fun collect(node: SemanticsNode, texts: MutableList<String>) {
        // Text prints plain, field contents in brackets and descriptions in angle brackets,
        // walking children depth first.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "<$it>" }
        node.children.forEach { collect(it, texts) }
    }
}
