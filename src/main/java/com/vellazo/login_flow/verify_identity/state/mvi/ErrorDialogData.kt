package com.vellazo.login_flow.verify_identity.state.mvi

import java.io.Serializable

/**
 * Data class to define an alert dialog
 */
data class ErrorDialogData(
    val title: String,
    val body: String,
    val button1Text: String,
    val button1Action: DialogAction,
    val button2Text: String? = null,
    val button2Action: DialogAction? = null,
    val bullets: List<String> = listOf(
        "All information matches your government ID",
        "If you've moved in the last 12 months, use your most recent permanent address"
    )
) : Serializable
