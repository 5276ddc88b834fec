package com.quarozo.quizapp.data.models

/**
 * Data class representing a request to complete a level.
 *
 * @property app The name of the app the user is completing the level in.
 * @property level The level number that the user has completed.
 */
data class LevelCompletionRequest(
    val app: String,
    val level: Int
)
