package com.quarozo.quizapp.data.models

/**
 * One quiz question. options hold names for a single-picture quiz and image URLs for a
 * picture-choice quiz; the right option equals answer.
 */
data class ImageContentQuestion(
    val _id: String,
    val question: String,
    val imageURL: String,
    val options: List<String>,
    val answer: String,
    val explanation: String
)
