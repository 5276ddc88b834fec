/*
 * Closes the exit dialog, records an exit event through the view model, then ends the process with
 * status 0.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.runtime.MutableState
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import kotlin.system.exitProcess

private class ExitAppAction(
    private val showExitDialog: MutableState<Boolean>,
    private val homeViewModel: HomeViewModel,
) : () -> Unit {
    override fun invoke() {
        showExitDialog.value = false
        homeViewModel.storeEvent("exit_app", "click", "back_handler")
        // Never returns, so it must remain the last step.
        exitProcess(0)
    }
}
