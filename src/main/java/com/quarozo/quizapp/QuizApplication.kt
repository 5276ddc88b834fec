/*
 * Initialises preferences when the process starts and gives the device a random ID the first time,
 * which it then keeps on later launches.
 */
package com.quarozo.quizapp

import android.app.Application
import com.chibatching.kotpref.Kotpref
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import java.util.UUID

class QuizApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Must run before any AppSharedPreference access, including the check below.
        Kotpref.init(this)
        if (AppSharedPreference.CUSTOM_DEVICE_ID.isBlank()) {
            AppSharedPreference.CUSTOM_DEVICE_ID = UUID.randomUUID().toString()
        }
    }
}
