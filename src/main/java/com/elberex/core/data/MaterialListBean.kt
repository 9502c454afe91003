package com.elberex.core.data

import com.elberex.core.data.api.Image

class MaterialListBean(
    /**
     * id material
     **/
    val id: Int,
    /**
     * material name
     **/
    val name: String?,
    /*
     * id module
     * */
    val moduleId: Int,
    /**
     * name module
     **/
    val moduleName: String?,
    /**
     * Material image
     **/
    val image: Image?,
    /**
     * The current try
     **/
    val currentTurn: Int,
    /**
     * Number of attempts
     **/
    val turns: Int,
    /**
     * Start date
     **/
    val startDate: Long,
    /**
     * The date of the last action
     **/
    val activity: Long,
    /**
     * Sort order
     **/
    val order: Int,
    /**
     * Material status
     **/
    val status: MaterialStatus,
    /**
     * Material Type
     **/
    val type: ResultType,
    /**
     * Material new
     * */
    val isNew: Boolean,
    /**
     * Material isAvailable
     * */
    val isAvailable: Boolean,
    /*
     * Users have new results
     * */
    val hasNewResults: Boolean,
    /*
     * Material is being checked
     * */
    val isChecking: Boolean,
    /**
     * Maximum points
     */
    val maxScores: Int,
    /**
     * Number of points awarded
     */
    val userScore: Int,
    val certificate: Certificate? = null,
) : Comparable<MaterialListBean> {
    /**
     * Not part of the constructor, so it is outside equals and must be set after creation.
     */
    var percent: Int = 0
    override fun compareTo(other: MaterialListBean): Int {
        // Negated, so sorting puts larger order values first (order 5 before order 2).
        return -order.compareTo(other.order)
    }

    override fun equals(other: Any?): Boolean {
        // Equality uses only id and type; two beans with the same id and type are equal even if
        // other fields differ.
        return (other is MaterialListBean) && (other.id == this.id) && (other.type == this.type)
    }

    override fun hashCode(): Int {
        // Uses only id, which stays consistent with equals because equal beans always share an id.
        return this.id
    }
}
