package com.quarozo.quizapp.data.models

/**
 * Data class representing a response from the API.
 *
 * @property list A list of items in the response.
 */
data class LearningModelResponseData(
    val list: List<LearningModelResponseDataItem>
)
