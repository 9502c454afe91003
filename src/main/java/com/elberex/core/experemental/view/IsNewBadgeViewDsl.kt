/*
 * Leaf element that inflates the "is new" badge layout and sets nothing else.
 */
package com.elberex.core.experemental.view

import com.elberex.core.R

class IsNewBadgeViewDsl : InflatableViewDsl(R.layout.dsl_is_new)
