/*
 * A full-screen page that says a topic needs a subscription and offers only a way to close it.
 * Both the Close button and system back call onClose. In MainActivity, onClose resets the flag
 * that put this page on screen.
 */
package com.quarozo.quizapp.features.learning.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarozo.quizapp.R
import com.quarozo.quizapp.ui.theme.appPrimaryColor

/**
 * Shown instead of a locked topic. This build has no purchase flow, so it only tells and closes.
 */
@Composable
fun PremiumPage(onClose: () -> Unit) {
    // fillMaxSize with a white background covers the whole window, because MainActivity draws
    // nothing else while this page shows.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painterResource(R.drawable.star_filled), contentDescription = "Premium", modifier = Modifier.size(96.dp))
        Text("Premium topic", fontSize = 26.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
        Text("This topic is for subscribers.", textAlign = TextAlign.Center, color = Color(0xFF434343))
        // Calls onClose; in MainActivity that sets isShowPremiumPage to false, which brings back
        // the routed screen.
        Button(
            onClick = onClose,
            modifier = Modifier.padding(top = 24.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = appPrimaryColor, contentColor = Color.White)
        ) { Text("Close") }
    }
    // Without this, back would leave the activity instead of just closing the page.
    BackHandler(onBack = onClose)
}
