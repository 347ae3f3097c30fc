package app.replay

import java.lang.reflect.Method

/**
 * Ищет скрытый метод `getOuterCoordinator$ui_release` у класса координатора.
 */
internal object OuterCoordinatorLookup : Function0<Method?> {

    /** Возвращает найденный метод либо `null`, если класс координатора недоступен. */
    override fun invoke(): Method? {
        // Returns null early when the coordinator class could not be resolved.
        val coordinatorClass = ReplayLazies.outerCoordinatorClass.value ?: return null
        // The dollar sign is escaped so the name is passed literally, not read as a string
        // template.
        return ReflectionHelper.findMethod(coordinatorClass, "getOuterCoordinator\$ui_release")
    }
}
