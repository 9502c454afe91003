/*
 * Leaf element that inflates the comment layout and sets no further attributes.
 */
package com.elberex.core.experemental.view

import com.elberex.core.R

class CommentViewDsl : InflatableViewDsl(R.layout.dsl_comment)
