/*
 * Hosts the whole UI in one activity. On a fresh start it runs the streak check and picks the
 * first screen, then composes whichever screen AppRouter holds. AppRouter.currentScreen is Compose
 * state, so each navigateTo call recomposes the when block and swaps the screen. A local flag lets
 * the home and learning landing screens raise the premium page, which replaces everything until it
 * is closed.
 */
package com.quarozo.quizapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.common.ads.ExitQuizScreen
import com.quarozo.quizapp.features.common.ads.ResultQuizScreen
import com.quarozo.quizapp.features.home.ui.HomeScreen
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.features.learning.ui.CapsuleContentScreen
import com.quarozo.quizapp.features.learning.ui.LearningModeLandingScreen
import com.quarozo.quizapp.features.learning.ui.LearningModeScreen
import com.quarozo.quizapp.features.learning.ui.PremiumPage
import com.quarozo.quizapp.features.levels.ui.LevelsScreen
import com.quarozo.quizapp.features.onboarding.ui.CricketQuizOnboarding
import com.quarozo.quizapp.features.profile.ui.ProfileScreen
import com.quarozo.quizapp.features.profile.ui.QuizSubmissionsScreen
import com.quarozo.quizapp.features.quiz.components.DailyQuizInstructions
import com.quarozo.quizapp.features.quiz.components.EndlessQuizInstructions
import com.quarozo.quizapp.features.quiz.ui.FourPictureQuizScreen
import com.quarozo.quizapp.features.quiz.ui.NoMistakeQuizScreen
import com.quarozo.quizapp.features.quiz.ui.QuizOptionsScreen
import com.quarozo.quizapp.features.quiz.ui.SinglePictureQuizScreen

/**
 * Shows AppRouter's current screen; the premium page covers it while isShowPremiumPage is true.
 */
class MainActivity : ComponentActivity() {

    /**
     * Activity-scoped, so the same instance survives configuration changes and is created lazily
     * on first access.
     */
    private val homeViewModel: HomeViewModel by viewModels()

    /**
     * The opt-in covers experimental animation APIs; nothing in this method calls one directly.
     */
    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is non-null after rotation or process restore, so the streak check
        // and first navigation run only on a real launch. AppRouter is an object and keeps its
        // screen across recreation within the process.
        if (savedInstanceState == null) {
            homeViewModel.validateStreakOnAppOpen()
            // AppRouter starts at HomeScreen, so this call only changes the screen for a user who
            // is not onboarded.
            AppRouter.navigateTo(if (AppSharedPreference.IS_ONBOARDED) Screen.HomeScreen else Screen.OnboardingScreen)
        }
        setContent {
            // Plain remember, not saveable, so the premium page closes again if the activity is
            // recreated.
            val isShowPremiumPage = remember { mutableStateOf(false) }
            // The early return skips the router, so the routed screen leaves composition and its
            // remembered state is dropped while the premium page shows.
            if (isShowPremiumPage.value) {
                PremiumPage { isShowPremiumPage.value = false }
                return@setContent
            }
            // Covers each Screen value once; a new value needs its own branch here before it can
            // be shown.
            when (AppRouter.currentScreen.value) {
                Screen.OnboardingScreen -> CricketQuizOnboarding()
                // Only this branch and the learning landing branch receive the flag, so only those
                // two screens can open the premium page.
                Screen.HomeScreen -> HomeScreen(isShowPremiumPage = isShowPremiumPage)
                Screen.QuizOptionsScreen -> QuizOptionsScreen()
                Screen.SinglePictureQuizScreen -> SinglePictureQuizScreen()
                Screen.FourPictureQuizScreen -> FourPictureQuizScreen()
                Screen.ResultQuizScreen -> ResultQuizScreen()
                Screen.ExitQuizScreen -> ExitQuizScreen()
                Screen.DailyQuizInstructions -> DailyQuizInstructions()
                Screen.EndlessQuizInstructions -> EndlessQuizInstructions()
                Screen.NoMistakeQuizScreen -> NoMistakeQuizScreen()
                Screen.LearningModeLandingScreen -> LearningModeLandingScreen(isShowPremiumPage = isShowPremiumPage)
                Screen.LearningModeScreen -> LearningModeScreen()
                Screen.CapsuleContentScreen -> CapsuleContentScreen()
                Screen.LevelsScreen -> LevelsScreen()
                Screen.ProfileScreen -> ProfileScreen()
                Screen.QuizSubmissionsScreen -> QuizSubmissionsScreen()
            }
        }
    }
}
