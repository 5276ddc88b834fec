/*
 * Body for storeCustomEvent; eventID and valueID are optional, defaulting to empty strings.
 */
package com.quarozo.quizapp.data.models

data class CustomEventRequest(
    val app: String,
    val deviceID: String,
    val version: Int,
    val type: String,
    val event: String,
    val value: String,
    val eventID: String? = "",
    val valueID: String? = ""
)
