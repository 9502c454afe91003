/*
 * An ArrayList that is also WidgetData, letting array payloads fill a WidgetData field.
 */
package com.elberex.core.view.results_widget

class WidgetList<E> : ArrayList<E>, WidgetData {
    constructor() : super()
    constructor(initialCapacity: Int) : super(initialCapacity)
    constructor(c: Collection<E>) : super(c)
}
