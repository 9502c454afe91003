/*
 * Declares an element with no text, tied only to the dsl_show_full_description layout.
 */
package com.elberex.core.experemental.view

import com.elberex.core.R

class ShowFullDescriptionDsl: InflatableViewDsl(R.layout.dsl_show_full_description)
