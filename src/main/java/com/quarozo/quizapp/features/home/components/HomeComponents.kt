/*
 * Home page pieces: a header with a greeting, a title and a tappable level badge, and a card for
 * one category. Each takes its data and click action from the caller and keeps no state. The
 * category card loads its picture from a URL with Coil.
 */
package com.quarozo.quizapp.features.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quarozo.quizapp.data.models.ImageContent
import com.quarozo.quizapp.ui.theme.appPrimaryColor

/**
 * The level badge is the only clickable part and reports taps through levelClick.
 */
@Composable
fun HomeHeader(heading: String, title: String, level: Int, levelClick: () -> Unit) {
    // SpaceBetween pins the text column to the left and the badge to the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(heading, color = Color.Gray, fontSize = 14.sp)
            Text(title, color = Color(0xFF252323), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        // Clip comes first, so the background and tap ripple follow the rounded shape. Padding
        // comes last, so it sits inside the coloured, clickable area.
        Text(
            "Level $level",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(appPrimaryColor)
                .clickable { levelClick() }
                .padding(horizontal = 12.dp, vertical = 6.dp)
        )
    }
}

@Composable
fun CategoryItemCardV2(onClick: () -> Unit, item: ImageContent) {
    // Clipping before clickable keeps the ripple inside the rounded corners that the Card shape
    // draws.
    Card(
        modifier = Modifier
            .padding(8.dp)
            .clip(RoundedCornerShape(16.dp))
            .clickable { onClick() },
        shape = RoundedCornerShape(16.dp),
        elevation = 6.dp
    ) {
        Column {
            // Crop fills the full width at 110dp, so pictures of any ratio give cards of one
            // height.
            AsyncImage(
                model = item.imageURL,
                contentDescription = item.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(110.dp),
                contentScale = ContentScale.Crop
            )
            Box(modifier = Modifier.padding(8.dp)) {
                Column {
                    // One line keeps long names from making one card taller than its neighbours.
                    Text(item.name, fontWeight = FontWeight.Bold, maxLines = 1)
                    // count is shown as the number of images in the category.
                    Text("${item.count} images", color = Color.Gray, fontSize = 12.sp)
                }
            }
        }
    }
}
