/*
 * Leaf element that inflates the counter badge layout and sets nothing else.
 */
package com.elberex.core.experemental.view

import com.elberex.core.R

class CountBadgeViewDsl : InflatableViewDsl(R.layout.dsl_counter_badge)
