package com.quarozo.quizapp.data.models

/**
 * data class representing an item in the list of responses from the API.
 *
 * @property _id A String representing the unique identifier of the item.
 * @property description A String representing a description of the item.
 * @property imageURL A String representing the URL of an image associated with the item.
 * @property name A String representing the name of the item.
 */
data class LearningModelResponseDataItem(
    val _id: String,
    val name: String,
    val description: String,
    val imageURL: String
)

/**
 * A flash card is one learning-mode item under the name the flash card screen uses.
 */
typealias FlashCard = LearningModelResponseDataItem
