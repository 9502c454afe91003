/*
 * Image holds one picture as up to five size variants of ApiFile, with Gson field names, and is a
 * Downloadable whose own url is null while each variant is a separate inner download. Size lookups
 * go through sizeMap, which covers origin, large, medium and small but not xlarge. sizeMap reads
 * the fields only on first access, so the fields must be set before any size lookup. getAnySizeUrl
 * walks the Size.nextSize chain upward until it finds a file with a non-empty url.
 */
package com.elberex.core.data.api

import com.elberex.core.data.ApiFileDownloadable
import com.elberex.core.utils.StringUtils
import com.elberex.downloadable.Downloadable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Random

open class Image : Serializable, Downloadable {
    constructor(origin: ApiFile) {
        this.origin = origin
    }

    /**
     * Builds an image with only an origin file, taken from a bare url, with size -1.
     */
    constructor(origin: String) {
        this.origin = ApiFile(origin, -1)
    }

    constructor()

    @SerializedName("sm")
    var small: ApiFile? = null

    @SerializedName("md")
    var medium: ApiFile? = null

    @SerializedName("lg")
    var large: ApiFile? = null

    @SerializedName("xlg")
    var xlarge: ApiFile? = null

    @SerializedName("origin")
    var origin: ApiFile? = null

    /**
     * Each size points to the next larger one: SMALL to MEDIUM to LARGE to ORIGIN, and ORIGIN to
     * null, which ends any fallback walk.
     */
    enum class Size(
        // следующий по размеру
        val nextSize: Size?
    ) {
        ORIGIN(null),
        LARGE(ORIGIN),
        MEDIUM(LARGE),
        SMALL(MEDIUM);
    }

    /**
     * Lazy, so later changes to the size fields do not reach this map.
     */
    val sizeMap by lazy {
        buildMap<Size, ApiFile?> {
            put(Size.ORIGIN, origin)
            put(Size.LARGE, large)
            put(Size.MEDIUM, medium)
            put(Size.SMALL, small)
        }
    }

    /**
     * айди на основе хеша файла картинки: сначала medium, затем small, large, origin.
     * если файлов нет - случайное число
     */
    override fun getId(): Int = (medium ?: small ?: large ?: origin)?.hashCode() ?: Random().nextInt()

    /**
     * True when at least one mapped size has a non-null file with a non-empty url.
     */
    fun hasAnySize() = sizeMap
        .filter { existsApiFile(it.value) }
        .isNotEmpty()

    fun hasSize(size: Size) = existsApiFile(sizeMap[size])

    fun getApiFile(size: Size) = sizeMap[size]

    // находим в мапе файл по нужному размеру или следующему большему
    fun getAnySizeUrl(size: Size): String? {
        // Example: a request for MEDIUM with an empty medium url and a present large url returns
        // the large url. If ORIGIN is also missing, the loop ends and the result is null.
        var currentSize: Size? = size
        do {
            if (existsApiFile(sizeMap[currentSize])) {
                return sizeMap[currentSize]?.url
            }
            currentSize = currentSize?.nextSize
        } while (currentSize != null)

        return null
    }

    /**
     * The image itself has no url and size -1; the real files come from getInnerContent.
     */
    override fun getUrl(): String? = null

    override fun getSize(): Long = -1

    override fun getType(): String = javaClass.name

    /**
     * The order is small, medium, large, origin. A file is added whenever it is non-null, even
     * with an empty url, and xlarge is never added.
     */
    override fun getInnerContent(): List<Downloadable> = mutableListOf<Downloadable>().apply {
            small?.let { add(ApiFileDownloadable(it)) }
            medium?.let { add(ApiFileDownloadable(it)) }
            large?.let { add(ApiFileDownloadable(it)) }
            origin?.let { add(ApiFileDownloadable(it)) }
        }

    override fun neededForSizeCalculation(): Boolean = false

    /**
     * Looser than existsApiFile: an empty but non-null origin url counts as present here.
     */
    fun hasOrigin() = origin?.url != null

    private fun existsApiFile(file: ApiFile?) = file != null && !StringUtils.isEmpty(file.url)

    enum class Ratio(val width: Int, val height: Int, val size: Size) {
        SMALL(width = 40, height = 40, size = Size.SMALL),
        MEDIUM(width = 90, height = 90, size = Size.MEDIUM),
        LARGE(width = 136, height = 136, size = Size.LARGE),
        ORIGIN(width = 0, height = 0, size = Size.ORIGIN);

        companion object {
            /**
             * Returns the smallest square box that covers both sides. Example: 60x30 fails SMALL
             * (40 < 60) and fits MEDIUM (90 >= 60), so the result is Size.MEDIUM. The zero sides
             * of ORIGIN are never compared.
             */
            fun autosize(width: Int, height: Int) =
                when {
                    SMALL.width >= width && SMALL.height >= height -> SMALL.size
                    MEDIUM.width >= width && MEDIUM.height >= height -> MEDIUM.size
                    LARGE.width >= width && LARGE.height >= height -> LARGE.size
                    else -> ORIGIN.size
                }
        }
    }

    enum class WideRatio(val width: Int, val height: Int, val size: Size) {
        SMALL(width = 160, height = 90, size = Size.SMALL),
        MEDIUM(width = 320, height = 180, size = Size.MEDIUM),
        LARGE(width = 640, height = 360, size = Size.LARGE),
        ORIGIN(width = 0, height = 0, size = Size.ORIGIN);

        companion object {
            /**
             * Example: 300x100 fails SMALL (160 < 300) and fits MEDIUM (320 >= 300, 180 >= 100),
             * so the result is Size.MEDIUM. Anything wider than 640 or taller than 360 gets
             * Size.ORIGIN.
             */
            fun autosize(width: Int, height: Int) =
                when {
                    SMALL.width >= width && SMALL.height >= height -> SMALL.size
                    MEDIUM.width >= width && MEDIUM.height >= height -> MEDIUM.size
                    LARGE.width >= width && LARGE.height >= height -> LARGE.size
                    else -> ORIGIN.size
                }
        }
    }
}
