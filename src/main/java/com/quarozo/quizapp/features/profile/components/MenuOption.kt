/*
 * Bundles an integer icon reference, a label and a no-argument action into one menu entry value.
 */
package com.quarozo.quizapp.features.profile.components

data class MenuOption(
    val iconRes: Int,
    val label: String,
    val action: () -> Unit
)
