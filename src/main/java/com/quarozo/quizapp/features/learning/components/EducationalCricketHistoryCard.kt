/*
 * Shows a white rounded card with a pulsing icon, a "Did You Know?" badge, one fixed fact and a
 * full-width button whose click goes straight to the caller's onViewAllEvents. The card keeps no
 * state of its own. The only state is animation: an endless pulse on the icon, and a press-driven
 * shrink inside AnimatedActionButton. The button gets its pressed state from one
 * MutableInteractionSource that it shares with the Button.
 */
package com.quarozo.quizapp.features.learning.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarozo.quizapp.R
import com.quarozo.quizapp.ui.theme.appPrimaryColor

@Composable
fun EducationalCricketHistoryCard(
    modifier: Modifier = Modifier,
    onViewAllEvents: () -> Unit
) {
    // One shape feeds the border, the clip and the Card's own shape, so the outline, the clipped
    // content and the container corners all meet at the same 22dp radius.
    val infoCardShape = RoundedCornerShape(22.dp)
    val elevation = CardDefaults.cardElevation(
        defaultElevation = 14.dp
    )
    val colors = CardDefaults.cardColors(
        containerColor = Color.White
    )
    // Padding comes before border in the chain, so the 12dp by 10dp margin stays blank outside the
    // drawn outline.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp)
            .border(1.6.dp, appPrimaryColor.copy(alpha = 0.5f), infoCardShape)
            .clip(infoCardShape),
        shape = infoCardShape,
        colors = colors,
        elevation = elevation
    ) {
        Row(
            modifier = Modifier
                .padding(start = 18.dp, top = 22.dp, end = 18.dp, bottom = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            val infinite = rememberInfiniteTransition(label = "")
            // The scale swings from 0.96 to 1.30 over 1200ms and then reverses, so a full cycle
            // takes 2400ms. At the peak, the 48dp box draws at about 62.4dp.
            val iconPulseScale by infinite.animateFloat(
                initialValue = 0.96f,
                targetValue = 1.30f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1200, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "iconScale"
            )
            // Scale is a draw-time transform placed before clip and background, so the tinted
            // circle grows with the pulse. Layout still reserves only 48dp, which means the
            // enlarged circle can spill over the spacer.
            Box(
                Modifier
                    .size(48.dp)
                    .scale(iconPulseScale)
                    .clip(CircleShape)
                    .background(appPrimaryColor.copy(alpha = 0.11f)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.about_app),
                    contentDescription = "Info",
                    modifier = Modifier.size(28.dp)
                )
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives this column all the width left after the 48dp icon and the 14dp
            // spacer, so the button's fillMaxWidth spans only that remainder.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(appPrimaryColor.copy(alpha = 0.09f))
                        .padding(horizontal = 12.dp, vertical = 3.dp)
                ) {
                    Text(
                        text = "Did You Know?",
                        color = appPrimaryColor,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 15.sp
                    )
                }
                Spacer(Modifier.height(9.dp))
                // Three lines with an ellipsis cap the card's height whatever the length of the
                // fact text.
                Text(
                    text = "India won its first Test series in Pakistan under Rahul Dravid's leadership (2-1).",
                    color = Color(0xFF222426),
                    fontWeight = FontWeight.Medium,
                    fontSize = 15.5.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(bottom = 4.dp)
                )
                Spacer(Modifier.height(14.dp))
                AnimatedActionButton(
                    text = "View All facts",
                    onClick = onViewAllEvents
                )
            }
        }
    }
}

/**
 * Draws a full-width, 42dp-high primary-colored button that shrinks visually while held and calls
 * onClick on release.
 */
@Composable
fun AnimatedActionButton(
    text: String,
    onClick: () -> Unit
) {
    // remember keeps one source across recompositions. Both the Button and the press collector
    // must read this same instance, or the pressed state would never reach the scale.
    val interactionSource = remember { MutableInteractionSource() }
    // Reading .value here makes the composable recompose whenever the press state flips, which
    // retargets the scale animation.
    val isPressed = interactionSource.collectIsPressedAsState().value
    // Shrinks the button slightly while it is pressed
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.96f else 1.0f,
        label = "scale_anim"
    )
    // Because scale is applied at draw time, the layout keeps its full width and 42dp height, and
    // the shrink to 96% is only visual, centered on the button. RoundedCornerShape(20) is a
    // percentage of the shorter side, so the corners come to 20% of 42dp, which is 8.4dp.
    Button(
        onClick = onClick,
        modifier = Modifier
            .scale(scale)
            .fillMaxWidth()
            .height(42.dp),
        shape = RoundedCornerShape(20),
        colors = ButtonDefaults.buttonColors(containerColor = appPrimaryColor),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 5.dp),
        interactionSource = interactionSource
    ) {
        Text(
            text = text,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp
        )
    }
}
