/*
 * Holds the shared quiz building blocks: a fallback page for empty loads, a header row with two
 * progress labels, the question body with answer coloring and a report dialog, and a rule line.
 * QuizContent leaves answer state to its caller. The caller passes the index, the selected option
 * index, the responses map and the lock flag, and receives each pick through onAnswerSelected. The
 * caller must then set isAnswerLocked and selectedAnswerIndex for the colors and the next button
 * to appear. Only the dialog's open flag and the reported flag live inside QuizContent.
 */
package com.quarozo.quizapp.features.quiz.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.models.ImageContentQuestion
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.ui.theme.appPrimaryColor

/**
 * Shown when a load ends with nothing; title names what was asked for, e.g. "daily_quiz".
 */
@Composable
fun NoQuestionFoundScreen(title: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Nothing found", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color(0xFF252323))
        // Underscores in title become spaces, e.g. "endless_quiz" reads as "No endless quiz could
        // be loaded".
        Text(
            "No ${title.replace('_', ' ')} could be loaded. Check your connection and try again.",
            color = Color.Gray,
            modifier = Modifier.padding(vertical = 16.dp)
        )
        Button(
            onClick = { AppRouter.navigateTo(Screen.HomeScreen) },
            colors = ButtonDefaults.buttonColors(backgroundColor = appPrimaryColor, contentColor = Color.White)
        ) { Text("Go Home") }
    }
}

/**
 * Both header variants go through here, so they differ only in the progress text; the three texts
 * are spread across the full width.
 */
@Composable
private fun HeaderRow(progress: String, streak: Int, coins: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(progress, fontWeight = FontWeight.Bold, fontSize = 18.sp)
        Text("Streak $streak", color = Color(0xFFE65100), fontWeight = FontWeight.Bold)
        Text("Coins $coins", color = appPrimaryColor, fontWeight = FontWeight.Bold)
    }
}

/**
 * index is zero-based, so index 0 with total 10 shows "Question 1/10".
 */
@Composable
fun QuizHeader(index: Int, total: Int, streak: Int, coins: Int) =
    HeaderRow("Question ${index + 1}/$total", streak, coins)

/**
 * For the no-mistake quiz, whose question list grows as it is played, so no total is shown.
 */
@Composable
fun QuizHeaderV2(index: Int, total: Int, streak: Int, coins: Int) =
    HeaderRow("Question ${index + 1}", streak, coins)

/**
 * The question at index with its picture and options. Once answered, the right option turns green
 * and a wrong choice red, the explanation shows and the next button is enabled. The question can
 * be reported through homeViewModel.
 */
@Composable
fun QuizContent(
    questions: List<ImageContentQuestion>,
    index: Int,
    selectedAnswerIndex: Int?,
    responses: Map<String, String>,
    isAnswerLocked: Boolean,
    onAnswerSelected: (String, String, Boolean) -> Unit,
    onNextClicked: () -> Unit,
    nextLabel: String,
    homeViewModel: HomeViewModel
) {
    // questions[index] throws if index is outside the list, so callers must keep index in range,
    // as NoMistakeQuizScreen does by checking lastIndex before advancing.
    val question = questions[index]
    // showReport has no key and survives a change of question. reported is keyed to question._id,
    // so it resets to false on a new question and the report button is enabled again.
    var showReport by remember { mutableStateOf(false) }
    var reported by remember(question._id) { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AsyncImage(
            model = question.imageURL,
            contentDescription = "Question picture",
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .clip(RoundedCornerShape(16.dp)),
            contentScale = ContentScale.Crop
        )
        Text(
            question.question,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(vertical = 12.dp)
        )
        question.options.forEachIndexed { optionIndex, option ->
            val answered = isAnswerLocked || responses.containsKey(question._id)
            // The correct option is checked first, so a right pick gets the correct color, not the
            // wrong one. E.g. options A, B, C with answer B and pick C: B takes the first color, C
            // the second, and A stays gray.
            val color = when {
                answered && option == question.answer -> Color(0xFF86E38C)
                answered && optionIndex == selectedAnswerIndex -> Color(0xFFF36356)
                else -> Color.LightGray
            }
            // After the first tap, further taps are ignored. The first tap passes the question id,
            // the option text and whether that text equals answer.
            OutlinedButton(
                onClick = { if (!answered) onAnswerSelected(question._id, option, option == question.answer) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                border = BorderStroke(3.dp, color),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text(option, color = Color(0xFF252323), fontSize = 17.sp)
            }
        }
        // The explanation and next button depend only on the lock flag, not on a stored response,
        // so the caller's isAnswerLocked decides when the user can move on.
        if (isAnswerLocked) {
            Text(question.explanation, color = Color(0xFF555E76), modifier = Modifier.padding(vertical = 8.dp))
            Button(
                onClick = onNextClicked,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(backgroundColor = appPrimaryColor, contentColor = Color.White)
            ) { Text(nextLabel, fontWeight = FontWeight.Bold) }
        }
        TextButton(onClick = { showReport = true }, enabled = !reported) {
            Text(if (reported) "Reported, thank you" else "Report this question", color = Color.Gray)
        }
    }
    if (showReport) {
        AlertDialog(
            onDismissRequest = { showReport = false },
            title = { Text("What is wrong?") },
            text = {
                Column {
                    // Picking a remark sends it with the question id, marks the question reported
                    // and closes the dialog. Cancel or dismiss only closes it and leaves the
                    // report button enabled.
                    listOf("Wrong answer", "Unclear picture", "Other problem").forEach { remark ->
                        TextButton(onClick = {
                            homeViewModel.reportQuestion(question._id, remark)
                            reported = true
                            showReport = false
                        }) { Text(remark) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showReport = false }) { Text("Cancel") } }
        )
    }
}

@Composable
fun RuleItem(text: String) {
    Text(text = text, fontSize = 16.sp, color = Color(0xFF434343), modifier = Modifier.padding(vertical = 4.dp))
}
