/*
 * Saves a submitted rating into AppSharedPreference and hides the rating dialog; the feedback text
 * is accepted but never stored.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.runtime.MutableState
import com.quarozo.quizapp.data.preferences.AppSharedPreference

private class RatingSubmittedAction(
    private val showRateDialog: MutableState<Boolean>,
) : (Int, String) -> Unit {
    override fun invoke(rating: Int, @Suppress("UNUSED_PARAMETER") feedback: String) {
        AppSharedPreference.IS_RATING_GIVEN = true
        AppSharedPreference.LATEST_CUSTOM_RATING = rating
        // Stored as milliseconds since the Unix epoch, taken at the moment the rating is
        // submitted.
        AppSharedPreference.LATEST_CUSTOM_RATING_TIME = System.currentTimeMillis()
        showRateDialog.value = false
    }
}
