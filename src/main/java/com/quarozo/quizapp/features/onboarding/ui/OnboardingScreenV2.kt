/*
 * Runs a multi-page onboarding flow that steps through a fixed list of page data, showing a
 * progress bar, page dots and a button that either advances or finishes. The outer composable owns
 * all state: the current page index and three optional answers. It passes the answers and their
 * setters down to a stateless step composable. The step renders the page's image and text and, on
 * pages 1 to 3, a chip group bound to one answer. The continue button stays disabled until the
 * current question page has an answer, while Skip and Finish both call the same completion
 * callback.
 */
package com.quarozo.quizapp.features.onboarding.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.with
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.models.OnboardingPageData
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.onboarding.components.ChipGroup
import com.quarozo.quizapp.ui.theme.appPrimaryColor
import com.quarozo.quizapp.utils.constants.AppConstants

/**
 * The default completion callback navigates to the home screen first and only then marks the user
 * as onboarded in shared preferences; a caller that supplies its own callback replaces both steps.
 */
@ExperimentalAnimationApi
@Composable
fun CricketQuizOnboarding(
    onComplete: () -> Unit = {
        AppRouter.navigateTo(Screen.HomeScreen)
        AppSharedPreference.IS_ONBOARDED = true
    },
) {

    // Zero-based index into the page list; every other value in this composable is derived from it
    // on each recomposition.
    var page by remember { mutableIntStateOf(0) }
    val pages = AppConstants.ONBOARDING_PAGES_LIST

    // Fraction of the flow reached, counting the current page as done; with a four-page list, page
    // 0 gives 0.25 and page 3 gives 1.0.
    val progress = (page + 1) / pages.size.toFloat()

    // The answers are held here rather than in the step, so they survive moving back and forward
    // between pages; each stays null until a chip is picked.
    var selectedTeam by remember { mutableStateOf<String?>(null) }
    var selectedInterest by remember { mutableStateOf<String?>(null) }
    var selectedLevel by remember { mutableStateOf<String?>(null) }

    val scrollState = rememberScrollState()

    // Only the three question pages gate the button, each on its own answer; for example, on page
    // 2 with no interest chosen the button is disabled even if a team is set. Every other page can
    // always proceed.
    val canProceed = when (page) {
        1 -> selectedTeam != null
        2 -> selectedInterest != null
        3 -> selectedLevel != null
        else -> true
    }

    // The scrolling column fills the whole box, and the bottom area is drawn over it; the column's
    // bottom padding keeps its last content from hiding under that area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {

        // --- Scrollable content area ---
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 96.dp) // leave room for button & indicators
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Padding is applied before the height and the clip, so the bar keeps its 7 dp and the
            // rounded clip acts on the area inside the padding.
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 18.dp, top = 22.dp, end = 18.dp)
                    .height(7.dp)
                    .clip(CircleShape),
                color = appPrimaryColor,
                backgroundColor = Color(0xFFE3F2FD)
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The first page has no back arrow; the 48 dp spacer matches the icon button's
                // default touch size so Skip stays in the same place on every page.
                if (page > 0) {
                    IconButton(onClick = { page -= 1 }) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, null)
                    }
                } else {
                    Spacer(Modifier.width(48.dp))
                }

                // Skip calls the completion callback directly, ignoring canProceed, so onboarding
                // can end with any of the answers still null.
                Text(
                    "Skip",
                    color = appPrimaryColor,
                    modifier = Modifier
                        .clickable { onComplete() }
                        .padding(10.dp),
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(Modifier.height(16.dp))

            // The transition is the same in both directions: the new page always slides in from
            // the right and the old one leaves to the left, even when going back.
            AnimatedContent(
                targetState = page,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp),
                transitionSpec = {
                    slideInHorizontally { it } + fadeIn() with
                            slideOutHorizontally { -it } + fadeOut()
                },
                label = ""
            ) { targetPage ->

                val data = pages[targetPage]

                // All three answers and setters are passed on every page; the step picks which
                // pair to use from the page index.
                OnboardingScreenStepV2(
                    pageData = data,
                    page = targetPage,
                    selectedTeam = selectedTeam,
                    selectedInterest = selectedInterest,
                    selectedLevel = selectedLevel,
                    onTeamSelect = { selectedTeam = it },
                    onInterestSelect = { selectedInterest = it },
                    onLevelSelect = { selectedLevel = it }
                )
            }

            Spacer(Modifier.height(16.dp))
        }

        // --- Fixed bottom area: indicators + button ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Color.White)
                .padding(horizontal = 18.dp, vertical = 20.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // One dot per page, so the count follows the list size; the current page's dot
                    // is drawn larger and in the primary color.
                    pages.indices.forEach { index ->
                        val active = page == index
                        Box(
                            modifier = Modifier
                                .padding(3.dp)
                                .size(if (active) 14.dp else 8.dp)
                                .clip(CircleShape)
                                .background(if (active) appPrimaryColor else Color.LightGray)
                        )
                    }
                }

                Spacer(Modifier.height(18.dp))

                // Before the last index a tap only advances the page; on the last page it
                // finishes. Combined with canProceed, a question page cannot be left forward
                // without an answer.
                Button(
                    onClick = {
                        if (page < pages.lastIndex) {
                            page += 1
                        } else onComplete()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp),
                    enabled = canProceed,
                    shape = RoundedCornerShape(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = appPrimaryColor
                    )
                ) {
                    // The label follows the same last-index check as the click handler, so
                    // "Finish" is shown exactly when a tap will complete onboarding.
                    Text(
                        if (page == pages.lastIndex) "Finish" else "Continue",
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp
                    )
                }
            }
        }
    }
}

/**
 * Renders one page with no state of its own; any selection flows back to the parent through the
 * callbacks, and the highlighted chip comes from the values passed in.
 */
@Composable
fun OnboardingScreenStepV2(
    pageData: OnboardingPageData,
    page: Int,
    selectedTeam: String?,
    selectedInterest: String?,
    selectedLevel: String?,
    onTeamSelect: (String) -> Unit,
    onInterestSelect: (String) -> Unit,
    onLevelSelect: (String) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Spacer(Modifier.height(32.dp))

        Image(
            painter = painterResource(pageData.imageRes),
            contentDescription = null,
            modifier = Modifier.size(160.dp)
        )

        Spacer(Modifier.height(20.dp))

        Text(
            pageData.title,
            color = Color(0xFF252323),
            fontWeight = FontWeight.Bold,
            fontSize = 22.sp
        )

        Spacer(Modifier.height(8.dp))

        Text(
            pageData.description,
            color = Color(0xFF535353),
            fontSize = 15.sp,
            lineHeight = 20.sp,
            modifier = Modifier.padding(horizontal = 8.dp)
        )

        Spacer(Modifier.height(16.dp))

        // Pages 1 to 3 each map to one question's options and answer, matching the gating in
        // canProceed; any other page index shows no chips.
        when (page) {
            1 -> ChipGroup(AppConstants.QUESTION_ONE_OPTIONS, selectedTeam, onTeamSelect)
            2 -> ChipGroup(AppConstants.QUESTION_TWO_OPTIONS, selectedInterest, onInterestSelect)
            3 -> ChipGroup(AppConstants.QUESTION_THREE_OPTIONS, selectedLevel, onLevelSelect)
        }
    }
}
