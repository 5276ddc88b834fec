/*
 * Renders the learning-mode landing screen. It is a scaffold with bottom navigation that shows a
 * spinning loading image until the home view model's dashboard data arrives, then a scrolling list
 * of topic cards built from that data's image contents. LearningModeLandingScreen starts the
 * dashboard fetch and decides whether to show the rating dialog. LearningModeLandingComponent lays
 * out the list and decides, per topic index, whether the topic is open or locked. LearningModeItem
 * and LearningModeItemPremium draw the same card layout but react differently to a click. State is
 * shared through AppSharedPreference values and through the caller's isShowPremiumPage state,
 * which locked cards set to true.
 */
package com.quarozo.quizapp.features.learning.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.quarozo.quizapp.R
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.models.ImageContent
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.common.components.AppHeadingV2
import com.quarozo.quizapp.features.common.components.Height
import com.quarozo.quizapp.features.common.dialogs.RateUsDialog
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.features.learning.components.EducationalCricketHistoryCard
import com.quarozo.quizapp.features.learning.viewmodel.LandingViewModel
import com.quarozo.quizapp.utils.common.removeWordsFromString
import com.quarozo.quizapp.utils.constants.AppConstants
import com.quarozo.quizapp.utils.navigation.AppBottomNavigation
import com.quarozo.quizapp.utils.navigation.NavType

/**
 * Entry composable for the screen. The caller owns isShowPremiumPage; this function only passes it
 * down to the list, where locked topic cards flip it to true.
 */
@Composable
fun LearningModeLandingScreen(
    landingViewModel: LandingViewModel = viewModel(),
    homeViewModel: HomeViewModel = viewModel(),
    isShowPremiumPage: MutableState<Boolean>
) {
    // Selected bottom-navigation tab, remembered across recompositions and starting at COMPASS;
    // AppBottomNavigation receives the state object itself, so it can change the selection.
    val navItemState = remember { mutableStateOf(NavType.COMPASS) }
    // Angle for the loading spinner, rising linearly from 0 to 360 over 1200 ms and restarting, so
    // at 300 ms the image is turned 90 degrees.
    val rotation by rememberInfiniteTransition(label = "").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing)
        ), label = ""
    )
    // Null until the view model's flow holds dashboard data; every branch below chooses between
    // the spinner and the topic list by this value.
    val dashboardData by homeViewModel.dashboardData.collectAsState()
    val showRateDialog = remember { mutableStateOf(false) }
    // Keyed on Unit, so this block runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        // The fetch is started before the rating check, and the check reads only stored preference
        // values, so it does not wait on the dashboard data.
        homeViewModel.fetchDashboardData()
        // Ask for a rating once the user has a long enough streak
        if (!AppSharedPreference.IS_RATING_GIVEN &&
            AppSharedPreference.MAX_STREAK >= 20 &&
            AppSharedPreference.THRESHOLD_VERSION >= 2100
        ) {
            // Example: no rating given yet, MAX_STREAK 25 and THRESHOLD_VERSION 2100 opens the
            // dialog; MAX_STREAK 19 leaves it closed.
            showRateDialog.value = true
        }
    }
    Scaffold(
        bottomBar = { AppBottomNavigation(navItemState) },
        content = {
            Column(Modifier.padding(it)) {
                // The let block is empty, so when data is present nothing is drawn here; only the
                // null case reaches run and shows the spinner.
                dashboardData?.let {
                } ?: run {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The image is rotated by the animated angle and clipped to a circle,
                        // cropped to fill a 100 dp square in the centre of the screen.
                        Image(
                            painter = painterResource(id = R.drawable.loading),
                            contentDescription = "Loading",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .size(100.dp)
                                .rotate(rotation)
                                .clip(CircleShape)
                        )
                    }
                }
                // Once data exists, the topic list is built from its imageContents.
                dashboardData?.let {
                    LearningModeLandingComponent(
                        homeViewModel = homeViewModel,
                        imageContentList = it.imageContents,
                        isShowPremiumPage = isShowPremiumPage
                    )
                }
                // Fixed spacing after the content, called with 100.
                100.Height()
            }
            BackHandler {}
            RateUsDialog(
                showRateDialog.value,
                { showRateDialog.value = false },
                { _, _ -> showRateDialog.value = false },
                "com.example.cricketquiz"
            )
        }
    )
}

/**
 * Builds the scrollable list: two leading spacers, the history card, a "Choose Topic" heading, one
 * card per topic, and a closing spacer.
 */
