/*
 * Checks the sounds screen against a sound list pushed into the shared data manager before the
 * activity is built. Of the three sounds, 21 and 22 carry a true flag and 23 a false one, and
 * files exist for 21 and 23 under RelaxingSounds in the app's files directory. The test idles the
 * main looper, lays the list out by hand, taps one row and reads the selected-sound preference
 * from the app component.
 */
package com.brivirel.coloring_book.sounds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Sound;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The older sounds screen lists the built-in sound and the downloaded free sounds of the content,
 * and a tapped sound becomes the selected one.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundsActivityTest {

    @Test
    public void listsTheDownloadedFreeSoundsAndSelectsTheTappedOne() throws Exception {
        // The bytes are arbitrary text; the assertions below depend only on the file being there.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "RelaxingSounds/21.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "ID3 birds".getBytes());
        // Sound 23 also has a file, so it is left out of the list because of its false flag, not
        // because a download is missing.
        Files.write(new File(file.getParentFile(), "23.mp3").toPath(), "ID3 paid".getBytes());
        CBDataManager.getInstance().getSoundsSubject().onNext(Arrays.asList(
                new Sound("21", true, "", "", "Birds", "Birds"),
                new Sound("22", true, "", "", "Not downloaded", "Not downloaded"),
                new Sound("23", false, "", "", "Paid", "Paid")));

        SoundsActivity activity = Robolectric.buildActivity(SoundsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.sounds_list);
        // Measuring and laying out by hand gives the list a size, so its rows are created and
        // findViewHolderForAdapterPosition below returns them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Two rows: position 0 and position 1, Birds. Sound 22 (no file) and sound 23 (flag false)
        // are left out.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title);
        assertEquals("Birds", title.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap stores the sound's id, 21, not its title.
        assertEquals("21", AppComponent.getInstance().selectedSoundPreference().get());
    }
}
