/*
 * Reply to storeCustomEvent, holding only a status code and message.
 */
package com.quarozo.quizapp.data.models

data class CustomEventResponse(
    val status: Int,
    val message: String
)
