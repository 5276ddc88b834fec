/*
 * Wraps a status code and message around a nested LevelDataResponseData payload.
 */
package com.quarozo.quizapp.data.models

data class LevelDataResponse(
    val status: Int,
    val message: String,
    val data: LevelDataResponseData
)
