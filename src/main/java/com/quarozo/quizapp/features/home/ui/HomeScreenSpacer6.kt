/*
 * Lazy grid item content calling Height with 100, the largest value among the home spacers.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarozo.quizapp.features.common.components.Height

val HomeScreenSpacer6 : @Composable LazyGridItemScope.() -> Unit = {
    100.Height()
}
