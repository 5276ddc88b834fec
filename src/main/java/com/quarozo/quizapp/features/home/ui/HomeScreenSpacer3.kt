/*
 * Lazy grid item content calling Height with 5, the smallest value among the home spacers.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarozo.quizapp.features.common.components.Height

val HomeScreenSpacer3 : @Composable LazyGridItemScope.() -> Unit = {
    5.Height()
}
