/*
 * Shows one onboarding page whose layout and two-part title come entirely from the arguments
 * bundle that newInstance writes. The chosen layout must contain a TextView with id
 * tv_onboarding_title. onViewCreated fills it with the two title strings joined by a space, with
 * one part tinted green.
 */
package tutorial

import base.BaseFragment
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import ru.lifemart.android.R

class OnboardingPageFragment : BaseFragment() {

    /**
     * requireArguments throws if the fragment was built without newInstance, so even inflating the
     * layout depends on the bundle being present.
     */
    override fun getLayoutId(): Int =
        requireArguments().getInt(EXTRA_LAYOUT)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Back press stays disabled on every onboarding page, as it does in the tutorial screen
        // that hosts them.
        setBackPressEnabled(false)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_onboarding_title).apply {
            text = buildTitle(
                requireArguments().getInt(EXTRA_TITLE_PART1),
                requireArguments().getInt(EXTRA_TITLE_PART2),
                requireArguments().getBoolean(EXTRA_TITLE_COLORED_1),
            )
        }
    }

    /**
     * The span covers only the colored part: it starts at the builder length just before that part
     * is appended and ends at the length after it. Example: with parts "Fast" and "delivery" and
     * the second one colored, the text is "Fast delivery" and the span runs from 5 to 13; with the
     * first colored it runs from 0 to 4.
     */
    private fun buildTitle(
        titlePart1: Int,
        titlePart2: Int,
        isTitleColoredPart1: Boolean,
    ): SpannedString {
        val green = ContextCompat.getColor(requireContext(), R.color.green)
        val spannable = SpannableStringBuilder()
        if (isTitleColoredPart1) {
            val startIndex = spannable.length
            spannable.append(getString(titlePart1))
            // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span start join the span but not
            // text at its end, so the space appended after part one stays uncolored.
            spannable.setSpan(
                ForegroundColorSpan(green),
                startIndex,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
            )
            spannable.append(" ")
            spannable.append(getString(titlePart2))
        } else {
            spannable.append(getString(titlePart1))
            spannable.append(" ")
            val startIndex = spannable.length
            spannable.append(getString(titlePart2))
            spannable.setSpan(
                ForegroundColorSpan(green),
                startIndex,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
            )
        }
        // Copies the builder into an immutable SpannedString, so the TextView gets fixed text.
        return SpannedString(spannable)
    }

    companion object {

        private const val EXTRA_LAYOUT = "ru.goulash.liferolls.extra.LAYOUT"
        private const val EXTRA_TITLE_PART1 = "ru.goulash.liferolls.extra.TITLE_PART1"
        private const val EXTRA_TITLE_PART2 = "ru.goulash.liferolls.extra.TITLE_PART2"
        private const val EXTRA_TITLE_COLORED_1 = "ru.goulash.liferolls.extra.TITLE_COLORED1"

        /**
         * The flag picks which part is green: true colors titlePart1, false colors titlePart2.
         */
        fun newInstance(
            @LayoutRes onboardingLayout: Int,
            @StringRes titlePart1: Int,
            @StringRes titlePart2: Int,
            isTitleColoredPart1: Boolean,
        ): OnboardingPageFragment {
            return OnboardingPageFragment().apply {
                arguments = bundleOf(
                    EXTRA_LAYOUT to onboardingLayout,
                    EXTRA_TITLE_PART1 to titlePart1,
                    EXTRA_TITLE_PART2 to titlePart2,
                    EXTRA_TITLE_COLORED_1 to isTitleColoredPart1,
                )
            }
        }

    }

}
