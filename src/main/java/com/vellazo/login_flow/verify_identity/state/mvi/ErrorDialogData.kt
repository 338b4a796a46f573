package com.vellazo.login_flow.verify_identity.state.mvi

import java.io.Serializable

/**
 * Data class to define an alert dialog
 */
data class ErrorDialogData(
    val title: String,
    val message: String,
    val primaryButtonText: String,
    val primaryAction: DialogAction,
    val secondaryButtonText: String? = null,
    val secondaryAction: DialogAction? = null,
    val helpfulTips: List<String> = listOf(
        "All information matches your government ID",
        "If you've moved in the last 12 months, use your most recent permanent address"
    )
) : Serializable
