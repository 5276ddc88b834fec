package com.quarozo.quizapp.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Holds the screen MainActivity shows; navigating replaces it, so the screen recomposes.
 */
object AppRouter {
    var currentScreen: MutableState<Screen> = mutableStateOf(Screen.HomeScreen)

    fun navigateTo(destination: Screen) {
        currentScreen.value = destination
    }
}
