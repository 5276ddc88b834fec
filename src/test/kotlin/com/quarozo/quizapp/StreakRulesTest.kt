/*
 * Calls HomeViewModel's streak methods directly and checks what they write back to the stored
 * preferences. The stub server answers every path with the default ok body, so the streak event
 * post succeeds. All dates are built from today's date, so the cases hold on any day.
 */
package com.quarozo.quizapp

import com.quarozo.quizapp.data.preferences.AppSharedPreference
import com.quarozo.quizapp.features.home.viewmodel.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate

/** The streak rules in HomeViewModel. */
@RunWith(RobolectricTestRunner::class)
class StreakRulesTest {
    private val today = LocalDate.now()
    private lateinit var viewModel: HomeViewModel

    @Before
    fun setUp() {
        TestApi.reset()
        TestApi.answer()
        viewModel = HomeViewModel()
    }

    @Test
    fun quizTheDayAfterExtendsTheStreakAndAGapStartsOver() {
        // Last quiz yesterday with a streak of 2: today's quiz makes it 3, the maximum follows to
        // 3, the date becomes today, and the event value is read out of the JSON body posted to
        // store-event.
        AppSharedPreference.LAST_STREAK_DATE = today.minusDays(1).toString()
        AppSharedPreference.CURRENT_DAY_STREAK = 2
        viewModel.updateStreakAfterQuiz()
        assertEquals(3, AppSharedPreference.CURRENT_DAY_STREAK)
        assertEquals(3, AppSharedPreference.MAX_DAY_STREAK)
        assertEquals(10, AppSharedPreference.CORRECT_ATTEMPT)
        assertEquals(today.toString(), AppSharedPreference.LAST_STREAK_DATE)
        assertEquals(setOf(today.toString()), viewModel.loadStreakDates())
        assertEquals("streak_increase_3", TestApi.request("store-event").body.readUtf8().substringAfter("\"value\":\"").substringBefore("\""))

        // A second quiz on the same day leaves the streak at 3.
        viewModel.updateStreakAfterQuiz()
        assertEquals(3, AppSharedPreference.CURRENT_DAY_STREAK)

        // A two-day gap restarts the streak at 1, and the maximum stays 3.
        AppSharedPreference.LAST_STREAK_DATE = today.minusDays(2).toString()
        viewModel.updateStreakAfterQuiz()
        assertEquals(1, AppSharedPreference.CURRENT_DAY_STREAK)
        assertEquals(3, AppSharedPreference.MAX_DAY_STREAK)
    }

    @Test
    fun appOpenKeepsYesterdaysStreakAndDropsBadDates() {
        AppSharedPreference.LAST_STREAK_DATE = today.minusDays(1).toString()
        AppSharedPreference.CURRENT_DAY_STREAK = 5
        // Forty past days, plus one future date and one unparsable entry; after validation only
        // the 30 most recent past days remain (1 to 30 days ago).
        val old = (1..40).map { today.minusDays(it.toLong()).toString() }
        AppSharedPreference.STREAK_DATES = (old + today.plusDays(1).toString() + "not-a-date").joinToString(",")
        viewModel.validateStreakOnAppOpen()
        // The last streak day was yesterday, so opening the app keeps the streak of 5.
        assertEquals(5, AppSharedPreference.CURRENT_DAY_STREAK)
        assertEquals(old.take(30).toSet(), viewModel.loadStreakDates())

        // A last day two days back resets the streak to 0 on open.
        AppSharedPreference.LAST_STREAK_DATE = today.minusDays(2).toString()
        viewModel.validateStreakOnAppOpen()
        assertEquals(0, AppSharedPreference.CURRENT_DAY_STREAK)
    }

    @Test
    fun theWeekRunsSundayToSaturday() {
        // dayOfWeek.value runs from Monday 1 to Sunday 7; taking it mod 7 makes Sunday 0, e.g. a
        // Wednesday (3) steps back three days to Sunday.
        val sunday = today.minusDays((today.dayOfWeek.value % 7).toLong())
        val week = viewModel.getWeekDays()
        assertEquals(listOf("S", "M", "T", "W", "T", "F", "S"), week.map { it.first })
        assertEquals(sunday.toString(), week.first().second)
        assertEquals(DayOfWeek.SATURDAY, LocalDate.parse(week.last().second).dayOfWeek)
        // Only the Sunday and the Saturday fall inside this week; the day before and the day after
        // it are left out.
        val dates = setOf(sunday.toString(), sunday.plusDays(6).toString(), sunday.minusDays(1).toString(), sunday.plusDays(7).toString())
        assertEquals(setOf(sunday.toString(), sunday.plusDays(6).toString()), viewModel.getStreakDatesThisWeek(dates))
    }
}
