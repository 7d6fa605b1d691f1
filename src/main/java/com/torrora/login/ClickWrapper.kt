package com.torrora.login

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores a second tap within half a second.
 */
class ClickWrapper(private val action: (View) -> Unit) : View.OnClickListener {
    private var lastClick = -INTERVAL_MS

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < INTERVAL_MS) return
        lastClick = now
        action(v)
    }

    companion object {
        private const val INTERVAL_MS = 500L
    }
}
