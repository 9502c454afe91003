/*
 * Declares an element with no data, tied solely to the dsl_vertical_arrow layout.
 */
package com.elberex.core.experemental.view

import com.elberex.core.R

class VerticalArrowViewDsl : InflatableViewDsl(R.layout.dsl_vertical_arrow)
