package com.quarozo.quizapp.data.api

import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {

    private val mHttpLoggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * Accepts plain HTTP as well as every TLS version and cipher suite the platform enables.
     * Writes may take up to five minutes; connects and reads fail after one.
     */
    private val mHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectionSpecs(
            listOf(
                ConnectionSpec.CLEARTEXT,
                ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .allEnabledTlsVersions()
                    .allEnabledCipherSuites()
                    .build()
            )
        )
        .connectTimeout(1, TimeUnit.MINUTES)
        .readTimeout(1, TimeUnit.MINUTES)
        .writeTimeout(5, TimeUnit.MINUTES)
        .addInterceptor(mHttpLoggingInterceptor)
        .build()

    /**
     * The base URL has no path segment, so Retrofit accepts it without a trailing slash. The
     * system property quizapp.baseUrl points it elsewhere, e.g. at a server on this machine.
     */
    val mRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("quizapp.baseUrl") ?: "https://backend.example")
        .client(mHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
