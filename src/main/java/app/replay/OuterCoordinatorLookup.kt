package app.replay

import java.lang.reflect.Method

/**
 * Looks up the hidden method `getOuterCoordinator$ui_release` on the coordinator class.
 */
internal object OuterCoordinatorLookup : Function0<Method?> {

    /** Returns the method found, or `null` if the coordinator class is not available. */
    override fun invoke(): Method? {
        // Returns null early when the coordinator class could not be resolved.
        val coordinatorClass = ReplayLazies.outerCoordinatorClass.value ?: return null
        // The dollar sign is escaped so the name is passed literally, not read as a string
        // template.
        return ReflectionHelper.findMethod(coordinatorClass, "getOuterCoordinator\$ui_release")
    }
}
