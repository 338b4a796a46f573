/*
 * Verification procedures keyed by string id; fromId gives null for an unknown id.
 */
package com.vellazo

enum class VerificationProcedure(val id: String) {
    FullKYCVerification("full_kyc_verification");

    companion object {
        fun fromId(id: String): VerificationProcedure? = entries.firstOrNull { it.id == id }
    }
}
