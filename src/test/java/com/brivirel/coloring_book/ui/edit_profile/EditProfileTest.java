/*
 * Runs the profile editing paths against the social and content fixtures shared by the class, and
 * each test logs in first through SocialFixture. The view-model tests build EditProfileViewModel
 * by hand, start it and observe its close events. They pass in the avatar through the same intent
 * extra that the avatars screen returns, then save. The avatar screen tests start AvatarsActivity
 * and wait until it finishes. Each test then syncs the current user from the server and reads it
 * back from the user repository, so the checks see what the server stored.
 */
package com.brivirel.coloring_book.ui.edit_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.download.ExpansionManager;
import com.brivirel.coloring_book.ui.avatars.AvatarsActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import servers.ContentFixture;
import servers.SocialFixture;

/**
 * EditProfileViewModel, as EditProfileActivity builds it: the edited name, description and picked
 * avatar are saved on the social server's replacement and the screen closes. The avatars screen
 * uploads a picture that the import picker hands it and returns it as the new avatar; its default
 * avatars show their pictures from the expansion and are set the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * One social server replacement for all tests in the class; each test logs in on its own.
     */
    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    /**
     * The content server replacement serves the expansion that the default avatar test downloads.
     */
    @ClassRule
    public static final ContentFixture CONTENT = new ContentFixture("content-server");

    private final ColoringBookComponent component = ColoringBookComponent.getInstance();
    /**
     * One repository per test instance; the view models use it, and so does the test when it reads
     * the saved user back.
     */
    private final UserRepository users = component.createUserRepository();

    @Test
    public void theEditedProfileIsSavedOnTheServer() {
        SocialFixture.logIn();
        EditProfileViewModel viewModel = new EditProfileViewModel(component.getAppSettings(), component.getNetworkConnectivity(), users);
        viewModel.start();
        boolean[] closed = {false};
        // A one-element array lets the lambda set a flag that the test reads; observeForever
        // delivers without a lifecycle owner.
        viewModel.getCloseEvents().observeForever(v -> closed[0] = true);

        // The avatar arrives the same way it comes back from the avatars screen, as the
        // EXTRA_AVATAR_ID extra.
        viewModel.setAvatarFromIntent(new Intent().putExtra("EXTRA_AVATAR_ID", "avatar-3"));
        EditUserModel edited = new EditUserModel();
        edited.setName("Ada");
        edited.setDescription("Colors mandalas at night");
        viewModel.saveProfile(edited);
        // Waits until the view model sends its close event after the save.
        SocialFixture.await(() -> closed[0]);

        // No error message means the view model reported no failure while saving.
        assertNull(viewModel.getErrorMessage().getValue());
        users.syncCurrentUser().blockingAwait();
        User saved = users.getCurrentUser().blockingGet();
        assertEquals("Ada", saved.getName());
        assertEquals("Colors mandalas at night", saved.getUserDescription());
        // The picked avatar id is stored as the avatar path, unchanged.
        assertEquals("avatar-3", saved.getAvatarPath());
    }

    @Test
    public void aNewAvatarAloneIsSaved() {
        SocialFixture.logIn();
        // The current name and description are reused, so only the avatar differs from what is
        // already stored.
        User current = users.getCurrentUser().blockingGet();
        EditProfileViewModel viewModel = new EditProfileViewModel(component.getAppSettings(), component.getNetworkConnectivity(), users);
        viewModel.start();
        boolean[] closed = {false};
        viewModel.getCloseEvents().observeForever(v -> closed[0] = true);

        viewModel.setAvatarFromIntent(new Intent().putExtra("EXTRA_AVATAR_ID", "avatar-5"));
        EditUserModel edited = new EditUserModel();
        edited.setName(current.getName());
        edited.setDescription(current.getUserDescription());
        viewModel.saveProfile(edited);
        SocialFixture.await(() -> closed[0]);

        users.syncCurrentUser().blockingAwait();
        assertEquals("avatar-5", users.getCurrentUser().blockingGet().getAvatarPath());
    }

    @Test
    public void anImportedPictureBecomesTheAvatar() throws Exception {
        SocialFixture.logIn();
        // A blank 60 by 40 PNG in a temporary file stands for the picture that the import picker
        // hands over.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AvatarsActivity activity = Robolectric.buildActivity(AvatarsActivity.class).setup().get();

        // Calls the picker callback directly with a file URI, without going through the picker.
        activity.onImageSelected(Uri.fromFile(picture));
        SocialFixture.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String avatarId = shadowOf(activity).getResultIntent().getStringExtra("EXTRA_AVATAR_ID");
        users.syncCurrentUser().blockingAwait();
        // The stored path ends with a slash and the returned id, so only that ending is checked,
        // not the full path.
        assertTrue("the uploaded file", users.getCurrentUser().blockingGet().getAvatarPath().endsWith("/" + avatarId));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDefaultAvatarShowsItsPictureAndBecomesTheAvatar() throws Exception {
        SocialFixture.logIn();
        // the expansion, as the splash downloads it from the content server's replacement
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // Waits up to 60 seconds for the expansion's progress stream to terminate; registerStats
        // above gives the data directory free blocks so that the download can be stored.
        assertTrue(ExpansionManager.INSTANCE.progressFlow().test().await(60, TimeUnit.SECONDS));
        AvatarsActivity activity = Robolectric.buildActivity(AvatarsActivity.class, AvatarsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The first child of the avatars list is the first default avatar, and it is itself an
        // ImageView.
        ImageView casual = (ImageView) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0);
        int blue = Color.rgb(0x1E, 0x88, 0xE5);
        // Polls until the picture has loaded; centre returns 0 while no bitmap drawable is shown.
        SocialFixture.await(() -> centre(casual) == blue);
        assertEquals("the first default avatar's blue circle", blue, centre(casual));

        // The tap adds the action picker fragment through a transaction, so the looper is idled
        // before the fragment is looked up by its tag.
        casual.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing set-avatar in the picker is expected to upload the default avatar and finish
        // the screen with the new id.
        activity.getSupportFragmentManager().findFragmentByTag("avatars_action_picker").requireView().findViewById(R.id.text_view_set_avatar).performClick();
        SocialFixture.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String avatarId = shadowOf(activity).getResultIntent().getStringExtra("EXTRA_AVATAR_ID");
        users.syncCurrentUser().blockingAwait();
        assertTrue("the uploaded avatar", users.getCurrentUser().blockingGet().getAvatarPath().endsWith("/" + avatarId));
    }

    /**
     * Reads the pixel at the centre of the shown bitmap by integer division: for a 60 by 40 bitmap
     * that is pixel (30, 20). It returns 0 when no bitmap drawable is shown yet.
     */
    private static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void aColoredPageSetAsAvatarBecomesTheAvatar() throws Exception {
        SocialFixture.logIn();
        // Seeds the fixture with a colored page under id page7.
        SocialFixture.coloredPage("page7");
        AvatarsActivity activity = Robolectric.buildActivity(AvatarsActivity.class, AvatarsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();

        // Calls the screen's action callback directly with page7 and action 0, without tapping a
        // picker.
        activity.onActionSelected("page7", 0);
        SocialFixture.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String avatarId = shadowOf(activity).getResultIntent().getStringExtra("EXTRA_AVATAR_ID");
        users.syncCurrentUser().blockingAwait();
        assertTrue("the uploaded page", users.getCurrentUser().blockingGet().getAvatarPath().endsWith("/" + avatarId));
    }
}
