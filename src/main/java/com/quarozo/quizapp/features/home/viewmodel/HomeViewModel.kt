/*
 * Backs the home screen: it loads dashboard data from the API into a state flow and copies three
 * of its counts into AppSharedPreference, sends fire-and-forget analytics, level, accuracy, report
 * and feedback requests, and keeps a daily play streak. Streak state lives only in
 * AppSharedPreference fields: LAST_STREAK_DATE, CURRENT_DAY_STREAK, MAX_DAY_STREAK and a
 * comma-joined STREAK_DATES string, all using year-month-day strings from dateFormatter.
 * validateStreakOnAppOpen zeroes a broken streak and prunes the date list, while
 * updateStreakAfterQuiz advances the streak at most once per calendar day. Construction starts the
 * dashboard fetch and registers a preference listener that mirrors the threshold version into
 * Compose state, and onCleared removes that listener.
 */
package com.quarozo.quizapp.features.home.viewmodel

import android.content.SharedPreferences
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarozo.quizapp.data.api.ApiService
import com.quarozo.quizapp.data.api.RetrofitInstance
import com.quarozo.quizapp.data.models.CustomEventRequest
import com.quarozo.quizapp.data.models.DashboardData
import com.quarozo.quizapp.data.models.LevelCompletionRequest
import com.quarozo.quizapp.data.models.ReportQuestionRequest
import com.quarozo.quizapp.data.models.StoreAccuracyRequest
import com.quarozo.quizapp.data.models.UserFeedbackRequest
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

class HomeViewModel : ViewModel() {
    private val _dashboardData = MutableStateFlow<DashboardData?>(null)
    /**
     * Exposes the same flow object as _dashboardData, so observers see null until a successful
     * fetch and again after any failure.
     */
    val dashboardData: MutableStateFlow<DashboardData?> = _dashboardData
    /**
     * ISO_DATE writes a LocalDate as year-month-day; every streak string is written and parsed
     * with it, so the strings compare and sort in date order.
     */
    val dateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_DATE
    private val apiService = RetrofitInstance.mRetrofit.create(ApiService::class.java)
    /**
     * Kept in a field so the exact instance registered at construction can be unregistered in
     * onCleared.
     */
    private var listenerPrefValueChange: SharedPreferences.OnSharedPreferenceChangeListener? = null

    init {
        fetchDashboardData()
        registerOnSharedPreferenceChangeListenerLocal()
    }

