/*
 * The safe cast yields the IdentityForm content, or null whenever different content is showing.
 */
package com.vellazo.login_flow.verify_identity.state.mvi

internal val TopLevelVerificationState.identityFormState: VerificationScreenContentState.IdentityForm?
    get() = this.screenContentState as? VerificationScreenContentState.IdentityForm
