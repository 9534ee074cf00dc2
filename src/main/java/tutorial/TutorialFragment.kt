/*
 * Runs the onboarding flow: a ViewPager of OnboardingPageFragment pages kept in step with a
 * StoriesProgressView that advances on its own, plus a Next button, a Skip button and tap zones on
 * the pager. onViewCreated builds the page list once from two optional-page flags in the
 * arguments, and both the adapter and the progress bar are sized from that same list. Every way of
 * finishing ends in openLaunchFragment: Skip, Next on the last page, a right-edge tap on the last
 * page, or the progress bar completing.
 */
package tutorial

import base.BaseFragment
import base.viewBinding
import databinding.FragmentTutorialFlowBinding
import di.FragmentComponent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import java.util.Date
import javax.inject.Inject
import ru.lifemart.android.R
import ru.lifemart.android.Screens
import ru.lifemart.android.feature.launch.LaunchFragment
import ru.lifemart.android.view.component.stories.StoriesProgressView
import com.github.terrakok.cicerone.Router
import effects.ViewEffects

/** Фрагмент обучения. */
class TutorialFragment : BaseFragment() {

    private val bindingDelegate = viewBinding(FragmentTutorialFlowBinding::bind)
    private val binding: FragmentTutorialFlowBinding by bindingDelegate

    @Inject
    lateinit var appRouter: Router

    @Inject
    lateinit var pendingRouter: Router

    /**
     * Set in onViewCreated; onNextClick asserts it is non-null, so it relies on the view having
     * been created.
     */
    private var pagerAdapter: OnboardingPagerAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_tutorial_flow

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection fills appRouter and pendingRouter before anything else in onCreate runs.
        getComponent(FragmentComponent::class.java).inject(this)
        setBackPressEnabled(false)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach()
        setupTouchHandlers()

        val fragments = createOnboardingPages()
        pagerAdapter = OnboardingPagerAdapter(childFragmentManager, fragments)
        binding.pager.adapter = pagerAdapter

        binding.apply {
            // The progress bar gets one segment per page, so its index matches the pager position
            // passed to it in onPageSelected.
            stories.setStoriesCount(fragments.size)
            stories.setStoryDuration(10000)
            stories.start()
            pager.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    // Relabels Next on every scroll callback, using currentItem rather than
                    // position. On the last page it shows the start-ordering text, and elsewhere
                    // it reads next. With five pages, currentItem 4 equals the count minus 1 and
                    // switches the label.
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int,
                    ) {
                        val currentPage = pager.currentItem
                        if (currentPage == (pagerAdapter?.count ?: 0) - 1) {
                            next.text = getString(R.string.start_ordering_os)
                        } else {
                            next.text = getString(R.string.next)
                        }
                    }

                    override fun onPageSelected(position: Int) {
                        binding.stories.setCurrentStory(position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                },
            )

            next.setOnClickListener(::onNextClick)
            // onNext animates to the following page, onPrevious jumps back without animation, and
            // onComplete leaves the tutorial.
            stories.setStoriesListener(object : StoriesProgressView.StoriesListener {
                override fun onNext() {
                    val currentPage = pager.currentItem
                    pager.setCurrentItem(currentPage + 1, true)
                }

                override fun onPrevious() {
                    val currentPage = pager.currentItem
                    pager.setCurrentItem(currentPage - 1)
                }

                override fun onComplete() {
                    openLaunchFragment()
                }
            })

