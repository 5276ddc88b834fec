/*
 * Runs a picture quiz in Compose. On first composition it loads questions from QuizViewModel based
 * on the stored quiz type and logs an open event. It then shows a loader, an empty-state screen or
 * QuizView, depending on the collected loading flag and question list. The answer and next
 * callbacks update local remembered state and the persistent counters in AppSharedPreference.
 * After the last question, the result branch stores the score, may advance the user's level and
 * navigates to the result screen. A back press opens an exit dialog instead of leaving the screen.
 */
package com.quarozo.quizapp.features.quiz.ui

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.R
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.common.components.CustomLoader
import com.quarozo.quizapp.features.common.dialogs.ExitQuizDialog
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.features.quiz.components.NoQuestionFoundScreen
import com.quarozo.quizapp.features.quiz.components.QuizView
import com.quarozo.quizapp.features.quiz.viewmodel.QuizViewModel
import com.quarozo.quizapp.utils.common.vibrateOnWrongAnswer

@Composable
fun SinglePictureQuizScreen(
    quizViewModel: QuizViewModel = viewModel(),
    homeViewModel: HomeViewModel = viewModel()
) {


    val context = LocalContext.current
    // Switches between "Quiz" and "Result"; the string must match the when branches below exactly.
    var currentScreen by remember { mutableStateOf<String>("Quiz") }
    var currentQuestionIndex by remember { mutableIntStateOf(0) }
    // Maps a question _id to the option text the user chose, and is written in place by the answer
    // callback.
    var responses by remember { mutableStateOf(mutableMapOf<String, String>()) }
    var selectedAnswerIndex by remember { mutableStateOf<Int?>(null) }
    var correctAnswers by remember { mutableIntStateOf(0) }
    var isAnswerLocked by remember { mutableStateOf(false) }
    var showExitDialog by remember { mutableStateOf(false) }
    // Streak and coin counters are seeded from preferences once, then kept in step with them by
    // the answer callback, so the header shows lifetime totals rather than per-quiz ones.
    var currentStreak by remember { mutableIntStateOf(AppSharedPreference.CURRENT_STREAK) }
    var currentCoins by remember { mutableIntStateOf(AppSharedPreference.CORRECT_ATTEMPT) }

    val isLoading by quizViewModel.isLoading.collectAsState()
    val questions by quizViewModel.questions.collectAsState()


    // Created once per time the screen is in composition, so every correct answer replays the same
    // player instead of allocating a new one.
    val mediaPlayer = remember {
        MediaPlayer.create(context, R.raw.correct11)
    }

    // Keyed on Unit, so the player is released only when this composable leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            mediaPlayer.release()
        }
    }


    // The Unit key makes the fetch and the open event run once per entry, not on every
    // recomposition; any type other than "daily_quiz" or "level_quiz" falls through to the
    // category quiz.
    LaunchedEffect(Unit) {
        val quizType = AppSharedPreference.QUIZ_TYPE
       if(quizType.equals("daily_quiz")) {
            quizViewModel.getDailyQuizQuestions()
            homeViewModel.storeEvent(
                "daily_quiz",
                "open",
                "Daily Quiz started"
            )
        }
        else if(quizType.equals("level_quiz")){
           quizViewModel.getLevelQuestions()
           homeViewModel.storeEvent(
               "level_quiz",
               "open",
               "Level quiz - ${AppSharedPreference.USER_CHOSEN_LEVEL} started"
           )

       } else {
            quizViewModel.getQuizQuestions()
           homeViewModel.storeEvent(
               "single_picture_quiz",
               "open",
               "Single Picture Quiz - ${AppSharedPreference.CHOOSEN_CATEGORY} started"
           )
       }

    }


    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {

        // Order matters: loading is checked first, so an empty list seen while fetching shows the
        // loader rather than the no-question screen.
        when {
            isLoading -> {

                CustomLoader()
            }

            questions.isEmpty() -> {
                NoQuestionFoundScreen(AppSharedPreference.QUIZ_TYPE)
            }

            currentScreen == "Quiz" -> {
                QuizView(
                    questions = questions,
                    currentQuestionIndex = currentQuestionIndex,
                    selectedAnswerIndex = selectedAnswerIndex,
                    isAnswerLocked = isAnswerLocked,
                    responses = responses,
                    currentStreak = currentStreak,
                    currentCoins = currentCoins,
                    onAnswerSelected = { qID, selected, isCorrect ->
                        responses[qID] = selected
                        selectedAnswerIndex = questions[currentQuestionIndex].options.indexOf(selected)
                        isAnswerLocked = true

                        if (isCorrect) {
                            // Correct answer: coins equal CORRECT_ATTEMPT, so each correct answer
                            // adds one coin, and the sound plays from the shared player.
                            correctAnswers += 1
                            mediaPlayer.start()
                            AppSharedPreference.CORRECT_ATTEMPT += 1
                            AppSharedPreference.TOTAL_ATTEMPTS += 1
                            AppSharedPreference.CURRENT_STREAK++
                            currentStreak = AppSharedPreference.CURRENT_STREAK
                            // Keeps the maximum streak as a running maximum; with MAX_STREAK 5 and
                            // the streak going from 5 to 6, it becomes 6.
                            AppSharedPreference.MAX_STREAK = maxOf(AppSharedPreference.MAX_STREAK, AppSharedPreference.CURRENT_STREAK)

                            homeViewModel.storeQuestionAccuracy(qID, true)
                            homeViewModel.updateStreakAfterQuiz()

                            currentCoins = AppSharedPreference.CORRECT_ATTEMPT
                        } else {
                            // Wrong answer: the device vibrates, the attempt is counted as
                            // incorrect and the streak drops to 0 both in preferences and on
                            // screen.
                            vibrateDevice(context)
                            AppSharedPreference.INCORRECT_ATTEMPTS += 1
                            AppSharedPreference.TOTAL_ATTEMPTS += 1
                            AppSharedPreference.CURRENT_STREAK = 0
                            vibrateOnWrongAnswer(context)
                            homeViewModel.storeQuestionAccuracy(qID, false)
                            currentStreak = 0
                        }
                    },
                    onNextClicked = {
                        if (currentQuestionIndex < questions.lastIndex) {
                            // Advances only while a later question exists; with 10 questions
                            // (lastIndex 9), pressing Next on index 9 switches to the result
                            // branch instead.
                            currentQuestionIndex++
                            selectedAnswerIndex = responses[questions[currentQuestionIndex]._id]
                                ?.let { questions[currentQuestionIndex].options.indexOf(it) }
                            // If the next question was answered earlier, its choice is restored
                            // from responses, otherwise the selection becomes null; unlocking lets
                            // the new question accept an answer.
                            isAnswerLocked = false
                        } else {
                            currentScreen = "Result"
                        }
                    }
                )
            }

            currentScreen == "Result" -> {
                // The totals are written to preferences before navigating to the result screen.
                AppSharedPreference.RESULT_TOTAL_QUESTIONS_COUNT = questions.size
                AppSharedPreference.RESULT_CORRECT_QUESTIONS_COUNT = correctAnswers
                // The level, the events and the navigation run once, as a side effect after
                // composition rather than inside composition itself.
                LaunchedEffect(Unit) {
                    // The level rises only when every question of a level quiz was correct and the
                    // user played their current level, so replaying an earlier level never advances
                    // it; for example, chosen level 3, current level 3 and a score of 10/10 make the
                    // current level 4.
                    if (AppSharedPreference.QUIZ_TYPE == "level_quiz" &&
                        correctAnswers == questions.size &&
                        AppSharedPreference.USER_CHOSEN_LEVEL == AppSharedPreference.USER_CURRENT_LEVEL
                    ) {
                        AppSharedPreference.USER_CURRENT_LEVEL += 1  // Move to next level
                        homeViewModel.storeLevelCompletion(AppSharedPreference.USER_CHOSEN_LEVEL)
                        homeViewModel.storeEvent(
                            "level_completed",
                            "open",
                            "Level Completed"
                        )
                    }
                    homeViewModel.storeEvent(
                        "quiz_result",
                        "open",
                        "${AppSharedPreference.QUIZ_TYPE} - Score: $correctAnswers/${questions.size}"
                    )
                    AppRouter.navigateTo(Screen.ResultQuizScreen)
                }
            }
        }

        // The dialog is always composed and its visibility follows showExitDialog; choosing exit
        // also logs the 1-based question number where the user left.
        ExitQuizDialog(
            showDialog = showExitDialog,
            onDismiss = { showExitDialog = false },
            onConfirmExit = {
                showExitDialog = false
                AppRouter.navigateTo(Screen.ExitQuizScreen)
                homeViewModel.storeEvent(
                    "exit_quiz_page",
                    "click",
                    "${AppSharedPreference.QUIZ_TYPE} exit at Q${currentQuestionIndex + 1}"
                )
            }
        )
    }

    // Intercepts the system back press so the quiz is never left without confirmation.
    BackHandler {
        showExitDialog = true
    }



}

/**
 * Fires a single 100 ms vibration, but only when the device reports vibrator hardware.
 */
private fun vibrateDevice(context: Context) {
    // Uses the older service-name lookup and casts the result straight to Vibrator.
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // Vibrate only if the device has vibrator hardware
    if (vibrator.hasVibrator()) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // New API for Android 8.0 (Oreo) and above
            val vibrationEffect = VibrationEffect.createOneShot(
                100, // milliseconds
                VibrationEffect.DEFAULT_AMPLITUDE
            )
            vibrator.vibrate(vibrationEffect)
        } else {
            // Older API for Android 7.1.1 (Nougat) and below
            vibrator.vibrate(100)
        }
    }
}
