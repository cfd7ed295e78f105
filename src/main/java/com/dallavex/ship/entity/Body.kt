/*
 * Parcelable payload holding an image URL list, handed between activities through an Intent.
 */
package com.dallavex.ship.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Body(
    val cover: String,
    val images: MutableList<String>,
    val platform: String,
    val text: String,
    val type: Int,
    val url: String
) : Parcelable
