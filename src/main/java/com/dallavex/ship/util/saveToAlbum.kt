/*
 * Inserts a JPEG entry into MediaStore's external images collection and streams the bitmap into it
 * at quality 100, returning the new content Uri.
 */
package com.dallavex.ship.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

/**
 * Saves the bitmap as a JPEG into the pictures collection; returns its Uri, or null on failure.
 */
fun Bitmap.saveToAlbum(context: Context, fileName: String, relativePath: String?): Uri? {
    val values = ContentValues()
    values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // RELATIVE_PATH exists only from Android 10; on older versions relativePath is not used
        // and the system picks the folder.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath ?: Environment.DIRECTORY_PICTURES)
    }
    val resolver = context.contentResolver
    // A failed insert, or a stream that cannot be opened, makes the function return null.
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
    return try {
        val out = resolver.openOutputStream(uri) ?: return null
        // use closes the stream even when compress throws, and the exception then ends in the null
        // result below.
        out.use { compress(Bitmap.CompressFormat.JPEG, 100, it) }
        uri
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
