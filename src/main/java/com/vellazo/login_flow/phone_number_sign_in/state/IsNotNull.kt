package com.vellazo.login_flow.phone_number_sign_in.state

/**
 * Predicate which returns true if the tested value is not null.
 *
 * It holds no state, so one shared object serves every caller. It returns false only for null.
 */
internal object IsNotNull : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean {
        // Any non-null value passes, including false, zero and empty strings.
        return value != null
    }
}
