/*
 * Once per install, checks whether any package from a fixed list is installed and stores the
 * answer in preferences. The stored state is 1 for found and 2 for none. schedule starts a
 * one-shot timer on the io scheduler, so the package lookups run off the calling thread after the
 * delay. checkChargingApps returns at once when the state is no longer 0, so the scan happens only
 * until it has completed once. The result is only written here; reading it happens elsewhere.
 */
package com.brivirel.coloring_book.nightstand.monitor;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DelayedTask {

    /**
     * Package names compared exactly against installed packages; order matters only in that the
     * scan stops at the first installed one.
     */
    private static final String[] CHARGING_APPS = new String[]{
            "com.brivirel.myclockfree",
            "com.brivirel.optimizer",
            "com.brivirel.alarmclock.smart",
            "com.brivirel.relaxing.sounds.sleep.timer",
            "edu.umich.PowerTutor_Chinese",
            "ch.smalltech.battery.free",
            "com.qihoo.security",
            "com.Cli.Glitter.Zipper.App.Lock",
            "imoblife.toolbox.full",
            "com.allmobileza.masterclean",
            "com.bat.lifebattery",
            "com.batterysaver.powersaver",
            "com.apusapps.launcher",
            "com.ushareit.cleanit",
            "mobi.supo.optimizer",
            "com.teslacoilsw.launcher",
            "com.trendmicro.tmmspersonal",
            "com.turboc.cleaner",
            "mobi.yellow.battery",
            "mobi.yellow.booster",
            "com.ashampoo.droid.optimizer",
            "jp.snowlife01.android.optimization",
            "com.bna.optimizer",
            "ccc71.bmw",
            "com.dianxinos.optimizer.duplay",
            "com.rootuninstaller.rambooster",
            "imoblife.batterybooster",
            "com.rs.autokiller",
            "com.wondershare.mobilego",
            "com.kingstudio.purify",
            "com.wsandroid.suite",
            "com.avg.cleaner",
            "com.dianxinos.dxbs",
            "com.achtapps.boost.clean.fast.cleaner",
            "com.junk.clean.smart.cleaner",
            "com.cleanmaster.mguard",
            "smart.cleaner.booster.clean.battery.security.cooler",
            "com.green.banana.app.lockscreenpassword",
            "com.hermes.superb.booster",
            "com.tapprod.cleaner",
            "com.booster.clean.antivirus.terminator.cleaner",
            "com.netqin.mobileguard",
            "com.batterysaver.powerplus",
            "advanced.speed.booster",
            "mobi.fastrun.cleaner.security.hi.speed.booster",
            "best.phone.cleaner.boost",
            "com.trendmicro.dr.booster",
            "studio.mobileapp.smartcleanerbooster",
            "com.bass.cleaner.security",
            "com.m2catalyst.truebooster",
            "com.clean.security.memory.booster.battery",
            "boost.clean.speed.booster.cleaner",
            "fast.boost.optimize.cleaner.battery.security.speed",
            "memory.clean.master.fast.booster",
            "com.dreamvision.ramboostercleaner",
            "com.fanfare.phonebooster",
            "com.appstudio.battery.batterysaver",
            "com.ayzbatterysaver",
            "com.doctorprofastcharger.batterysaver",
            "com.cy.GooglePlaybatterymanagement",
            "com.domobile.applock",
            "com.ushareit.lockit",
            "com.digibites.accubattery"
    };

    public void schedule(long delay) {
        // The Disposable from subscribe is not kept, so a scheduled check cannot be cancelled once
        // started. Each call to schedule sets up a separate timer.
        Completable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(this::checkChargingApps);
    }

    /**
     * Runs on an io thread after the timer fires. Each package lookup goes through PackageManager,
     * so this call has to stay off the main thread.
     */
    private void checkChargingApps() {
        long timeStart = System.currentTimeMillis();
        Timber.d("charging apps checking...");
        AppPreferences appPrefs = ColoringBookComponent.getInstance().getAppSettings();
        // state: 0 - not checked, 1 - found, 2 - not found
        if (appPrefs.getChargingCheckerState().get() != 0) {
            Timber.d("charging apps checking is skipped");
            return;
        }

        // The application context is used because this code outlives any activity and holds no UI
        // reference.
        Context context = App.getAppContext();
        PackageManager pm = context.getPackageManager();

        boolean result = false;
        // The loop breaks at the first installed package. With no match, every entry is tried and
        // the result stays false.
        for (String app : CHARGING_APPS) {
            try {
                // getApplicationInfo throws NameNotFoundException for a package that is absent, so
                // the catch below is the normal not-installed path.
                if (pm.getApplicationInfo(app, 0) != null) {
                    result = true;
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }

        // The result is persisted in either case, so later runs return early at the state check
        // above.
        if (result) {
            appPrefs.getChargingCheckerState().set(1);
        } else {
            appPrefs.getChargingCheckerState().set(2);
        }

        // Elapsed time covers the whole scan and is logged with the result.
        long timePassed = System.currentTimeMillis() - timeStart;
        Timber.d("charging apps checking is complete : result = %b  [%dms]", result, timePassed);
    }
}
