/*
 * Fetches the levels of one quiz category from a remote API and exposes them, with a loading flag,
 * as read-only state flows for the UI to collect. A caller starts fetchLevelsInfo, which runs the
 * request on the IO dispatcher and sets loading to true. It then stores the returned levels, or an
 * empty list on any handled failure, and clears the flag afterwards. Before the first fetch,
 * collectors already see loading as true and an empty list.
 */
package com.quarozo.quizapp.features.levels.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarozo.quizapp.data.api.ApiService
import com.quarozo.quizapp.data.api.RetrofitInstance
import com.quarozo.quizapp.data.models.LevelData
import com.quarozo.quizapp.data.models.LevelDataRequest
import com.quarozo.quizapp.data.preferences.AppSharedPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

class LevelViewModel: ViewModel() {

    /**
     * The service is created once per view model instance from the shared Retrofit object.
     */
    private val apiService: ApiService = RetrofitInstance.mRetrofit.create(ApiService::class.java)

    private val _levelsInfo = MutableStateFlow<List<LevelData>>(listOf())
    private val levelsInfo: StateFlow<List<LevelData>> = _levelsInfo.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    private val isLoading: StateFlow<Boolean> = _isLoading


    fun getLevelsInfo(): StateFlow<List<LevelData>> = levelsInfo

    fun isLoading(): StateFlow<Boolean> = isLoading

    fun fetchLevelsInfo(){
        // Each call launches a separate coroutine, so with overlapping calls the last one to
        // finish decides the stored list.
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true
            try {
                val levelsReq = LevelDataRequest(
                    "guess_the_personality",
                    AppSharedPreference.LEVELS_COUNT
                )
                val response = apiService.getLevelsData(levelsReq)

                if(response.isSuccessful){
                    // A successful response whose body or nested data is null counts as no levels.
                    _levelsInfo.value = response.body()?.data?.data ?: listOf()
                }else{
                    // If the error body is null, the log shows "null".
                    val errorMessage = response.errorBody()?.string()
                    Log.e("QuizViewModel", "Failed to fetch level data: $errorMessage")
                    _levelsInfo.value = listOf()
                }

            } catch (httpException: HttpException){
                // Both caught failures leave an empty list, the same value a successful response
                // with no levels produces.
                Log.e("QuizViewModel", "HTTP error: ${httpException.message}")
                _levelsInfo.value = listOf()
            } catch (e:IOException){
                Log.e("QuizViewModel", "Network error: ${e.message}")
                _levelsInfo.value = listOf()
            }finally {
                // Exceptions of other types are not caught here, but this block still clears the
                // loading flag.
                _isLoading.value = false
            }

        }
    }
}
