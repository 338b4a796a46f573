package com.vellazo.login_flow.phone_number_sign_in.state

import org.orbitmvi.orbit.syntax.ContainerContext

/**
 * Reduces the state only in the case where the state contains the screen content for the user to enter their verification code.
 *
 * @param reducer The reducer to be applied.
 */
private suspend fun ContainerContext<Any, Any>.reduceVerificationCode(reducer: (Any) -> Any?) {
    // Other screen states, and a null result from reducer, leave the state unchanged.
    reduce(VerificationCodeReducer(reducer))
}
