/*
 * Loads quiz content from a Retrofit API on the IO dispatcher and exposes it to the UI through
 * read-only StateFlows. Each fetch method launches a coroutine in viewModelScope, raises the
 * shared loading flag and writes the response list to its flow. An unsuccessful response or an
 * HTTP or IO exception writes an empty list instead, and a finally block lowers the flag. Four
 * methods write the same questions flow, so the call that finishes last decides what is shown. A
 * separate paged path appends pages to allQuestions and tracks its position in private counters
 * that resetQuizPagination puts back to the start.
 */
package com.quarozo.quizapp.features.quiz.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarozo.quizapp.data.api.ApiService
import com.quarozo.quizapp.data.api.RetrofitInstance
import com.quarozo.quizapp.data.models.CapsuleContentResponseData
import com.quarozo.quizapp.data.models.FlashCard
import com.quarozo.quizapp.data.models.ImageContentQuestion
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException
import java.io.IOException

class QuizViewModel : ViewModel() {

    /**
     * Created once per ViewModel instance from the shared Retrofit client, and used by every fetch
     * below.
     */
    private val apiService: ApiService = RetrofitInstance.mRetrofit.create(ApiService::class.java)




    private val _flashCards = MutableStateFlow<List<FlashCard>>(emptyList())
    val flashCards: StateFlow<List<FlashCard>> = _flashCards.asStateFlow()

    private val _questions = MutableStateFlow<List<ImageContentQuestion>>(emptyList())
    val questions: StateFlow<List<ImageContentQuestion>> = _questions.asStateFlow()

    private val _historyEvents = MutableStateFlow<List<CapsuleContentResponseData>>(emptyList())
    val historyEvents: StateFlow<List<CapsuleContentResponseData>> = _historyEvents.asStateFlow()


    /**
     * Starts true so the UI shows loading before any fetch runs. Every fetch method writes this
     * one flag, so the first call to finish sets it false even while another call is still
     * running.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading


    /**
     * Holds every page that loadMoreQuizQuestions has loaded so far. It is kept apart from
     * questions, so the single-shot loaders never overwrite it.
     */
    private val _allQuestions = MutableStateFlow<List<ImageContentQuestion>>(emptyList())
    val allQuestions: StateFlow<List<ImageContentQuestion>> = _allQuestions.asStateFlow()

    /**
     * Next page to request, starting at 1; it only advances after a successful response.
     */
    private var currentPage = 1
    /**
     * Used only to spot the last page, by comparing it with the size of the page that came back.
     */
    private val pageSize = 20
    private var isLoadingMore = false
    private var endReached = false

