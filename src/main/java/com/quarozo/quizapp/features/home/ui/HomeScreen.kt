/*
 * Renders the home dashboard. HomeScreen collects the view model's dashboard flow and shows a
 * loader until a value arrives, then passes its image contents to HomePageCategoriesList. That
 * list lays out a two-column grid holding the week streak row, the max streak title, the quiz
 * carousel, ad slots, category cards and a footer. Tapping a category card writes the chosen id
 * and name into AppSharedPreference before navigating, so the next screen reads its selection from
 * there. The exit and rate dialogs are driven by remembered booleans, and the back button only
 * sets the exit flag.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.draw.clip
import coil.compose.AsyncImage
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.models.ImageContent
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.common.components.CustomLoader
import com.quarozo.quizapp.features.common.components.Height
import com.quarozo.quizapp.features.common.dialogs.ExitAppDialog
import com.quarozo.quizapp.features.common.dialogs.RateUsDialog
import com.quarozo.quizapp.features.home.components.HomeQuizCarousel
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.utils.common.ConditionHelper
import com.quarozo.quizapp.utils.navigation.AppBottomNavigation
import com.quarozo.quizapp.utils.navigation.NavType

/**
 * Hosts the scaffold, the bottom navigation and both dialogs. isShowPremiumPage belongs to the
 * caller and is only handed down to the list.
 */
@Composable
fun HomeScreen(
    homeViewModel: HomeViewModel = viewModel(),
    isShowPremiumPage: MutableState<Boolean>
) {
    // collectAsState recomposes the screen on every new value, and null stands for data that has
    // not loaded yet.
    val dashboardData by homeViewModel.dashboardData.collectAsState()

    // remember keeps the flag across recompositions, and false keeps the dialog hidden.
    val showExitDialog = remember {
        mutableStateOf(false)
    }

    val showRateDialog = remember {
        mutableStateOf(false)
    }

    // Keyed on Unit, so the effect runs once when HomeScreen enters composition, not on each
    // recomposition. If the rating has not been given, MAX_STREAK is 15 and the threshold check
    // passes, the rate dialog opens. With a streak of 14, it stays closed.
    LaunchedEffect(Unit) {
        homeViewModel.fetchDashboardData()
        if (!AppSharedPreference.IS_RATING_GIVEN &&
            AppSharedPreference.MAX_STREAK >= 15 &&
            ConditionHelper.getThresholdCondition()
        ) {
            showRateDialog.value = true
        }
    }

    // Selects HOME in the bottom bar, and it resets to HOME whenever HomeScreen re-enters
    // composition.
    val navItemState = remember { mutableStateOf(NavType.HOME) }

    Scaffold(
        bottomBar = { AppBottomNavigation(navItemState = navItemState) },
        content = {
            Column(Modifier.padding(it)) {
                // A null value shows the loader. A non-null dashboard whose imageContents is null
                // shows neither the loader nor the list.
                if (dashboardData == null) {
                    CustomLoader()
                } else {
                    dashboardData?.imageContents?.let { contents ->
                        HomePageCategoriesList(
                            homeViewModel = homeViewModel,
                            imageContentList = contents,
                            isShowPremiumPage
                        )
                    }
                }
                100.Height()
            }

            BackHandler { showExitDialog.value = true }
            ExitAppDialog(
                showExitDialog.value,
                { showExitDialog.value = false },
                {
                    // Hides the dialog before logging, so the dialog closes no matter what
                    // storeEvent does.
                    showExitDialog.value = false
                    homeViewModel.storeEvent("home_page", "click", "exit_app")
                }
            )

            RateUsDialog(
                rateUsDialog = showRateDialog.value,
                rateUsDismiss = {
                    showRateDialog.value = false
                    homeViewModel.storeEvent("home_page", "click", "rate_us_dismiss")
                },
                rateUsSubmit = { _, _ -> showRateDialog.value = false },
                appId = "com.example.cricketquiz"
            )
        }
    )
}

/**
 * Builds the scrolling grid. Each full-width row spans both columns, and only the category cells
 * span one.
 */
