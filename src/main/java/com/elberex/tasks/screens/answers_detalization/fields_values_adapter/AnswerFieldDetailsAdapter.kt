/*
 * Shows answer details as a list with one layout per row kind. getItemViewType reads the row's
 * TypeStringComponent and maps it to one of the five companion constants. onCreateViewHolder takes
 * that constant and builds the matching holder around a view tree made with the frame and
 * materialView builders. The constants are the only link between the two methods. Rows with no
 * type, or with a type not named in the when, use the field value layout.
 */
package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.ViewGroup
import com.elberex.core.dp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.experemental.view.frame
import com.elberex.core.experemental.view.headerView
import com.elberex.core.experemental.view.horizontalView
import com.elberex.core.experemental.view.indicator
import com.elberex.core.experemental.view.materialView
import com.elberex.core.experemental.view.showFullDescription
import com.elberex.core.experemental.view.text
import com.elberex.core.experemental.view.titleCaption
import com.elberex.core.experemental.view.titleTextHigh
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.screens.answers_detalization.AnswerDetailsType

class AnswerFieldDetailsAdapter : ComponentAdapter() {
    override fun getItemViewType(position: Int): Int {
        // The safe cast gives null when the row's data has no TypeStringComponent, or holds an
        // object of another class under that key. A null type matches no branch below.
        val rowType = (getItem(position).data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type

        // Example: a row typed AnswerDetailsType.COMMENT returns 2, so onCreateViewHolder later
        // gets 2 and builds AnswerDetailsFieldHolder.
        return when (rowType) {
            AnswerDetailsType.STATUS -> status
            AnswerDetailsType.SEND_TIME -> sendTime
            AnswerDetailsType.COMMENT -> comment
            AnswerDetailsType.FIELDS_LABEL -> label
            else -> fieldValue
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Any type not named here, including fieldValue (4), falls to the else branch and gets the
        // field value layout.
        return when (type) {
            status -> AnswersDetailsStatusHolder(
                frame(parent) {
                materialView {
                    middle {
                        paddingLeft(parent.dp(16f))

                        titleCaption { paddingTop(parent.dp(30f)) }

                        horizontalView {

                            paddingBottom(parent.dp(16f))

                            // The indicator sits left of the status text, and the text is padded 8
                            // dp away from it.
                            left { indicator() }

                            right {
                                paddingLeft(parent.dp(8f))
                                titleTextHigh()
                            }
                        }
                    }

                }
            })
            // Here the 16 dp top padding is set on the card itself, while the caption and text
            // each add only 4 dp inside it.
            sendTime -> AnswerDetailsHolder(
                frame(parent) {
                materialView {

                    paddingTop(parent.dp(16f))

                    middle {
                        paddingLeft(parent.dp(16f))

                        titleCaption {
                            paddingTop(parent.dp(4f))
                        }

                        titleTextHigh {
                            paddingTop(parent.dp(4f))
                            paddingBottom(parent.dp(16f))
                        }
                    }
                }
            })

            // The fields label is drawn as a header with text, not as a material card like the
            // other types.
            label -> LabelHolder(frame(parent) {
                headerView {
                    text {
                        paddingTop(parent.dp(16f))
                    }
                }
            })

            // Both caption and text get a 16 dp left inset, and the text also gets a right inset,
            // so long comments wrap inside the card margins.
            comment -> AnswerDetailsFieldHolder(frame(parent) {
                materialView {

                    middle {
                        paddingBottom(parent.dp(16f))

                        titleCaption {
                            paddingLeft(parent.dp(16f))
                        }

                        titleTextHigh {
                            paddingTop(parent.dp(4f))
                            paddingLeft(parent.dp(16f))
                            paddingRight(parent.dp(16f))
                        }
                    }
                }
            })

            else -> AnswerDetailsFieldValueHolder(frame(parent) {
                materialView {
                    // The left inset sits in the left slot, so the middle column's caption and
                    // text need no left padding of their own.
                    left {
                        paddingLeft(parent.dp(16f))
                    }
                    middle {
                        titleCaption {
                            paddingTop(parent.dp(24f))
                        }

                        titleTextHigh {
                            // Field values are cut to seven lines, and showFullDescription is
                            // placed under the text with the bottom padding.
                            maxLines = 7
                            paddingTop(parent.dp(4f))
                        }

                        showFullDescription {
                            paddingTop(parent.dp(4f))
                            paddingBottom(parent.dp(16f))
                        }
                    }
                }
            })
        }
    }

    /**
     * These ids are returned by getItemViewType and matched in onCreateViewHolder. If two of them
     * share a value, rows of both kinds go to whichever branch comes first in onCreateViewHolder.
     */
    companion object {
        const val status = 0
        const val sendTime = 1
        const val comment = 2
        const val label = 3
        const val fieldValue = 4
    }

}
