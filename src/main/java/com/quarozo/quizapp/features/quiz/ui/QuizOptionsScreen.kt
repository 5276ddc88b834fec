/*
 * Presents the quiz choices for the category stored in AppSharedPreference, with the category name
 * heading the page. Each button logs a click event with the category and its label, then runs its
 * own action, which stores the choice and navigates. Back returns home.
 */
package com.quarozo.quizapp.features.quiz.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarozo.quizapp.app.AppRouter
import com.quarozo.quizapp.app.Screen
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.common.components.PageHeader
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import com.quarozo.quizapp.ui.theme.appPrimaryColor

/**
 * The kinds of quiz for the chosen category: one picture with names to choose from, or four or
 * six pictures to choose from.
 */
@Composable
fun QuizOptionsScreen(homeViewModel: HomeViewModel = viewModel()) {
    Column {
        PageHeader(AppSharedPreference.CHOOSEN_CATEGORY_NAME)
        Text(
            "Choose your quiz",
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(16.dp)
        )
        // Stores the type as "single_picture_quiz" and uses the same SinglePictureQuizScreen route
        // as the daily quiz, which stores a different type.
        QuizOptionButton("One picture", homeViewModel) {
            AppSharedPreference.QUIZ_TYPE = "single_picture_quiz"
            AppRouter.navigateTo(Screen.SinglePictureQuizScreen)
        }
        // Both counts use the FourPictureQuizScreen route and differ only in the stored
        // PICTURE_COUNT; e.g. tapping "6 pictures" saves 6 before navigating. QUIZ_TYPE is not
        // written on this path.
        listOf(4, 6).forEach { count ->
            QuizOptionButton("$count pictures", homeViewModel) {
                AppSharedPreference.PICTURE_COUNT = count
                AppRouter.navigateTo(Screen.FourPictureQuizScreen)
            }
        }
    }
    BackHandler { AppRouter.navigateTo(Screen.HomeScreen) }
}

@Composable
private fun QuizOptionButton(label: String, homeViewModel: HomeViewModel, onClick: () -> Unit) {
    // The event is stored before the action runs, so the label and current category are logged
    // even though the action then navigates away.
    Button(
        onClick = {
            homeViewModel.storeEvent("quiz_options", "click", "${AppSharedPreference.CHOOSEN_CATEGORY} - $label")
            onClick()
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .height(56.dp),
        shape = RoundedCornerShape(30),
        colors = ButtonDefaults.buttonColors(backgroundColor = appPrimaryColor, contentColor = Color.White)
    ) {
        Text(label, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    }
}
