/*
 * A Glide bitmap transformation that draws the source bitmap centered, at its own size, on a new
 * canvas of the requested output size, then rounds that canvas's corners. equals, hashCode and
 * updateDiskCacheKey all derive from the radius, so Glide treats instances with the same radius as
 * the same transformation in its caches.
 */
package com.elberex.core.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Preconditions
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

class RoundedCornersWithCondition(roundingRadius: Int) : BitmapTransformation() {

    private val roundingRadius: Int

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {


        // The source is not scaled here, so any overflow is cut off. Example: 120 by 80 into 100
        // by 100 draws at (-10, 10), trimming 10 px on each side and leaving 10 px transparent
        // bands at top and bottom.
        val finalBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalBitmap)
        val paint =
            Paint(Paint.FILTER_BITMAP_FLAG)

        // Draw the bitmap centered on the frame.

        val dw: Double = (outWidth - toTransform.width).toDouble()
        val dh: Double = (outHeight - toTransform.height).toDouble()

        canvas.drawBitmap(toTransform, dw.div(2).toFloat(), dh.div(2).toFloat(), paint)

        return TransformationUtils.roundedCorners(pool, finalBitmap, roundingRadius)
    }

    override fun equals(o: Any?): Boolean {
        return if (o is RoundedCornersWithCondition) {
            roundingRadius == o.roundingRadius
        } else false
    }

    override fun hashCode(): Int {
        return Util.hashCode(
            ID.hashCode(),
            Util.hashCode(roundingRadius)
        )
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Four big-endian bytes of the radius follow the ID, so a change of radius changes the
        // disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundingRadius).array())
    }

    companion object {
        private const val ID = "com.bumptech.glide.load.resource.bitmap.RoundedCornersWithCondition"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }

    /**
     * @param roundingRadius the corner radius (in device-specific pixels).
     * @throws IllegalArgumentException if rounding radius is 0 or less.
     */
    init {
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.")
        this.roundingRadius = roundingRadius
    }
}
