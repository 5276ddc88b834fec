/*
 * Callable that clears the same shared exit-dialog flag, as the counterpart of
 * ShowExitDialogAction.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.runtime.MutableState

private class HideExitDialogAction(
    private val showExitDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showExitDialog.value = false
    }
}
