package com.vellazo

/**
 * A destination of the navigation graph: the route its composable registers under and the name of
 * the destination.
 */
interface LucraNavigationDestination {
    val route: String
    val destination: String

    /**
     * The route that must sit below this destination on the back stack, or null when any will do.
     */
    fun getRequiredParentRoute(): String? = null
}
