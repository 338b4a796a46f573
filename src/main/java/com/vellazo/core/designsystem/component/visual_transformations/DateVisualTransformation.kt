/*
 * Formats raw digit input as a date for display while the field keeps only the digits, and maps
 * cursor positions between the two.
 */
package com.vellazo.core.designsystem.component.visual_transformations

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows up to eight held digits as MM/DD/YYYY, a slash going in once a digit follows it.
 */
class DateVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        // Characters past the eighth are not shown; the clamps below keep cursor offsets inside
        // the shortened text.
        val digits = text.text.take(8)
        val out = buildString {
            digits.forEachIndexed { index, char ->
                if (index == 2 || index == 4) append('/')
                append(char)
            }
        }
        val mapping = object : OffsetMapping {
            // For "12311990", shown as "12/31/1990", original offset 5 maps past the second slash
            // to 7, and transformed offset 6 maps back to 4.
            override fun originalToTransformed(offset: Int): Int = when {
                offset <= 2 -> offset
                offset <= 4 -> offset + 1
                else -> offset + 2
            }.coerceAtMost(out.length)

            override fun transformedToOriginal(offset: Int): Int = when {
                offset <= 2 -> offset
                offset <= 5 -> offset - 1
                else -> offset - 2
            }.coerceIn(0, digits.length)
        }
        return TransformedText(AnnotatedString(out), mapping)
    }
}
