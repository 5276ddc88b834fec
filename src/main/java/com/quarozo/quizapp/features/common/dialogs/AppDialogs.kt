/*
 * Dialogs the app uses to confirm exits, clearing data, show an about text and ask for a rating.
 * Each is drawn only while its Boolean is true and never sets that Boolean itself. Closing is up
 * to the caller's onDismiss or confirm callbacks. The three yes/no dialogs share ConfirmDialog,
 * and only the exit-app dialog adds a step of its own.
 */
package com.quarozo.quizapp.features.common.dialogs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.AlertDialog
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quarozo.quizapp.R

/**
 * A yes/no dialog shown while show is true; both answers close it through the caller's state.
 */
@Composable
private fun ConfirmDialog(
    show: Boolean,
    title: String,
    text: String,
    dismissLabel: String,
    confirmLabel: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Returns without composing anything when hidden, so the dialog disappears only when the
    // caller flips its own state to false.
    if (!show) return
    // Back press and a tap outside go to onDismissRequest, which is the same callback as the
    // dismiss button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(text) },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissLabel) } },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel) } }
    )
}

/**
 * Confirming runs onExit and then closes the app by finishing the activity.
 */
@Composable
fun ExitAppDialog(show: Boolean, onDismiss: () -> Unit, onExit: () -> Unit) {
    // The safe cast yields null when the composition's context is not itself an Activity; then
    // confirming only runs onExit.
    val activity = LocalContext.current as? Activity
    // The trailing lambda is the confirm action; onDismiss serves both the Stay button and outside
    // taps.
    ConfirmDialog(show, "Exit app?", "Do you want to close the quiz?", "Stay", "Exit", onDismiss) {
        // onExit runs first, so the caller's work happens before the activity is finished.
        onExit()
        activity?.finish()
    }
}

/**
 * Confirming passes straight to onConfirmExit; the dialog stays up until the caller sets
 * showDialog to false.
 */
@Composable
fun ExitQuizDialog(showDialog: Boolean, onDismiss: () -> Unit, onConfirmExit: () -> Unit) {
    ConfirmDialog(
        showDialog, "Leave the quiz?", "Your answers in this quiz will be lost.",
        "Stay", "Exit", onDismiss, onConfirmExit
    )
}

/**
 * Only asks. The actual clearing is whatever onOk does.
 */
@Composable
fun ClearDataDialog(openDialog: Boolean, onDismiss: () -> Unit, onOk: () -> Unit) {
    ConfirmDialog(
        openDialog, "Clear data?", "Your scores, streaks and recent submissions will be removed.",
        "Cancel", "Clear", onDismiss, onOk
    )
}

/**
 * Its single OK button calls onDismiss, the same as tapping outside.
 */
@Composable
fun AboutAppDialog(openDialog: Boolean, onDismiss: () -> Unit) {
    if (!openDialog) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Guess Famous People Quiz") },
        text = { Text("Guess famous people from their pictures, keep a daily streak and learn about them with flash cards and history facts.") },
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } }
    )
}

/**
 * Five stars and an optional feedback text. Submit hands both on; a rating of four or more also
 * opens the app's store page for appId.
 */
@Composable
fun RateUsDialog(
    rateUsDialog: Boolean,
    rateUsDismiss: () -> Unit,
    rateUsSubmit: (Int, String) -> Unit,
    appId: String
) {
    // Because the return comes before the remembers, closing the dialog drops rating and feedback,
    // so reopening starts at no stars and empty text.
    if (!rateUsDialog) return
    // Taken here in composition because the click lambda below needs a context to start the store
    // activity.
    val context = LocalContext.current
    // Zero means no star picked yet, which keeps Submit disabled.
    var rating by remember { mutableIntStateOf(0) }
    var feedback by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = rateUsDismiss,
        title = { Text("Enjoying the quiz?") },
        text = {
            Column {
                // Tapping star 3 sets rating to 3, so stars 1 to 3 draw at full alpha and 4 and 5
                // at 0.3.
                Row {
                    (1..5).forEach { star ->
                        Image(
                            painter = painterResource(R.drawable.star_filled),
                            contentDescription = "$star stars",
                            modifier = Modifier
                                .size(40.dp)
                                .padding(4.dp)
                                .alpha(if (star <= rating) 1f else 0.3f)
                                .clickable { rating = star }
                        )
                    }
                }
                // The text is optional; Submit passes it on even when it is empty.
                OutlinedTextField(value = feedback, onValueChange = { feedback = it }, label = { Text("Feedback") })
            }
        },
        dismissButton = { TextButton(onClick = rateUsDismiss) { Text("Not now") } },
        confirmButton = {
            TextButton(enabled = rating > 0, onClick = {
                rateUsSubmit(rating, feedback)
                if (rating >= 4) {
                    // Only ratings of 4 or 5 open the store page. A rating of 1 to 3 just calls
                    // rateUsSubmit. Submit never closes the dialog itself.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appId"))
                    )
                }
            }) { Text("Submit") }
        }
    )
}
