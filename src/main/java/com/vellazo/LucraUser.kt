package com.vellazo

data class LucraUser(val privateInfo: PrivateInfo?) {
    /**
     * Full KYC verification is required until the account is verified.
     */
    fun isVerificationRequired(procedure: VerificationProcedure): Boolean = when (procedure) {
        VerificationProcedure.FullKYCVerification -> privateInfo?.accountStatus != VerificationStatus.Verified
    }
}
