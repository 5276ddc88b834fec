/*
 * Lazy grid item content calling Height with 10, kept apart from Spacer2 and Spacer5.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarozo.quizapp.features.common.components.Height

val HomeScreenSpacer4 : @Composable LazyGridItemScope.() -> Unit = {
    10.Height()
}
