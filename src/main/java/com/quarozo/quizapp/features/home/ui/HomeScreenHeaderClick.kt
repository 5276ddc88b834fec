/*
 * Empty click handler passed to the home header; invoking it does nothing.
 */
package com.quarozo.quizapp.features.home.ui

val HomeScreenHeaderClick = {}
