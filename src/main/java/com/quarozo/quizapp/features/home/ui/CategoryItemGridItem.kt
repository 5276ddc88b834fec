/*
 * Shows one category as a CategoryItemCardV2 whose click records the category's ID and name in
 * AppSharedPreference and then opens the quiz options screen.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.models.ImageContent
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.home.components.CategoryItemCardV2

private class CategoryItemGridItem(
    private val item: ImageContent,
) {
    @Composable
    fun Content(scope: LazyGridItemScope) {
        // Keyed on item, so the same lambda survives recompositions, and a new one is made only
        // when a different category is bound.
        val onClick = remember(item) {
            {
                // Both preferences are written before navigateTo, so the choice is already stored
                // when navigation runs.
                AppSharedPreference.CHOOSEN_CATEGORY = item.categoryID
                AppSharedPreference.CHOOSEN_CATEGORY_NAME = item.name
                AppRouter.navigateTo(Screen.QuizOptionsScreen)
            }
        }

        CategoryItemCardV2(
            onClick = onClick,
            item = item,
        )
    }
}
