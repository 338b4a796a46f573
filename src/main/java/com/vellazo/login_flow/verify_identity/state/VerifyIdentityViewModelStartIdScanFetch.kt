/*
 * Requests the ID scan URL for the given callback URL from the user repository and collects the
 * returned flow with an IdScanFetchCollector, which turns each result into state updates.
 */
package com.vellazo.login_flow.verify_identity.state

import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import com.vellazo.login_flow.verify_identity.state.mvi.VerificationScreenContentState
import kotlinx.coroutines.CoroutineScope
import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun VerifyIdentityViewModel.startIdScanFetch(
  scope: CoroutineScope,
  syntax: Syntax<TopLevelVerificationState, SideEffect>,
  callbackUrl: String,
  identityFormState: VerificationScreenContentState.IdentityForm
) {
    val flow = userRepository.fetchIDComplyUrl(callbackUrl)
    // collect suspends until the flow completes, so this function returns only after the last
    // emission has been handled.
    flow.collect(IdScanFetchCollector(scope, syntax, this, callbackUrl, identityFormState))
}
