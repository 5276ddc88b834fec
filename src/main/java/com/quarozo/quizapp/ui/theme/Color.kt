package com.quarozo.quizapp.ui.theme

import androidx.compose.ui.graphics.Color

val appPrimaryColor = Color(0xFF1E7A4C)

/** The same colour as appPrimaryColor, under the name some screens use. */
@get:JvmName("getAppPrimaryColorAlias")
val AppPrimaryColor = appPrimaryColor
val AppPrimaryLightColor = Color(0xFFE3F4EA)
