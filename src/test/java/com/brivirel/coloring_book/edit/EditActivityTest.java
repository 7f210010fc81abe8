/*
 * Robolectric tests that launch EditActivity on a small outline written at run time and drive its
 * EditUi fragment through taps, undo, tutorials, reset and the palette screen. openPicture writes
 * a 100x100 PNG split by a two-pixel black line, starts the activity with it, waits for the image
 * and puts red first on the wheel, so LEFT and RIGHT fall in separate regions. Canvas checks read
 * the ImageHolder singleton rather than any view, and waitFor from ColoringActivityTest polls each
 * condition until it holds. The reset test holds ImageManager's worker thread on a latch so the
 * reset can only run after the dialog has closed, then checks that no uncaught error follows.
 */
package com.brivirel.coloring_book.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivirel.coloring_book.edit.ColoringActivityTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.color_picker.v2.CircleShadowView;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.image.ImageHolder;
import com.brivirel.coloring_book.image.ImageManager;
import com.brivirel.coloring_book.palettes.PalettesActivity;
import com.brivirel.coloring_book.sounds.SoundOnboardingTutorialFragment;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.parceler.Parcels;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import servers.ContentFixture;

/**
 * The older editor: EditActivity opens a picture (its outline from a file), a tap colours the
 * region under it with the wheel's colour and leaves the region beyond the line white, undo takes
 * the fill back, and ConfirmResetDialog's OK clears the colouring; its tutorials, the sounds one
 * after three sound plays, end on a tap; the wheel's centre opens the palettes screen, and the
 * palette it returns goes on the wheel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * LEFT at x 20 and RIGHT at x 80, both at y 50, lie on opposite sides of the line at columns
     * 49 and 50.
     */
    private static final Point LEFT = new Point(20, 50);
    private static final Point RIGHT = new Point(80, 50);

    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    private static int canvasAt(Point point) {
        return ImageHolder.getInstance().getCanvas().getPixel(point.x, point.y);
    }

    /** Opens a 100x100 picture whose outline is one line down its middle, with red on the wheel. */
    private static EditUi openPicture(String id) throws Exception {
        Bitmap outline = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Columns 49 and 50 are painted black on every row; the rest of a newly created ARGB_8888
        // bitmap is transparent.
        for (int y = 0; y < 100; y++) {
            outline.setPixel(49, y, Color.BLACK);
            outline.setPixel(50, y, Color.BLACK);
        }
        // The file is named after the id so each test gets its own outline in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            outline.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("image", new Item(id, true, "Line", "Line", file.getPath(), null));
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // EditUi is the fragment hosted in fragment_container.
        EditUi editUi = (EditUi) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The wheel and canvas are only used once the image has loaded.
        waitFor(editUi::hasImage);
        // The taps below expect red, the first entry in this list.
        editUi.colorWheelLayout.setColorList(Arrays.asList(Color.RED, Color.BLUE));
        // Precondition for every test: the canvas starts white at LEFT.
        assertEquals(Color.WHITE, canvasAt(LEFT));
        return editUi;
    }

    @Test
    public void aTapColoursTheRegionAndUndoTakesItBack() throws Exception {
        EditUi editUi = openPicture("41");

        // Emitting on the tap subject stands in for the user tapping at LEFT.
        editUi.getTapSubject().onNext(LEFT);
        waitFor(() -> canvasAt(LEFT) == Color.RED);
        // RIGHT stays white because the line bounds the filled region.
        assertEquals(Color.WHITE, canvasAt(RIGHT));
        // Undo becomes enabled asynchronously once the fill is recorded, so it is awaited rather
        // than asserted.
        waitFor(editUi.undoBtn::isEnabled);

        editUi.undoBtn.performClick();
        waitFor(() -> canvasAt(LEFT) == Color.WHITE);
        waitFor(editUi.redoBtn::isEnabled);
    }

    @Test
    public void theTutorialsShowAndATapOnEachEndsIt() throws Exception {
        EditUi editUi = openPicture("43");
        FragmentManager fragments = editUi.requireActivity().getSupportFragmentManager();
        // The editor shows this tutorial on opening; it is found by its tag.
        Tutorial2DialogFragment tutorial = (Tutorial2DialogFragment) fragments.findFragmentByTag("tutorial2");

        tutorial.layout.performClick();
        // Idling lets the dismissal's fragment transaction run before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragments.findFragmentByTag("tutorial2"));
        assertTrue(AppComponent.get().tutorial2Shown().get());

        // the colour picker's tutorial, which the editor shows after a palette change
        TutorialColorPickerDialogFragment picker = new TutorialColorPickerDialogFragment();
        picker.show(fragments, "tutorial_color_picker");
        shadowOf(Looper.getMainLooper()).idle();
        picker.layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragments.findFragmentByTag("tutorial_color_picker"));
        assertTrue(AppComponent.get().colorPickerTutorialShown().get());

        // with tutorial 2 seen, the sounds tutorial shows after three sound plays, once
        AppComponent.get().soundPlayCount().set(3);
        fragments = openPicture("44").requireActivity().getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("tutorialSounds") instanceof SoundOnboardingTutorialFragment);
        // The completion flag is already set while the tutorial is showing, before any tap.
        assertTrue(AppComponent.get().soundOnboardingCompleted().get());
        fragments.findFragmentByTag("tutorialSounds").requireView().findViewById(R.id.tutorial_sounds_root_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragments.findFragmentByTag("tutorialSounds"));
    }

    @Test
    public void confirmingTheResetDialogClearsTheColouring() throws Exception {
        EditUi editUi = openPicture("42");
        editUi.getTapSubject().onNext(RIGHT);
        waitFor(() -> canvasAt(RIGHT) == Color.RED);

        // An error that nothing catches ends the app on a device; here it is only recorded.
        List<Throwable> uncaught = new ArrayList<>();
        // Errors that escape on the test thread go to this handler and are collected instead of
        // ending the run.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));

        // On a device the page's reset outlasts the dialog's closing: the work thread waits till then.
        CountDownLatch closed = new CountDownLatch(1);
        // Reflection reads ImageManager's private RxJava 1 scheduler named worker.
        rx.Scheduler worker = ReflectionHelpers.getField(ImageManager.getInstance(), "worker");
        // This task blocks the worker until the latch opens, so reset work queued after it waits.
        worker.createWorker().schedule(() -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });

        ConfirmResetDialog dialog = new ConfirmResetDialog();
        dialog.show(editUi.getChildFragmentManager(), "confirm_reset");
        shadowOf(Looper.getMainLooper()).idle();
        // The OK click and the idle close the dialog while the reset is still held back.
        dialog.okBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the worker now lets the reset run after the dialog is gone.
        closed.countDown();
        waitFor(() -> canvasAt(RIGHT) == Color.WHITE);
        // Undo turns disabled once the reset has cleared the history.
        waitFor(() -> !editUi.undoBtn.isEnabled());
        // Up to 100 passes of 10 ms, about one second, idling the looper so a late error from the
        // reset can surface; stops once one is caught.
        for (int i = 0; i < 100 && uncaught.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Comparing with an empty list puts any caught errors into the failure message.
        assertEquals(new ArrayList<Throwable>(), uncaught);
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    @Test
    public void theWheelOpensThePalettesAndTheChosenPaletteComesBack() throws Exception {
        CBDataManager data = CBDataManager.getInstance();
        // Palette data has to be loaded and published to the sections subject before the wheel can
        // pass a palette on.
        data.updateData(true);
        waitFor(() -> data.getSectionsSubject().getValue() != null);
        EditUi editUi = openPicture("44");
        EditActivity activity = (EditActivity) editUi.requireActivity();
        // Every CircleShadowView child of the wheel is clicked.
        for (int i = 0; i < editUi.colorWheelLayout.getChildCount(); i++) {
            if (editUi.colorWheelLayout.getChildAt(i) instanceof CircleShadowView) {
                editUi.colorWheelLayout.getChildAt(i).performClick();
            }
        }
        // One second of looper time lets delayed work posted by the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PalettesActivity.class.getName(), started.getComponent().getClassName());
        // The palette travels wrapped by Parceler under "paletteExtra" and must not be empty.
        Palette shown = Parcels.unwrap(started.getParcelableExtra("paletteExtra"));
        assertTrue(shown.getColors().size() > 0);

        // the palette as PalettesActivity returns it
        Palette chosen = new Palette();
        chosen.setId("green");
        chosen.setDisplayNo("9");
        // #00FF00 and #FFFF00 parse to Color.GREEN and Color.YELLOW, the values checked below.
        for (String hex : new String[]{"#00FF00", "#FFFF00"}) {
            com.brivirel.coloring_book.data.model.content.Color color = new com.brivirel.coloring_book.data.model.content.Color();
            color.setHexValue(hex);
            chosen.getColors().add(color);
        }
        // Delivers the result as if PalettesActivity had finished with OK.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("paletteExtra", Parcels.wrap(chosen)));
        assertEquals(Arrays.asList(Color.GREEN, Color.YELLOW), editUi.colorWheelLayout.getColors().subList(0, 2));
        // The palette's display number "9" becomes the wheel's picker number.
        assertEquals("9", editUi.colorWheelLayout.getPickerNumber());
        // The chosen palette's id is added to the used-palettes preference.
        assertTrue(AppComponent.getInstance().usedPalettes().get().contains("green"));
    }
}
