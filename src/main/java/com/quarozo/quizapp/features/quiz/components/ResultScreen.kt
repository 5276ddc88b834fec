/*
 * Two Compose result screens shown when a quiz ends: each receives the correct and total counts
 * and marks the result as a high score at 40 percent or more, which picks the heading, colours and
 * message. ResultScreen draws a ring that eases to the fraction right, with a counter stepping up
 * to the score inside it. ResultScreenV2 shows only the text. Both run
 * onLaunched once on entry. Both offer a button that routes home through AppRouter and a share
 * button that opens a plain-text send chooser through the composition's context, then records the
 * click with HomeViewModel.storeEvent.
 */
package com.quarozo.quizapp.features.quiz.components

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.ui.theme.AppPrimaryLightColor
import kotlinx.coroutines.delay

/**
 * Callers supply correctAnswers and totalQuestions; the ring and the high-score test assume 0 ≤
 * correctAnswers ≤ totalQuestions. homeViewModel defaults to the ViewModel scoped to the current
 * owner, so the share event goes to whatever HomeViewModel that owner already holds.
 */
@Composable
fun ResultScreen(
    correctAnswers: Int,
    totalQuestions: Int,
    onLaunched: () -> Unit = {},
    homeViewModel: HomeViewModel = viewModel()
) {
    // Captured during composition because the share click runs outside it and needs a Context to
    // start the chooser activity.
    val context = LocalContext.current
    // Keyed on Unit, so onLaunched fires once when the screen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        onLaunched()
    }

    // Float division, so 7 of 10 gives 0.7 rather than the integer 0; a totalQuestions of 0 yields
    // NaN (0/0) or Infinity instead of throwing.
    val progress = correctAnswers.toFloat() / totalQuestions
    // Eases toward each new progress value over 1200 ms; reading .value below subscribes the ring
    // to every animation frame.
    val animatedProgress = animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(durationMillis = 1200, easing = FastOutSlowInEasing),
        label = ""
    )

    // Animated score counter
    val animatedScore = remember { mutableIntStateOf(0) }
    // Restarts only if correctAnswers changes, so recompositions from the progress animation do
    // not reset the counter.
    LaunchedEffect(correctAnswers) {
        // The range is inclusive, so the last value written equals correctAnswers; with 0 correct
        // it writes 0 once.
        for (i in 0..correctAnswers) {
            animatedScore.intValue = i
            // Long integer division spreads about 100 ms across the steps: 8 correct gives 100/8 =
            // 12 ms per step, about 108 ms for 9 steps. coerceAtLeast(1) keeps the divisor
            // non-zero for 0 correct, and above 100 correct the delay becomes 0.
            delay(100L / correctAnswers.coerceAtLeast(1))
        }
    }

    // totalQuestions * 0.4 is a Double, so the bar can be fractional: 10 questions need 4 correct,
    // and 7 questions (2.8) need 3.
    val isHighScore = correctAnswers >= totalQuestions * 0.4 // 40%+ = good score

    // Fills the screen with the theme's light primary colour behind the white rounded card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppPrimaryLightColor),
        contentAlignment = Alignment.Center
    ) {
        // initialOffsetY = -it starts the card one full height above its resting place while it
        // fades in over 1000 ms.
        AnimatedVisibility(
            visible = true,
            enter = slideInVertically(initialOffsetY = { -it }) +
                fadeIn(animationSpec = tween(durationMillis = 1000)),
            exit = fadeOut(animationSpec = tween(durationMillis = 500))
        ) {
            // The card fills the Box, so the coloured background shows only through the rounded
            // corners.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White, RoundedCornerShape(24.dp))
                    .padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The green used here is shared by the ring, the score and the restart button
                // whenever isHighScore holds.
                Text(
                    text = if (isHighScore) "🎉 Excellent!" else "Quiz Completed!",
                    style = MaterialTheme.typography.h4.copy(
                        color = if (isHighScore) Color(0xFF4C8056) else Color(0xFF252323),
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(18.dp))

                // Box stacks the ring and the score column on the same centre, putting the number
                // inside the circle.
                Box(contentAlignment = Alignment.Center) {
                    // Fed the animated value rather than progress, so the arc redraws as the
                    // animation runs; amber replaces green below the 40 percent bar.
                    CircularProgressIndicator(
                        progress = animatedProgress.value,
                        modifier = Modifier.size(120.dp),
                        color = if (isHighScore) Color(0xFF4C8056) else Color(0xFFF5A623),
                        strokeWidth = 10.dp,
                        strokeCap = StrokeCap.Round
                    )

                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // Reads animatedScore.intValue, so each write from the counting effect
                        // recomposes only this text.
                        Text(
                            text = "${animatedScore.intValue}",
                            style = MaterialTheme.typography.h3.copy(
                                color = if (isHighScore) Color(0xFF4C8056) else Color(0xFF252323),
                                fontSize = 36.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        // Shows the raw total, not the animated value, so the denominator is fixed
                        // while the count climbs.
                        Text(
                            text = "of $totalQuestions",
                            style = MaterialTheme.typography.subtitle1.copy(color = Color.Gray)
                        )
                    }
                }

                Spacer(Modifier.height(20.dp))

                // A high score replaces the numeric sentence with praise, leaving the figures
                // visible only in the ring.
                Text(
                    text = if (isHighScore) "Fantastic! Keep it up 👏"
                    else "You scored $correctAnswers out of $totalQuestions",
                    style = MaterialTheme.typography.body1.copy(
                        color = Color.DarkGray,
                        fontSize = 16.sp
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(32.dp))

                // Restart Button
                Button(
                    onClick = {
                        AppRouter.navigateTo(Screen.HomeScreen)
                    },
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .height(56.dp)
                        .width(200.dp),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = if (isHighScore) Color(0xFF4C8056) else Color(0xFF252323)
                    )
                ) {
                    // The enclosing button only calls AppRouter.navigateTo(Screen.HomeScreen);
                    // nothing on this screen is reset, because a new quiz begins from the home
                    // screen.
                    Text(
                        text = "Start New Quiz",
                        color = Color.White,
                        style = MaterialTheme.typography.button
                    )
                }

                // Separates the two pill-shaped 200 by 56 dp buttons.
                Spacer(Modifier.height(16.dp))

                // Share Button
                Button(
                    onClick = {
                        val sendIntent = Intent(Intent.ACTION_SEND).apply {
                            // The plain-text MIME type lets the chooser list any app that accepts
                            // shared text.
                            type = "text/plain"
                            // The message carries both counts plus a download link. The click
                            // wraps this intent in a chooser titled "Share your score", starts it,
                            // and then logs "share_quiz_result" with the score as its label.
                            putExtra(
                                Intent.EXTRA_TEXT,
                                "I scored $correctAnswers out of $totalQuestions on Guess Famous Quiz!\nCan you beat my score?\n\nDownload the app and try it now!\nhttps://play.google.com/store/apps/details?id=com.example.upscquiz"
                            )
                        }
                        val shareIntent = Intent.createChooser(sendIntent, "Share your score")
                        context.startActivity(shareIntent)
                        homeViewModel.storeEvent(
                            "share_quiz_result", "click",
                            "Score $correctAnswers/$totalQuestions"
                        )
                    },
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .height(56.dp)
                        .width(200.dp),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFFF5A623)
                    )
                ) {
                    // Share keeps its amber background whatever the score, unlike the restart
                    // button.
                    Text(
                        text = "Share",
                        color = Color.White,
                        style = MaterialTheme.typography.button
                    )
                }
            }
        }
    }
}

