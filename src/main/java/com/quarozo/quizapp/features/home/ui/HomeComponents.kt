/*
 * Home page sections: this week's streak circles, titles, the feedback box at the page end and the
 * daily quiz click action. Date matching in the streak row relies on HomeViewModel's dateFormatter
 * and getWeekDays using one string format. The feedback box keeps its text and sent flag in local
 * state and calls storeFeedback once per send. DailyQuizClick is a callable object that logs the
 * click and then switches the router.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.ui.theme.AppPrimaryLightColor
import com.quarozo.quizapp.ui.theme.appPrimaryColor
import java.time.LocalDate

/**
 * Sunday to Saturday of this week; a day on which a quiz was played is filled, today is outlined.
 */
@Composable
fun WeekStreakRow(thisWeekDates: Set<String>, homeViewModel: HomeViewModel = viewModel()) {
    // Formatted with the view model's formatter, so it compares as a plain string with the dates
    // from getWeekDays and thisWeekDates.
    val today = LocalDate.now().format(homeViewModel.dateFormatter)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // Each pair gives a label and a date string. For example, if thisWeekDates holds today's
        // date, today's circle is both filled and outlined.
        homeViewModel.getWeekDays().forEach { (label, date) ->
            val played = date in thisWeekDates
            // The fill marks a played day and the dark border marks today; the two are
            // independent.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(if (played) appPrimaryColor else AppPrimaryLightColor, CircleShape)
                    .border(2.dp, if (date == today) Color(0xFF252323) else Color.Transparent, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(label, color = if (played) Color.White else Color(0xFF252323), fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
fun TitleCommonComponent(text: String, textStyle: TextStyle) {
    Text(text = text, style = textStyle, color = Color(0xFF252323), modifier = Modifier.padding(horizontal = 8.dp))
}

@Composable
fun CategoriesTitle(text: String) {
    Text(
        text = text,
        color = Color(0xFF252323),
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(8.dp)
    )
}

/**
 * The last block of the home page: a feedback box whose text goes to the server; an empty text is
 * not sent.
 */
@Composable
fun EndOfPageView(homeViewModel: HomeViewModel) {
    // Plain remember, so after leaving the home page and coming back the box is empty and open
    // again.
    var feedback by remember { mutableStateOf("") }
    var sent by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .background(AppPrimaryLightColor, RoundedCornerShape(16.dp))
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("You have reached the end", fontWeight = FontWeight.Bold, fontSize = 18.sp)
        // After one send the field is replaced for as long as this view stays composed.
        if (sent) {
            Text("Thanks for your feedback!", color = appPrimaryColor)
        } else {
            OutlinedTextField(
                value = feedback,
                onValueChange = { feedback = it },
                label = { Text("Tell us what you think") },
                modifier = Modifier.fillMaxWidth()
            )
            Button(
                onClick = {
                    if (feedback.isNotBlank()) {
                        homeViewModel.storeFeedback(feedback.trim(), "home_page_end")
                        // Set right after the call returns, without waiting for any server reply.
                        sent = true
                    }
                },
                colors = ButtonDefaults.buttonColors(backgroundColor = appPrimaryColor, contentColor = Color.White)
            ) {
                Text("Send feedback")
            }
        }
    }
}

/**
 * Opens the daily quiz instructions and logs the click.
 */
class DailyQuizClick(
    private val homeViewModel: HomeViewModel,
) : () -> Unit {
    /**
     * Being a () -> Unit, an instance can be passed wherever a click lambda is expected. The event
     * is logged before the screen changes.
     */
    override fun invoke() {
        homeViewModel.storeEvent("home_page", "click", "daily_quiz")
        AppRouter.navigateTo(Screen.DailyQuizInstructions)
    }
}