            // The listener always returns false, so the ViewPager still receives every event and
            // swipes keep working. The listener itself only pauses the progress bar and handles
            // taps near the edges.
            pager.setOnTouchListener(object : View.OnTouchListener {
                var downTime: Long? = null
                var downX = 0f
                var downY = 0f
                // Tolerance in pixels on each axis between the down and up positions for a gesture
                // to count as a tap.
                val slop = 50

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downTime = Date().time
                            downX = event.x
                            downY = event.y
                            // Touching pauses the progress bar so it does not advance while the
                            // user holds or drags.
                            binding.stories.pause()
                        }

                        MotionEvent.ACTION_MOVE -> {
                            binding.stories.pause()
                        }

                        MotionEvent.ACTION_UP -> {
                            // A tap needs the finger to lift within 50 pixels of where it went
                            // down on both axes and within 1000 ms. If no down time was recorded,
                            // the elapsed time is measured from 0, so the gesture is never a tap.
                            val isTap =
                                downX + slop > event.x && downX - slop < event.x &&
                                        downY + slop > event.y && downY - slop < event.y &&
                                        (Date().time - (downTime ?: 0L)) < 1000

                            if (!isTap) {
                                // Anything that is not a tap, such as a swipe, resumes the
                                // progress bar.
                                binding.stories.resume()
                                return false
                            }
                            // The width is split into fifths with integer division before
                            // multiplying. At 1080 pixels the right zone starts past 864 and the
                            // left zone ends below 216.
                            val width = this@TutorialFragment.resources.displayMetrics.widthPixels
                            if (downX > width / 5 * 4) {
                                val page = binding.pager.currentItem + 1
                                // On the last page a right-edge tap finishes the tutorial instead
                                // of moving past the end.
                                if (page == (pagerAdapter?.count ?: 0)) {
                                    openLaunchFragment()
                                    return false
                                } else {
                                    binding.pager.setCurrentItem(page, true)
                                    return false
                                }
                            }
                            if (downX < width / 5) {
                                val page = binding.pager.currentItem - 1
                                // On the first page there is nothing to go back to, so the tap
                                // only resumes the progress bar.
                                if (binding.pager.currentItem == 0) {
                                    binding.stories.resume()
                                    return false
                                }
                                binding.pager.setCurrentItem(page, true)
                                return false
                            }
                        }
                    }
                    return false
                }
            })

            skip.setOnClickListener(::onSkipClick)
        }
    }

    /**
     * Builds three to five pages in a fixed order: two fixed pages, then the bonus page and the
     * referral page if their flags allow, then a closing page. A flag missing from the bundle
     * defaults to true, but when there are no arguments at all, neither optional page is added.
     * Only the optional pages color their first title part.
     */
    private fun createOnboardingPages(): List<OnboardingPageFragment> {
        val onboardingItems = mutableListOf(
            OnboardingPageFragment.newInstance(
                R.layout.fragment_onboarding_first_page,
                R.string.onboarding_item1_title_part1,
                R.string.onboarding_item1_title_part2,
                isTitleColoredPart1 = false,
            ),
            OnboardingPageFragment.newInstance(
                R.layout.fragment_onboarding_second_page,
                R.string.onboarding_item2_title_part1,
                R.string.onboarding_item2_title_part2,
                isTitleColoredPart1 = false,
            ),
        )

        if (arguments?.getBoolean(EXTRA_HAS_BONUS_PROGRAM, true) == true) {
            onboardingItems += OnboardingPageFragment.newInstance(
                R.layout.fragment_onboarding_third_page,
                R.string.onboarding_item3_title_part1,
                R.string.onboarding_item3_title_part2,
                isTitleColoredPart1 = true,
            )

        }
        if (arguments?.getBoolean(EXTRA_HAS_REFERRAL_PROGRAM, true) == true) {
            onboardingItems += OnboardingPageFragment.newInstance(
                R.layout.fragment_onboarding_fourth_page,
                R.string.onboarding_item4_title_part1,
                R.string.onboarding_item4_title_part2,
                isTitleColoredPart1 = true,
            )
        }

        onboardingItems += OnboardingPageFragment.newInstance(
            R.layout.fragment_onboarding_fifth_page,
            R.string.onboarding_item5_title_part1,
            R.string.onboarding_item5_title_part2,
            isTitleColoredPart1 = false,
        )

        return onboardingItems
    }

    /**
     * Next advances one page without animation, unlike the tap zones and the progress bar, and on
     * the last page it finishes the tutorial.
     */
    private fun onNextClick(view: View) {
        val currentPage = binding.pager.currentItem
        if (currentPage < pagerAdapter!!.count - 1) {
            binding.pager.setCurrentItem(
                binding.pager.currentItem + 1
            )
        } else {
            openLaunchFragment()
        }
    }

    private fun onSkipClick(view: View) {
        openLaunchFragment()
    }

    private fun setupTouchHandlers() {
        ViewEffects.addFeedback(binding.skip) {}
        ViewEffects.addFeedback(binding.root) {}
    }

    /**
     * Navigates with appRouter to the screen that Screens.createScreen builds from the delivery
     * key and the canonical class name of LaunchFragment.
     */
    private fun openLaunchFragment() {
        appRouter.navigateTo(
            Screens.createScreen(
                "delivery",
                false, true,
                LaunchFragment::class.java.canonicalName.orEmpty(),
            )
        )
    }

    companion object {

        private const val EXTRA_HAS_BONUS_PROGRAM =
            "ru.goulash.liferolls.extra.HAS_BONUS_PROGRAM"
        private const val EXTRA_HAS_REFERRAL_PROGRAM =
            "ru.goulash.liferolls.extra.HAS_REFERRAL_PROGRAM"

        /**
         * The parameters come referral first and bonus second, so named arguments keep the two
         * flags from being swapped.
         */
        fun newInstance(
            hasReferralProgram: Boolean,
            hasBonusProgram: Boolean,
        ): TutorialFragment {
            return TutorialFragment().apply {
                arguments = bundleOf(
                    EXTRA_HAS_REFERRAL_PROGRAM to hasReferralProgram,
                    EXTRA_HAS_BONUS_PROGRAM to hasBonusProgram,
                )
            }
        }

    }

}
