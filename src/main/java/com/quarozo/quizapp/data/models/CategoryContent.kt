/*
 * Name, description, image link and count describing one quiz category.
 */
package com.quarozo.quizapp.data.models

data class CategoryContent(
    val name: String,
    val description: String,
    val imageURL: String,
    val count: Int
)
