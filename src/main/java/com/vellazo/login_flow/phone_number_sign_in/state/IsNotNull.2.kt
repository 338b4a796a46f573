package com.vellazo.login_flow.phone_number_sign_in.state

/**
 * It holds no state, so one shared object serves every caller. It returns false only for null.
 */
internal object IsNotNull : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it != null
    }
}
