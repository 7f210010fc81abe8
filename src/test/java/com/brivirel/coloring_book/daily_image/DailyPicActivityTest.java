/*
 * Seeds the Realm disk store with three daily pictures around today, opens DailyPicActivity, and
 * waits for its description text. storeDailyPic writes an Image and a DailyPic with the same id in
 * one transaction and blocks until it commits, so the data is present before the activity starts.
 * The test then polls while idling the main looper, because the screen fills in its texts after
 * loading.
 */
package com.brivirel.coloring_book.daily_image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.DailyPic;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.ui.daily_image.DailyPicActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The daily picture screen shows the picture of the day (the latest one dated today or before)
 * and whether it is already unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyPicActivityTest {

    private static void storeDailyPic(String id, long dayOffset, boolean free) {
        ColoringBookComponent.getInstance().getDiskStore().executeTransaction(realm -> {
            Image image = new Image();
            image.setId(id);
            image.setFree(free);
            // copyToRealmOrUpdate replaces any existing row with the same primary key, so seeding
            // an id twice does not duplicate it.
            realm.copyToRealmOrUpdate(image);
            DailyPic pic = new DailyPic();
            pic.setId(id);
            // The date is now plus dayOffset days, minus one second. For example, offset 0 gives
            // one second ago, so today's picture is already in the past, while offset 1 gives one
            // day ahead less a second.
            pic.setDate(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(dayOffset) - 1000));
            realm.copyToRealmOrUpdate(pic);
        }).blockingAwait();
    }

    @Test
    public void showsTodaysPictureAsUnlocked() throws Exception {
        // Only today's image is free: yesterday's is an older candidate and tomorrow's lies in the
        // future, so an unlocked result means today's was chosen.
        storeDailyPic("yesterday", -1, false);
        storeDailyPic("today", 0, true);
        storeDailyPic("tomorrow", 1, false);

        DailyPicActivity activity = Robolectric.buildActivity(DailyPicActivity.class,
                DailyPicActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView description = activity.findViewById(R.id.text_view_description);
        // Up to 3000 rounds of 20 ms; the loop ends once the description has any text.
        for (int i = 0; i < 3000 && description.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(activity.getString(R.string.image_is_unlocked), description.getText().toString());
        // When the image is unlocked, the action button offers to colour the image.
        assertEquals(activity.getString(R.string.color_image),
                ((TextView) activity.findViewById(R.id.button_watch_video)).getText().toString());
    }
}