    fun fetchDashboardData() {
        // Uses viewModelScope, so an in-flight fetch is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = apiService.getAppDashboardData()
                if (response.isSuccessful) {
                    _dashboardData.value = response.body()?.data
                    // If the body or any of these three fields is null, the !! throws a
                    // NullPointerException, and the generic catch then sets the flow back to null
                    // even though data was just published above.
                    AppSharedPreference.LEVELS_COUNT = response.body()?.data?.levelCount!!
                    AppSharedPreference.DAILY_QUIZ_SUBMISSION_COUNT =
                        response.body()?.data?.dailyQuizSubmissionCount!!
                    AppSharedPreference.THRESHOLD_VERSION =
                        response.body()?.data?.thresholdVersion!!
                } else {
                    _dashboardData.value = null
                }
            } catch (e: HttpException) {
                _dashboardData.value = null
            } catch (e: Exception) {
                // Network errors and the null checks above end here, so every failure path leaves
                // dashboardData null.
                _dashboardData.value = null
            }
        }
    }

    fun storeEvent(event: String, type: String, value: String) {
        // A new scope, not viewModelScope, so the request is not cancelled by onCleared; failures
        // are only printed and nothing reaches the caller.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // App name and version are fixed in the payload; the device ID is read from
                // preferences at send time.
                val request = CustomEventRequest(
                    app = "guess_the_personality",
                    deviceID = AppSharedPreference.CUSTOM_DEVICE_ID,
                    version = 2100,
                    type = type,
                    event = event,
                    value = value
                )
                val response = apiService.storeCustomEvent(request)
                if (response.isSuccessful) {
                    println("Event stored for $type: ${response.body()}")
                } else {
                    println("Error storing event: ${response.errorBody()}")
                }
            } catch (e: Exception) {
                println("Error: $e")
            }
        }
    }

    fun storeLevelCompletion(level: Int) {
        // Same fire-and-forget pattern as storeEvent, sending only the app name and level number.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val request = LevelCompletionRequest(
                    app = "guess_the_personality",
                    level = level
                )
                val response = apiService.storeLevelCompletion(request)
                if (response.isSuccessful) {
                    println("Event stored for $level: ${response.body()}")
                } else {
                    println("Error storing event: ${response.errorBody()}")
                }
            } catch (e: Exception) {
                println("Error: $e")
            }
        }
    }

    fun storeQuestionAccuracy(questionID: String, isCorrect: Boolean) {
        // Reports whether one question was answered correctly; the outcome is only printed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val request = StoreAccuracyRequest(
                    questionID = questionID,
                    isCorrect = isCorrect
                )
                val response = apiService.storeQuestionAccuracy(request)
                if (response.isSuccessful) {
                    println("Accuracy stored for $questionID: ${response.body()}")
                } else {
                    println("Accuracy storing event: ${response.errorBody()}")
                }
            } catch (e: Exception) {
                println("Error: $e")
            }
        }
    }

    fun reportQuestion(questionID: String, remark: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val request = ReportQuestionRequest(
                    contentID = questionID,
                    remark = remark
                )
                // The question ID is sent as contentID to the image-content report call.
                val response = apiService.reportImageContent(request)
                if (response.isSuccessful) {
                    println("Reported for $questionID: ${response.body()}")
                } else {
                    println("Reported event: ${response.errorBody()}")
                }
            } catch (e: Exception) {
                println("Error: $e")
            }
        }
    }

    fun storeFeedback(feedback: String, source: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Uses the key game rather than app for the fixed name, alongside the stored
                // device ID.
                val request = UserFeedbackRequest(
                    game = "guess_the_personality",
                    deviceID = AppSharedPreference.CUSTOM_DEVICE_ID,
                    source = source,
                    feedback = feedback
                )
                val response = apiService.storeUserFeedback(request)
                if (response.isSuccessful) {
                    println("Feedback stored -> $feedback: ${response.body()}")
                } else {
                    println("Error storing event: ${response.errorBody()}")
                }
            } catch (e: Exception) {
                println("Error: $e")
            }
        }
    }

    /**
     * Replaces the whole stored list with this set joined by commas, in the set's iteration order.
     */
    private fun saveStreakDates(dates: Set<String>) {
        Log.d("DATES:::", dates.toString())
        AppSharedPreference.STREAK_DATES = dates.joinToString(",")
    }

    /**
     * Blank pieces are dropped, so an empty stored string gives an empty set, and duplicate dates
     * collapse into one.
     */
    fun loadStreakDates(): Set<String> {
        return AppSharedPreference.STREAK_DATES.split(",")
            .filter { it.isNotBlank() }
            .toSet()
    }


    /** Get Sun → Sat of current week */
    fun getWeekDays(): List<Pair<String, String>> {
        val today = LocalDate.now()
        // DayOfWeek.value runs Monday=1 to Sunday=7, so value % 7 is the number of days since
        // Sunday: Wednesday (3) subtracts 3, and Sunday (7 % 7 = 0) stays put.
        val sunday = today.minusDays((today.dayOfWeek.value % 7).toLong())
        val weekdaysLabels = listOf("S", "M", "T", "W", "T", "F", "S")

        // Pairs each one-letter label with its date string, from Sunday at index 0 to Saturday at
        // index 6.
        return weekdaysLabels.mapIndexed { index, label ->
            val date = sunday.plusDays(index.toLong())
            label to date.format(DateTimeFormatter.ISO_DATE) // "yyyy-MM-dd"
        }
    }

    fun getStreakDatesThisWeek(allStreakDates: Set<String>): Set<String> {
        val today = LocalDate.now()
        val sunday = today.minusDays((today.dayOfWeek.value % 7).toLong())
        // Same Sunday start as getWeekDays, so the result matches its dates; intersect keeps only
        // streak dates inside this week.
        val weekDates = (0..6).map { sunday.plusDays(it.toLong()).format(dateFormatter) }.toSet()

        return allStreakDates.intersect(weekDates)
    }

    /** Update streak after a quiz completion */
    fun updateStreakAfterQuiz() {
        val today = LocalDate.now()
        val todayStr = today.format(dateFormatter)

        // Blank means no streak was ever recorded; parse throws if the stored text is not in the
        // ISO form.
        val lastStreakDate = if (AppSharedPreference.LAST_STREAK_DATE.isNotBlank())
            LocalDate.parse(AppSharedPreference.LAST_STREAK_DATE, dateFormatter)
        else null

        // A last date later than today matches no branch, so the count is kept and only the
        // bookkeeping below runs.
        when {
            // Never having played, or missing at least one full day, restarts the streak at 1.
            lastStreakDate == null || lastStreakDate.isBefore(today.minusDays(1)) -> {
                // Start fresh streak
                AppSharedPreference.CURRENT_DAY_STREAK = 1
            }

            // Played yesterday: for example, a streak of 4 becomes 5, the event value is
            // "streak_increase_5", and CORRECT_ATTEMPT gains 10.
            lastStreakDate.isEqual(today.minusDays(1)) -> {
                // Increase streak
                AppSharedPreference.CURRENT_DAY_STREAK += 1
                storeEvent(
                    "home_page", "update",
                    "streak_increase_${AppSharedPreference.CURRENT_DAY_STREAK}"
                )
                AppSharedPreference.CORRECT_ATTEMPT += 10
            }

            // A repeat quiz on the same day returns early, leaving the max, last date and date
            // list untouched; it only lifts a zero count to 1.
            lastStreakDate.isEqual(today) -> {
                // Already played today, no change
                if (AppSharedPreference.CURRENT_DAY_STREAK == 0) AppSharedPreference.CURRENT_DAY_STREAK =
                    1
                return
            }
        }

        // Update max streak
        if (AppSharedPreference.CURRENT_DAY_STREAK > AppSharedPreference.MAX_DAY_STREAK) {
            AppSharedPreference.MAX_DAY_STREAK = AppSharedPreference.CURRENT_DAY_STREAK
        }

        // Save last streak date
        AppSharedPreference.LAST_STREAK_DATE = todayStr

        // Add today to streak dates
        val allDates = loadStreakDates().toMutableSet()
        // Adding to a set means today appears once however often this runs; trimming happens only
        // in validateStreakOnAppOpen.
        allDates.add(todayStr)
        saveStreakDates(allDates)
    }

    /** Keep only the latest streak dates */
    private fun trimOldStreakDates(maxDays: Int = 30) {
        // The year-month-day strings sort in date order, so takeLast keeps the newest entries; the
        // limit counts stored dates, not a window of days.
        val allDates = loadStreakDates().sorted()
        val trimmedDates = if (allDates.size > maxDays) {
            allDates.takeLast(maxDays).toSet()
        } else allDates.toSet()
        saveStreakDates(trimmedDates)
    }

    /** Validate streak on app open */
    fun validateStreakOnAppOpen() {
        val today = LocalDate.now()
        val lastStreakDate = if (AppSharedPreference.LAST_STREAK_DATE.isNotBlank())
            LocalDate.parse(AppSharedPreference.LAST_STREAK_DATE, dateFormatter)
        else null

        // Only a missing date or a gap of two or more days zeroes the streak; a last date of
        // yesterday keeps the count, so a quiz today can still extend it.
        if (lastStreakDate == null) {
            AppSharedPreference.CURRENT_DAY_STREAK = 0
        } else if (lastStreakDate.isBefore(today.minusDays(1))) {
            AppSharedPreference.CURRENT_DAY_STREAK = 0
        }

        // Drop unparsable and future streak dates
        val allDates = loadStreakDates().filter {
            val date = try {
                LocalDate.parse(it, dateFormatter)
            } catch (_: Exception) {
                return@filter false
            }
            date.isBefore(today.plusDays(1))
        }.toSet()
        saveStreakDates(allDates)

        // Runs after the cleaned set is saved, because it reloads the list from preferences.
        trimOldStreakDates(30)
    }

    /**
     * Compose state seeded from the stored threshold version, then updated by the listener below.
     */
    var thresholdVersion: MutableState<Int> =
        mutableIntStateOf(AppSharedPreference.THRESHOLD_VERSION)

    private fun registerOnSharedPreferenceChangeListenerLocal() {
        // Only the "threshold_version" key is handled and other keys are ignored; the value is
        // reread through AppSharedPreference, not taken from the SharedPreferences argument.
        listenerPrefValueChange =
            SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                when (key) {
                    "threshold_version" ->
                        thresholdVersion.value = AppSharedPreference.THRESHOLD_VERSION
                }
            }

        listenerPrefValueChange?.let {
            AppSharedPreference.registerOnSharedPreferenceChangeListener(
                it
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the same instance registered at construction, so preference changes no longer
        // update this ViewModel's state.
        listenerPrefValueChange?.let {
            AppSharedPreference.unregisterOnSharedPreferenceChangeListener(it)
        }
    }
}
