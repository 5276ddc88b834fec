/*
 * Shows a short exit screen after a quiz is left: a spinning loading image first, then a message
 * with two buttons that lead back into the app. A single launched effect logs the screen-open
 * event and drives two state flags on a timer, and the layout picks what to draw from those flags.
 * Both buttons log a click event through the HomeViewModel before calling AppRouter, and a back
 * handler sends the user to the home screen at any stage.
 */
package com.quarozo.quizapp.features.common.ads

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.R
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.ui.theme.appPrimaryColor
import kotlinx.coroutines.delay

/**
 * The HomeViewModel defaults to the one supplied by viewModel() for the current owner, so callers
 * may pass one in or leave it out.
 */
@Composable
fun ExitQuizScreen( homeViewModel: HomeViewModel = viewModel()) {
    //state to hold if the content is loaded
    var loadingDone by remember { mutableStateOf(false) }
    // Starts as true, so the spinner is what shows on the very first frame.
    var showLoading by remember { mutableStateOf(true) }

    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition. It is cancelled if the screen leaves composition, so navigating away during a
    // delay stops the remaining steps.
    LaunchedEffect(Unit) {
        // Logged before any delay, so the open event is recorded even if the user leaves while the
        // spinner is still showing.
        homeViewModel.storeEvent("exit_quiz_screen", "open", "Exit Quiz Screen")
        delay(1000)
        // Timeline: the spinner shows from 0 to 1000 ms. From 1000 to 1200 ms both flags are
        // false, so the box draws nothing but its white background. At 1200 ms the content
        // appears.
        showLoading = false
        delay(200)
        loadingDone = true
    }
    Box(
        modifier = Modifier.fillMaxSize().background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        // The spinner and its infinite transition live only inside this branch. Once showLoading
        // turns false, the animation leaves composition and stops.
        if (showLoading) {
            // Rotating loading image
            val infiniteTransition =
                androidx.compose.animation.core.rememberInfiniteTransition(label = "")
            // Runs from 0 to 360 degrees over 1200 ms at a constant speed and restarts each cycle.
            // For example, 600 ms into a cycle the image is turned 180 degrees.
            val rotation = infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1200, easing = LinearEasing)
                ),
                label = ""
            )

            Box(
                modifier = Modifier
                    .fillMaxSize().padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Rotation is applied before the circle clip, and a circle looks the same at any
                // angle. The cropped image therefore keeps a round outline while its corners stay
                // hidden.
                Image(
                    painter = painterResource(R.drawable.loading),
                    contentDescription = "Loading",
                    modifier = Modifier
                        .size(100.dp)
                        .rotate(rotation.value).clip(
                            shape = CircleShape
                        ),
                    contentScale = ContentScale.Crop
                )
            }
        } else {
            // This check keeps the else branch empty during the 200 ms gap between the two flags.
            if(loadingDone){
                // The column fills the width but only wraps its height, and the outer box's centre
                // alignment places it in the middle of the screen.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 28.dp, vertical = 28.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = "You\u2019ve left the quiz",
                        color = appPrimaryColor,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(bottom = 10.dp)
                    )

                    Text(
                        text = "Thanks for playing! You can always start a new quiz or challenge yourself with the Daily Quiz for fresh questions every day.",
                        color = Color(0xFF434343),
                        fontSize = 16.sp,
                        lineHeight = 22.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(bottom = 32.dp)
                    )

                    // Celebration Icon
                    Image(
                        painter = painterResource(id = R.drawable.square_384),
                        contentDescription = "Done",
                        modifier = Modifier
                            .size(110.dp)
                            .padding(bottom = 24.dp)
                    )

                    // Return to Home Button
                    OutlinedButton(
                        onClick = { homeViewModel.storeEvent("exit_quiz_screen","click","Return Home") ; AppRouter.navigateTo(Screen.HomeScreen) },
                        modifier = Modifier
                            .width(300.dp)
                            .height(54.dp),
                        shape = RoundedCornerShape(30),
                        border = BorderStroke(2.dp, appPrimaryColor)
                    ) {
                        // The click handler stores the event first and then navigates to
                        // HomeScreen, which is the same target the back handler uses.
                        Text(
                            "Return to Home",
                            color = appPrimaryColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // A fixed gap between the two buttons, which share the same 300 by 54 dp size.
                    Spacer(modifier = Modifier.height(20.dp))

                    // Go to Daily Quiz Button
                    Button(
                        onClick = {homeViewModel.storeEvent("exit_quiz_screen","click","Daily Quiz") ; AppRouter.navigateTo(Screen.DailyQuizInstructions) },
                        modifier = Modifier
                            .width(300.dp)
                            .height(54.dp),
                        shape = RoundedCornerShape(30),
                        colors = ButtonDefaults.buttonColors(backgroundColor = appPrimaryColor)
                    ) {
                        // The click handler stores its event and then navigates to
                        // Screen.DailyQuizInstructions, not straight into a quiz.
                        Text("Go to Daily Quiz", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    }

                    // Together with the text's own top padding, this spacing sets the space above
                    // the closing line.
                    Spacer(modifier = Modifier.height(18.dp))

                    // Encouraging line
                    Text(
                        text = "Keep practicing \u2013 every quiz makes you smarter!",
                        color = Color(0xFF5B5B5B),
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .fillMaxWidth()
                    )
                }
            }
        }
        // Registered outside the flag checks, so a back press goes to HomeScreen even while the
        // spinner is showing. Unlike the buttons, this path stores no event.
        BackHandler {
            AppRouter.navigateTo(Screen.HomeScreen)
        }
    }
}
