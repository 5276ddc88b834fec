/*
 * Lazy grid item content that draws the home header with a fixed greeting and title, the stored
 * current level and the shared header click handler.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.home.components.HomeHeader

/**
 * The level is read from AppSharedPreference each time this lambda runs.
 */
val HomeScreenHeaderItem: @Composable LazyGridItemScope.() -> Unit = {
    HomeHeader(
        heading = "Hi there",
        title = "Guess Famous People Quiz",
        level = AppSharedPreference.USER_CURRENT_LEVEL,
        levelClick = HomeScreenHeaderClick
    )
}
