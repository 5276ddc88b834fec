/*
 * Shows a full-screen instructions page for a quiz in which one wrong answer ends the run, then
 * lets the user start it or leave. A single composable stacks a warning image, two headings, a
 * list of rules and two buttons in one column. Starting calls the onStartQuiz lambda. Its default
 * writes "endless_quiz" to AppSharedPreference.QUIZ_TYPE before it routes to
 * Screen.NoMistakeQuizScreen. Going back always routes to Screen.HomeScreen.
 */
package com.quarozo.quizapp.features.quiz.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarozo.quizapp.R
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.ui.theme.appPrimaryColor

/**
 * The default lambda sets the quiz type first and navigates second, so the preference already
 * holds the new value when navigation starts. A caller that passes its own lambda replaces both
 * steps.
 */
@Composable
fun EndlessQuizInstructions(
    onStartQuiz: () -> Unit = {
        AppSharedPreference.QUIZ_TYPE = "endless_quiz"
        AppRouter.navigateTo(Screen.NoMistakeQuizScreen)
    }) {
    // The Box fills the screen, paints it white and pads every side. TopStart only applies to
    // children that have no align modifier of their own.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(horizontal = 24.dp, vertical = 32.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Alignment.Center overrides the Box's TopStart, so the whole wrap-content column sits
        // centered inside the padded area.
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header
            Image(
                painter = painterResource(id = R.drawable.warning),
                contentDescription = "No Mistake Quiz",
                modifier = Modifier
                    .height(160.dp)
                    .width(160.dp),
            )
            // The fixed spacer heights (24, 16, 32 and 10 dp) set the gaps between sections,
            // because the column has no spacedBy arrangement.
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = "No Mistake Quiz",
                style = MaterialTheme.typography.h4.copy(
                    color = appPrimaryColor,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                ),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Rules & Guidelines",
                style = MaterialTheme.typography.subtitle1.copy(
                    color = Color(0xFF252323),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                ),
                modifier = Modifier.padding(bottom = 8.dp)
            )

            // The list order is the display order. Each string already carries its own bullet
            // character, so RuleItem receives the full line text.
            val rules = listOf(
                "• You have only one chance. One wrong answer ends the quiz.",
                "• Each correct answer increases your streak and score.",
                "• Earn coins and badges for high streaks.",
                "• Try to beat your highest score!"
            )

            // This inner column fills the width and aligns its children to Start, so the rules
            // read left-aligned while the headings above stay centered.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                rules.forEach { rule ->
                    RuleItem(rule)
                }
            }
            // The Start Quiz button below wraps onStartQuiz in its own lambda, so whatever lambda
            // the composable received is the one that runs on click.
            Spacer(modifier = Modifier.height(32.dp))
            // ✅ Start Quiz Button
            Button(
                onClick = { onStartQuiz() },
                modifier = Modifier
                    .height(56.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(30),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = appPrimaryColor
                )
            ) {
                Text(text = "Start Quiz")
            }
            // ✅ Go Back Button
            Spacer(modifier = Modifier.height(10.dp))
            // Go Back calls AppRouter directly instead of going through a parameter, so callers
            // cannot change where it leads.
            Button(
                onClick = { AppRouter.navigateTo(Screen.HomeScreen)},
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(30),
                border = BorderStroke(2.dp, appPrimaryColor),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.White,
                    contentColor = appPrimaryColor
                )
            ) {
                Text(text = "Go Back")
            }

        }
        // With enabled fixed to false, this handler never intercepts a system back press. The
        // navigation below therefore does not run, and the press falls through to whatever back
        // handling comes next.
        BackHandler(
            enabled = false
        ) {
            AppRouter.navigateTo(Screen.HomeScreen)
        }
    }
}
