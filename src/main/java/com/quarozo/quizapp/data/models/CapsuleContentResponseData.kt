/*
 * One capsule content entry; only imageURL is nullable, defaulting to an empty string in Kotlin.
 */
package com.quarozo.quizapp.data.models

data class CapsuleContentResponseData(
    val type: String,
    val order: Int,
    val name: String,
    val timeline: String,
    val description: String,
    val points: List<String>,
    val tags: List<String>,
    val imageURL: String? = ""
)
