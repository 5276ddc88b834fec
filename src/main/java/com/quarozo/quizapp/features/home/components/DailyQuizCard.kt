/*
 * Renders a two-page, swipeable carousel of quiz entry cards with a row of page-indicator dots
 * below it. HomeQuizCarousel owns the PagerState. It shows DailyQuizCard on page 0 and
 * DailyQuizCardV2 on page 1, and passes each card its own click callback. Both cards build the
 * same layered Box: a circular image, a title and subtitle, a play icon, and five arrow images
 * that pulse in a travelling wave driven by an infinite 1.3-second animation. Only the first card
 * shows the question count and a participants row; V2 shows a fixed subtitle instead.
 */
package com.quarozo.quizapp.features.home.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.sin

import com.quarozo.quizapp.R
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.ui.theme.appPrimaryColor

@Composable
fun HomeQuizCarousel(
    onDailyQuizClick: () -> Unit,
    onNoMistakeQuizClick: () -> Unit
) {
    // The page count of 2 has to match the two branches of the when below and the repeat(2) in the
    // indicator row. A page index outside 0..1 would render an empty page.
    val pagerState = rememberPagerState(pageCount = { 2 })

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A height of 110.dp fits the card's 88.dp box plus its 4.dp top and 8.dp bottom padding
        // (100.dp), leaving 10.dp spare under the card because content is top-aligned.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.height(110.dp),
            verticalAlignment = Alignment.Top
        ) { page ->
            when (page) {
                // The participant count is read from AppSharedPreference each time this page
                // composes, so it shows whatever value that field holds at that moment.
                0 -> DailyQuizCard(
                    quizTitle = "Daily Quiz",
                    questionCount = 20,
                    participants = AppSharedPreference.DAILY_QUIZ_SUBMISSION_COUNT,
                    onClick = onDailyQuizClick
                )
                1 -> DailyQuizCardV2(
                    quizTitle = "No Mistake Quiz",
                    questionCount = 15,
                    participants = AppSharedPreference.DAILY_QUIZ_SUBMISSION_COUNT - 3,
                    onClick = onNoMistakeQuizClick
                )
            }
        }
        // The dot row sits directly under the pager, inside the same centred Column.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Draws one dot per page. isSelected is recomputed whenever pagerState.currentPage
            // changes, so the larger primary-coloured dot follows the swipe.
            repeat(2) { index ->
                val isSelected = pagerState.currentPage == index
                // The clip comes before background so the fill is drawn as a circle rather than a
                // square.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .size(if (isSelected) 14.dp else 8.dp) // Larger if selected
                        .clip(CircleShape)
                        .background(
                            if (isSelected)
                                MaterialTheme.colorScheme.primary
                            else
                                Color.LightGray
                        )
                )
            }
        }
    }
}

/**
 * Draws one tappable card using the given title, question count and participant count. The pulse
 * animation restarts with each new composition of the card.
 */
@Composable
fun DailyQuizCard(
    hours: String = "3h",
    quizTitle: String = "Daily Quiz",
    questionCount: Int = 20,
    participants: Int = 120,
    onClick: () -> Unit = {}
) {
    // progress runs linearly from 0 to 1 over 1300 ms and then jumps back to 0. sin(2π·progress)
    // has the same value at 0 and 1, so the wave below loops without a visible jump.
    val infiniteTransition = rememberInfiniteTransition(label = "arrowWave")
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1300, easing = LinearEasing)
        ),
        label = "progress"
    )

    // The outer padding insets the card from the pager edges and adds the bottom gap inside the
    // pager's 110.dp height.
    Column(
        modifier = Modifier
            .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Modifier order matters here. The 16.dp-cornered border is drawn before the 18.dp clip,
        // so the clip does not cut it. The background and the clickable ripple come after the
        // clip, so both are confined to the rounded shape and the whole 88.dp card is the tap
        // target.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .border(2.dp, Color(0xFFF3F3F3), RoundedCornerShape(16.dp))
                .height(88.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(appPrimaryColor)
                .clickable { onClick() }
        ) {
            // Left Image
            Box(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .size(42.dp)
                    .align(Alignment.CenterStart),
                contentAlignment = Alignment.Center
            ) {
                // Crop fills the 42.dp box. A 48.dp corner radius on a 42.dp box gives a fully
                // round border, and the CircleShape clip then trims the image to match.
                Image(
                    painter = painterResource(id = R.drawable.circle_384),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .border(2.dp, Color(0xFFD9D8D8), RoundedCornerShape(48.dp))
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }

            // Center Texts
            Column(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 70.dp, end = 42.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The parent Column's 70.dp start padding clears the image (12.dp offset + 42.dp
                // size, leaving a 16.dp gap). Its 42.dp end padding keeps long titles from running
                // under the play icon.
                Spacer(modifier = Modifier.height(7.dp))
                Text(
                    text = quizTitle,
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(3.dp))
                // The subtitle is built from questionCount; for example, 20 becomes "20 mixed
                // questions".
                Text(
                    text = "$questionCount mixed questions",
                    color = Color(0xFFE6F9ED),
                    fontSize = 14.sp
                )
            }

            // Top Right: Participants with person_fill icon
            Row(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 10.dp, end = 18.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The participants row is pinned to the top-right corner, 10.dp from the top and
                // 18.dp from the end.
                Icon(
                    painter = painterResource(id = R.drawable.person_fill),
                    contentDescription = "Participants",
                    modifier = Modifier.size(16.dp),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The participants value is printed as given, with no formatting; for example, 120
                // becomes "120 participated".
                Text(
                    text = "$participants participated",
                    color = Color.White,
                    fontSize = 13.sp
                )
            }

            // Right: Go Icon
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 18.dp)
            ) {
                // The play icon is vertically centred at the end. The arrow row below uses a
                // larger end padding (38.dp) so it sits to the left of this icon.
                Icon(
                    painter = painterResource(id = R.drawable.baseline_play_arrow_24),
                    contentDescription = "Go",
                    modifier = Modifier
                        .size(28.dp),
                    tint = Color.White
                )
            }

            // Bottom Right: Animated Arrow
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 38.dp, bottom = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Five arrows are drawn, each lagging its left neighbour by 0.2π of phase, so the
                // five spread over half a wave cycle.
                val arrowCount = 5
                // offsetY = 0.5 + 0.5·sin(2π·progress − 0.2π·index), which stays within 0..1. At
                // progress 0.25, arrow 0 gets sin(0.5π) = 1, so offsetY is 1. Arrow 4 gets
                // sin(−0.3π) ≈ −0.809, so offsetY is about 0.095.
                repeat(arrowCount) { index ->
                    val offsetY = (sin(progress * 2 * Math.PI - index * 0.2f * Math.PI) * 0.5f + 0.5f).toFloat()
                    // Scale runs from 0.88 to 1.26 and alpha from 0.24 to 0.80. From the example
                    // above, arrow 0 draws at scale 1.26 and alpha 0.80, while arrow 4 draws at
                    // about 0.916 and 0.293. Scale changes only drawing, not layout, so a grown
                    // arrow can overlap its 2.dp gap without moving its neighbours.
                    Image(
                        painter = painterResource(id = R.drawable.ic_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .size(15.dp)
                            .scale(0.88f + 0.38f * offsetY)
                            .alpha(0.24f + 0.56f * offsetY)
                    )
                    // A spacer follows every arrow, including the last, so the row ends with a
                    // trailing 2.dp gap.
                    Spacer(modifier = Modifier.width(2.dp))
                }
            }
        }
    }
}

