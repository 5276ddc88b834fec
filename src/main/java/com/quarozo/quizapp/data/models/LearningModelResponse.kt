package com.quarozo.quizapp.data.models

data class LearningModelResponse(
    val status: Int,
    val message: String,
    val data: LearningModelResponseData
)

/**
 * getFlashCards decodes the same learning-mode endpoint, so its response is this one.
 */
typealias FlashCardResponse = LearningModelResponse
