package com.brivirel.coloring_book.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.query.ContentQueries;
import com.brivirel.coloring_book.edit.coloring_tools.models.DotForExample;
import com.brivirel.coloring_book.edit.coloring_tools.models.FillingTool;
import com.brivirel.coloring_book.edit.data.ImageLayers;
import com.brivirel.coloring_book.ui.common.BaseAlertDialog;
import com.brivirel.coloring_book.ui.premium.ColoringPremiumActivity;
import com.brivirel.coloring_book.ui.sound.SoundsActivity;
import com.brivirel.coloring_book.ui.tutorial.SoundOnboardingTutorialFragment;
import com.brivirel.coloring_book.ui.tutorial.TutorialManager;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import servers.ContentFixture;

/**
 * The editor: ColoringActivity opens a catalogue image (its line art from the content server's
 * replacement), a tap on the image fills the region under it with the chosen colour, the undo
 * and redo buttons take the fill back and forth, and leaving the editor saves the picture; a long
 * press over the picture shows the long-press colour picker at the finger, and the release picks
 * the colour under it. The premium tool's preview (ColoringFragment) fills the image at the tool's
 * dots. From the third session the editor shows the sounds tutorial once, whose icon opens the
 * sounds screen; TutorialManager shows the colour picker's tutorial until it is marked shown, and
 * again after more than five sessions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringActivityTest {

    @ClassRule
    public static final ContentFixture content = new ContentFixture("coloring-server");

    /** Lets the editor's background work and its main-thread results through until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void opensAnImageATapFillsItsRegionAndUndoRedoTakeItBackAndForth() throws Exception {
        assertTrue(ColoringBookComponent.getInstance().getSyncChecker().run(new Bundle()));

        ActivityController<ColoringActivity> controller = Robolectric.buildActivity(ColoringActivity.class,
                ColoringActivity.newIntentStandardMode(RuntimeEnvironment.getApplication(), "201")).setup();
        ColoringActivity activity = controller.get();
        ColoringViewModel viewModel = activity.getViewModel();
        ImageLayers[] layers = new ImageLayers[1];
        viewModel.observeInitImageEvent().observeForever(l -> layers[0] = l);
        // The layers go to the view once the image view has its place on the screen.
        activity.getImage().layout(0, 0, 600, 600);
        waitFor(() -> layers[0] != null);
        assertEquals(1, activity.drawingViewContainer.getChildCount());

        int size = layers[0].getCanvas().getWidth();
        Point centre = new Point(size / 2, size / 2);
        assertEquals(Color.WHITE, viewModel.getPixel(centre));

        activity.onImageClick(centre);
        waitFor(() -> viewModel.getPixel(centre) == activity.getSelectedColor());
        assertEquals(Color.WHITE, viewModel.getPixel(new Point(1, 1)));

        activity.undoBtn.performClick();
        waitFor(() -> viewModel.getPixel(centre) == Color.WHITE);

        activity.redoBtn.performClick();
        waitFor(() -> viewModel.getPixel(centre) == activity.getSelectedColor());
        // leaving the editor saves the picture into the project's storage
        controller.pause();
        waitFor(() -> ColoringBookComponent.getInstance().getDiskStore()
                .findFirstAsync(realm -> new ContentQueries().imageQuery(realm, "201").findAll()).blockingGet().isModified());
        controller.stop().destroy();
    }

    @Test
    public void theToolPreviewFillsTheImageAtTheToolsDots() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        assertTrue(component.getSyncChecker().run(new Bundle()));
        FillingTool gradient = (FillingTool) component.getColoringToolsRepository().getColoringToolByToolId(102);

        ColoringPremiumActivity activity = Robolectric.buildActivity(ColoringPremiumActivity.class,
                ColoringPremiumActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "201", 102)).setup().get();

        ColoringFragmentViewModel viewModel = activity.getColoringFragmentViewModel();
        int size = component.getDeviceLayout().getImageSize();
        DotForExample dot = gradient.getDotsForExample()[0];
        Point point = new Point((int) (dot.getXMultiplier() * size), (int) (dot.getYMultiplier() * size));
        waitFor(() -> viewModel.getPixel(point) != Color.WHITE);
    }

    @Test
    public void aLongPressShowsTheColourUnderTheFingerAndPicksIt() throws Exception {
        assertTrue(ColoringBookComponent.getInstance().getSyncChecker().run(new Bundle()));
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class,
                ColoringActivity.newIntentStandardMode(RuntimeEnvironment.getApplication(), "201")).setup().get();
        ImageLayers[] layers = new ImageLayers[1];
        activity.getViewModel().observeInitImageEvent().observeForever(l -> layers[0] = l);
        activity.getImage().layout(0, 0, 600, 600);
        waitFor(() -> layers[0] != null);
        int size = layers[0].getCanvas().getWidth();
        Point centre = new Point(size / 2, size / 2);
        activity.onImageClick(centre);
        waitFor(() -> activity.getViewModel().getPixel(centre) == activity.getSelectedColor());

        // The picture's centre is the image view's centre (160, 160).
        long now = SystemClock.uptimeMillis();
        activity.getImage().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 160, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getImage().dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, 165, 165, 0));
        assertEquals(View.VISIBLE, activity.longPressColorView.getVisibility());
        assertEquals(165 - activity.longPressColorView.getWidth() / 2, activity.longPressColorView.getX(), 0.5f);

        activity.getImage().dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 165, 165, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.longPressColorView.getVisibility());
        // The picked colour is in no palette: the editor offers to make one with it.
        BaseAlertDialog offer = (BaseAlertDialog) activity.getSupportFragmentManager().findFragmentByTag("create_palette");
        assertEquals(activity.getSelectedColor(), offer.requireArguments().getInt("palette_color"));
    }

    @Test
    public void theSoundsTutorialShowsOnceFromTheThirdSessionAndThePickerTutorialAsTutorialManagerSays() throws Exception {
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        assertTrue(ColoringBookComponent.getInstance().getSyncChecker().run(new Bundle()));
        prefs.hasTutorial2Displayed().set(true);
        prefs.getUserSessionsCounter().set(3);
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class,
                ColoringActivity.newIntentStandardMode(RuntimeEnvironment.getApplication(), "201")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SoundOnboardingTutorialFragment sounds = (SoundOnboardingTutorialFragment)
                activity.getSupportFragmentManager().findFragmentByTag("tutorialSounds");
        assertTrue(prefs.isSoundsTutorialShownInEdit().get());
        sounds.requireView().findViewById(R.id.tutorial_sounds_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SoundsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("tutorialSounds"));

        TutorialManager tutorials = TutorialManager.getInstance();
        assertTrue(tutorials.showColorPickerIfNeeded(activity, true));
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("tutorial_color_picker").requireView()
                .findViewById(R.id.tutorial_picker_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.hasTutorialPickerDisplayed().get());
        assertFalse(tutorials.showColorPickerIfNeeded(activity, true));
        prefs.getColorPickerCounter().set(6);
        assertFalse(tutorials.showColorPickerIfNeeded(activity, false));
        assertTrue(tutorials.showColorPickerIfNeeded(activity, true));
        assertEquals(0, (int) prefs.getColorPickerCounter().get());
    }
}
