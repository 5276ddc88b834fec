/*
 * Renders a picture-choice quiz that shows one question at a time and then moves to a result
 * screen. The screen wraps a category header around a component that asks PictureQuizViewModel for
 * questions and shows a loader, an empty-state screen or the current question. The component keeps
 * its own remembered state: the question index, selected option, answered flag, correct count and
 * finished flag. OptionItem and nextButton receive these state holders and change them. When the
 * quiz finishes, the counts go into AppSharedPreference, an event and a submission are stored, and
 * the app navigates to the result screen.
 */
package com.quarozo.quizapp.features.quiz.ui

import android.media.MediaPlayer
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.R
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.common.components.CustomLoader
import com.quarozo.quizapp.features.common.components.Height
import com.quarozo.quizapp.features.common.components.PageHeader
import com.quarozo.quizapp.features.common.dialogs.ExitQuizDialog
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.features.quiz.components.NoQuestionFoundScreen
import com.quarozo.quizapp.features.quiz.viewmodel.PictureQuizViewModel
import com.quarozo.quizapp.utils.common.QuizSubmissionModel
import com.quarozo.quizapp.utils.common.QuizSubmissionsConfig

/**
 * Shows the header with the category name and passes this view model to the component, so both
 * composables work on the same instance.
 */
@Composable
fun FourPictureQuizScreen(imageSelectionViewModel: PictureQuizViewModel = viewModel()) {

    Scaffold{
        Column {
            PageHeader(AppSharedPreference.CHOOSEN_CATEGORY_NAME)
            ImageSelectionScreenComponent(imageSelectionViewModel)
            100.Height()

        }
    }
}

