/*
 * Makes the category footer occupy two grid columns, the same fixed span used for the header and
 * trailing items.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private object CategoryFooterSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(2)
}
