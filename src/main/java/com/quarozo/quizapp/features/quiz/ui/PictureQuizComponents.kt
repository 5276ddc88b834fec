package com.quarozo.quizapp.features.quiz.ui

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarozo.quizapp.data.models.ImageContentQuestion
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.features.quiz.components.ImageOptionButton
import com.quarozo.quizapp.features.quiz.components.NextButton
import com.quarozo.quizapp.utils.common.vibrateOnWrongAnswer

/**
 * The picture at index of the question's options. Picking it answers the question once: a right
 * pick counts and plays the sound, a wrong one vibrates, and either is sent as accuracy.
 */
@Composable
fun OptionItem(
    index: Int,
    question: ImageContentQuestion,
    selectedOption: MutableState<String?>,
    isAnswered: MutableState<Boolean>,
    correctSound: MediaPlayer?,
    homeViewModel: HomeViewModel,
    context: Context,
    correctAnswers: MutableState<Int>
) {
    val option = question.options[index]
    // The picture has no text, so it is named by its place for taps and screen readers.
    Box(modifier = Modifier.semantics { contentDescription = "Picture ${index + 1}" }) {
        ImageOptionButton(
            imageOption = option,
            isSelected = selectedOption.value == option,
            isCorrect = option == question.answer,
            isAnswered = isAnswered.value
        ) {
            val isCorrect = option == question.answer
            selectedOption.value = option
            isAnswered.value = true
            if (isCorrect) {
                correctAnswers.value += 1
                correctSound?.start()
            } else {
                vibrateOnWrongAnswer(context)
            }
            homeViewModel.storeQuestionAccuracy(question._id, isCorrect)
        }
    }
}

@Composable
fun divider() {
    Divider(modifier = Modifier.padding(vertical = 12.dp))
}

@Composable
fun answerExplanation(question: ImageContentQuestion) {
    Text(question.explanation, color = Color(0xFF555E76), fontSize = 16.sp)
}

/**
 * Next moves to the following question and clears the answer; on the last question it is Finish
 * and ends the quiz.
 */
@Composable
fun nextButton(
    isAnswered: MutableState<Boolean>,
    currentQuestionIndex: MutableIntState,
    questions: List<ImageContentQuestion>,
    selectedOption: MutableState<String?>,
    quizFinished: MutableState<Boolean>
) {
    val isLast = currentQuestionIndex.intValue == questions.lastIndex
    NextButton(
        onClick = {
            if (isLast) {
                quizFinished.value = true
            } else {
                currentQuestionIndex.intValue += 1
                selectedOption.value = null
                isAnswered.value = false
            }
        },
        enabled = isAnswered.value,
        isLast = isLast
    )
}
