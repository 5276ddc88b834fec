/*
 * Decoded dashboard reply: level count, daily submission count, threshold version and the category
 * list.
 */
package com.quarozo.quizapp.data.models

data class DashboardResponse(
    val status: Int,
    val message: String,
    val data: DashboardData
)

data class DashboardData(
    val levelCount: Int,
    val dailyQuizSubmissionCount: Int,
    val thresholdVersion: Int,
    val imageContents: List<ImageContent>
)
