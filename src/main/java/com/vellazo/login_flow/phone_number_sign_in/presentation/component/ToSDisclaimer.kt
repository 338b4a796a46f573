/*
 * Renders a terms-of-service disclaimer as one caption-styled Text in which two underlined phrases
 * link to the given terms and privacy URLs. ToSDisclaimer sets the base caption style, start
 * alignment and variant color. termsOfServiceString builds the annotated text and gives every span
 * the caption's size, weight and family, plus its own color.
 */
package com.vellazo.login_flow.phone_number_sign_in.presentation.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

import com.vellazo.core.designsystem.theme.CaptionFont
import com.vellazo.core.designsystem.theme.Light_Gray
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundVariantColor

@Composable
fun ToSDisclaimer(
    tosLink: String,
    privacyLink: String,
    modifier: Modifier = Modifier,
) {
    // Start alignment is applied to a copy of the caption style, so the shared caption style is
    // left unchanged.
    val style = CaptionFont().copy(textAlign = TextAlign.Start)
    Text(
        text = termsOfServiceString(
            tosLink = tosLink,
            privacyLink = privacyLink,
        ),
        modifier = modifier,
        color = onBackgroundVariantColor(),
        style = style,
    )
}

@Composable
private fun termsOfServiceString(
    tosLink: String,
    privacyLink: String,
): AnnotatedString {
    val fontStyle: TextStyle = CaptionFont()
    // A span color overrides the Text-level color, so each appended piece shows this color rather
    // than onBackgroundVariantColor.
    val onBackgroundSpanStyle = SpanStyle(
        color = onBackgroundColor(Light_Gray),
        fontSize = fontStyle.fontSize,
        fontWeight = fontStyle.fontWeight,
        fontFamily = fontStyle.fontFamily,
    )

    return buildAnnotatedString {
        withStyle(onBackgroundSpanStyle) {
            append("By tapping Continue and creating an account, I acknowledge that I have read and agree to Northwind’s ")
        }
        // pushLink opens a clickable range that covers everything appended until the matching pop.
        pushLink(LinkAnnotation.Url(tosLink))
        withStyle(onBackgroundSpanStyle.copy(textDecoration = TextDecoration.Underline)) {
            append("Terms & Conditions")
        }
        // Closing the link here keeps " and " outside the terms link, so only the underlined
        // phrase is clickable.
        pop()
        withStyle(onBackgroundSpanStyle) {
            append(" and ")
        }
        pushLink(LinkAnnotation.Url(privacyLink))
        withStyle(onBackgroundSpanStyle.copy(textDecoration = TextDecoration.Underline)) {
            append("Privacy Policy")
        }
        pop()
        withStyle(onBackgroundSpanStyle) {
            append(".")
        }
    }
}
