/*
 * Binds the tutorial flow screen: the pager holding the onboarding pages, the StoriesProgressView,
 * and the next and skip controls. skip is typed as TextView, so any TextView subclass fits it. A
 * missing id fails at bind with NullPointerException.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import ru.lifemart.android.R
import ru.lifemart.android.view.component.stories.StoriesProgressView

class FragmentTutorialFlowBinding(
    val root: View,
    val pager: ViewPager,
    val stories: StoriesProgressView,
    val next: Button,
    val skip: TextView,
) {

    companion object {
        fun bind(view: View) = FragmentTutorialFlowBinding(
            view,
            view.findViewById(R.id.pager),
            view.findViewById(R.id.stories),
            view.findViewById(R.id.next),
            view.findViewById(R.id.skip),
        )
    }
}