@Composable
fun HomePageCategoriesList(
    homeViewModel: HomeViewModel = viewModel(),
    imageContentList: List<ImageContent>,
    isShowPremiumPage: MutableState<Boolean>
) {

    // This value is not remembered, so the streak dates are loaded and filtered again on every
    // recomposition of this function.
    val thisWeekDates = homeViewModel.getStreakDatesThisWeek(homeViewModel.loadStreakDates())

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 8.dp),
    ) {

        item(span = { GridItemSpan(2) }) {
            0.Height()
        }
        item(span = { GridItemSpan(2) }) {
            WeekStreakRow(thisWeekDates = thisWeekDates)
        }
        item(span = { GridItemSpan(2) }) {
            // Reads MAX_STREAK at composition, so a stored 7 renders as "Max Streak 7".
            TitleCommonComponent(
                text = "Max Streak ${AppSharedPreference.MAX_STREAK}",
                textStyle = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold)
            )
            // The spacer sits in the same grid item as the title, so the two scroll as one unit.
            Spacer(modifier = Modifier.height(12.dp))
        }
        item(span = { GridItemSpan(2) }) {
            // The first argument comes from DailyQuizClick, and the trailing lambda opens the
            // endless quiz instructions.
            HomeQuizCarousel(DailyQuizClick(homeViewModel)) {
                AppRouter.navigateTo(Screen.EndlessQuizInstructions)
            }
        }
        item(span = { GridItemSpan(2) }) {
            AddGoogleBannerAd(homeViewModel)
        }
        item(span = { GridItemSpan(2) }) {
            CategoriesTitle("Categories This Week")
        }

        // Each content adds a card cell and a spacer cell, one column each. In two columns, that
        // puts every card on the left with an empty right cell. For example, 3 contents make 6
        // cells in 3 rows.
        imageContentList.forEach { item ->
            item(span = { GridItemSpan(1) }) {
                // The view model here comes from a new viewModel() lookup rather than the
                // homeViewModel parameter of this function.
                HomeCategoryItem(item, viewModel())
            }
            item(span = { GridItemSpan(1) }) {
                30.Height()
            }
        }
        item(span = { GridItemSpan(2) }) {
            20.Height()
        }
        // Placed as its own full-width item, between two 20 spacing items.
        item(span = { GridItemSpan(2) }) {
            GoogleAdAppOpenManager(homeViewModel)
        }
        item(span = { GridItemSpan(2) }) {
            20.Height()
        }
        item(span = { GridItemSpan(2) }) {
            EndOfPageView(homeViewModel)
        }
        // Trailing space at the end of the grid, after the footer.
        item(span = { GridItemSpan(2) }) {
            280.Height()
        }
    }
}

/**
 * Draws one tappable category card, with the image, a bottom gradient and a caption stacked in a
 * fixed-height box.
 */
@Composable
fun HomeCategoryItem(item: ImageContent, homeViewModel: HomeViewModel) {
    // The clip comes before clickable, so the touch ripple stays inside the 20dp rounded corners
    // that the border and the Card shape also use.
    Card(
        modifier = Modifier
            .width(150.dp)
            .padding(8.dp)
            .border(
                width = 2.dp,
                color = Color(0xFFDBDBDB),
                shape = RoundedCornerShape(20.dp)
            )
            .clip(RoundedCornerShape(20.dp))
            .clickable {
                // The selection is stored before navigating, because QuizOptionsScreen gets it
                // from AppSharedPreference rather than from a navigation argument.
                AppSharedPreference.CHOOSEN_CATEGORY = item.categoryID
                AppSharedPreference.CHOOSEN_CATEGORY_NAME = item.name
                AppRouter.navigateTo(Screen.QuizOptionsScreen)
                homeViewModel.storeEvent("home_page", "click", item.name)
            },
        shape = RoundedCornerShape(20.dp),
        backgroundColor = Color.White,
        elevation = 10.dp
    ) {
        // Children of this Box are drawn in order, so the image is at the bottom, then the
        // gradient, then the caption on top.
        Box(
            modifier = Modifier
                .height(150.dp)
                .fillMaxWidth()
        ) {
            // Crop fills the 150dp box while keeping the aspect ratio, so the edges of images with
            // other proportions are cut off.
            AsyncImage(
                model = item.imageURL,
                contentDescription = item.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Dark gradient at the bottom keeps the caption readable over the image
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .height(60.dp)
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, Color(0xFF000000))
                        )
                    )
            )

            // Declared after the gradient so the text draws above it, and bottom-aligned so it
            // sits in the darkened band.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Long names are cut to one line with an ellipsis, so the card height does not
                // change.
                Text(
                    text = item.name,
                    modifier = Modifier.padding(bottom = 2.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // The count is rendered as is, so 12 shows "12 images" and 1 shows "1 images".
                Text(
                    text = "${item.count} images",
                    color = Color(0xFFCCCCCC),
                    fontSize = 12.sp
                )
            }
        }
    }
}
