package com.brivirel.coloring_book.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brivirel.android.AppContext;
import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.premium.PremiumActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older unlock dialog on the older screens' shell: opened for a locked picture it offers a
 * video; with the no-fill ad network the video is not there, the user is told so and the picture
 * stays locked; "get premium" opens the older premium screen with its plans, the week plan as the
 * free trial.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveWatermarkDialogActivityTest {

    @Test
    public void videoMissingKeepsThePictureLockedAndPremiumOpensThePlans() {
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoveWatermarkDialogActivity.class)
                .putExtra("IMAGE_ID", "img1");
        RemoveWatermarkDialogActivity dialog = Robolectric.buildActivity(RemoveWatermarkDialogActivity.class, intent).setup().get();
        assertEquals(dialog.getString(R.string.unlock_for_free),
                ((TextView) dialog.findViewById(R.id.premium_title)).getText().toString());
        assertTrue(dialog.findViewById(R.id.wm_watch_video).isEnabled());

        dialog.findViewById(R.id.wm_watch_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog.getString(R.string.no_videos_try_later), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        assertFalse(AppComponent.getInstance().rewardedIds().get().contains("img1"));

        dialog.findViewById(R.id.wm_get_premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        Intent premium = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());

        PremiumActivity plans = Robolectric.buildActivity(PremiumActivity.class, premium).setup().get();
        // The week plan is the unused free trial: seven days free.
        assertEquals(dialog.getString(R.string.seven_day),
                ((TextView) plans.findViewById(R.id.one_week_btn)).getText().toString());
        assertEquals(dialog.getString(R.string.free_trial),
                ((TextView) plans.findViewById(R.id.one_week_text_then)).getText().toString());
        plans.findViewById(R.id.close_btn).performClick();
        assertTrue(plans.isFinishing());
    }

    @Test
    public void closingAnswersCancelled() {
        RemoveWatermarkDialogActivity dialog = Robolectric.buildActivity(RemoveWatermarkDialogActivity.class).setup().get();
        dialog.findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }
}
