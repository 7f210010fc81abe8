/*
 * Drives the real main screen to its create tab. It selects the bottom navigation item, idles the
 * main looper, finds the create fragment among the attached fragments and lays out its list with
 * GalleryFragmentTest's layout helper. After each tap the test reads the next started intent from
 * the activity's shadow. The mandala screen's result is fed back with receiveResult, and the
 * camera permission is granted before the import entry is tapped.
 */
package com.brivirel.coloring_book.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.brivirel.coloring_book.ui.gallery.GalleryFragmentTest.layout;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.mandala.MandalaActivity;
import com.brivirel.coloring_book.ui.magic_background.MagicBackgroundActivity;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The create tab of the main screen lists its two entries, import and mandala; a tap on the
 * mandala entry opens the mandala screen for a user within the free mandalas, and the saved
 * mandala opens in the editor; with the camera allowed, the import entry opens the camera import.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFragmentTest {

    @Test
    public void listsItsEntriesAndOpensTheMandalaAndTheImport() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(ViewIds.bottom_navigation)
                .setSelectedItemId(R.id.menu_create);
        // Switching tabs posts the fragment change, so the looper is idled before the fragments
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // If more than one CreateFragment were attached, the last one found would be used; the
        // assertion only checks that one exists.
        CreateFragment create = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CreateFragment) create = (CreateFragment) fragment;
        }
        assertNotNull(create);
        RecyclerView entries = create.requireView().findViewById(ViewIds.recyclerView);
        // Laying the list out creates its rows, so getChildCount and getChildAt below can see
        // them.
        layout(entries);

        // Two rows: import at position 0, mandala at position 1.
        assertEquals(2, entries.getChildCount());
        assertEquals(main.getString(R.string.create_import_title),
                ((TextView) entries.getChildAt(0).findViewById(ViewIds.title)).getText().toString());
        assertEquals(main.getString(R.string.create_mandala_title),
                ((TextView) entries.getChildAt(1).findViewById(ViewIds.title)).getText().toString());

        entries.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mandala = shadowOf(main).getNextStartedActivity();
        assertEquals(MandalaActivity.class.getName(), mandala.getComponent().getClassName());

        // Hands the mandala screen's result back as if it had closed with id m1; the main screen
        // is expected to pass that id on to the editor as the imageId extra.
        shadowOf(main).receiveResult(mandala, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MANDALA_ID", "m1"));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("m1", editor.getStringExtra("imageId"));

        // The permission is granted first, so the import tap is expected to start the camera
        // import screen as the next intent.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        entries.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MagicBackgroundActivity.class.getName(), camera.getComponent().getClassName());
    }
}
