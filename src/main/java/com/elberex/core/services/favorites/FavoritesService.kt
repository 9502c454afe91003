package com.elberex.core.services.favorites

import com.elberex.core.data.api.Image
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.network.FavoriteDto
import com.elberex.core.services.favorites.network.FavoritesSendRepository
import javax.inject.Inject

/**
 * Marks materials as favourite: the mark is stored and sent; when the send fails it waits for the
 * next sync.
 */
class FavoritesService @Inject constructor(
    private val provider: FavoritesCompoundProvider,
    private val sendRepository: FavoritesSendRepository
) {

    suspend fun updateFavorite(bean: FavoriteBean) {
        // Stored before sending so the mark survives a failed or skipped send and the sync can
        // send it later.
        provider.save(bean)
        // A failed send is only logged; the caller never sees the error.
        runCatching { sendRepository.sendData() }.onFailure { it.printStackTrace() }
    }
}

/**
 * The favourite mark of a learning program.
 */
fun learningProgramFavorite(
    id: Int,
    name: String?,
    moduleId: Int,
    moduleName: String?,
    image: Image?,
    categoryId: Int?,
    categoryName: String?,
    isFavorite: Boolean
) = FavoriteBean(FavoriteDto.TYPE_LEARNING_PROGRAM, id, name, moduleId, moduleName, isFavorite).also {
    // Set after construction because the constructor does not take them.
    it.image = image
    it.categoryId = categoryId
    it.categoryName = categoryName
}
