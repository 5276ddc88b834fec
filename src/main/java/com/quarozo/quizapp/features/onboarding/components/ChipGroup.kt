/*
 * Lays out a single-choice row of text chips that wraps onto new lines and centers each line. The
 * chip whose text matches selected swaps its fill and text colors. No selection is held here: the
 * caller owns selected and must pass the tapped value back in for the highlight to move.
 */
package com.quarozo.quizapp.features.onboarding.components

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.quarozo.quizapp.ui.theme.appPrimaryColor

/**
 * One chip per option; the selected one is filled. Tapping a chip hands its option to onSelect.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChipGroup(options: List<String>, selected: String?, onSelect: (String) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.Center) {
        options.forEach { option ->
            val isSelected = option == selected
            // Modifier order matters here. The outer padding spaces the chips apart, and clip with
            // background fills the rounded shape. The click area covers only the chip, and the
            // inner padding sets the text margin inside it.
            Text(
                text = option,
                color = if (isSelected) Color.White else appPrimaryColor,
                modifier = Modifier
                    .padding(6.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (isSelected) appPrimaryColor else Color.White)
                    .border(1.5.dp, appPrimaryColor, RoundedCornerShape(20.dp))
                    .clickable { onSelect(option) }
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }
}
