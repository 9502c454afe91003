package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

/**
 * A catalogue (0: all of them) and, for the details, one of its materials, with the list it was
 * picked from: its rows, scroll offset and expanded rows.
 */
class MaterialsArguments(
    val categoryId: Int,
    val materialId: Int,
    val sourceData: Map<ComponentData, List<ComponentData>>?,
    val offset: Int,
    val expanded: List<ComponentData>
) : ScreenArguments {

    /**
     * Just a catalogue: no material (0), no saved list, scroll offset 0 and no rows expanded.
     */
    constructor(categoryId: Int) : this(categoryId, 0, null, 0, emptyList())
}
