/*
 * Handles dismissal of the rating dialog by hiding it and logging a dismissal event.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.runtime.MutableState
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel

private class RateDialogDismissedAction(
    private val showRateDialog: MutableState<Boolean>,
    private val homeViewModel: HomeViewModel,
) : () -> Unit {
    override fun invoke() {
        showRateDialog.value = false
        // Dismissing sets the same flag as a submitted rating, but no rating value or time is
        // stored.
        AppSharedPreference.IS_RATING_GIVEN = true
        homeViewModel.storeEvent("rating_dialog", "click", "dismissed")
    }
}
