/*
 * Makes the category header span two grid columns; the LazyGridItemSpanScope argument is never
 * read, so the span is constant.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private object CategoryHeaderSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(2)
}
