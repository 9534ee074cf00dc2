/*
 * Close button whose setOnCloseClickListener takes a Kotlin lambda and replaces any earlier click
 * listener.
 */
package ru.lifemart.android.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button

/** Кнопка закрытия со словом на ней. */
class CloseButton(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {

    fun setOnCloseClickListener(listener: (View) -> Unit) = setOnClickListener(listener)
}
