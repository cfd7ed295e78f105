/*
 * Response wrapper pairing a Body with a status code and message.
 */
package com.dallavex.ship.entity

data class TujiModel(
    val body: Body,
    val code: Int,
    val msg: String
)
