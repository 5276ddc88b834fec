package com.quarozo.quizapp.utils.common

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quarozo.quizapp.data.preferences.AppSharedPreference

object ConditionHelper {
    /**
     * True once the server's threshold version has reached this build's version, 2100.
     */
    fun getThresholdCondition(): Boolean = AppSharedPreference.THRESHOLD_VERSION >= 2100
}

/**
 * Drops every whole word of words from text, ignoring case, e.g. "Famous Scientists" without
 * "famous" gives "Scientists".
 */
fun removeWordsFromString(text: String, words: List<String>): String =
    text.split(" ")
        .filter { part -> part.isNotBlank() && words.none { it.equals(part, ignoreCase = true) } }
        .joinToString(" ")

data class QuizSubmissionModel(
    val category: String,
    val correctQuestion: Int,
    val totalQuestion: Int,
    val timeStamp: Long
)

/**
 * Keeps finished quiz results as JSON text in QUIZ_SUBMISSION_LIST.
 */
object QuizSubmissionsConfig {
    private val gson = Gson()

    fun getQuizResults(): List<QuizSubmissionModel> =
        gson.fromJson(
            AppSharedPreference.QUIZ_SUBMISSION_LIST,
            object : TypeToken<List<QuizSubmissionModel>>() {}.type
        ) ?: emptyList()

    fun storeQuizResult(result: QuizSubmissionModel) {
        AppSharedPreference.QUIZ_SUBMISSION_LIST = gson.toJson(getQuizResults() + result)
    }
}

/**
 * A short double buzz, where the device has a vibrator.
 */
fun vibrateOnWrongAnswer(context: Context) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    if (vibrator.hasVibrator()) {
        vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 80, 60, 80), -1))
    }
}
