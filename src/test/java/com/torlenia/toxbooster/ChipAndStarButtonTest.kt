/*
 * Verifies ChipOutlineProvider, which builds a Chip's outline from its ChipDrawable, and the
 * full-star toggle of StarButtonView. outlineOf measures, lays out and draws the chip first, so
 * its drawable has bounds before the outline is read.
 */
package com.torlenia.toxbooster

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.View
import app.chip.ChipOutlineProvider
import app.ui.starbutton.StarButtonView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChipAndStarButtonTest {

    /**
     * A Material Chip can only be created under a Material theme, so the app theme wraps the
     * application context.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /** The outline the provider gives for [chip], laid out and drawn, starting as a view does (alpha 1). */
    private fun outlineOf(chip: Chip): Outline {
        chip.measure(0, 0)
        chip.layout(0, 0, chip.measuredWidth, chip.measuredHeight)
        chip.draw(Canvas(Bitmap.createBitmap(chip.width, chip.height, Bitmap.Config.ARGB_8888)))
        // The outline starts with alpha 1, so a 0 afterwards can only come from the provider.
        return Outline().also { it.alpha = 1f; ChipOutlineProvider(chip).getOutline(chip, it) }
    }

    @Test
    fun chipOutlineIsItsDrawablesShape() {
        val chip = Chip(context)
        val outline = outlineOf(chip)
        val drawable = chip.chipDrawable as ChipDrawable
        val rect = Rect()
        outline.getRect(rect)
        // Both the rectangle and the corner radius are taken from the chip's drawable.
        assertEquals(drawable.bounds, rect)
        assertEquals(drawable.chipCornerRadius, outline.radius, 0f)
        assertEquals(1f, outline.alpha, 0f)
    }

    @Test
    fun chipWithoutDrawableGivesTransparentOutline() {
        val chip = object : Chip(context) {
            override fun getChipDrawable(): Drawable? = null
        }
        // With no drawable, the provider sets the outline's alpha to 0.
        assertEquals(0f, outlineOf(chip).alpha, 0f)
    }

    @Test
    fun starButtonShowsAndHidesFullStar() {
        val star = StarButtonView(context)
        val full = star.findViewById<View>(R.id.fullStarImage)
        // setFullStarVisible returns the view itself, so calls can be chained; visibility shows as
        // the full star's alpha, 0 or 1.
        assertSame(star, star.setFullStarVisible(false))
        assertEquals(0f, full.alpha, 0f)
        star.setFullStarVisible(true)
        assertEquals(1f, full.alpha, 0f)
    }
}
