/*
 * Lazy grid item content calling Height with 10; editing it leaves Spacer2 and Spacer4 unchanged.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarozo.quizapp.features.common.components.Height

val HomeScreenSpacer5 : @Composable LazyGridItemScope.() -> Unit = {
    10.Height()
}
