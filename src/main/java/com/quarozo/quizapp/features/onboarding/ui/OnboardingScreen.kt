/*
 * Shows a swipeable onboarding flow with one page per entry in AppConstants.ONBOARDING_PAGES, a
 * row of page dots, a bottom button and a top-right Skip link. Everything reads the pager's
 * currentPage: the dot sizes and colours, the button label, the button's branch and whether Skip
 * is shown. Leaving onboarding, by the last-page button or by Skip, navigates to the home screen
 * and sets AppSharedPreference.IS_ONBOARDED to true. Every button or Skip click also records an
 * event through HomeViewModel.storeEvent.
 */
package com.quarozo.quizapp.features.onboarding.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.ui.theme.AppPrimaryColor
import com.quarozo.quizapp.utils.constants.AppConstants
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OnboardingScreen(homeViewModel: HomeViewModel = viewModel()) {
    // pageCount is passed as a lambda, so the pager reads the list size when it needs it; with
    // three entries the pages are indices 0 to 2.
    val pagerState = rememberPagerState(pageCount = { AppConstants.ONBOARDING_PAGES.size })
    // animateScrollToPage is a suspend function and onClick is not, so the click handler launches
    // it in this scope, which belongs to the composition.
    val scope = rememberCoroutineScope()
    Box(Modifier.fillMaxSize()) {
        HorizontalPager(
            state = pagerState, modifier = Modifier.fillMaxSize()
        ) {
        }

        // The button box is 54 dp tall plus 12 dp padding above and below, so it reaches 78 dp
        // from the bottom; the 102 dp bottom padding keeps the dots above it.
        Row(
            Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(bottom = 102.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(AppConstants.ONBOARDING_PAGES.size) {
                // Each index gets one dot. The dot for the current page is 18 dp in
                // AppPrimaryColor, and the others are 9 dp in light blue. Reading currentPage here
                // makes the dots update whenever the page changes.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                        .size(if (pagerState.currentPage == it) 18.dp else 9.dp)
                        .clip(CircleShape)
                        .background(
                            if (pagerState.currentPage == it) AppPrimaryColor
                            else Color(0xFFBFD7ED)
                        )
                )
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(horizontal = 24.dp, vertical = 12.dp)
        ) {
            // The branch uses the same lastIndex test as the label below, so "Next" always
            // advances and "Get Started" always finishes onboarding.
            Button(
                onClick = {
                    if (pagerState.currentPage < AppConstants.ONBOARDING_PAGES.lastIndex) {
                        // The event label is one-based. For example, on currentPage 0 it records
                        // "Page 1 -> 2" and then animates to page index 1.
                        homeViewModel.storeEvent(
                            "onboarding_screen",
                            "click",
                            "Page ${pagerState.currentPage + 1} -> ${pagerState.currentPage + 2}"
                        )
                        scope.launch {
                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                        }
                    } else {
                        // This branch runs only on the last page. It logs "get_started", navigates
                        // home and then marks onboarding as done.
                        homeViewModel.storeEvent(
                            "onboarding_screen",
                            "click",
                            "get_started"
                        )
                        AppRouter.navigateTo(Screen.HomeScreen)
                        AppSharedPreference.IS_ONBOARDED = true
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                elevation = ButtonDefaults.elevation(8.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = AppPrimaryColor)
            ) {
                // The label switches to "Get Started" exactly when currentPage equals lastIndex,
                // which matches the finishing branch of onClick.
                Text(
                    text = if (pagerState.currentPage == AppConstants.ONBOARDING_PAGES.lastIndex) "Get Started" else "Next",
                    modifier = Modifier.padding(vertical = 2.dp),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Skip text hidden on the last page
        if (pagerState.currentPage < AppConstants.ONBOARDING_PAGES.lastIndex) {
            // clip comes before clickable, so the ripple is circular. The 12 dp padding comes
            // after it, so the tap area extends 12 dp around the text.
            Text(
                text = "Skip",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 6.dp, end = 16.dp)
                    .clip(CircleShape)
                    .clickable {
                        // Skip has the same effect as "Get Started" but logs "skip_button", and it
                        // logs after navigating rather than before.
                        AppRouter.navigateTo(Screen.HomeScreen)
                        AppSharedPreference.IS_ONBOARDED = true

                        homeViewModel.storeEvent(
                            "onboarding_screen",
                            "click",
                            "skip_button"
                        )
                    }
                    .padding(12.dp),
                color = Color(0xFF7D8597),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
