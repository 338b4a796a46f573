/*
 * Haptic feedback on a view: a reject pattern for errors and a clock tick for selections.
 */
package com.vellazo.core.designsystem.haptic

import android.view.HapticFeedbackConstants
import android.view.View

fun performErrorHaptic(view: View) {
    view.performHapticFeedback(HapticFeedbackConstants.REJECT)
}

object SelectionHaptic {
    fun performSelectionHaptic(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}
