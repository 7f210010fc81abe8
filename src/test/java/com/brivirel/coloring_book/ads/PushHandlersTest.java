/*
 * Checks the manifest's push handlers by resolving intents through the package manager, building
 * the services with Robolectric and reading started activities from the shadow application. Each
 * test works on the application Robolectric creates for it. The token test also goes through the
 * shared AppComponent and AppboyManager. It reads the result from the "appboy_push" preferences
 * under the key "registered_token".
 */
package com.brivirel.coloring_book.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.MyFirebaseMessagingService;
import com.brivirel.coloring_book.ads.appboy.AppboyFirebaseInstanceIdService;
import com.brivirel.coloring_book.ads.appboy.AppboyManager;
import com.brivirel.coloring_book.ads.appboy.AppboyPushRegistrationService;
import com.brivirel.coloring_book.onboarding.onboarding_v1.VideoOnboardingActivity;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The push handlers of the manifest: each messaging action reaches one service, and a data message
 * opens main; an opened onboarding push starts main with the video
 * onboarding over it; a refreshed token is registered for Appboy only while Appboy is enabled,
 * and the registration service registers it on its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHandlersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onboardingPushOpensMainThenTheOnboarding() {
        // The explicit package keeps the broadcast to this app's receivers.
        app.sendBroadcast(new Intent("com.brivirel.coloring_book.open.ACTION_ONBOARDING").setPackage(app.getPackageName()));
        // Broadcast receivers run only when the main looper is idled, so both starts are queued
        // after this line.
        shadowOf(Looper.getMainLooper()).idle();

        // The last started first: the onboarding on top, main beneath it.
        assertEquals(VideoOnboardingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachMessagingActionReachesOneServiceAndADataMessageOpensMain() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // With flags 0 every service whose intent filter matches is listed, so a size of one shows
        // no second service claims the action.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(message, 0);
        assertEquals(1, services.size());
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        Intent token = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        services = app.getPackageManager().queryIntentServices(token, 0);
        assertEquals(1, services.size());
        assertEquals(AppboyFirebaseInstanceIdService.class.getName(), services.get(0).serviceInfo.name);

        // A data-only message: the service is called directly rather than through the resolved
        // intent, and the start of main is read from the application.
        Bundle data = new Bundle();
        data.putString("picture", "42");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshRegistersPushOnlyWhenAppboyIsEnabled() {
        SharedPreferences registered = app.getSharedPreferences("appboy_push", Context.MODE_PRIVATE);
        // Appboy is off here, so the refresh must leave the preferences without a registered
        // token.
        Robolectric.buildService(AppboyFirebaseInstanceIdService.class).create().startCommand(0, 1);
        assertFalse(registered.contains("registered_token"));

        // The flag is read from the shared AppComponent, so the next refresh in the same test sees
        // it enabled.
        AppComponent.getInstance().appboyEnabled().set(true);
        // A second start id gives the service a distinct start command.
        Robolectric.buildService(AppboyFirebaseInstanceIdService.class).create().startCommand(0, 2);
        // The stored value must equal the token Firebase reports now.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registered.getString("registered_token", null));

        // The registration service registers the token again on its intent.
        AppboyManager.getInstance().unregisterPush();
        // Removing the key first means the next assert can only pass if the intent service writes
        // it again.
        assertFalse(registered.contains("registered_token"));
        // handleIntent runs the intent service's work synchronously with an empty intent.
        Robolectric.buildIntentService(AppboyPushRegistrationService.class, new Intent()).create().handleIntent();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registered.getString("registered_token", null));
    }
}