/**
 * Same contract and flow as ResultScreen but without the ring or counter, so no score figure
 * appears on screen when the result is high.
 */
@Composable
fun ResultScreenV2(
    correctAnswers: Int,
    totalQuestions: Int,
    onLaunched: () -> Unit = {},
    homeViewModel: HomeViewModel = viewModel()
) {
    val context = LocalContext.current
    // As in ResultScreen, onLaunched runs once per entry into composition.
    LaunchedEffect(Unit) {
        onLaunched()
    }

    // Same 40 percent threshold: 5 questions need 2 correct (2.0), 6 questions need 3 (2.4).
    val isHighScore = correctAnswers >= totalQuestions * 0.4 // 40%+ = good score

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppPrimaryLightColor),
        contentAlignment = Alignment.Center
    ) {
        AnimatedVisibility(
            visible = true,
            enter = slideInVertically(initialOffsetY = { -it }) +
                fadeIn(animationSpec = tween(durationMillis = 1000)),
            exit = fadeOut(animationSpec = tween(durationMillis = 500))
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White, RoundedCornerShape(24.dp))
                    .padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Heading wording differs from ResultScreen, but the colour rule is the same.
                Text(
                    text = if (isHighScore) "Quiz over. Excellent!" else "Quiz over!",
                    style = MaterialTheme.typography.h4.copy(
                        color = if (isHighScore) Color(0xFF4C8056) else Color(0xFF252323),
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    textAlign = TextAlign.Center
                )

                // Together with the next spacer this leaves 38 dp between heading and message
                // where ResultScreen places its ring.
                Spacer(Modifier.height(18.dp))

                Spacer(Modifier.height(20.dp))

                // Below the threshold this sentence is the only place the score appears.
                Text(
                    text = if (isHighScore) "Fantastic! Keep it up 👏"
                    else "You scored $correctAnswers out of $totalQuestions",
                    style = MaterialTheme.typography.body1.copy(
                        color = Color.DarkGray,
                        fontSize = 16.sp
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(32.dp))

                // Restart Button
                Button(
                    onClick = {
                        AppRouter.navigateTo(Screen.HomeScreen)
                    },
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .height(56.dp)
                        .width(200.dp),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = if (isHighScore) Color(0xFF4C8056) else Color(0xFF252323)
                    )
                ) {
                    // The enclosing button routes to Screen.HomeScreen exactly as in ResultScreen.
                    Text(
                        text = "Play Again",
                        color = Color.White,
                        style = MaterialTheme.typography.button
                    )
                }

                Spacer(Modifier.height(16.dp))

                // Share Button
                Button(
                    onClick = {
                        val sendIntent = Intent(Intent.ACTION_SEND).apply {
                            // Plain text, so any text-accepting app appears in the chooser.
                            type = "text/plain"
                            // The shared message states correctAnswers as a consecutive count and
                            // omits totalQuestions, while the logged event label still sends both
                            // as correct/total.
                            putExtra(
                                Intent.EXTRA_TEXT,
                                "I scored consecutive $correctAnswers questions on Guess Famous Quiz!\nCan you beat my score?\n\nDownload the app and try it now!\nhttps://play.google.com/store/apps/details?id=com.example.upscquiz"
                            )
                        }
                        val shareIntent = Intent.createChooser(sendIntent, "Share your score")
                        context.startActivity(shareIntent)
                        homeViewModel.storeEvent(
                            "share_quiz_result", "click",
                            "Score $correctAnswers/$totalQuestions"
                        )
                    },
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .height(56.dp)
                        .width(200.dp),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFFF5A623)
                    )
                ) {
                    // Share stays amber regardless of score.
                    Text(
                        text = "Share",
                        color = Color.White,
                        style = MaterialTheme.typography.button
                    )
                }
            }
        }
    }
}
