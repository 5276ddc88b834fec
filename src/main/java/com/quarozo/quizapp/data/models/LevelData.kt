/*
 * Holds one level's number together with its submission count.
 */
package com.quarozo.quizapp.data.models

data class LevelData(
    val level: Int,
    val submissionCount: Int
)
