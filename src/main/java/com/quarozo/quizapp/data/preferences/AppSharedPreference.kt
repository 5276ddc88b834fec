/*
 * Keeps the quiz app's persisted state in one Kotpref singleton: attempt and streak counters,
 * level progress, ad and rating timestamps, subscription and onboarding flags, and the chosen
 * category and language. Each var is a delegated property that reads and writes its own key in a
 * single SharedPreferences file, so an assignment persists across launches. The register and
 * unregister methods let callers watch those keys change on the same underlying preferences.
 */
package com.quarozo.quizapp.data.preferences

import android.content.SharedPreferences
import com.chibatching.kotpref.KotprefModel

object AppSharedPreference : KotprefModel() {

    /**
     * Every property below lives in the file with this name, so renaming it would make all of them
     * read back their defaults.
     */
    override val kotprefName: String
        get() = "io.guessthepersonality"

    fun registerOnSharedPreferenceChangeListener(
        listenerPrefValueChange: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        preferences.registerOnSharedPreferenceChangeListener(listenerPrefValueChange)
    }

    fun unregisterOnSharedPreferenceChangeListener(
        listenerPrefValueChange: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        // A null listener is skipped here rather than passed to the unregister call.
        if (listenerPrefValueChange != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(listenerPrefValueChange)
        }
    }


    var TOTAL_ATTEMPTS by intPref(0, "total_attempts")
    var CORRECT_ATTEMPT by intPref(0, "correct_attempts")
    var INCORRECT_ATTEMPTS by intPref(0, "incorrect_attempts")
    var MAX_STREAK by intPref(0, "max_streak")
    var CURRENT_STREAK by intPref(0, "current_streak")
    var PICTURE_COUNT by intPref(4, "picture_count")
    /**
     * Timestamps default to -1 until written, which sets "never recorded" apart from any stored
     * time.
     */
    var INSTALL_TIME by longPref(-1, "install_time")
    var LAST_REWARDED_AD_TIME by longPref(-1, "last_rewarded_ad_time")

    var PREMIUM_POPUP_COUNTDOWN_TIMER by longPref(0, "premium_popup_countdown_timer")


    var LATEST_CUSTOM_RATING_TIME by longPref(-1, "latest_custom_rating_time")

    var LEVELS_COUNT by intPref(0, "levels_count")

    /**
     * Unlike most counters this one starts at 12, not zero.
     */
    var DAILY_QUIZ_SUBMISSION_COUNT by intPref(12, "daily_quiz_submission_count")

    var THRESHOLD_VERSION by intPref(0, "threshold_version")

    var FREE_ARRAY_ITEMS by intPref(5, "free_array_items")

    var USER_CURRENT_LEVEL by intPref(1, "user_current_level")
    var USER_CHOSEN_LEVEL by intPref(1, "user_chosen_level")

    var LATEST_CUSTOM_RATING by intPref(0, "latest_custom_rating")

    var HEARTS_COUNT by intPref(3, "hearts_count")

    var SUB_STATUS by booleanPref(false, "sub_status")
    var IS_FEEDBACK_GIVEN by booleanPref(false, "is_feedback_given")
    var IS_RATING_GIVEN by booleanPref(false, "is_rating_given")
    var IS_ONBOARDED by booleanPref(false, "is_onboarded")
    var CHOOSEN_CATEGORY by stringPref("", "choosen_category")
    var CHOOSEN_CATEGORY_NAME by stringPref("", "choosen_category_name")
    var CUSTOM_DEVICE_ID by stringPref("", "custom_device_id")
    var LANGUAGE_CODE by stringPref("en", "language_code")
    /**
     * Stored as text; the default "[]" is an empty list in bracket form.
     */
    var QUIZ_SUBMISSION_LIST by stringPref("[]", "quiz_submission_list")
    var QUIZ_TYPE by stringPref("single_picture_quiz", "quiz_type")

    /**
     * Dates are kept as plain strings, and an empty string means none has been recorded yet.
     */
    var LAST_STREAK_DATE by stringPref("", "last_streak_date")
    var STREAK_DATES by stringPref("", "streak_dates")
    var CURRENT_DAY_STREAK by intPref(0, "current_day_streak")
    var MAX_DAY_STREAK by intPref(0, "max_day_streak")


    //Results
    var RESULT_TOTAL_QUESTIONS_COUNT by intPref(0, "result_total_questions_count")
    var RESULT_CORRECT_QUESTIONS_COUNT by intPref(0, "result_correct_questions_count")

}
