/*
 * Draws a pill-shaped bottom navigation bar of four equal-width text tabs and reports taps as menu
 * ids. Selecting a tab recolours, bolds and enlarges its label and shrinks the others back. A long
 * press arms a drag mode in which the bar intercepts all touches, follows the finger with damped
 * translation and a squash-and-stretch scale, and then springs back on release. The background is
 * a translucent gradient pill with a thin light rim drawn in onDraw.
 */
package com.galriren.chuxing.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galriren.chuxing.R
import kotlin.math.abs

/** 底部导航：选中项加粗放大（不含图标），长按底栏可拖动，带液态缩放动效 */
class LiquidNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * labels and ids are parallel lists: tab index i shows labels[i] and reports ids[i].
     */
    private val labels = listOf("日历", "出行", "开通", "我的")
    private val ids = listOf(R.id.nav_calendar, R.id.nav_travel, R.id.nav_service, R.id.nav_mine)
    /**
     * Index 1 is the tab selected at startup.
     */
    private var selected = 1
    /**
     * Set by a long press and cleared on release or cancel; while set, the bar takes every touch
     * event away from the tabs.
     */
    private var dragArmed = false
    private val density = resources.displayMetrics.density
    /**
     * Receives the menu id from ids, not the tab index.
     */
    private var listener: ((Int) -> Unit)? = null
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x88FFFFFF.toInt()
        style = Paint.Style.STROKE
        strokeWidth = 1.2f * density
    }

    fun setOnNavSelected(fn: (Int) -> Unit) {
        listener = fn
    }

    /**
     * Ids not in the list are ignored; notify is false so syncing from outside never calls the
     * listener back.
     */
    fun selectByMenuId(menuId: Int) {
        val i = ids.indexOf(menuId)
        if (i >= 0) select(i, notify = false)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // A LinearLayout skips onDraw by default; without this the pill background would never be
        // drawn.
        setWillNotDraw(false)
        val padH = (14 * density).toInt()
        val padV = (10 * density).toInt()
        setPadding(padH, padV, padH, padV)
        clipToOutline = true
        labels.forEachIndexed { i, text ->
            val tv = TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                textSize = 13f
                setTextColor(ContextCompat.getColor(context, R.color.muted))
                // Zero width with weight 1 splits the bar into four equal columns.
                layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                setOnClickListener { select(i, notify = true) }
            }
            addView(tv)
        }
        select(1, notify = false)

        setOnLongClickListener {
            dragArmed = true
            animateLiquid(1.08f)
            true
        }
    }

    private fun select(index: Int, notify: Boolean) {
        selected = index
        for (i in 0 until childCount) {
            // The cast holds because init adds only TextViews as children.
            val tv = getChildAt(i) as TextView
            val on = i == index
            tv.setTextColor(ContextCompat.getColor(context, if (on) R.color.text else R.color.muted))
            tv.paint.isFakeBoldText = on
            tv.animate()
                .scaleX(if (on) 1.1f else 1f)
                .scaleY(if (on) 1.1f else 1f)
                .setDuration(200)
                .start()
        }
        if (notify) listener?.invoke(ids[index])
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Once armed, moves go to this bar's onTouchEvent instead of the tabs, so dragging never
        // triggers a tab click.
        if (dragArmed) return true
        return super.onInterceptTouchEvent(ev)
    }

    private var lastX = 0f
    private var lastY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because view-relative ones would shift as the
                // bar itself is translated, distorting each delta.
                lastX = event.rawX
                lastY = event.rawY
                // Passing DOWN to super lets the long-click detection that arms dragging run.
                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragArmed) {
                    val dx = event.rawX - lastX
                    val dy = event.rawY - lastY
                    // X gains 0.4 of each step; Y gains 0.3 of each step, clamped to ±48 px.
                    translationX += dx * 0.4f
                    translationY = (translationY + dy * 0.3f).coerceIn(-48f, 48f)
                    // Faster movement stretches more, capped at 1.14: dx of 52 px with dy of 0
                    // gives 1 + 52/520 = 1.1, so scaleX is 1.1 and scaleY is 0.9, keeping the area
                    // roughly constant.
                    val scale = (abs(dx) / 520f + 1f + abs(dy) / 720f).coerceAtMost(1.14f)
                    scaleX = scale
                    scaleY = 2f - scale
                    lastX = event.rawX
                    lastY = event.rawY
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragArmed) {
                    dragArmed = false
                    // Translation and scale spring back together over 480 ms, overshooting
                    // slightly before settling.
                    animate()
                        .translationX(0f)
                        .translationY(0f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(480)
                        .setInterpolator(OvershootInterpolator(1.35f))
                        .start()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun animateLiquid(target: Float) {
        // Starts from the current scaleX so the swell continues from whatever state the bar is in;
        // target 1.08 gives scaleY 0.92.
        val anim = ValueAnimator.ofFloat(scaleX, target).apply {
            duration = 240
            addUpdateListener {
                val v = it.animatedValue as Float
                scaleX = v
                scaleY = 2f - v
            }
        }
        anim.start()
    }

    override fun onDraw(canvas: Canvas) {
        // A corner radius of half the height makes the ends fully round.
        val r = height / 2f
        val inset = 3f
        highlightPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            intArrayOf(0x33FFFFFF, 0x00FFFFFF),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP,
        )
        canvas.drawRoundRect(inset, inset, width - inset, height - inset, r, r, highlightPaint)
        // The rim is drawn 1 px outside the fill on every side so the stroke outlines the gradient
        // rather than covering its edge.
        canvas.drawRoundRect(inset - 1f, inset - 1f, width - inset + 1f, height - inset + 1f, r, r, rimPaint)
        super.onDraw(canvas)
    }

}
