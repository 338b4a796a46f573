package com.vellazo.common

import android.graphics.Bitmap
import android.graphics.Color

/**
 * True when the mean luminance of a grid of sampled pixels is below half.
 */
fun Bitmap.isDark(): Boolean {
    val steps = 10
    var luminance = 0.0
    for (i in 0 until steps) {
        for (j in 0 until steps) {
            val pixel = getPixel(i * (width - 1) / (steps - 1), j * (height - 1) / (steps - 1))
            luminance += (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel)) / 255
        }
    }
    return luminance / (steps * steps) < 0.5
}
