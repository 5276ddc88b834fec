/*
 * Shows one answer choice as a square picture tile loaded from the `imageOption` string with
 * Coil's `AsyncImage`. The tile is sized to half the screen width, and its border colour shows the
 * answer result. Taps go to `onClick` only until `isAnswered` becomes true.
 */
package com.quarozo.quizapp.features.quiz.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

@Composable
fun ImageOptionButton(
    imageOption: String,
    isSelected: Boolean,
    isCorrect: Boolean,
    isAnswered: Boolean,
    onClick: () -> Unit
) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    // Each tile is half the screen minus 24dp. On a 360dp-wide screen that is 180 - 24 = 156dp.
    // The 8dp padding on each side makes each tile take 172dp, so two tiles fit across in 344dp.
    val imageSize = (screenWidth / 2) - 24.dp

    // Once answered, the correct option turns green whether or not it was picked. A picked wrong
    // option turns red. Every other case, including every tile before answering, stays light gray.
    val borderColor = when {
        isAnswered && isCorrect -> Color(0xFF86E38C)
        isAnswered && isSelected && !isCorrect -> Color(0xFFF36356)
        else -> Color.LightGray
    }
    // The padding comes first, so it sits outside the clipped, bordered and clickable area. The
    // clip comes before the background, so the white fill gets rounded corners.
    Box(
        modifier = Modifier
            .padding(8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .border(
                5.dp,
                borderColor,
                RoundedCornerShape(16.dp)
            )
            .clickable(enabled = !isAnswered, onClick = onClick)
            .size(imageSize),
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the whole square even when the picture's aspect ratio differs, cutting off
        // the overflow.
        AsyncImage(
            model = imageOption,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
