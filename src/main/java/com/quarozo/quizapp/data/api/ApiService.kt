/*
 * Declares the quiz backend's HTTP endpoints as a Retrofit interface. GET calls send a category,
 * app or level as query parameters, and POST calls send a request model as the body, serialized by
 * the converter of the Retrofit instance that builds this interface. Every method is a suspend
 * function returning Response, so a non-2xx status comes back as a value instead of being thrown,
 * and callers must check it before reading the body. Paths have no leading slash, so they resolve
 * after the base URL.
 */
package com.quarozo.quizapp.data.api

import com.quarozo.quizapp.data.models.CapsuleContentResponse
import com.quarozo.quizapp.data.models.CustomEventRequest
import com.quarozo.quizapp.data.models.CustomEventResponse
import com.quarozo.quizapp.data.models.DashboardResponse
import com.quarozo.quizapp.data.models.FlashCardResponse
import com.quarozo.quizapp.data.models.GenericResponse
import com.quarozo.quizapp.data.models.GetPersonalityResponse
import com.quarozo.quizapp.data.models.GetPersonalityResponseV2
import com.quarozo.quizapp.data.models.ImageOptionsQuizResponse
import com.quarozo.quizapp.data.models.LearningModelResponse
import com.quarozo.quizapp.data.models.LevelCompletionRequest
import com.quarozo.quizapp.data.models.LevelCompletionResponse
import com.quarozo.quizapp.data.models.LevelDataRequest
import com.quarozo.quizapp.data.models.LevelDataResponse
import com.quarozo.quizapp.data.models.ReportQuestionRequest
import com.quarozo.quizapp.data.models.StoreAccuracyRequest
import com.quarozo.quizapp.data.models.UserFeedbackRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /**
     * Posts the feedback model as the body and decodes the reply as the shared GenericResponse, so
     * no feedback-specific data comes back.
     */
    @POST("api/v1/common-ops/user-feedback")
    suspend fun storeUserFeedback(@Body request: UserFeedbackRequest) : Response<GenericResponse>

    /**
     * The six-option and four-option image quizzes (next method) differ only by path; both send
     * the category as the type query and decode into ImageOptionsQuizResponse.
     */
    @GET("api/v1/apps-ops/generate-six-image-quiz-by-type")
    suspend fun getSixPictureOptionsQuiz(@Query("type") category: String) : Response<ImageOptionsQuizResponse>

    @GET("api/v1/apps-ops/generate-image-quiz-by-type")
    suspend fun getFourPictureOptionsQuiz(@Query("type") category: String) : Response<ImageOptionsQuizResponse>

    /**
     * True/false questions and the category quiz in the next method share the
     * GetPersonalityResponse shape, so one parsing path can serve both.
     */
    @GET("api/v1/apps-ops/generate-true-false-quiz")
    suspend fun getTrueFalseQuestions(@Query("type") category: String) : Response<GetPersonalityResponse>

    @GET("api/v1/apps-ops/generate-quiz-by-type")
    suspend fun getRandomPersonalityQuestionsV2(@Query("type") category: String) : Response<GetPersonalityResponse>

    /**
     * Same path and query as getFlashCards; the same reply is decoded here as
     * LearningModelResponse and there as FlashCardResponse, so the caller picks the shape it
     * needs.
     */
    @GET("api/v1/apps-ops/learning-mode")
    suspend fun getLearningModelQuiz(@Query("type") category: String) : Response<LearningModelResponse>

    @GET("api/v1/apps-ops/learning-mode")
    suspend fun getFlashCards(@Query("type") category: String) : Response<FlashCardResponse>

    @GET("api/v1/apps-ops/dashboard-data/guess-the-personality-v2")
    suspend fun getAppDashboardData() : Response<DashboardResponse>

    /**
     * The type filter is fixed inside the path string, so this call takes no arguments and always
     * requests the same content type.
     */
    @GET("api/v1/capsule-content-by-type?type=guess_the_personality")
    suspend fun getHistoryEvents() : Response<CapsuleContentResponse>

    @POST("api/v1/image-content-ops/report-content")
    suspend fun reportImageContent(
        @Body requestBody: ReportQuestionRequest
    ) : Response<GenericResponse>

    /**
     * Keyed only by the app query, and decoded into GetPersonalityResponseV2 rather than the
     * GetPersonalityResponse used by the level and category calls.
     */
    @GET("api/v1/apps-ops/app-daily-quiz")
    suspend fun getDailyQuiz(
        @Query("app") app: String
    ) : Response<GetPersonalityResponseV2>

    /**
     * Retrofit writes level as decimal text, so level 3 for app "x" requests
     * image-content-by-level?level=3&app=x.
     */
    @GET("api/v1/apps-ops/image-content-by-level")
    suspend fun getLevelQuestions(
        @Query("level") level: Int,
        @Query("app") app: String
    ) : Response<GetPersonalityResponse>

    @POST("api/v1/apps-ops/level-completion")
    suspend fun storeLevelCompletion(
        @Body requestBody: LevelCompletionRequest
    ) : Response<LevelCompletionResponse>

    @POST("api/v1/image-content-ops/store-accuracy")
    suspend fun storeQuestionAccuracy(
        @Body requestBody: StoreAccuracyRequest
    ) : Response<GenericResponse>

    /**
     * Fetches level data with POST, so the lookup fields travel in the LevelDataRequest body
     * instead of in query parameters.
     */
    @POST("api/v1/apps-ops/level-data")
    suspend fun getLevelsData(
        @Body request: LevelDataRequest
    ) : Response<LevelDataResponse>

    /**
     * This is the only endpoint under api/v2; the reply carries just a status and a message.
     */
    @POST("api/v2/event-tracking/store-event")
    suspend fun storeCustomEvent(
        @Body requestBody: CustomEventRequest
    ) : Response<CustomEventResponse>

}
