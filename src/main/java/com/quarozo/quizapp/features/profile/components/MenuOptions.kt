/*
 * Builds the profile screen's menu as a fixed list of MenuOption entries, each pairing an icon, a
 * label and a click action, which MenuOptionRow draws top to bottom. Most actions either navigate
 * inside the app or launch an outside activity through the given Context, and every action then
 * records a profile_page event through HomeViewModel. The clear-data and about-app entries each
 * flip their own local state flag. Those flags are read after the list to show ClearDataDialog or
 * drive AboutAppDialog.
 */
package com.quarozo.quizapp.features.profile.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarozo.quizapp.R
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.features.common.components.Height
import com.quarozo.quizapp.features.common.dialogs.AboutAppDialog
import com.quarozo.quizapp.features.common.dialogs.ClearDataDialog
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.features.profile.ui.clearUserData
import com.quarozo.quizapp.utils.constants.AppConstants

@Composable
fun MenuOptions(context: Context, homeViewModel: HomeViewModel) {

    // The two dialog flags are held differently. This one is read and written through the
    // delegate, while aboutAppDialog keeps the MutableState object and uses .value. Both survive
    // recomposition through remember but reset when MenuOptions leaves composition.
    var showClearDialog by remember { mutableStateOf(false) }
    var aboutAppDialog = remember { mutableStateOf(false) }

    // The list is rebuilt on every recomposition. It has to be built inside the composable because
    // stringResource can only be called there. List order is the on-screen order.
    val options = listOf(
        MenuOption(
            R.drawable.bar_graph,
            stringResource(R.string.recent_submissions)
        ) {
            AppRouter.navigateTo(Screen.QuizSubmissionsScreen)
            homeViewModel.storeEvent("profile_page", "click", "recent_submissions")
        },
        MenuOption(
            R.drawable.privacy_policy,
            stringResource(R.string.privacy_policy)
        ) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://docs.example/privacy-policy")
            // The storeEvent call after each startActivity runs only if the launch returns. If no
            // app handles the intent, startActivity throws and the event is not stored.
            context.startActivity(i)
            homeViewModel.storeEvent("profile_page", "click", "privacy_policy")
        },
        MenuOption(R.drawable.star_filled, stringResource(R.string.rate_us)) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.quiz"))
            context.startActivity(intent)
            homeViewModel.storeEvent("profile_page", "click", "rate_us")
        },
        MenuOption(R.drawable.google_play, stringResource(R.string.our_other_apps)) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"))
            context.startActivity(intent)
            homeViewModel.storeEvent("profile_page", "click", "our_other_apps")
        },
        MenuOption(R.drawable.feedback_menu, "Send Feedback") {
            val emailIntent = Intent(Intent.ACTION_SEND)
            // This MIME type narrows the chooser to apps that handle email messages. EXTRA_EMAIL
            // takes an array even for a single recipient.
            emailIntent.type = "message/rfc822"
            emailIntent.putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf("support@mail.example")
            )
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Feedback")
            emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Hi, I want to share the following feedback:"
            )
            context.startActivity(
                Intent.createChooser(
                    emailIntent,
                    "Send Feedback"
                )
            )
            homeViewModel.storeEvent("profile_page", "click", "send_feedback")

        },
        MenuOption(R.drawable.send, stringResource(R.string.share_app)) {

            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_APP_TEXT)
                type = "text/plain"
            }
            // A null title makes the chooser show the system's default heading.
            val shareIntent = Intent.createChooser(sendIntent, null)
            context.startActivity(shareIntent)
            homeViewModel.storeEvent("profile_page", "click", "share_app")
        },
        MenuOption(R.drawable.delete_bin, stringResource(R.string.clear_data)) {
            // This only opens the confirmation. Nothing is cleared until the user confirms through
            // ClearDataDialog's onOk.
            showClearDialog = true
            homeViewModel.storeEvent("profile_page", "open", "clear_data_dialog")
        },
        MenuOption(R.drawable.about_app, stringResource(R.string.about_app)) {
            aboutAppDialog.value = true
            homeViewModel.storeEvent("profile_page", "open", "about_app")
        }
    )

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        options.forEach {
            itOption -> MenuOptionRow(itOption)
        }

        // Height(200) is added after the last row, inside the same Column.
        Height(200)
    }

    // ClearDataDialog is composed only while the flag is true. AboutAppDialog below is always
    // composed and is given its flag as openDialog instead.
    if (showClearDialog) {
        // On confirm, the flag is reset first so this block leaves composition on the next pass.
        // Then clearUserData runs with the same Context.
        ClearDataDialog(
            openDialog = showClearDialog,
            onDismiss = { showClearDialog = false },
            onOk = {
                showClearDialog = false
                clearUserData(context)
            }
        )
    }

    AboutAppDialog(
        openDialog = aboutAppDialog.value,
        onDismiss = { aboutAppDialog.value = false},
    )


}

/**
 * Lays out one option as a 24dp icon, a 16dp gap and a 16sp medium-weight label. Tapping anywhere
 * on the row invokes option.action.
 */
@Composable
fun MenuOptionRow(option: MenuOption) {
    // clickable comes before padding in the chain, so the 16dp side and 12dp vertical padding
    // belong to the tap target. Together with fillMaxWidth, the whole row width responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { option.action() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With contentDescription set to null, accessibility services skip the icon and rely on
        // the label Text next to it.
        Image(
            painter = painterResource(id = option.iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = option.label,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }
}