@Composable
fun ImageSelectionScreenComponent(imageSelectionViewModel: PictureQuizViewModel= viewModel(),homeViewModel: HomeViewModel = viewModel()) {
    // These values are remembered without keys. They survive recomposition but start over at zero,
    // null and false if the component leaves composition and comes back.
    val currentQuestionIndex = remember { mutableIntStateOf(0) }
    val selectedOption = remember { mutableStateOf<String?>(null) }
    val isAnswered = remember { mutableStateOf(false) }
    // Passed to OptionItem but not to nextButton, so any score change comes from tapping an
    // option.
    val correctAnswers = remember { mutableStateOf(0) }
    val quizFinished = remember { mutableStateOf(false) }

    val isLoading = imageSelectionViewModel.isLoading.collectAsState().value
    val questions = imageSelectionViewModel.questions.collectAsState().value

    val context = LocalContext.current

    // The key is a constant, so the fetch runs once when the component enters composition and is
    // not repeated on recomposition.
    LaunchedEffect(true) {
        imageSelectionViewModel.fetchQuestions()
    }

    // MediaPlayer.create can return null, which is why the release calls below use safe calls.
    val correctSound = remember { MediaPlayer.create(context, R.raw.correct11) }
    val wrongSound = remember { MediaPlayer.create(context, R.raw.wrong1) }

    // Both players are released when the component leaves composition. Because they are remembered
    // without keys, each player lasts exactly as long as the component.
    DisposableEffect(Unit) {
        onDispose {
            correctSound?.release()
            wrongSound?.release()
        }
    }
    var showExitDialog = remember { mutableStateOf(false) } // State to control dialog visibility

    // This lambda is not remembered, so it is rebuilt on every recomposition and reads the current
    // index. At index 2 the logged value ends with "at Q3".
    val onConfirmExit = {
        showExitDialog.value = false
        AppRouter.navigateTo(Screen.ExitQuizScreen)
        homeViewModel.storeEvent(
            event = "exit_quiz_page",
            type = "click",
            value = "${AppSharedPreference.PICTURE_COUNT} options - ${AppSharedPreference.CHOOSEN_CATEGORY} at Q${currentQuestionIndex.intValue + 1}"
        )
    }
    // The key is the remembered state object itself, which never changes, so the same dismiss
    // lambda is kept across recompositions.
    val onDismiss = remember(showExitDialog) { { showExitDialog.value = false } }

    // The order of checks matters: loading wins over an empty list, and only a finished, non-empty
    // load reaches the question view.
    if (isLoading) {
        CustomLoader()
    } else if (questions.isEmpty()) {
        NoQuestionFoundScreen("four_picture_quiz")

    } else {
        // getOrNull gives null once the index moves past the last question. The code then falls
        // through to the finished branch, or shows nothing here if the quiz is not marked
        // finished.
        val question = questions.getOrNull(currentQuestionIndex.intValue)

        if (question != null && !quizFinished.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.align(Alignment.TopCenter)
                ) {
                    Text(
                        text = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = Color.Gray,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            ) {
                                // Shows a one-based counter, for example "3/10" at index 2 of ten
                                // questions.
                                append("${currentQuestionIndex.intValue + 1}/${questions.size}  ")
                            }
                            withStyle(
                                style = SpanStyle(
                                    color = Color(0xFF575857),
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                append(question.question)
                            }
                        },
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 16.dp)
                    )

                    val gridState = rememberLazyGridState()

                    // Scroll to the last option whenever the answered state changes
                    LaunchedEffect(isAnswered.value) {
                        gridState.animateScrollToItem(question.options.size - 1)
                    }
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxWidth(),
                        state = gridState
                    ) {
                        // One OptionItem per option in a two-column grid, so four options make two
                        // rows.
                        items(question.options.size) { index ->
                            OptionItem(index, question, selectedOption, isAnswered,correctSound,homeViewModel,context,correctAnswers)
                        }
                        // These three items appear only after a selection. Each spans the full row
                        // width, so the divider, explanation and next button stack below the
                        // option rows.
                        if (selectedOption.value != null) {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                divider()
                            }
                        }
                        if (selectedOption.value != null) {

                            item(span = { GridItemSpan(maxLineSpan) }) {
                                answerExplanation(question)
                            }
                        }
                        if (selectedOption.value != null) {

                            item(span = { GridItemSpan(maxLineSpan) }) {
                                nextButton(
                                    isAnswered,
                                    currentQuestionIndex,
                                    questions,
                                    selectedOption,
                                    quizFinished
                                )
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))

                }
            }
        } else if (quizFinished.value) {
            // These assignments run in composition itself, so every recomposition of this branch
            // writes the same two counts again.
            AppSharedPreference.RESULT_TOTAL_QUESTIONS_COUNT = questions.size
            AppSharedPreference.RESULT_CORRECT_QUESTIONS_COUNT = correctAnswers.value

            // The event, the stored result and the navigation run inside an effect rather than
            // directly in composition; the Unit key means they happen once when this branch first
            // enters composition, however often it recomposes.
            LaunchedEffect(Unit) {
                homeViewModel.storeEvent(
                    event = "${AppSharedPreference.PICTURE_COUNT}_picture_quiz_result",
                    type = "open",
                    value = "${AppSharedPreference.CHOOSEN_CATEGORY_NAME} - Score: ${correctAnswers.value}/${questions.size}"
                )
                val result = QuizSubmissionModel(
                    category = AppSharedPreference.CHOOSEN_CATEGORY_NAME,
                    correctQuestion = correctAnswers.value,
                    totalQuestion = questions.size,
                    timeStamp = System.currentTimeMillis()
                )
                // The submission is stored before navigating, so the result screen opens after the
                // result has been saved.
                QuizSubmissionsConfig.storeQuizResult(result)
                AppRouter.navigateTo(Screen.ResultQuizScreen)
            }

        }
    }
    // The dialog sits outside the loading and question branches, so it can open while questions
    // are still loading and after the quiz has finished.
    ExitQuizDialog(
        showDialog = showExitDialog.value,
        onDismiss = onDismiss,
        onConfirmExit = onConfirmExit
    )
    // The back press only opens the dialog. Leaving the quiz happens only through onConfirmExit,
    // which logs the exit before navigating.
    val onBack = remember(showExitDialog) {
        {
            showExitDialog.value = true
        }
    }
    BackHandler(onBack = onBack)
}

/**
 * Renders the full screen through its default view model parameter, on a light background.
 */
@Preview(
    showBackground = true,
    backgroundColor = 0xFFF5F5F5
)
@Composable
fun PreviewImageSelectionScreen() {
    FourPictureQuizScreen()
}
