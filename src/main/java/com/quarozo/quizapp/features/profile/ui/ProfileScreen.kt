/*
 * Builds the profile tab as a scaffold holding the bottom navigation bar and a scrollable column
 * with the header and menu options. clearUserData is a separate helper that empties
 * AppSharedPreference and then confirms with a short toast. It needs a Context only for that
 * toast.
 */
package com.quarozo.quizapp.features.profile.ui

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.common.components.PageHeader
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.features.profile.components.MenuOptions
import com.quarozo.quizapp.utils.navigation.AppBottomNavigation
import com.quarozo.quizapp.utils.navigation.NavType

@Composable
fun ProfileScreen(homeViewModel: HomeViewModel = viewModel()) {
    // The nav state starts at PROFILE each time this screen is composed, so the bottom bar marks
    // this tab; it is remembered only within this composition.
    val navItemState = remember { mutableStateOf(NavType.PROFILE) }
    Scaffold(bottomBar = { AppBottomNavigation(navItemState) }) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .verticalScroll(rememberScrollState())
        ) {
            PageHeader("Profile")
            MenuOptions(LocalContext.current, homeViewModel)
        }
        // Intercepts the system back press and routes to the home screen.
        BackHandler { AppRouter.navigateTo(Screen.HomeScreen) }
    }
}

/**
 * Removes every stored value: scores, streaks, levels and recent submissions.
 */
fun clearUserData(context: Context) {
    AppSharedPreference.clear()
    Toast.makeText(context, "Your data was cleared", Toast.LENGTH_SHORT).show()
}
