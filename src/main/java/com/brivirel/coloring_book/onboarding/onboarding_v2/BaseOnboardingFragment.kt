/*
 * Base for onboarding screens. Both properties cast requireActivity(), so the host must be a
 * ColoringOnboardingActivity that also implements ColoringOnboardingRouter.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2

import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.ui.common.BaseFragment

abstract class BaseOnboardingFragment<M : AdsAwareViewModel> : BaseFragment<M>() {

    val onboardingViewModel: OnboardingStartViewModel get() = (requireActivity() as ColoringOnboardingActivity).startViewModel

    val router: ColoringOnboardingRouter
        get() = requireActivity() as ColoringOnboardingRouter

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Back always ends the whole onboarding and reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        router.finishOnboarding()
        return true
    }
}
