/*
 * Checks that an auto spot whose message is graphic ends up on screen. setUp renders a 40×60 PNG,
 * has the AM3 server serve it, and gives app1 one auto spot whose portrait and landscape images
 * both point at that file. The test starts the SDK for app1, resumes an activity and waits for
 * MessageActivity to launch. It then builds that activity and waits until the downloaded image is
 * set on the creative view. Last, it clicks close and checks that the SDK is back to READY.
 */
package com.brivirel.am3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.brivirel.am3.internal.StartConfig;
import com.brivirel.am3.ui.MessageActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import servers.Am3Server;

/** An auto spot with a graphic message shows its image when the session starts. */
@RunWith(RobolectricTestRunner.class)
public class Am3GraphicTest {

    private Am3Server server;

    @Before
    public void setUp() throws Exception {
        server = new Am3Server();
        // The PNG is rendered inside the test, so the image bytes need no resource file.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setImage("promo.png", png.toByteArray());
        // The image URL points back at this server, so the SDK's download fetches the bytes set
        // just above; base_size, width and height are passed through as given.
        String image = "{\"url\":\"" + server.url() + "/uploads/images/promo.png\",\"base_size\":360,\"width\":200,\"height\":300}";
        server.setConfig("app1", "{\"spots\":[{\"id\":\"a1\",\"type\":\"auto\",\"config\":{\"id\":\"c1\"},"
                + "\"message\":{\"type\":\"graphic\",\"id\":\"g1\",\"portrait\":[" + image + "],\"landscape\":[" + image + "],"
                + "\"action\":{\"type\":\"url\",\"url\":\"https://example.org/promo\"},\"close\":{\"type\":\"close\"}}}]}");
        server.install();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAutoSpotShowsItsGraphicMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // App has started the messages SDK with its own config; its session restarts for this app.
        Am3.startWith(new StartConfig.Builder().setAppId("app1").setToken("secret").build(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        long end = System.currentTimeMillis() + 60_000;
        // The message activity launch does not happen synchronously, so the activity's
        // started-activity queue is polled.
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());

        // Building MessageActivity from the captured intent gives it whatever the SDK put in that
        // intent.
        MessageActivity messageActivity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // One extra idle lets the dialog fragment be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) messageActivity.getSupportFragmentManager().findFragmentByTag("message_dialog");
        assertNotNull(dialog);
        ImageView creative = dialog.getDialog().findViewById(R.id.creative);
        end = System.currentTimeMillis() + 60_000;
        // The image arrives asynchronously, so the creative view stays empty until the download is
        // applied.
        while (creative.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(creative.getDrawable());
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.closeBtn).getVisibility());

        // The close button takes the close action: the message goes, the spot is done.
        dialog.getDialog().findViewById(R.id.closeBtn).performClick();
        assertTrue(messageActivity.isFinishing());
        // After close, the SDK state is READY again.
        assertEquals(SpotState.READY, Am3.getState());
    }
}
