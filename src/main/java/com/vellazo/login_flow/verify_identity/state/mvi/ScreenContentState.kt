/*
 * Empty sealed marker; its implementations must sit in this module and package.
 */
package com.vellazo.login_flow.verify_identity.state.mvi

sealed interface ScreenContentState
