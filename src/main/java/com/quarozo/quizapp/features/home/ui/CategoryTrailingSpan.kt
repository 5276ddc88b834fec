/*
 * Returns a constant two-column span for the trailing category item; nothing in the scope changes
 * the result.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private object CategoryTrailingSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(2)
}
