/*
 * Lazy grid item content that calls the shared Height extension with 12.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarozo.quizapp.features.common.components.Height

val HomeScreenSpacer1: @Composable LazyGridItemScope.() -> Unit = {
    12.Height()
}
