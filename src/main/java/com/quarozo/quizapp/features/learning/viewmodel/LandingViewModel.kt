/*
 * A view model with no state or methods of its own.
 */
package com.quarozo.quizapp.features.learning.viewmodel

import androidx.lifecycle.ViewModel

class LandingViewModel : ViewModel()
