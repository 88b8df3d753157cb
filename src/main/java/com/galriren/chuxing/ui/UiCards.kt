/*
 * Builds a trip card entirely in code: a padded vertical `LinearLayout` holding a bold title, a
 * muted body and, optionally, a right-aligned row of action links. `onOpen` makes the whole card
 * clickable and adds a details link, and `onCancel` adds a cancel link. The row is attached only
 * when at least one callback is given. Sizes are dp values scaled by screen density, and every
 * card fades and slides in as soon as it is built.
 */
package com.galriren.chuxing.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galriren.chuxing.R

object UiCards {
    fun tripCard(
        ctx: Context,
        title: String,
        body: String,
        onOpen: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): LinearLayout {
        // Density converts dp to pixels, truncated by `toInt`. At density 3.0, the 18 dp padding
        // becomes 54 px.
        val density = ctx.resources.displayMetrics.density
        val pad = (18 * density).toInt()
        val card = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            background = ContextCompat.getDrawable(ctx, R.drawable.bg_card)
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The bottom margin separates cards stacked in a vertical list.
            lp.bottomMargin = (12 * density).toInt()
            layoutParams = lp
            // The card starts fully transparent and 14 px lower, then animates to full opacity and
            // its resting place over 280 ms. This offset is raw pixels, not scaled by density.
            alpha = 0f
            translationY = 14f
            animate().alpha(1f).translationY(0f).setDuration(280).start()
            // Without `onOpen`, the card is left non-clickable and only its links, if any,
            // respond.
            if (onOpen != null) {
                isClickable = true
                isFocusable = true
                setOnClickListener { onOpen() }
            }
        }

        val titleText = TextView(ctx).apply {
            text = title
            setTextColor(ContextCompat.getColor(ctx, R.color.text))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            paint.isFakeBoldText = true
        }
        card.addView(titleText)

        val bodyText = TextView(ctx).apply {
            text = body
            setTextColor(ContextCompat.getColor(ctx, R.color.muted))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setLineSpacing(4f, 1.0f)
            setPadding(0, (6 * density).toInt(), 0, 0)
        }
        card.addView(bodyText)

        val row = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            setPadding(0, (12 * density).toInt(), 0, 0)
        }
        // The details link calls the same `onOpen` as the card itself, so tapping either one opens
        // the trip.
        if (onOpen != null) {
            val openText = TextView(ctx).apply {
                text = "查看详情"
                setTextColor(ContextCompat.getColor(ctx, R.color.text))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setPadding(0, 0, (16 * density).toInt(), 0)
                setOnClickListener { onOpen() }
            }
            row.addView(openText)
        }
        if (onCancel != null) {
            val cancelText = TextView(ctx).apply {
                text = "取消行程"
                setTextColor(ContextCompat.getColor(ctx, R.color.text))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setOnClickListener { onCancel() }
            }
            row.addView(cancelText)
        }
        // This skips an empty action row, which would otherwise still add its 12 dp top padding
        // below the body.
        if (onOpen != null || onCancel != null) {
            card.addView(row)
        }

        return card
    }
}
