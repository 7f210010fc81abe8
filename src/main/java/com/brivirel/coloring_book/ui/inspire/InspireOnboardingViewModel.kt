/*
 * Inspire onboarding view model that records the onboarding as seen in preferences and mirrors the
 * logged-in state into loading.
 */
package com.brivirel.coloring_book.ui.inspire

import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class InspireOnboardingViewModel constructor(private val prefsRepository: AppPreferences,
											 private val usersRepository: UserRepository)
	: AdsAwareViewModel() {

	val loading = MutableLiveData<Boolean>()

	fun markOnboardingSeen() {
		// Records the onboarding as seen through the isCreateScreenShown preference.
		prefsRepository.isCreateScreenShown().set(true)
	}

	override fun start() {
		super.start()
		// Runs after the base start; each logged-in value emitted is posted to loading.
		compositeDisposable.add(usersRepository.observeLoggedIn().subscribe { loading.postValue(it) })
	}
}
