/*
 * Runs the editor and its related screens under Robolectric with native graphics, so fills produce
 * real pixels, against a ContentFixture shared by the class. Each test first runs the content sync
 * task so image 201 and its tools exist in the disk store. It then opens ColoringActivity, or
 * ColoringPremiumActivity, with an intent from the screen's factory method. Loading and filling
 * finish asynchronously, so waitFor alternates short sleeps with idling the main looper until a
 * condition holds, and fails if it never does. Pixel checks go through the view models' getPixel
 * in image coordinates.
 */
package com.brivirel.coloring_book.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.query.ContentQueries;
import com.brivirel.coloring_book.download.ExpansionManager;
import com.brivirel.coloring_book.edit.coloring_tools.models.ColoringTool;
import com.brivirel.coloring_book.edit.coloring_tools.models.DotForExample;
import com.brivirel.coloring_book.edit.coloring_tools.models.FillingTool;
import com.brivirel.coloring_book.edit.data.ImageLayers;
import com.brivirel.coloring_book.edit.texture.TextureModel;
import com.brivirel.coloring_book.edit.texture.TexturesAdapter;
import com.brivirel.coloring_book.edit.view.LinearColorPicker;
import com.brivirel.coloring_book.ui.common.BaseAlertDialog;
import com.brivirel.coloring_book.ui.magic_background.MagicBackgroundActivity;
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
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import servers.ContentFixture;

