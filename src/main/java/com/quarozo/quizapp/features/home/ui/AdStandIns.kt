/*
 * Stand-ins for the ad service: this build has no ad SDK. Each shows a plain labelled box where an
 * ad would be and logs one impression event, so the home page keeps its layout and its events.
 */
package com.quarozo.quizapp.features.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel

@Composable
private fun AdPlaceholder(label: String, height: Int, homeViewModel: HomeViewModel) {
    LaunchedEffect(Unit) { homeViewModel.storeEvent("ads", "impression", label) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .height(height.dp)
            .background(Color(0xFFEEEEEE), RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text("Ad ($label stand-in)", color = Color(0xFF616161))
    }
}

/** Stand-in for a banner ad. */
@Composable
fun AddGoogleBannerAd(homeViewModel: HomeViewModel) = AdPlaceholder("banner", 60, homeViewModel)

/** Stand-in for the app-open ad manager. */
@Composable
fun GoogleAdAppOpenManager(homeViewModel: HomeViewModel) = AdPlaceholder("app open", 100, homeViewModel)
