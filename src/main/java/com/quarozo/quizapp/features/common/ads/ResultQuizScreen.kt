/*
 * Shows the end-of-quiz result after a short spinning loading image, reading the correct and total
 * question counts from AppSharedPreference. A flowStep state moves the screen from loading (0)
 * through an empty step (1) to the result (2), and each step is driven by its own LaunchedEffect.
 * Once on the result, a coroutine counts the shown score up from zero while a progress ring draws
 * the score/total fraction. The Home button and the back key both route to the home screen through
 * AppRouter, and the share button sends a plain-text score message through the system chooser.
 */
package com.quarozo.quizapp.features.common.ads

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.R
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import kotlinx.coroutines.delay

@Composable
fun ResultQuizScreen(homeViewModel: HomeViewModel = viewModel()) {
    val context = LocalContext.current
    // Both counts are read once per composition from AppSharedPreference, so they must be set
    // before this screen is shown.
    val score = AppSharedPreference.RESULT_CORRECT_QUESTIONS_COUNT
    val total = AppSharedPreference.RESULT_TOTAL_QUESTIONS_COUNT
    var flowStep by remember { mutableStateOf(0) } // 0 = loading, 1 = transition to result, 2 = result

    // STEP 0: Loading screen
    LaunchedEffect(Unit) {
        // The open event is logged once, because LaunchedEffect(Unit) runs only when the screen
        // first enters composition; the 1200 ms wait then keeps the loading image on screen before
        // the step advances.
        homeViewModel.storeEvent("result_quiz_screen", "open", "Result Quiz")
        delay(1200)
        flowStep = 1
    }
    // Step 1 never settles: as soon as flowStep becomes 1 this effect restarts and sets it to 2,
    // so the empty step 1 branch below is shown for at most a frame.
    LaunchedEffect(flowStep) {
        if (flowStep == 1) {
            flowStep = 2
        }
    }

    // The target is the fraction of correct answers fed to the ring, for example 7 of 10 gives
    // 0.7, reached over 1200 ms with FastOutSlowIn easing.
    val progress = animateFloatAsState(
        targetValue = score.toFloat() / total,
        animationSpec = tween(durationMillis = 1200, easing = FastOutSlowInEasing),
        label = ""
    )

    val animatedScore = remember { mutableIntStateOf(0) }
    // Keyed on flowStep so the count-up starts only once the result is shown and restarts if score
    // changes.
    LaunchedEffect(score, flowStep) {
        if (flowStep == 2) {
            // The whole count-up aims at about 100 ms in total, using integer division: score 5
            // gives 20 ms per step over six values (0 to 5), score 30 gives 3 ms, and any score
            // above 100 gives 0 ms. coerceAtLeast(1) keeps a zero score from dividing by zero, and
            // then the loop sets 0 once and waits 100 ms.
            val delayTime = 100L / score.coerceAtLeast(1)
            // The range includes score itself, so the counter always finishes on the real score.
            for (i in 0..score) {
                animatedScore.intValue = i
                delay(delayTime)
            }
        }
    }
    // True when at least 40 percent of the questions are correct, comparing the Int score with a
    // Double threshold: with 10 questions, 4 correct gives 4 >= 4.0 and passes, while 3 does not.
    // The heading, colours, message and Home button colour all depend on it.
    val isHighScore = score >= total * 0.4

    // UI
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        // Only the branch for the current step is composed, so the infinite rotation exists only
        // while loading and is dropped once the step changes.
        when (flowStep) {
            // LOADING
            0 -> {
                val infiniteTransition = rememberInfiniteTransition(label = "")
                // Rotates from 0 to 360 degrees every 1200 ms at a constant rate and restarts at
                // 0, so it turns without pause.
                val rotation by infiniteTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(1200, easing = LinearEasing)
                    ),
                    label = ""
                )
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // rotate is applied before clip, so the image is turned first and then cut to
                    // a circle.
                    Image(
                        painter = painterResource(id = R.drawable.loading),
                        contentDescription = "Loading",
                        modifier = Modifier
                            .size(100.dp)
                            .rotate(rotation)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                }
            }
            // Step 1 draws nothing inside the white box.
            1 -> {}

            // RESULT
            2 -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White, RoundedCornerShape(24.dp))
                        .padding(32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = if (isHighScore) "🎉 Excellent!" else "Quiz Completed!",
                        style = MaterialTheme.typography.h4.copy(
                            color = if (isHighScore) Color(0xFF4C8056) else Color(0xFF252323),
                            fontWeight = FontWeight.Bold,
                            fontSize = 26.sp
                        ),
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(18.dp))
                    Box(contentAlignment = Alignment.Center) {
                        // The ring shows the animated fraction from progress, not animatedScore,
                        // so the ring and the number in its centre run on different timings.
                        CircularProgressIndicator(
                            progress = progress.value,
                            modifier = Modifier.size(120.dp),
                            color = if (isHighScore) Color(0xFF4C8056) else Color(0xFFF5A623),
                            strokeWidth = 10.dp,
                            strokeCap = StrokeCap.Round
                        )
                        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                            // Shows the counting value, which ends on score once the count-up loop
                            // finishes.
                            Text(
                                text = "${animatedScore.intValue}",
                                style = MaterialTheme.typography.h3.copy(
                                    color = if (isHighScore) Color(0xFF4C8056) else Color(0xFF252323),
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 36.sp
                                ),
                            )
                            Text(
                                text = "of $total",
                                style = MaterialTheme.typography.subtitle1.copy(
                                    color = Color.Gray,
                                )
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // The full "X out of Y" line appears only below the 40 percent threshold;
                    // above it a fixed message is shown.
                    Text(
                        text = if (isHighScore) "Fantastic! Keep it up 👏" else "You scored $score out of $total",
                        style = MaterialTheme.typography.body1.copy(
                            color = Color.DarkGray,
                            fontSize = 16.sp
                        ),
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(32.dp))
                    // Home goes through AppRouter.navigateTo, the same path the back key uses.
                    Button(
                        onClick = {
                            AppRouter.navigateTo(Screen.HomeScreen)
                        },
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = if (isHighScore) Color(0xFF4C8056) else Color(0xFF252323)
                        ),
                        shape = RoundedCornerShape(50),
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .height(56.dp)
                            .width(200.dp)
                    ) {
                        Text(
                            text = "Home",
                            color = Color.White,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(
                        onClick = {
                            val shareText = buildString {
                                append("I scored $score out of $total on Guess Famous Quiz!\n")
                                append("Can you beat my score?\n\n")
                                append("Download the app and try it now!\n")
                                append("https://play.google.com/store/apps/details?id=com.example.upscquiz")
                            }
                            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, shareText)
                            }
                            context.startActivity(Intent.createChooser(shareIntent, "Share your score"))
                            homeViewModel.storeEvent("share_quiz_result", "click","Score $score/$total")
                        },
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color(0xFFF5A623)
                        ),
                        shape = RoundedCornerShape(50),
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .height(56.dp)
                            .width(200.dp)
                    ) {
                        Text(
                            text = "Share your score",
                            color = Color.White,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
    // Registered in every step, so pressing back during loading or on the result always goes to
    // the home screen.
    BackHandler {
        AppRouter.navigateTo(Screen.HomeScreen)
    }
}
