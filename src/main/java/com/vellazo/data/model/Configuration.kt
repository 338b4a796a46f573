/*
 * Backend configuration holding the URL of the welcome screen's background image.
 */
package com.vellazo.data.model

data class Configuration(val welcomeScreenBgUrl: String)
