package com.quarozo.quizapp.data.models

import com.google.errorprone.annotations.Keep

/**
 * Data class representing a report question request
 *
 * @property contentID The ID of the content being reported
 * @property remark The remark associated with the reported content
 */
@Keep
data class ReportQuestionRequest(
    val contentID: String,
    val remark: String
)