/**
 * The editor: ColoringActivity opens a catalogue image (its line art from the content server's
 * replacement), a tap on the image fills the region under it with the chosen colour, the undo
 * and redo buttons take the fill back and forth, and leaving the editor saves the picture; a long
 * press over the picture shows the long-press colour picker at the finger, and the release picks
 * the colour under it; a colour past the linear picker's eight swatches leaves its selection; the
 * magic photo mode opens the magic background over the page. The premium tool's preview
 * (ColoringFragment) fills the image at the tool's dots. From the third
 * session the editor shows the sounds tutorial once, whose icon opens the sounds screen;
 * TutorialManager shows the colour picker's tutorial until it is marked shown, and again after
 * more than five sessions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringActivityTest {

    /**
     * Shared by every test in the class; it serves the editor's catalogue and line art.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("coloring-server");

    /** Lets the editor's background work and its main-thread results through until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 6000 rounds of 10 ms, about a minute; idling after each sleep delivers results
        // posted back to the main thread.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails here rather than
        // at a later, less clear assertion.
        assertTrue(done.getAsBoolean());
    }

    /** Opens image 201 in the editor as the gallery does, and waits until its layers are on the screen. */
    private static ColoringActivity openTheEditor() throws InterruptedException {
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class,
                ColoringActivity.newIntentStandardMode(RuntimeEnvironment.getApplication(), "201")).setup().get();
        // A one-element array lets the lambda store the layers, since captured locals must be
        // effectively final.
        ImageLayers[] layers = new ImageLayers[1];
        activity.getViewModel().observeInitImageEvent().observeForever(l -> layers[0] = l);
        activity.getImage().layout(0, 0, 600, 600);
        waitFor(() -> layers[0] != null);
        return activity;
    }

    @Test
    public void theResetMenuItemAsksAndClearsTheColouredPage() throws Exception {
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        ColoringActivity activity = openTheEditor();
        // The centre in image coordinates is half the PerformanceChecker's image size on each
        // axis; for example, a size of 1000 gives (500, 500).
        Point centre = new Point(ColoringBookComponent.getInstance().getPerformanceChecker().getImageSize() / 2,
                ColoringBookComponent.getInstance().getPerformanceChecker().getImageSize() / 2);
        activity.onImageClick(centre);
        // The fill is done when the centre pixel equals the currently selected colour.
        waitFor(() -> activity.getViewModel().getPixel(centre) == activity.getSelectedColor());

        // clickMenuItem is true when the activity handled the reset item, which opens a
        // confirmation dialog tagged confirm_reset.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.reset));
        shadowOf(Looper.getMainLooper()).idle();
        BaseAlertDialog confirm = (BaseAlertDialog) activity.getSupportFragmentManager().findFragmentByTag("confirm_reset");
        confirm.requireView().findViewById(R.id.positive_btn).performClick();
        // Confirming clears the page, so the centre returns to white.
        waitFor(() -> activity.getViewModel().getPixel(centre) == Color.WHITE);
    }

    @Test
    public void theTexturesOfTheExpansionAreOfferedAndOneGoesOnThePage() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        assertTrue(component.getContentSyncTask().run(new Bundle()));
        // the splash's expansion download, then the scheduled config sync with the bundled defaults
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // await is true only if the expansion progress flow finished within 60 seconds.
        assertTrue(ExpansionManager.INSTANCE.progressFlow().test().await(60, TimeUnit.SECONDS));
        // The config sync runs on its own thread while waitFor keeps idling the main looper, so
        // any work it posts there can proceed; get then returns its result.
        FutureTask<Boolean> config = new FutureTask<>(() -> component.getConfigSyncTask().run(new Bundle()));
        new Thread(config).start();
        waitFor(config::isDone);
        assertTrue(config.get());
        ColoringActivity activity = openTheEditor();

        View button = activity.findViewById(R.id.btn_textures);
        RecyclerView textures = activity.findViewById(R.id.recycler_texture);
        // Both the button and the list fill in only once the textures are available.
        waitFor(() -> button.isEnabled() && textures.getAdapter().getItemCount() > 0);
        button.performClick();
        List<TextureModel> offered = ((TexturesAdapter) textures.getAdapter()).getCurrentList();
        int paper = 0;
        while (!"texture_paper".equals(offered.get(paper).getResourceId())) paper++;
        // RecyclerView creates view holders only after a measure and layout, so this gives
        // findViewHolderForAdapterPosition a holder to return.
        textures.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        textures.layout(0, 0, 200, 2000);
        textures.findViewHolderForAdapterPosition(paper).itemView.performClick();
        ColoringLeftToolsViewModel tools = activity.getColoringLeftToolsViewModel();
        // Waits until the texture bitmap is set and wider than one pixel.
        waitFor(() -> tools.observeTexture().getValue() != null && tools.observeTexture().getValue().getWidth() > 1);
        // The paper texture's top-left pixel is mid grey, 128 in each channel.
        assertEquals(Color.rgb(128, 128, 128), tools.observeTexture().getValue().getPixel(0, 0));
        // Measured and laid out again so the holder reflects the adapter's new selection state.
        textures.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        textures.layout(0, 0, 200, 2000);
        assertTrue(((RadioButton) textures.findViewHolderForAdapterPosition(paper).itemView
                .findViewById(R.id.radiobutton)).isChecked());
    }

    @Test
    public void theToolsDrawerListsTheTools() throws Exception {
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class,
                ColoringActivity.newIntentStandardMode(RuntimeEnvironment.getApplication(), "201")).setup().get();
        RecyclerView tools = activity.findViewById(R.id.tools_rv);
        // Only the adapter's presence is awaited; once it is set, it already holds the tools.
        waitFor(() -> tools.getAdapter() != null);
        assertTrue(tools.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aFreeUsersPlainFillIsTheFillAndOpensNoPaywall() throws Exception {
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        ColoringActivity activity = openTheEditor();
        // The event carries a Boolean paired with the chosen tool; the test checks that the
        // Boolean is true and reads the tool's id.
        android.util.Pair<Boolean, ColoringTool>[] chosen = new android.util.Pair[1];
        activity.getViewModel().observeToolSelectedEvent().observeForever(p -> chosen[0] = p);

        activity.findViewById(R.id.btn_fill_tool).performClick();
        waitFor(() -> chosen[0] != null);
        // Tool id 101 is the tool the fill button selects.
        assertEquals(101, chosen[0].second.getToolId());
        assertTrue(chosen[0].first);
        shadowOf(Looper.getMainLooper()).idle();
        // No activity was started, so no paywall opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensAnImageATapFillsItsRegionAndUndoRedoTakeItBackAndForth() throws Exception {
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));

        ActivityController<ColoringActivity> controller = Robolectric.buildActivity(ColoringActivity.class,
                ColoringActivity.newIntentStandardMode(RuntimeEnvironment.getApplication(), "201")).setup();
        ColoringActivity activity = controller.get();
        ColoringViewModel viewModel = activity.getViewModel();
        ImageLayers[] layers = new ImageLayers[1];
        viewModel.observeInitImageEvent().observeForever(l -> layers[0] = l);
        // The layers go to the view once the image view has its place on the screen.
        activity.getImage().layout(0, 0, 600, 600);
        waitFor(() -> layers[0] != null);
        // Once the layers are in place, the drawing container holds exactly one child.
        assertEquals(1, activity.drawingViewContainer.getChildCount());

        // The canvas width is used for both axes, so the canvas is treated as square; for example,
        // a width of 1000 gives a centre of (500, 500).
        int size = layers[0].getCanvas().getWidth();
        Point centre = new Point(size / 2, size / 2);
        assertEquals(Color.WHITE, viewModel.getPixel(centre));

        activity.onImageClick(centre);
        waitFor(() -> viewModel.getPixel(centre) == activity.getSelectedColor());
        // A pixel near the corner stays white, so the fill stayed within the centre's region.
        assertEquals(Color.WHITE, viewModel.getPixel(new Point(1, 1)));
        // the fill can be undone, not redone
        waitFor(() -> activity.undoBtn.isEnabled() && !activity.redoBtn.isEnabled());

        activity.undoBtn.performClick();
        waitFor(() -> viewModel.getPixel(centre) == Color.WHITE);
        // After the undo, undo is disabled and redo enabled, because this fill was the only step
        // in the history.
        waitFor(() -> !activity.undoBtn.isEnabled() && activity.redoBtn.isEnabled());

        activity.redoBtn.performClick();
        waitFor(() -> viewModel.getPixel(centre) == activity.getSelectedColor());
        // leaving the editor saves the picture into the project's storage
        controller.pause();
        waitFor(() -> ColoringBookComponent.getInstance().getDiskStore()
                .findFirstAsync(realm -> new ContentQueries().imageQuery(realm, "201").findAll()).blockingGet().isModified());
        // Runs the rest of the activity's lifecycle only after the save has been confirmed.
        controller.stop().destroy();
    }

    @Test
    public void theToolPreviewFillsTheImageAtTheToolsDots() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        assertTrue(component.getContentSyncTask().run(new Bundle()));
        // Tool 102 is cast to FillingTool, whose example dots give the points the preview fills.
        FillingTool gradient = (FillingTool) component.getColoringToolsRepository().getColoringToolByToolId(102);

        ColoringPremiumActivity activity = Robolectric.buildActivity(ColoringPremiumActivity.class,
                ColoringPremiumActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "201", 102)).setup().get();

        ColoringFragmentViewModel viewModel = activity.getColoringFragmentViewModel();
        int size = component.getPerformanceChecker().getImageSize();
        DotForExample dot = gradient.getDotsForExample()[0];
        // Each dot holds multipliers of the image size, truncated to int; for example, 0.25 and
        // 0.5 on a size of 1000 give (250, 500).
        Point point = new Point((int) (dot.getXMultiplier() * size), (int) (dot.getYMultiplier() * size));
        // The preview has filled that point once it is no longer white.
        waitFor(() -> viewModel.getPixel(point) != Color.WHITE);
    }

    @Test
    public void aLongPressShowsTheColourUnderTheFingerAndPicksIt() throws Exception {
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        ColoringActivity activity = openTheEditor();
        int size = ColoringBookComponent.getInstance().getPerformanceChecker().getImageSize();
        Point centre = new Point(size / 2, size / 2);
        // Fills the centre first, so the pixel under the finger has the selected colour.
        activity.onImageClick(centre);
        waitFor(() -> activity.getViewModel().getPixel(centre) == activity.getSelectedColor());

        // The picture's centre is the image view's centre (160, 160).
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN at the view's centre, then one second of idling so the long-press timeout
        // fires.
        activity.getImage().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 160, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The move after the long press slides the picker, which is centred horizontally on the
        // finger: its x is 165 minus half its width.
        activity.getImage().dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, 165, 165, 0));
        assertEquals(View.VISIBLE, activity.longPressColorView.getVisibility());
        assertEquals(165 - activity.longPressColorView.getWidth() / 2, activity.longPressColorView.getX(), 0.5f);

        // The release, 100 ms after the move, picks the colour under the finger and hides the
        // picker.
        activity.getImage().dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 165, 165, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.longPressColorView.getVisibility());
        // The picked colour is in no palette: the editor offers to make one with it.
        BaseAlertDialog offer = (BaseAlertDialog) activity.getSupportFragmentManager().findFragmentByTag("create_palette");
        // The offer dialog carries the selected colour in its palette_color argument.
        assertEquals(activity.getSelectedColor(), offer.requireArguments().getInt("palette_color"));
    }

    @Test
    public void aColourPastTheLinearPickersEighthSwatchLeavesTheSelectionAsItIs() throws Exception {
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class,
                ColoringActivity.newIntentStandardMode(RuntimeEnvironment.getApplication(), "201")).setup().get();
        LinearColorPicker picker = activity.findViewById(R.id.linearColorPicker);
        // Nine colours are given, one more than the picker's eight swatches; BLACK is the ninth.
        picker.setColors("nine", Arrays.asList(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
                Color.MAGENTA, Color.GRAY, Color.DKGRAY, Color.BLACK), true, false);
        int shown = picker.getSelectedColor();

        // Selecting the ninth colour, which has no swatch, leaves the earlier selection in place.
        picker.setSelectedColor(Color.BLACK, false);
        assertEquals(shown, picker.getSelectedColor());
    }

    @Test
    public void theMagicPhotoModeOpensTheMagicBackgroundOverThePage() throws Exception {
        // Marks the magic promo as already shown before the editor opens in magic photo mode.
        ColoringBookComponent.getInstance().getAppSettings().isMagicPromoShown().set(true);
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class,
                ColoringActivity.Companion.newIntentMagicPhotoMode(RuntimeEnvironment.getApplication(), "201")).setup().get();
        List<String> started = new ArrayList<>();
        waitFor(() -> {
            // Each poll drains every recorded started activity, so the magic background is found
            // even if other screens started before it.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent().getClassName());
            }
            return started.contains(MagicBackgroundActivity.class.getName());
        });
    }

    @Test
    public void theSoundsTutorialShowsOnceFromTheThirdSessionAndThePickerTutorialAsTutorialManagerSays() throws Exception {
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        // Tutorial 2 is marked displayed and three sessions are counted before the editor opens.
        prefs.hasTutorial2Displayed().set(true);
        prefs.getUserSessionsCounter().set(3);
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class,
                ColoringActivity.newIntentStandardMode(RuntimeEnvironment.getApplication(), "201")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SoundOnboardingTutorialFragment sounds = (SoundOnboardingTutorialFragment)
                activity.getSupportFragmentManager().findFragmentByTag("tutorialSounds");
        // The shown flag is set when the tutorial appears, so it will not show again.
        assertTrue(prefs.isSoundsTutorialShownInEdit().get());
        // Clicking the tutorial opens the sounds screen and removes the tutorial fragment.
        sounds.requireView().findViewById(R.id.tutorial_sounds_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SoundsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("tutorialSounds"));

        TutorialManager tutorials = TutorialManager.getInstance();
        // With true as the second argument and the picker tutorial not yet marked shown, it is
        // shown.
        assertTrue(tutorials.showColorPickerIfNeeded(activity, true));
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("tutorial_color_picker").requireView()
                .findViewById(R.id.tutorial_picker_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.hasTutorialPickerDisplayed().get());
        // Once marked shown, it is not offered again while the counter is low.
        assertFalse(tutorials.showColorPickerIfNeeded(activity, true));
        // A counter of 6 is more than five sessions.
        prefs.getColorPickerCounter().set(6);
        // With false as the second argument, it is still not shown at a counter of 6.
        assertFalse(tutorials.showColorPickerIfNeeded(activity, false));
        // With true, it is shown again, and the counter is reset to zero.
        assertTrue(tutorials.showColorPickerIfNeeded(activity, true));
        assertEquals(0, (int) prefs.getColorPickerCounter().get());
    }
}
