/*
 * Draws the pill-shaped button that moves the quiz forward, with a bold white label followed by an
 * arrow icon. The `isLast` flag switches the label from "Next" to "Finish" and restyles the button
 * in the app's primary colour with a matching border. The `enabled` flag is passed on to the
 * Material `Button`, and `onClick` runs when it is tapped.
 */
package com.quarozo.quizapp.features.quiz.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.quarozo.quizapp.R
import com.quarozo.quizapp.ui.theme.AppPrimaryColor

@Composable
fun NextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLast: Boolean = false
) {
    // This label is also reused as the icon's content description.
    val text = if (isLast) "Finish" else "Next"
    val backgroundColor = if (isLast) {  Color.White } else {
        // For a non-final button, the dark fill is used while enabled and gray while disabled.
        if (enabled)  Color(0xFF3C3939) else Color.Gray
    }

    // `RoundedCornerShape(50)` rounds each corner by 50 percent of the size, which gives a full
    // pill shape.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        enabled = enabled,
        shape = RoundedCornerShape(50),
        colors = if (isLast) {
            // The final button takes the primary colour rather than the local `backgroundColor`
            // value.
            ButtonDefaults.buttonColors(backgroundColor = AppPrimaryColor)
        } else {
            ButtonDefaults.buttonColors(backgroundColor = backgroundColor)
        },
        border = if (isLast) BorderStroke(2.dp, AppPrimaryColor) else null
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
        // The icon follows the text in the button's content row, and both are tinted white to
        // match the label.
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow),
            contentDescription = text,
            tint = Color.White
        )
    }
}
