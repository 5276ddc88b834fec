/*
 * Lists the levels from LevelViewModel, fetched each time the screen appears. Open levels start a
 * level quiz by storing the chosen level and quiz type in preferences, then switching the router
 * to the single-picture quiz. A level is open when its number is at most USER_CURRENT_LEVEL. Back
 * returns home.
 */
package com.quarozo.quizapp.features.levels.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.models.LevelData
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.common.components.AppHeadingV2
import com.quarozo.quizapp.features.common.components.CustomLoader
import com.quarozo.quizapp.features.levels.viewmodel.LevelViewModel
import com.quarozo.quizapp.utils.navigation.AppBottomNavigation
import com.quarozo.quizapp.utils.navigation.NavType

/**
 * Each level with its completions; levels up to USER_CURRENT_LEVEL open their quiz, later ones
 * are locked.
 */
@Composable
fun LevelsScreen(levelViewModel: LevelViewModel = viewModel()) {
    // Starts the bottom bar's state at NavType.LEVELS.
    val navItemState = remember { mutableStateOf(NavType.LEVELS) }
    // isLoading() and getLevelsInfo() return flows, and collecting them makes the list redraw on
    // each new value.
    val isLoading by levelViewModel.isLoading().collectAsState()
    val levels by levelViewModel.getLevelsInfo().collectAsState()
    // Runs once per entry into composition, so each visit fetches the level info again.
    LaunchedEffect(Unit) { levelViewModel.fetchLevelsInfo() }
    Scaffold(bottomBar = { AppBottomNavigation(navItemState) }) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).padding(horizontal = 8.dp)) {
            // The heading is always the first item, even while loading or when empty.
            item {
                AppHeadingV2(modifier = Modifier.padding(8.dp), headerText = "Choose Level")
            }
            when {
                isLoading -> item { CustomLoader() }
                levels.isEmpty() -> item {
                    Text("No levels to show", color = Color.Gray, modifier = Modifier.padding(16.dp))
                }
                else -> items(levels) { LevelItem(it) }
            }
        }
        // Back always goes to the home screen rather than leaving the activity.
        BackHandler { AppRouter.navigateTo(Screen.HomeScreen) }
    }
}

@Composable
fun LevelItem(item: LevelData) {
    // With USER_CURRENT_LEVEL at 3, levels 1 to 3 are open and level 4 onward is locked.
    val isOpen = item.level <= AppSharedPreference.USER_CURRENT_LEVEL
    // Border comes before clickable, so the tap area includes the outlined edge; locked cards
    // ignore taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .border(2.dp, Color(0xFFD9D8D8), shape = RoundedCornerShape(16.dp))
            .clickable(enabled = isOpen) {
                // Level and quiz type must be written before navigating so the quiz screen can
                // read them on entry.
                AppSharedPreference.USER_CHOSEN_LEVEL = item.level
                AppSharedPreference.QUIZ_TYPE = "level_quiz"
                AppRouter.navigateTo(Screen.SinglePictureQuizScreen)
            },
        shape = RoundedCornerShape(16.dp)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Level ${item.level}",
                    style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Bold),
                    color = if (isOpen) Color.Black else Color.Gray,
                    fontSize = 18.sp
                )
                // submissionCount is shown as the number of completions of that level.
                Text(text = "${item.submissionCount} completed", color = Color.Gray, fontSize = 14.sp)
            }
            // The lock shows only on locked levels; open levels show nothing at the right.
            if (!isOpen) {
                Icon(Icons.Filled.Lock, contentDescription = "Locked", tint = Color(0xFFEFBF04))
            }
        }
    }
}
