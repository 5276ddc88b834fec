/*
 * Callable that sets the shared exit-dialog flag to true; repeated calls leave it true.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.runtime.MutableState

private class ShowExitDialogAction(
    private val showExitDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showExitDialog.value = true
    }
}