@Composable
fun LearningModeLandingComponent(
    homeViewModel: HomeViewModel = viewModel(),
    imageContentList: List<ImageContent>,
    isShowPremiumPage: MutableState<Boolean>
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 8.dp)
    ) {
        // Read once each time the list content is built; when SUB_STATUS is true no topic is
        // locked.
        val isShowLock = !AppSharedPreference.SUB_STATUS
        item { 8.Height() }
        item { 8.Height() }
        item {
            // This card opens CapsuleContentScreen directly, without storing any category choice.
            EducationalCricketHistoryCard { AppRouter.navigateTo(Screen.CapsuleContentScreen) }
        }
        item {
            AppHeadingV2(modifier = Modifier.padding(start = 8.dp), headerText = "Choose Topic")
        }
        item { 8.Height() }
        // Example: FREE_ARRAY_ITEMS 3 and five topics for a non-subscriber gives open cards at
        // indices 0 to 2 and premium cards at 3 and 4; for a subscriber all five are open. Items
        // get no keys, so the list tracks them by position.
        imageContentList.forEachIndexed { index, item ->
            // Non-subscribers only get the first FREE_ARRAY_ITEMS topics unlocked
            if (isShowLock && index >= AppSharedPreference.FREE_ARRAY_ITEMS) {
                item {
                    LearningModeItemPremium(item, homeViewModel, isShowPremiumPage)
                }
            } else {
                item {
                    LearningModeItem(item, homeViewModel)
                }
            }
        }
        item { 16.Height() }
    }
}

/**
 * Open topic card. A click stores the chosen category, moves to the learning mode screen and
 * records an analytics event.
 */
@Composable
fun LearningModeItem(item: ImageContent, homeViewModel: HomeViewModel) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .border(2.dp, Color(0xFFD9D8D8), shape = RoundedCornerShape(16.dp))
            .clickable {
                // The category id and name are written before navigateTo runs, so both are already
                // set when the learning mode screen is requested.
                AppSharedPreference.CHOOSEN_CATEGORY = item.categoryID
                AppSharedPreference.CHOOSEN_CATEGORY_NAME = item.name
                AppRouter.navigateTo(Screen.LearningModeScreen)
                // The event carries the raw item name, not the filtered text shown on the card.
                homeViewModel.storeEvent("learning_mode", "click", item.name)
            },
        shape = RoundedCornerShape(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .width(80.dp)
                    .height(80.dp)
                    .background(Color.LightGray.copy(alpha = 0.3f), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // The image is cropped inside the fixed 80 dp box, whose translucent gray
                // background stays visible behind it until the image draws.
                AsyncImage(
                    model = item.imageURL,
                    contentDescription = item.name,
                    contentScale = ContentScale.Crop
                )
            }

            Spacer(modifier = Modifier.width(16.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is the name after removeWordsFromString strips the words in
                // KEYWORDS_FILTER_LIST; the stored preference and the event still use the
                // unfiltered name.
                Text(
                    text = removeWordsFromString(item.name, AppConstants.KEYWORDS_FILTER_LIST),
                    style = MaterialTheme.typography.h6.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    color = Color.Black,
                    fontSize = 18.sp
                )
                // Shows the item's count value followed by the word images.
                Text(
                    text = "${item.count} images",
                    style = MaterialTheme.typography.body2,
                    color = Color.Gray,
                    fontSize = 14.sp
                )

            }
        }
    }
}

/**
 * Locked topic card with the same layout as LearningModeItem and a gold border. A click only
 * raises the premium page flag: it stores no category, does not navigate and does not use
 * homeViewModel.
 */
@Composable
fun LearningModeItemPremium(
    item: ImageContent,
    homeViewModel: HomeViewModel,
    isShowPremiumPage: MutableState<Boolean>
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .border(2.dp, Color(0xFFEFBF04), shape = RoundedCornerShape(16.dp))
            .clickable {
                // Setting the caller's shared state is the only effect of the click; the caller
                // decides what showing the premium page means.
                isShowPremiumPage.value = true
            },
        shape = RoundedCornerShape(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .width(80.dp)
                    .height(80.dp)
                    .background(Color.LightGray.copy(alpha = 0.3f), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                AsyncImage(
                    model = item.imageURL,
                    contentDescription = item.name,
                    contentScale = ContentScale.Crop
                )
            }

            Spacer(modifier = Modifier.width(16.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = removeWordsFromString(item.name, AppConstants.KEYWORDS_FILTER_LIST),
                    style = MaterialTheme.typography.h6.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    color = Color.Black,
                    fontSize = 18.sp
                )
                Text(
                    text = "${item.count} images",
                    style = MaterialTheme.typography.body2,
                    color = Color.Gray,
                    fontSize = 14.sp
                )

            }
        }
    }
}
