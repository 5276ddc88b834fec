/*
 * Body of a feedback submission: game, device ID, source and text.
 */
package com.quarozo.quizapp.data.models

data class UserFeedbackRequest(
    val game: String,
    val deviceID: String,
    val source: String,
    val feedback: String
)
