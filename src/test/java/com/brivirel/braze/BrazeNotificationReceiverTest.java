package com.brivirel.braze;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.braze.nocreative.NoCreative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A Braze push that is opened reaches the no creative listener through the manifest's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class BrazeNotificationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<NoCreative> shown = new ArrayList<>();

    @After
    public void tearDown() {
        NoCreativeManager.getInstance().setListener(null);
        BrivirelSdk.brazeInitialized.onNext(Boolean.FALSE);
    }

    @Test
    public void openedPushWithUriIsHandedToTheNoCreativeListener() {
        NoCreativeManager.getInstance().setListener(shown::add);

        // Until Braze is initialized the push is dropped.
        app.sendBroadcast(opened("app://offer/spring"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown.size());

        BrivirelSdk.brazeInitialized.onNext(Boolean.TRUE);
        app.sendBroadcast(opened("app://offer/spring"));
        app.sendBroadcast(new Intent("other.intent.APPBOY_NOTIFICATION_OPENED").putExtra("uri", "app://x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
        assertEquals("app://offer/spring", shown.get(0).getUri());
    }

    private Intent opened(String uri) {
        return new Intent(app.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED")
                .setPackage(app.getPackageName())
                .putExtra("uri", uri);
    }
}
