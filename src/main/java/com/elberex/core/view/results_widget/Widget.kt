package com.elberex.core.view.results_widget

/**
 * A dashboard widget: its [type] (one of the keys in DashboardApiService.kt), its title and its
 * data, decoded by [WidgetDataDeserializer] from the data's shape.
 */
open class Widget(
    val type: String,
    val title: String?,
    val data: WidgetData?
)

/**
 * The form [WidgetDeserializer] decodes a widget in, so that it is not called again for itself.
 */
class WidgetRaw(type: String, title: String?, data: WidgetData?) : Widget(type, title, data)

/**
 * The data of a widget.
 */
interface WidgetData
