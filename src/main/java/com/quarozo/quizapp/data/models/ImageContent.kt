package com.quarozo.quizapp.data.models

/**
 * One category of the dashboard; categoryID is the type sent back when a quiz of it is asked for.
 */
data class ImageContent(
    val categoryID: String,
    val name: String,
    val imageURL: String,
    val count: Int
)
