/*
 * Pairs a material's header data with its employee rows for the details view.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean

class MaterialDetailsBean(val header: HeaderData, val users: List<MaterialDetailEmployeeBean>)
