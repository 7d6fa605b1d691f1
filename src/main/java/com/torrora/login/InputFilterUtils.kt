package com.torrora.login

import android.text.InputFilter

object InputFilterUtils {

    /** Drops white space from what is typed or pasted. */
    fun createFilter(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = source.subSequence(start, end).filterNot { it.isWhitespace() }
        if (kept.length == end - start) null else kept
    }
}
