/*
 * Provides entrance animations. `enter` fades one view in while sliding it up from 18 px below,
 * and `staggerChildren` does the same for each child of a group with a start delay that grows by
 * index. Both overwrite the views' current alpha and translation before animating.
 */
package com.galriren.chuxing.ui

import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

object UiMotion {
    fun enter(root: View) {
        root.alpha = 0f
        root.translationY = 18f
        root.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(320)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    fun staggerChildren(parent: ViewGroup, startDelay: Long = 40L) {
        var i = 0
        while (i < parent.childCount) {
            val v = parent.getChildAt(i)
            v.alpha = 0f
            v.translationY = 16f
            v.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(startDelay * i)
                .setDuration(280)
                .setInterpolator(DecelerateInterpolator())
                .start()
            i += 1
        }
    }
}
