package com.vellazo.login_flow.verify_identity.state

import com.vellazo.PrivateInfo
import com.vellazo.VerificationProcedure
import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import com.vellazo.login_flow.verify_identity.state.mvi.VerificationScreenContentState

import org.orbitmvi.orbit.syntax.Syntax

internal class FetchCurrentUserAction(
    private val privateInfo: PrivateInfo,
    private val verificationProcedure: VerificationProcedure
) {
    suspend operator fun invoke(syntax: Syntax<TopLevelVerificationState, SideEffect>) {
        syntax.reduce {
            // Replaces any current screen content, including cached form input, with a new
            // identity form. userVerificationStatus is taken from privateInfo's accountStatus, so the two always match.
            state.copy(
                screenContentState = VerificationScreenContentState.IdentityForm(
                    privateInfo = privateInfo,
                    verificationProcedure = verificationProcedure,
                    userVerificationStatus = privateInfo.accountStatus
                )
            )
        }
    }
}