/**
 * Draws the same card and arrow animation as DailyQuizCard, except the subtitle is fixed text and
 * there is no participants row in the top-right corner.
 */
@Composable
fun DailyQuizCardV2(
    hours: String = "3h",
    quizTitle: String = "Daily Quiz",
    questionCount: Int = 20,
    participants: Int = 120,
    onClick: () -> Unit = {}
) {
    // Each card instance creates and remembers its own infinite transition, so the two cards do
    // not share one progress value.
    val infiniteTransition = rememberInfiniteTransition(label = "arrowWave")
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1300, easing = LinearEasing)
        ),
        label = "progress"
    )

    Column(
        modifier = Modifier
            .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The modifier order is the same as in DailyQuizCard: the border is outside the clip, and
        // the background and ripple are inside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .border(2.dp, Color(0xFFF3F3F3), RoundedCornerShape(16.dp))
                .height(88.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(appPrimaryColor)
                .clickable { onClick() }
        ) {
            // Left Image
            Box(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .size(42.dp)
                    .align(Alignment.CenterStart),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.circle_384),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .border(2.dp, Color(0xFFD9D8D8), RoundedCornerShape(48.dp))
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }

            // Center Texts
            Column(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 70.dp, end = 42.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The 70.dp and 42.dp paddings on this column serve the same purpose as in
                // DailyQuizCard: they clear the left image and the play icon.
                Spacer(modifier = Modifier.height(7.dp))
                Text(
                    text = quizTitle,
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(3.dp))
                // This subtitle is a fixed string and does not depend on any parameter.
                Text(
                    text = "No questions limit",
                    color = Color(0xFFE6F9ED),
                    fontSize = 14.sp
                )
            }

            // Right: Go Icon
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 18.dp)
            ) {
                // The play icon sits at the vertical centre of the end edge, 18.dp in, just to the
                // right of the arrow row.
                Icon(
                    painter = painterResource(id = R.drawable.baseline_play_arrow_24),
                    contentDescription = "Go",
                    modifier = Modifier
                        .size(28.dp),
                    tint = Color.White
                )
            }

            // Bottom Right: Animated Arrow
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 38.dp, bottom = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The same five-arrow layout is used, each arrow lagging its neighbour by 0.2π.
                val arrowCount = 5
                // The wave formula is identical. At progress 0, arrow 0 gets offsetY 0.5 (scale
                // 1.07, alpha 0.52), while arrow 1 gets sin(−0.2π) ≈ −0.588, giving offsetY of
                // about 0.206.
                repeat(arrowCount) { index ->
                    val offsetY = (sin(progress * 2 * Math.PI - index * 0.2f * Math.PI) * 0.5f + 0.5f).toFloat()
                    Image(
                        painter = painterResource(id = R.drawable.ic_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .size(15.dp)
                            .scale(0.88f + 0.38f * offsetY)
                            .alpha(0.24f + 0.56f * offsetY)
                    )
                    // Each arrow is followed by a 2.dp gap, the last one included.
                    Spacer(modifier = Modifier.width(2.dp))
                }
            }
        }
    }
}
