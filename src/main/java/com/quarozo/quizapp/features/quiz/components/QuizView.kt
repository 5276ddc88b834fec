/*
 * Builds a quiz screen as a top-aligned column with a progress header above the question content.
 * Both composables take the same hoisted state from the caller: question list, current index,
 * selected answer, lock flag, responses, streak and coins. They pass it unchanged, with the two
 * callbacks, to QuizContent, along with the label "Next" and a HomeViewModel. They differ only in
 * which header they call.
 */
package com.quarozo.quizapp.features.quiz.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.data.models.ImageContentQuestion
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel

/**
 * Holds no state of its own, so the caller must update the index, selection and lock in response
 * to the callbacks for the screen to change.
 */
@Composable
fun QuizView(
    questions: List<ImageContentQuestion>,
    currentQuestionIndex: Int,
    selectedAnswerIndex: Int?,
    isAnswerLocked: Boolean,
    responses: Map<String, String>,
    currentStreak: Int,
    currentCoins: Int,
    onAnswerSelected: (String, String, Boolean) -> Unit,
    onNextClicked: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        // Header 1
        QuizHeader(currentQuestionIndex, questions.size, currentStreak, currentCoins)

        // Quiz content
        val vmHome: HomeViewModel = viewModel()
        // viewModel() returns the HomeViewModel held by the nearest ViewModelStoreOwner, so the
        // same instance survives recomposition and is shared with other callers under that owner.
        QuizContent(
            questions,
            currentQuestionIndex,
            selectedAnswerIndex,
            responses,
            isAnswerLocked,
            onAnswerSelected,
            onNextClicked,
            "Next",
            vmHome
        )
    }
}

/**
 * Takes the same parameters as QuizView and passes them the same way; only the header composable
 * differs.
 */
@Composable
fun QuizViewV2(
    questions: List<ImageContentQuestion>,
    currentQuestionIndex: Int,
    selectedAnswerIndex: Int?,
    isAnswerLocked: Boolean,
    responses: Map<String, String>,
    currentStreak: Int,
    currentCoins: Int,
    onAnswerSelected: (String, String, Boolean) -> Unit,
    onNextClicked: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        // Header 2
        QuizHeaderV2(currentQuestionIndex, questions.size, currentStreak, currentCoins)

        // Quiz content
        val vmHome: HomeViewModel = viewModel()
        QuizContent(
            questions,
            currentQuestionIndex,
            selectedAnswerIndex,
            responses,
            isAnswerLocked,
            onAnswerSelected,
            onNextClicked,
            "Next",
            vmHome
        )
    }
}
