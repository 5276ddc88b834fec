/*
 * Envelope for the capsule content reply: status, message and entry list.
 */
package com.quarozo.quizapp.data.models

data class CapsuleContentResponse(
    val status: Int,
    val message: String,
    val data: List<CapsuleContentResponseData>
)
