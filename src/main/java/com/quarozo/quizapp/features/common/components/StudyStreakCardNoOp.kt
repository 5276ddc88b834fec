/*
 * Supplies one shared callback, visible only in this file, that does nothing when called.
 */
package com.quarozo.quizapp.features.common.components

private object StudyStreakCardNoOp : () -> Unit {
    override fun invoke() = Unit
}