    /**
     * Loads the next page and appends it. Repeated triggers while a page is in flight, or after
     * the last page, return at once without a request.
     */
    fun loadMoreQuizQuestions() {
        if (isLoadingMore || endReached) return
        // Set before the coroutine launches, so a second call made straight after this one is
        // turned away.
        isLoadingMore = true
        _isLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = apiService.getLevelQuestions(currentPage, "guess_the_personality")
                if (response.isSuccessful) {
                    val newQuestions = response.body()?.data?.list ?: emptyList()
                    // A page shorter than pageSize counts as the last one. A page of 20 items
                    // keeps paging; a page of 13, or an empty page, sets endReached.
                    if (newQuestions.size < pageSize) endReached = true
                    // Builds a new list from the old items plus the new ones, so collectors
                    // receive a fresh value and items keep page order.
                    _allQuestions.value = _allQuestions.value + newQuestions
                    currentPage++
                }
            } catch (e: Exception) {
                // Failures are ignored; the page is not advanced, so the next call retries it
            } finally {
                // Runs on success, on an unsuccessful response and on an exception, so paging can
                // always be triggered again.
                _isLoading.value = false
                isLoadingMore = false
            }
        }
    }

    // Resets pagination so the next load starts again from the first page
    fun resetQuizPagination() {
        currentPage = 1
        endReached = false
        _allQuestions.value = emptyList()
    }

    /**
     * Replaces flashCards with the cards for the category read from AppSharedPreference when the
     * coroutine runs. On any handled failure the list is cleared, so the UI shows no cards rather
     * than old ones.
     */
    fun fetchFlashCards() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true
            try {
                val response = apiService.getFlashCards(AppSharedPreference.CHOOSEN_CATEGORY)
                if (response.isSuccessful) {
                    _flashCards.value = response.body()?.data?.list ?: emptyList()
                } else {
                    Log.e("QuizViewModel", "Failed to fetch flashcards: ${response.errorBody()?.string()}")
                    _flashCards.value = emptyList()
                }
            } catch (e: HttpException) {
                Log.e("QuizViewModel", "HTTP error: ${e.message}")
                _flashCards.value = emptyList()
            } catch (e: IOException) {
                Log.e("QuizViewModel", "Network error: ${e.message}")
                _flashCards.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Unlike the other loaders, the list here is the response's data itself, not data.list.
     */
    fun fetchHistoryEvents() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true
            try {
                val response = apiService.getHistoryEvents()
                if (response.isSuccessful) {
                    _historyEvents.value = response.body()?.data ?: emptyList()
                } else {
                    Log.e("QuizViewModel", "Failed to fetch history events: ${response.errorBody()?.string()}")
                    _historyEvents.value = emptyList()
                }
            } catch (e: HttpException) {
                Log.e("QuizViewModel", "HTTP error: ${e.message}")
                _historyEvents.value = emptyList()
            } catch (e: IOException) {
                Log.e("QuizViewModel", "Network error: ${e.message}")
                _historyEvents.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Fetches random personality questions for the chosen category and replaces questions with
     * them.
     */
    fun getQuizQuestions()
    {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true
            try {
                val response = apiService.getRandomPersonalityQuestionsV2(AppSharedPreference.CHOOSEN_CATEGORY)
                if (response.isSuccessful) {
                    _questions.value = response.body()?.data?.list ?: emptyList()
                } else {
                    Log.e("QuizViewModel", "Failed to fetch questions: ${response.errorBody()?.string()}")
                    _questions.value = emptyList()
                }
            } catch (e: HttpException) {
                Log.e("QuizViewModel", "HTTP error: ${e.message}")
                _questions.value = emptyList()
            } catch (e: IOException) {
                Log.e("QuizViewModel", "Network error: ${e.message}")
                _questions.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Requests the daily quiz for a fixed quiz type; its questions sit under data.questions, not
     * data.list.
     */
    fun getDailyQuizQuestions() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true
            try {
                val response = apiService.getDailyQuiz("guess_the_personality")
                if (response.isSuccessful) {
                    // On success, logs the whole body and the parsed list at debug level.
                    Log.d("QuizViewModel", "API Success: ${response.body()}")
                    Log.d("QuizViewModel", "Parsed questions: ${response.body()?.data?.questions}")
                    _questions.value = response.body()?.data?.questions ?: emptyList()
                } else {
                    Log.e("QuizViewModel", "Failed to fetch daily quiz: ${response.errorBody()?.string()}")
                    _questions.value = emptyList()
                }
            } catch (e: HttpException) {
                Log.e("QuizViewModel", "HTTP error: ${e.message}")
                _questions.value = emptyList()
            } catch (e: IOException) {
                Log.e("QuizViewModel", "Network error: ${e.message}")
                _questions.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }





    /**
     * Fetches true/false questions for the chosen category into the shared questions flow.
     */
    fun getTrueFalseQuestions()
    {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true
            try {
                val response =
                    withContext(Dispatchers.IO) { apiService.getTrueFalseQuestions(AppSharedPreference.CHOOSEN_CATEGORY) }
                if (response.isSuccessful) {
                    _questions.value = response.body()?.data?.list ?: emptyList()
                } else {
                    Log.e("QuizViewModel", "Failed to fetch true/false questions: ${response.errorBody()?.string()}")
                    _questions.value = emptyList()
                }
            } catch (e: HttpException) {
                Log.e("QuizViewModel", "HTTP error: ${e.message}")
                _questions.value = emptyList()
            } catch (e: IOException) {
                Log.e("QuizViewModel", "Network error: ${e.message}")
                _questions.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }


    }

    /**
     * Calls the same endpoint that loadMoreQuizQuestions pages through, passing USER_CHOSEN_LEVEL
     * where that method passes its page number. The result replaces questions rather than adding
     * to allQuestions.
     */
    fun getLevelQuestions()
    {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true
            try {
                val response =
                    withContext(Dispatchers.IO) { apiService.getLevelQuestions(AppSharedPreference.USER_CHOSEN_LEVEL,"guess_the_personality") }
                if (response.isSuccessful) {
                    _questions.value = response.body()?.data?.list ?: emptyList()
                } else {
                    Log.e("QuizViewModel", "Failed to fetch level questions: ${response.errorBody()?.string()}")
                    _questions.value = emptyList()
                }
            } catch (e: HttpException) {
                Log.e("QuizViewModel", "HTTP error: ${e.message}")
                _questions.value = emptyList()
            } catch (e: IOException) {
                Log.e("QuizViewModel", "Network error: ${e.message}")
                _questions.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }


    }



}
