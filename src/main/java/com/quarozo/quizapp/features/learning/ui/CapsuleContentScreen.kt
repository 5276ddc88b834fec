/*
 * Shows a scrollable list of history event cards fetched through QuizViewModel, with a bottom
 * navigation bar. CapsuleContentScreen starts the fetch once, then observes the model's isLoading
 * and historyEvents flows and picks one of three states: a loader, an empty screen or
 * HistoryEventList. HistoryEventList lays out one HistoryEventCard per event with fixed spacing.
 * Each card shows the name, an optional timeline badge, an optional image, the description,
 * BulletPointsList for the points and a tag row. The composables only display the event data and
 * never write back to the model.
 */
package com.quarozo.quizapp.features.learning.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.quarozo.quizapp.R
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.models.CapsuleContentResponseData
import com.quarozo.quizapp.features.common.components.CustomLoader
import com.quarozo.quizapp.features.common.components.Height
import com.quarozo.quizapp.features.quiz.components.NoQuestionFoundScreen
import com.quarozo.quizapp.features.quiz.viewmodel.QuizViewModel
import com.quarozo.quizapp.ui.theme.appPrimaryColor
import com.quarozo.quizapp.utils.navigation.AppBottomNavigation
import com.quarozo.quizapp.utils.navigation.NavType

@Composable
fun CapsuleContentScreen(model: QuizViewModel = viewModel()) {
    // Remembered so the selected bottom-nav item survives recomposition. It starts on COMPASS and
    // is handed to AppBottomNavigation as the mutable state itself, not a plain value.
    val navItemState = remember { mutableStateOf(NavType.COMPASS) }

    // collectAsState turns each flow into state, so every new emission recomposes this screen and
    // re-evaluates the branch below.
    val isLoading by model.isLoading.collectAsState()
    val historyEvents by model.historyEvents.collectAsState()

    // Keyed on Unit, the effect runs once when the screen enters composition, and recompositions
    // caused by the collected state do not call fetchHistoryEvents again.
    LaunchedEffect(Unit) {
        model.fetchHistoryEvents()
    }

    Scaffold(
        bottomBar = {
            AppBottomNavigation(navItemState)
        }) {
        Column() {
            // Loading is checked first, so an empty list during a fetch shows the loader rather
            // than the empty screen.
            if (isLoading) {
                CustomLoader()
            } else if (historyEvents.isEmpty()) {
                NoQuestionFoundScreen(title = "history_events")
            } else {
                HistoryEventList(historyEvents)
            }

            // It sits outside the branches, so it follows the loader, the empty screen and the
            // list alike.
            100.Height()
        }
        BackHandler(enabled = false) {
            AppRouter.navigateTo(Screen.HomeScreen)
        }
    }

}

@Composable
fun HistoryEventList(events: List<CapsuleContentResponseData>) {
    // Only visible cards are composed. The top gap is 12dp of padding plus the 16dp spacer item,
    // 28dp in all. After the last card come its own 18dp spacer, the 16dp trailing item and 12dp
    // of padding, 46dp in all.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp, vertical = 12.dp)
    ) {
        item {
            Spacer(Modifier.height(16.dp))
        }
        items(events) { event ->
            HistoryEventCard(event)
            Spacer(Modifier.height(18.dp))
        }
        item {
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
fun HistoryEventCard(event: CapsuleContentResponseData) {
    val shape = RoundedCornerShape(18.dp)
    // The shape is passed to Card and also used to clip, so the surface-coloured Column inside
    // cannot draw past the rounded corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape),
        shape = shape
    ) {

        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.surface)
                .padding(16.dp)
        ) {
            Text(
                text = event.name,
                color = Color(0xFF3D3D3D),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.fillMaxWidth(),
                lineHeight = 26.sp,
            )
            // This spacer and the one after the badge are unconditional, so a blank timeline still
            // leaves a 16dp gap between the name and what follows.
            Spacer(Modifier.height(8.dp))
            // isNotBlank skips both empty and whitespace-only timelines, so no empty badge is
            // drawn.
            if (event.timeline.isNotBlank()) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFF807F7F))
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                ) {
                    Text(
                        text = event.timeline,
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // imageURL is nullable, and isNullOrBlank covers null, empty and whitespace. The 12dp
            // spacer sits inside this branch, so it disappears along with the image.
            if (!event.imageURL.isNullOrBlank()) {
                // The fixed 200dp height with Crop scales the image to fill the box and trims any
                // overflow. Every card's image area therefore has the same height whatever the
                // source's aspect ratio.
                AsyncImage(
                    model = event.imageURL,
                    contentDescription = event.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color(0xFFF5F6FA)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.height(12.dp))
            }
            // It uses the same opensans resource and 15sp/20sp sizing as the bullet point text, so
            // the description and the points read as one block.
            val fontFamily = FontFamily(
                Font(R.font.opensans)
            )
            Text(
                text = event.description,
                color = Color(0xFF555E76),
                fontSize = 15.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp, bottom = 4.dp),
                lineHeight = 20.sp,
                fontFamily = fontFamily,
                textAlign = TextAlign.Start
            )


            // Points (bullet points)
            BulletPointsList(points = event.points)

            // Tags
            if (event.tags.isNotEmpty()) {
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // uppercase() with no argument uses the root locale, so tags convert the same
                    // way on every device.
                    event.tags.forEach { tag ->
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(appPrimaryColor)
                                .padding(horizontal = 10.dp, vertical = 4.dp)
                        ) {
                            Text(
                                text = tag.uppercase(),
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
            }

        }
    }
}

/**
 * An empty list composes an empty Column, so cards without points add no space. The modifier
 * parameter applies only to the outer Column, not to each row.
 */
@Composable
fun BulletPointsList(points: List<String>, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        points.forEach { point ->
            Row(
                modifier = Modifier.padding(bottom = 2.dp), horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The bullet is 18sp against 15sp text, and Top alignment keeps it beside the
                // first line of a point that wraps.
                Text(
                    text = "\u2022",
                    fontSize = 18.sp,
                    modifier = Modifier.padding(end = 8.dp)
                )
                val fontFamily = FontFamily(
                    Font(R.font.opensans)
                )
                Text(
                    text = point,
                    color = Color(0xFF555E76),
                    fontSize = 15.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp, bottom = 4.dp),
                    lineHeight = 20.sp,
                    fontFamily = fontFamily,
                    textAlign = TextAlign.Start
                )
            }
        }
    }
}
