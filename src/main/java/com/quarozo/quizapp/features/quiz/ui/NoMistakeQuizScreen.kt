/*
 * Runs the endless quiz. The view model supplies a growing question list and a loading flag, while
 * this screen keeps the index, responses, lock flag, streak count and end flag in remembered
 * state. One effect starts the first page and another keeps requesting pages as the index nears
 * the end of the list. The when block picks the result, the loader, the empty page or the quiz
 * view, in that order of precedence.
 */
package com.quarozo.quizapp.features.quiz.ui

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.common.components.CustomLoader
import com.quarozo.quizapp.features.common.dialogs.ExitQuizDialog
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.features.quiz.components.NoQuestionFoundScreen
import com.quarozo.quizapp.features.quiz.components.QuizViewV2
import com.quarozo.quizapp.features.quiz.components.ResultScreenV2
import com.quarozo.quizapp.features.quiz.viewmodel.QuizViewModel
import com.quarozo.quizapp.utils.common.vibrateOnWrongAnswer

/**
 * Level questions page by page until the first wrong answer; the next page is asked for while
 * three questions are still left. The result counts the answers in a row.
 */
@Composable
fun NoMistakeQuizScreen(
    quizViewModel: QuizViewModel = viewModel(),
    homeViewModel: HomeViewModel = viewModel()
) {
    val context = LocalContext.current
    val questions by quizViewModel.allQuestions.collectAsState()
    val isLoading by quizViewModel.isLoading.collectAsState()
    var currentQuestionIndex by remember { mutableIntStateOf(0) }
    val responses = remember { mutableStateMapOf<String, String>() }
    var selectedAnswerIndex by remember { mutableStateOf<Int?>(null) }
    var isAnswerLocked by remember { mutableStateOf(false) }
    var correctAnswers by remember { mutableIntStateOf(0) }
    var quizOver by remember { mutableStateOf(false) }
    var showExitDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition; the pagination reset is
    // issued before the first load request.
    LaunchedEffect(Unit) {
        quizViewModel.resetQuizPagination()
        quizViewModel.loadMoreQuizQuestions()
        homeViewModel.storeEvent("endless_quiz", "open", "No Mistake Quiz started")
    }
    // Restarts whenever the index or list size changes. E.g. with 10 questions, reaching index 7
    // leaves 3 and asks for another page, and the check repeats each time either value changes.
    LaunchedEffect(currentQuestionIndex, questions.size) {
        if (questions.isNotEmpty() && questions.size - currentQuestionIndex <= 3) {
            quizViewModel.loadMoreQuizQuestions()
        }
    }

    when {
        // The total is responses.size, the number of questions answered including the final wrong
        // one; e.g. 5 right then a miss shows 5 of 6.
        quizOver -> ResultScreenV2(
            correctAnswers = correctAnswers,
            totalQuestions = responses.size,
            onLaunched = {
                homeViewModel.updateStreakAfterQuiz()
                homeViewModel.storeEvent("quiz_result", "open", "endless_quiz - Streak: $correctAnswers")
            }
        )

        // The loader shows only while the list is still empty; later page loads happen behind the
        // quiz view.
        questions.isEmpty() && isLoading -> CustomLoader()

        questions.isEmpty() -> NoQuestionFoundScreen("endless_quiz")

        else -> QuizViewV2(
            questions = questions,
            currentQuestionIndex = currentQuestionIndex,
            selectedAnswerIndex = selectedAnswerIndex,
            isAnswerLocked = isAnswerLocked,
            responses = responses,
            currentStreak = correctAnswers,
            currentCoins = AppSharedPreference.CORRECT_ATTEMPT,
            onAnswerSelected = { qID, selected, isCorrect ->
                responses[qID] = selected
                selectedAnswerIndex = questions[currentQuestionIndex].options.indexOf(selected)
                isAnswerLocked = true
                homeViewModel.storeQuestionAccuracy(qID, isCorrect)
                if (isCorrect) {
                    // correctAnswers is this run's streak, while CORRECT_ATTEMPT is the stored
                    // count passed to the header as coins, so a right answer raises both.
                    correctAnswers += 1
                    AppSharedPreference.CORRECT_ATTEMPT += 1
                } else {
                    vibrateOnWrongAnswer(context)
                }
            },
            onNextClicked = {
                val lastAnswerWrong = correctAnswers < responses.size
                if (lastAnswerWrong || (currentQuestionIndex == questions.lastIndex && !isLoading)) {
                    // Each answer adds one response but only right ones add to correctAnswers, so
                    // any gap means the last answer was wrong. The run also ends on the last
                    // question when no page is loading.
                    quizOver = true
                } else if (currentQuestionIndex < questions.lastIndex) {
                    // If the last question is reached while a page is still loading, Next does
                    // nothing until more questions arrive.
                    currentQuestionIndex++
                    selectedAnswerIndex = null
                    isAnswerLocked = false
                }
            }
        )
    }

    ExitQuizDialog(
        showDialog = showExitDialog,
        onDismiss = { showExitDialog = false },
        onConfirmExit = {
            showExitDialog = false
            AppRouter.navigateTo(Screen.ExitQuizScreen)
            homeViewModel.storeEvent("exit_quiz_page", "click", "endless_quiz exit at Q${currentQuestionIndex + 1}")
        }
    )
    // Before the end, back asks for confirmation through the dialog; after it, back goes straight
    // home.
    BackHandler {
        if (quizOver) AppRouter.navigateTo(Screen.HomeScreen) else showExitDialog = true
    }
}
