/*
 * Pairs an app string with a count, like LevelCompletionRequest's app field.
 */
package com.quarozo.quizapp.data.models

data class LevelDataRequest(
    val app: String,
    val count: Int
)
