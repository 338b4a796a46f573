/*
 * Account verification states; LucraUser treats only Verified as needing no full KYC.
 */
package com.vellazo

enum class VerificationStatus {
    Verified,
    AGE_ASSURED_VERIFIED,
    ShouldScan,
    PendingScanVerification,
    Unverified,
}
