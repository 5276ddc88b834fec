/*
 * Shows the daily quiz intro page as a centered column: a picture, the title, three rule lines
 * drawn by RuleItem, and two buttons. The page keeps no state of its own. Its only write is to
 * QUIZ_TYPE in AppSharedPreference, made when the quiz is started; every other path leads back to
 * the home screen.
 */
package com.quarozo.quizapp.features.quiz.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarozo.quizapp.R
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.ui.theme.appPrimaryColor

/**
 * The daily quiz's rules; Start Quiz sets QUIZ_TYPE to "daily_quiz" and opens the quiz.
 */
@Composable
fun DailyQuizInstructions() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.circle_384),
            contentDescription = "Daily Quiz",
            modifier = Modifier.size(120.dp)
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text("Daily Quiz", color = appPrimaryColor, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(16.dp))
        // The rules are fixed strings, and RuleItem renders each as its own padded Text, so adding
        // a string here adds a row.
        listOf(
            "• Everyone gets the same questions today.",
            "• Each correct answer earns a coin.",
            "• Play every day to keep your streak."
        ).forEach { RuleItem(it) }
        Spacer(modifier = Modifier.height(32.dp))
        // The write to QUIZ_TYPE comes before navigation, so "daily_quiz" is already stored when
        // SinglePictureQuizScreen is composed. That same route also serves the one-picture quiz,
        // for which QuizOptionsScreen stores "single_picture_quiz" instead.
        Button(
            onClick = {
                AppSharedPreference.QUIZ_TYPE = "daily_quiz"
                AppRouter.navigateTo(Screen.SinglePictureQuizScreen)
            },
            modifier = Modifier
                .height(56.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(30),
            colors = ButtonDefaults.buttonColors(backgroundColor = appPrimaryColor, contentColor = Color.White)
        ) {
            Text(text = "Start Quiz")
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Go Back uses the same corner shape as Start Quiz but inverts the colors: a white fill
        // with a 2dp primary border and primary-colored text.
        Button(
            onClick = { AppRouter.navigateTo(Screen.HomeScreen) },
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(30),
            border = BorderStroke(2.dp, appPrimaryColor),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.White, contentColor = appPrimaryColor)
        ) {
            Text(text = "Go Back")
        }
    }
    // The system back press does the same as Go Back.
    BackHandler { AppRouter.navigateTo(Screen.HomeScreen) }
}
