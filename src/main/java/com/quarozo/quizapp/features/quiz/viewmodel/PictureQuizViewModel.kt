/*
 * Fetches the picture quiz on the IO dispatcher and publishes the question list and a loading flag
 * as state flows for a screen to collect. A load starts only when fetchQuestions is called.
 * isLoading starts true, so a screen reads as loading before that first call. An unsuccessful
 * response or a caught HTTP or network error leaves an empty list.
 */
package com.quarozo.quizapp.features.quiz.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarozo.quizapp.data.api.ApiService
import com.quarozo.quizapp.data.api.RetrofitInstance
import com.quarozo.quizapp.data.models.ImageContentQuestion
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * Loads a picture-choice quiz for the chosen category: six pictures a question when PICTURE_COUNT
 * is 6, else four.
 */
class PictureQuizViewModel : ViewModel() {

    private val apiService: ApiService = RetrofitInstance.mRetrofit.create(ApiService::class.java)

    private val _questions = MutableStateFlow<List<ImageContentQuestion>>(emptyList())
    val questions: StateFlow<List<ImageContentQuestion>> = _questions.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    fun fetchQuestions() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true
            try {
                // Category and count are read when the load starts, so both must be stored before
                // fetchQuestions is called.
                val category = AppSharedPreference.CHOOSEN_CATEGORY
                val response = if (AppSharedPreference.PICTURE_COUNT == 6) {
                    apiService.getSixPictureOptionsQuiz(category)
                } else {
                    apiService.getFourPictureOptionsQuiz(category)
                }
                if (response.isSuccessful) {
                    // A missing body, data or list yields an empty list rather than null.
                    _questions.value = response.body()?.data?.list ?: emptyList()
                } else {
                    Log.e("PictureQuizViewModel", "Failed to fetch questions: ${response.errorBody()?.string()}")
                    _questions.value = emptyList()
                }
            } catch (e: HttpException) {
                Log.e("PictureQuizViewModel", "HTTP error: ${e.message}")
                _questions.value = emptyList()
            } catch (e: IOException) {
                Log.e("PictureQuizViewModel", "Network error: ${e.message}")
                _questions.value = emptyList()
            } finally {
                // Placed in finally, this clears the flag whichever way the try block ends.
                _isLoading.value = false
            }
        }
    }
}
