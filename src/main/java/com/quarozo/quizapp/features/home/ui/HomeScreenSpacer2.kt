/*
 * Lazy grid item content calling Height with 10; Spacer4 and Spacer5 repeat this value separately.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarozo.quizapp.features.common.components.Height

val HomeScreenSpacer2 : @Composable LazyGridItemScope.() -> Unit = {
    10.Height()
}
