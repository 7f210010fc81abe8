/*
 * Builds the main preference list from R.xml.settings and keeps parts of it in step with app
 * state. In onCreate, RxJava subscriptions hide the premium entry for premium users and enable the
 * old-way login only while re-login is not done and no user is logged in; onDestroy disposes both.
 * Taps on the premium or login keys start those flows, and any return from login closes the host
 * activity. A change to the watermark preference is copied into AppPreferences.
 */
package com.brivirel.coloring_book.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.nightstand.NightstandPowerManager;
import com.brivirel.coloring_book.ui.login.AkLoginActivity;
import com.brivirel.coloring_book.ui.premium.PremiumNavigator;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class MainSettingsFragment extends SettingsFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final AppPreferences appPrefs;
    private final UserRepository userRepository;

    /**
     * Holds both subscriptions from onCreate so that onDestroy can cancel them together. It is set
     * to null once they are disposed.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Both dependencies come from the ColoringBookComponent singleton at construction, so that
     * component must be ready before this fragment is created.
     */
    public MainSettingsFragment() {
        appPrefs = ColoringBookComponent.getInstance().getAppSettings();
        userRepository = ColoringBookComponent.getInstance().createUserRepository();
    }

    private void showPremiumScreen() {

        // The fragment may be detached when the click arrives; with no activity, the premium
        // screen is skipped.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        new PremiumNavigator().startPremiumFromActivity(activity, "Default", "Settings", "");
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String screenKey = preference.getKey();
        if (TextUtils.equals(screenKey, "getPremiumPref")) {
            showPremiumScreen();
        } else if (TextUtils.equals(screenKey, "loginOldWay")) {
            // The result for this request code comes back to onActivityResult below.
            startActivityForResult(AkLoginActivity.Companion.newIntent(requireContext()), 1666);
        }
        // The superclass still receives every click, including the two handled above.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the login request closes the activity, whether login succeeded or was
        // cancelled.
        if (requestCode == 1666) {
            requireActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run onCreatePreferences, so the keys can be looked up here.
        final Preference getPremiumPref = findPreference("getPremiumPref");
        final Preference loginPref = findPreference("loginOldWay");
        final Preference debugPrefs = findPreference("debugPrefs");
        // The debug entry is both disabled and hidden, so it can be neither seen nor tapped.
        debugPrefs.setEnabled(false);
        debugPrefs.setVisible(false);

        disposables.add(appPrefs.isPremium().asObservable().subscribe(isPremium -> getPremiumPref.setVisible(!isPremium)));
        // combineLatest emits only after both sources have emitted once, then again on each change
        // to either. For example, re-login not done and logged out gives true (enabled), and a
        // later login turns it false.
        disposables.add(Observable.combineLatest(
                appPrefs.isReLoginDone().asObservable(),
                userRepository.isLoggedIn().toObservable(),
                (isReLoginDone, isLoggedIn) -> !isReLoginDone && !isLoggedIn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginPref::setEnabled));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the first call the field is null, so a repeated call does nothing.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is matched without regard to case, and the stored boolean defaults to false if
        // it is missing.
        if (key.equalsIgnoreCase("hideWatermarkPref")) {
            appPrefs.isWatermarkHidden()
                    .set(sharedPreferences.getBoolean(key, false));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);
        // The charging-screen entry stays visible but is disabled unless the nightstand power
        // manager reports charging and enabled.
        if (!NightstandPowerManager.getInstance().isChargingAndEnabled()) {
            Preference pref = findPreference("chargingScreen");
            pref.setEnabled(false);
        }
    }

    @Override
    public String getScreenName() {
        return "Main";
    }

}
