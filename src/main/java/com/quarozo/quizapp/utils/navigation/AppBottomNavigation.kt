/*
 * Draws the bottom bar with one item per NavType entry, each showing its label and icon. Selection
 * lives in a MutableState the caller owns. The bar reads that state to mark the current item, and
 * on a tap it writes the tapped entry into the state before asking AppRouter for that entry's
 * screen.
 */
package com.quarozo.quizapp.utils.navigation

import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.ui.theme.appPrimaryColor

/**
 * Entry order sets tab order. COMPASS is labelled Learn and opens the learning landing screen.
 */
enum class NavType(val label: String, val icon: ImageVector, val screen: Screen) {
    HOME("Home", Icons.Filled.Home, Screen.HomeScreen),
    COMPASS("Learn", Icons.Filled.Info, Screen.LearningModeLandingScreen),
    LEVELS("Levels", Icons.Filled.Star, Screen.LevelsScreen),
    PROFILE("Profile", Icons.Filled.Person, Screen.ProfileScreen)
}

/**
 * The selected item is the one the calling screen passes in; a tap selects and opens another.
 */
@Composable
fun AppBottomNavigation(navItemState: MutableState<NavType>) {
    BottomNavigation(backgroundColor = Color.White) {
        // A tap on the item that is already selected still calls navigateTo, since onClick does
        // not compare against the current value.
        NavType.entries.forEach { item ->
            BottomNavigationItem(
                selected = navItemState.value == item,
                onClick = {
                    navItemState.value = item
                    AppRouter.navigateTo(item.screen)
                },
                icon = { Icon(item.icon, contentDescription = null) },
                label = { Text(item.label) },
                selectedContentColor = appPrimaryColor,
                unselectedContentColor = Color.Gray
            )
        }
    }
}
