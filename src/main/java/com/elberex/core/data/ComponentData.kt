package com.elberex.core.data

import java.util.concurrent.ConcurrentHashMap

/**
 * One list row: its components keyed by their class, so a row holds at most one component of a
 * kind. Built as `ComponentData { +TitleComponent(t); +IdComponent(id) }` or with `+=`, read
 * through `data[X::class.java]`. Rows are compared by their components.
 */
class ComponentData() {

    /**
     * Thread-safe, since presenters drop components off the main thread while the adapter reads.
     */
    val data = Components()

    constructor(init: ComponentData.() -> Unit) : this() {
        init()
    }

    /**
     * Null when the row holds no component of that class.
     */
    operator fun <T> get(type: Class<T>): T? = type.cast(data[type])

    /**
     * A class asks whether a component of that kind is held; any other value, whether that very
     * component is.
     */
    operator fun contains(component: Any): Boolean =
        if (component is Class<*>) data.containsKey(component) else data[component.javaClass] == component

    operator fun plusAssign(component: Any) {
        // Replaces any component of the same runtime class. A subclass is stored under its own
        // class, so a lookup by the parent class misses it.
        data[component.javaClass] = component
    }

    /**
     * Drops the component of the given class, or of the given component's class.
     */
    operator fun minusAssign(component: Any) {
        // Removing a kind the row lacks does nothing.
        data.remove(if (component is Class<*>) component else component.javaClass)
    }

    /**
     * Adds the component inside the builder; null is skipped.
     */
    operator fun Any?.unaryPlus() {
        this?.let { plusAssign(it) }
    }

    operator fun Any.unaryMinus() {
        minusAssign(this)
    }

    /**
     * Leaves out the position the adapter puts in, so a row equals the same row not yet shown.
     */
    override fun equals(other: Any?): Boolean = other is ComponentData && other.content() == content()

    override fun hashCode(): Int = content().hashCode()

    private fun content(): Map<Class<*>, Any> = data.filterKeys { it != AdapterPositionComponent::class.java }

    override fun toString(): String = "ComponentData${data.values}"

    class Components : ConcurrentHashMap<Class<*>, Any>() {
        /**
         * The same lookup named by type argument, e.g. data.get<TitleComponent>(); null when
         * absent.
         */
        inline fun <reified T : Any> get(): T? = get(T::class.java) as? T
    }
}
