/*
 * Small shared Compose pieces: vertical gaps, a loader, a heading and a page title bar. The two
 * Height functions would clash on the JVM, since both take one Int, so the extension one is
 * renamed with JvmName. The others only fix colours, sizes and weights so screens look alike.
 */
package com.quarozo.quizapp.features.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarozo.quizapp.ui.theme.appPrimaryColor

/**
 * A vertical gap of this many dp, written as 12.Height().
 */
@JvmName("HeightOf")
@Composable
fun Int.Height() = Spacer(modifier = Modifier.height(this.dp))

/**
 * A vertical gap of the given dp, written as Height(200).
 */
@Composable
fun Height(height: Int) = height.Height()

/**
 * The fixed 300dp height keeps space in a list or column while data loads, so content does not
 * jump as much once it arrives.
 */
@Composable
fun CustomLoader() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = appPrimaryColor)
    }
}

/**
 * The caller's modifier is passed to the Text, so callers set padding and placement.
 */
@Composable
fun AppHeadingV2(modifier: Modifier = Modifier, headerText: String) {
    Text(
        text = headerText,
        modifier = modifier,
        color = Color(0xFF252323),
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Full-width bar in the app colour; padding sits after background, so the colour fills the padded
 * area too.
 */
@Composable
fun PageHeader(title: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(appPrimaryColor)
            .padding(horizontal = 16.dp, vertical = 14.dp)
    ) {
        Text(text = title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}
