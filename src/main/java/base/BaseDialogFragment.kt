/*
 * DialogFragment base whose view is inflated from a layout that the subclass supplies. A subclass
 * must override layoutId or getLayoutId; with neither, getLayoutId throws NullPointerException
 * when the view is created.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** Базовый диалог: разметка задаётся через [layoutId] или [getLayoutId]. */
open class BaseDialogFragment : DialogFragment() {

    open val layoutId: Int? = null

    open fun getLayoutId(): Int = layoutId!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)
}
