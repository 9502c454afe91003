/*
 * Draws a copy of the top row's section header over the list and keeps taps on that band away from
 * the rows below it. Each onDrawOver asks StickyHeaderInterface for the header position of the
 * topmost child. It then has the adapter create or reuse a holder, binds and lays it out
 * off-screen, and draws it shifted up when the next header enters its band. The drawn position and
 * bottom edge are stored for the touch listener, which only reads them, so taps follow the last
 * frame drawn.
 */
package com.elberex.core.view.decorators

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the topmost row drawn at the top of the list, pushed up by the next header
 * as it arrives. The header is the list's own row at the header position, made and bound by the
 * list's adapter. A tap on it goes to [StickyHeaderInterface.onClickHeader] when clickable.
 */
@SuppressLint("ClickableViewAccessibility")
class StickHeaderItemDecoration @JvmOverloads constructor(
    recyclerView: RecyclerView,
    private val listener: StickyHeaderInterface,
    isClickable: Boolean = true,
    private val headerBackground: Drawable? = null
) : RecyclerView.ItemDecoration() {

    interface StickyHeaderInterface {
        /**
         * The position of the header the item falls under, or -1 for none.
         */
        fun getHeaderPositionForItem(itemPosition: Int): Int

        fun isHeader(itemPosition: Int): Boolean

        fun onClickHeader(childAdapterPosition: Int)
    }

    /**
     * The holder last used for the header, reused while the view type stays the same; it is never
     * attached to the list.
     */
    private var header: RecyclerView.ViewHolder? = null
    /**
     * Reset at the start of each draw and set only after a header is drawn, so with no header
     * shown the touch listener lets every tap through.
     */
    private var headerPosition = RecyclerView.NO_POSITION
    /**
     * The header's bottom in list coordinates after the push offset; taps with a larger y go to
     * the rows.
     */
    private var headerBottom = 0

    init {
        if (isClickable) {
            recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // Events below the drawn band, or any event when no header is drawn, pass on
                    // to the rows.
                    if (headerPosition == RecyclerView.NO_POSITION || e.y > headerBottom) return false
                    // Events inside the band are kept from the rows; an up event seen here reports
                    // a click with the header's adapter position.
                    if (e.action == MotionEvent.ACTION_UP) listener.onClickHeader(headerPosition)
                    return true
                }
            })
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        headerPosition = RecyclerView.NO_POSITION
        // With no children, or a top child with no adapter position (as during removal), nothing
        // is drawn this frame.
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION) return
        val position = listener.getHeaderPositionForItem(topPosition)
        if (position < 0) return
        val view = headerView(parent, position) ?: return

        // The next header pushes this one up as it reaches its bottom.
        var offset = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            // Looks for another header whose top lies inside the drawn header's band, strictly
            // below 0 and above its height.
            if (childPosition != position && childPosition != RecyclerView.NO_POSITION &&
                child.top in 1 until view.height && listener.isHeader(childPosition)
            ) {
                // A negative shift that puts the drawn header's bottom on the incoming header's
                // top: a 48 px header with the next one at top 30 gets -18 and is drawn from -18
                // to 30.
                offset = child.top - view.height
                break
            }
        }

        c.save()
        c.translate(0f, offset.toFloat())
        // The optional background is drawn under the view in the same translated space, sized to
        // the header.
        headerBackground?.apply {
            bounds = Rect(0, 0, view.width, view.height)
            draw(c)
        }
        view.draw(c)
        c.restore()
        headerPosition = position
        // The bottom is the height plus the offset, 30 in the example above.
        headerBottom = view.height + offset
    }

    @Suppress("UNCHECKED_CAST")
    private fun headerView(parent: RecyclerView, position: Int): View? {
        // Without an adapter no header is drawn.
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        val type = adapter.getItemViewType(position)
        // A holder of another view type is replaced by a new one from the adapter.
        val holder = header?.takeIf { it.itemViewType == type } ?: adapter.createViewHolder(parent, type)
        header = holder
        // Rebinding on every frame keeps the header in step with the current data at that
        // position.
        adapter.bindViewHolder(holder, position)
        val view = holder.itemView
        // The width is forced to the list's width and the height is left free; both are then
        // narrowed by the list's padding and the view's own layout params.
        val width = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        // Defaults for a view that was never attached: full width, height from content.
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(
            ViewGroup.getChildMeasureSpec(width, parent.paddingLeft + parent.paddingRight, params.width),
            ViewGroup.getChildMeasureSpec(height, parent.paddingTop + parent.paddingBottom, params.height)
        )
        // Laid out at the origin; its place on screen comes only from the canvas translation.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }
}
