package com.quarozo.quizapp.data.models

/**
 * Decodes the quiz-by-type, true/false and level calls; the questions sit at data.list.
 */
data class GetPersonalityResponse(
    val status: Int,
    val message: String,
    val data: QuestionListData
)

data class QuestionListData(
    val list: List<ImageContentQuestion>
)

/**
 * Decodes the daily quiz, whose questions sit at data.questions.
 */
data class GetPersonalityResponseV2(
    val status: Int,
    val message: String,
    val data: DailyQuizData
)

data class DailyQuizData(
    val questions: List<ImageContentQuestion>
)

/**
 * Decodes the four- and six-picture calls; each option is an image URL.
 */
data class ImageOptionsQuizResponse(
    val status: Int,
    val message: String,
    val data: QuestionListData
)
