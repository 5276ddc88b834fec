package com.quarozo.quizapp.app

/**
 * Every screen MainActivity can show; AppRouter holds the current one.
 */
enum class Screen {
    OnboardingScreen,
    HomeScreen,
    QuizOptionsScreen,
    SinglePictureQuizScreen,
    FourPictureQuizScreen,
    ResultQuizScreen,
    ExitQuizScreen,
    DailyQuizInstructions,
    EndlessQuizInstructions,
    NoMistakeQuizScreen,
    LearningModeLandingScreen,
    LearningModeScreen,
    CapsuleContentScreen,
    LevelsScreen,
    ProfileScreen,
    QuizSubmissionsScreen
}
