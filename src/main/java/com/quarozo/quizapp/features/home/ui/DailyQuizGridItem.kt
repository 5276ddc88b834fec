/*
 * Renders the daily quiz entry of the home grid as a DailyQuizCard with a fixed title and a
 * 20-question limit. It passes the preference value DAILY_QUIZ_SUBMISSION_COUNT as the card's
 * participants and a DailyQuizClick built from the view model as its click handler.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.home.components.DailyQuizCard
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel

private class DailyQuizGridItem(
    private val homeViewModel: HomeViewModel,
) {
    @Composable
    fun Content(scope: LazyGridItemScope) {
        DailyQuizCard(
            quizTitle = "Daily Quiz",
            questionCount = 20,
            participants = AppSharedPreference.DAILY_QUIZ_SUBMISSION_COUNT,
            onClick = DailyQuizClick(homeViewModel),
        )
    }
}
