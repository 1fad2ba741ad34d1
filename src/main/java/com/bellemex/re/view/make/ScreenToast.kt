package com.bellemex.re.view.make

import android.content.Context
import android.widget.Toast

/**
 * Shows failures as Toasts; MainActivity hands it the application context when it starts.
 */
object ScreenToast {
    lateinit var context: Context

    fun showException(throwable: Throwable) {
        Toast.makeText(context, throwable.toString(), Toast.LENGTH_LONG).show()
    }
}
