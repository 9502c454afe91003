/*
 * Leaf element that inflates the HTML indicator layout and sets nothing else.
 */
package com.elberex.core.experemental.view

import com.elberex.core.R

class HtmlIndicatorViewDsl : InflatableViewDsl(R.layout.dsl_is_html)
