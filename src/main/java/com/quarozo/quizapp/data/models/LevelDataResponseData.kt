/*
 * Inner payload holding its own message plus a list of LevelData entries.
 */
package com.quarozo.quizapp.data.models

data class LevelDataResponseData(
    val message: String,
    val data: List<LevelData>
)
