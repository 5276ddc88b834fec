/*
 * Learning mode list: it fetches flash cards when the screen appears and then shows a loader, an
 * empty message or a card list. Loading and card data come from QuizViewModel's flows. The title
 * comes from the category stored in preferences. Back returns to the learning landing screen.
 */
package com.quarozo.quizapp.features.learning.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.models.FlashCard
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.common.components.CustomLoader
import com.quarozo.quizapp.features.common.components.PageHeader
import com.quarozo.quizapp.features.quiz.components.NoQuestionFoundScreen
import com.quarozo.quizapp.features.quiz.viewmodel.QuizViewModel
import com.quarozo.quizapp.utils.navigation.AppBottomNavigation
import com.quarozo.quizapp.utils.navigation.NavType

/**
 * The flash cards of the chosen topic: each person's picture, name and description.
 */
@Composable
fun LearningModeScreen(model: QuizViewModel = viewModel()) {
    // Starts the bottom bar's state at NavType.COMPASS for this screen.
    val navItemState = remember { mutableStateOf(NavType.COMPASS) }
    val isLoading by model.isLoading.collectAsState()
    val flashCards by model.flashCards.collectAsState()

    // Keyed on Unit, so it runs once each time this screen enters composition, and every visit
    // fetches again.
    LaunchedEffect(Unit) {
        model.fetchFlashCards()
    }

    Scaffold(bottomBar = { AppBottomNavigation(navItemState) }) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            // CHOOSEN_CATEGORY_NAME must already be set before navigating here, or the header
            // shows whatever is stored.
            PageHeader(AppSharedPreference.CHOOSEN_CATEGORY_NAME)
            // Loading is checked first, so the empty message can only show once loading has
            // finished with no cards.
            if (isLoading) {
                CustomLoader()
            } else if (flashCards.isEmpty()) {
                NoQuestionFoundScreen(title = "flash_cards")
            } else {
                // The lazy list composes only the cards in view.
                LazyColumn {
                    items(flashCards) { FlashCardItem(it) }
                }
            }
        }
        // Overrides system back so it goes to the landing screen instead of leaving the activity.
        BackHandler { AppRouter.navigateTo(Screen.LearningModeLandingScreen) }
    }
}

@Composable
fun FlashCardItem(card: FlashCard) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        shape = RoundedCornerShape(18.dp),
        elevation = 6.dp
    ) {
        Column {
            // Crop fills the 180dp box at full width whatever the picture's shape.
            AsyncImage(
                model = card.imageURL,
                contentDescription = card.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp),
                contentScale = ContentScale.Crop
            )
            Text(card.name, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(12.dp))
            // No padding on top, since the name above already adds 12dp below itself.
            Text(
                card.description,
                color = Color(0xFF555E76),
                modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
            )
        }
    }
}
