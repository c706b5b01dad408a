/*
 * Inflates the star button layout directly into this frame and memoizes child view lookups by id
 * in viewCache. setFullStarVisible reads the full-star image through that cache and fades it in or
 * out.
 */
package app.ui.starbutton

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.torlenia.toxbooster.R

import java.util.HashMap

class StarButtonView(
    context: Context
) : FrameLayout(context) {

    private val viewCache = HashMap<Int, View?>()

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.star_button_layout, this, true)
    }

    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // A lookup that returns null is stored, but it is tried again on the next call because
            // of the null check above.
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    fun setFullStarVisible(value: Boolean): StarButtonView {
        (findCachedView(R.id.fullStarImage) as AppCompatImageView).run {
            // Changing alpha instead of visibility keeps the image in the layout, so the button's
            // size stays the same.
            alpha = if (value) 1f else 0f
        }

        // Returning this lets calls be chained.
        return this
    }
}
