/*
 * Describes one downloadable material as an ORMLite table row. It holds a composite key with the
 * key's type and id copied into their own columns, a display name and image, a status string,
 * timestamps and the serialized set of files. The secondary constructor fills every field, and the
 * companion maps DownloadStatus values to the stored status strings.
 */
package com.elberex.core.data.beans

import com.elberex.core.data.api.Image
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class Download : Serializable {

    @DatabaseField(columnName = COLUMN_ID,
            id = true,
            persisterClass = EntityKeyPersister::class)
    /**
     * Assigning id through this setter also copies the key's entityId and entityType into their
     * own fields; the initializer bypasses the setter, so an empty row keeps the separate defaults
     * below until id is assigned.
     */
    var id: EntityKey = EntityKey("", 0)
        set(value) {
            field = value
            entityId = value.entityId
            entityType = value.entityType
        }

    @DatabaseField(columnName = COLUMN_ENTITY_TYPE)
    var entityType: String = ""

    @DatabaseField(columnName = COLUMN_ENTITY_ID)
    var entityId: Int = -1

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name = ""

    /**
     * Stored as Java-serialized bytes, so Image must stay Serializable and compatible with rows
     * already saved; the default is an empty Image, not null.
     */
    @DatabaseField(columnName = COLUMN_IMAGE, dataType = DataType.SERIALIZABLE)
    var image: Image? = Image()

    /**
     * Holds one of the STATUS_ strings in the companion and starts as STATUS_NONE.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOAD_STATUS)
    var status = STATUS_NONE

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0L

    /** Время, когда был удален файл */
    @DatabaseField(columnName = COLUMN_DELETE_TIME)
    var deleteTime = 0L

    /**
     * Also serialized; it stays null unless set, as in rows made by the no-argument constructor.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var downloadable: Downloadable? = null

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    constructor()

    constructor(
        /** @param name Имя материала */
        name: String,
        /** @param image Картинка для быстрого обзора */
        image: Image?,
        key: EntityKey,
        /** @param moduleId - ИД модуля, в котором находится объект */
        moduleId: Int,
        /** @param downloadable Список файлов, объединенных одним материалом */
        downloadable: Downloadable,
        /** @param updatedAt Время обновления */
        updatedAt: Long,
        /** @param deleteTime Время удаления */
        deleteTime: Long = 0L,
        /** @param status Статус объекта */
        status: String = STATUS_NONE
    ) : this() {
        this.name = name
        this.updatedAt = updatedAt
        this.moduleId = moduleId
        // Goes through the id setter, so entityId and entityType are filled as well.
        this.id = key
        this.deleteTime = deleteTime
        this.image = image
        this.status = status
        this.downloadable = downloadable
    }

    companion object {
        /** Файл доступен и скачан */
        const val STATUS_DOWNLOADED = "download"
        /** Файл удален */
        const val STATUS_DELETED = "deleted"
        /** Файл скачивается */
        const val STATUS_DOWNLOADING = "downloading"
        /** Ошибка сети */
        const val STATUS_ERROR_NETWORK = "error_network"
        /** Недостаточно места на устройстве */
        const val STATUS_ERROR_NO_SPACE = "error_no_space"
        /** Поставлен в очередь */
        const val STATUS_IN_QUEUE = "in_queue"
        /** Пауза */
        const val STATUS_PAUSED = "paused"
        /** Не скачен */
        const val STATUS_NONE = "none"
        /** Нужно обновление */
        const val STATUS_NEED_UPDATE = "need_update"

        /**
         * These names are used in the annotations above; renaming one changes the column the field
         * is stored in.
         */
        const val COLUMN_IMAGE = "image"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_NAME = "name"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_DOWNLOAD_STATUS = "download_status"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_ID = "id"
        const val COLUMN_DELETE_TIME = "delete_time"
        const val COLUMN_ENTITY_TYPE = "entity_type"
        const val COLUMN_ENTITY_ID = "entity_id"

        /**
         * Maps the five DownloadStatus cases shown to their stored strings, e.g. PAUSED to
         * "paused"; no case here yields the deleted, error or need-update strings.
         */
        fun convert(status: DownloadStatus) =
                when (status) {
                    DownloadStatus.DOWNLOADED -> STATUS_DOWNLOADED
                    DownloadStatus.DOWNLOADING -> STATUS_DOWNLOADING
                    DownloadStatus.PAUSED -> STATUS_PAUSED
                    DownloadStatus.IN_QUEUE -> STATUS_IN_QUEUE
                    DownloadStatus.NONE -> STATUS_NONE
                }
    }
}
