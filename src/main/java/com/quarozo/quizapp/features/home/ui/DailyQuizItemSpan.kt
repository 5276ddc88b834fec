/*
 * Gives the daily quiz grid item a fixed span of two columns, ignoring the span scope it receives.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private object DailyQuizItemSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(2)
}
