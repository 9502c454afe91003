package com.elberex.myteam

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.data.ImageAttr
import javax.inject.Inject

/**
 * Injected into the team interactors for the connection state and the material placeholder
 * drawables.
 */
class MyTeamContextService @Inject constructor(private val networkStateProvider: NetworkStateProvider) {

    fun isOnline(): Boolean = networkStateProvider.isConnected

    /**
     * How a material's picture is drawn; every type has the material stub for a missing picture.
     */
    fun getImageAttrs(type: String): ImageAttr = ImageAttr(R.drawable.ic_stub_material_component)
}
