/*
 * Lists stored quiz results as cards, each with its category, a correct-of-total score and the
 * submission time. The list is read from QuizSubmissionsConfig once, sorted by timeStamp
 * descending and kept with remember. Results stored while the screen stays composed therefore do
 * not appear until it is composed again. Back returns to the profile screen.
 */
package com.quarozo.quizapp.features.profile.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.features.common.components.PageHeader
import com.quarozo.quizapp.ui.theme.appPrimaryColor
import com.quarozo.quizapp.utils.common.QuizSubmissionsConfig
import java.text.DateFormat
import java.util.Date

/**
 * The stored quiz results, newest first.
 */
@Composable
fun QuizSubmissionsScreen() {
    val submissions = remember { QuizSubmissionsConfig.getQuizResults().sortedByDescending { it.timeStamp } }
    Column {
        PageHeader("Recent submissions")
        // An empty list shows this hint above the LazyColumn, which then simply has no items.
        if (submissions.isEmpty()) {
            Text("No quizzes played yet", color = Color.Gray, modifier = Modifier.padding(24.dp))
        }
        LazyColumn {
            items(submissions) { submission ->
                Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), elevation = 4.dp) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(submission.category, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(
                            "${submission.correctQuestion} of ${submission.totalQuestion} correct",
                            color = appPrimaryColor
                        )
                        // Date reads timeStamp as milliseconds since the epoch, and
                        // getDateTimeInstance formats it with the device's default locale and time
                        // zone.
                        Text(DateFormat.getDateTimeInstance().format(Date(submission.timeStamp)), color = Color.Gray)
                    }
                }
            }
        }
    }
    BackHandler { AppRouter.navigateTo(Screen.ProfileScreen) }
}
