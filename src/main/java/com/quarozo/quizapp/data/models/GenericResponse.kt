/*
 * A reply that carries only a status code and a message.
 */
package com.quarozo.quizapp.data.models

data class GenericResponse(
    val status: Int,
    val message: String
)
