package com.elberex.core.services.favorites

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elberex.core.R
import com.google.android.material.snackbar.Snackbar

/**
 * A short message at the bottom of the view's screen that a material's favourite mark changed,
 * with the mark's icon; [show] shows it.
 */
open class FavoriteSnackBar(view: View, @StringRes text: Int, @DrawableRes icon: Int) {

    /**
     * Built once; the icon goes left of the snackbar's own text view, found by the material
     * library's id, so it sits beside the message.
     */
    private val snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT).apply {
        this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            .setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }

    fun show() = snackbar.show()
}

class FavoriteAddedSnackBar(view: View) :
    FavoriteSnackBar(view, R.string.common_added_to_favorites_text, R.drawable.ic_bookmark_active)

class FavoriteRemovedSnackBar(view: View) :
    FavoriteSnackBar(view, R.string.common_removed_from_favorites_text, R.drawable.ic_bookmark_active)
