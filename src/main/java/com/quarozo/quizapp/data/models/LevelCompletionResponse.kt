package com.quarozo.quizapp.data.models

/** Data class representing the response from the level completion API */
data class LevelCompletionResponse(
    val status: Int,
    val message: String
)
