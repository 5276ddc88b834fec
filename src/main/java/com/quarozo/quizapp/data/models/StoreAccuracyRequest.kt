package com.quarozo.quizapp.data.models

import com.google.errorprone.annotations.Keep

/**
 * Data class representing a request to store the accuracy of a question
 *
 * @property questionID The ID of the question
 * @property isCorrect The boolean value indicating whether the answer is correct
 */
@Keep
data class StoreAccuracyRequest(
    val questionID: String,
    val isCorrect: Boolean
)
