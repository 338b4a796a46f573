/*
 * Loads a phone number from the user's prepopulated properties, validates it on the IO dispatcher,
 * and writes the formatted result into the sign-in state through a sub-state reducer. The reducer
 * runs whether or not a number was found.
 */
package com.vellazo.login_flow.phone_number_sign_in.state

import com.vellazo.common.Success
import com.vellazo.common.toUSPhoneNumber
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.TopLevelState
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun PhoneNumberSignInViewModel.prepopulatePhoneNumber(syntax: Syntax<TopLevelState, SideEffect>, state: TopLevelState?) {
    // A null state returns before any reduce, so the state stays unchanged.
    state ?: return

    // Sub state syntax bound to the current state, reducing through the parent container
    val containerContext = syntax.containerContext
    // Reads always return the given state, and reductions go through the parent container.
    val subState = SubStateSyntax(
        SubStateContainerContext<TopLevelState, SideEffect, TopLevelState>(
            containerContext.settings,
            containerContext.postSideEffect,
            { state },
            { reducer -> containerContext.reduce { reducer(it) } },
            containerContext.subscribedCounter,
        )
    )

    // Passed to the reducer as a holder, it stays null unless a valid, non-blank formatted number
    // is found.
    val phoneNumber = Ref.ObjectRef<String?>()

    val userProperties = userRepository.getPrepopulatedUserProperties()
    val prepopulatePhoneNumber = userProperties?.phoneNumber
        ?.takeIf { phone -> phone.isNotBlank() }

    if (prepopulatePhoneNumber != null) {
        val validationAttempt = withContext(ioDispatcher) {
            PrepopulatePhoneNumberResult(this@prepopulatePhoneNumber, prepopulatePhoneNumber)()
        }
        if (validationAttempt is Success) {
            val validationResponse = validationAttempt()
            val formattedPhoneNumber = validationResponse
                ?.takeIf { response -> response.isValid() }
                ?.formattedPhoneNumber
                ?.takeIf { formatted -> formatted.isNotBlank() }
                ?.toUSPhoneNumber()
            // Null when the response is missing, invalid, or has a blank formatted number.
            phoneNumber.element = formattedPhoneNumber
        } else {
            logger.breadcrumb("Unable to prepopulate phone number.")
        }
    }

    subState.reduce(
        PhoneNumberPrepopulateReducer(
            phoneNumber,
        )
    )
}
