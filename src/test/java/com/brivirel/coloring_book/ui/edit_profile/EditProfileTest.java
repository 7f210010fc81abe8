package com.brivirel.coloring_book.ui.edit_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.ui.avatars.AvatarsActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import servers.SocialFixture;

/**
 * EditProfileViewModel, as EditProfileActivity builds it: the edited name, description and picked
 * avatar are saved on the social server's replacement and the screen closes. The avatars screen
 * uploads a picture that the import picker hands it and returns it as the new avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    private final ColoringBookComponent component = ColoringBookComponent.getInstance();
    private final UserRepository users = component.createUserRepository();

    @Test
    public void theEditedProfileIsSavedOnTheServer() {
        SocialFixture.logIn();
        EditProfileViewModel viewModel = new EditProfileViewModel(component.getAppSettings(), component.getCrashReporter(), users);
        viewModel.start();
        boolean[] closed = {false};
        viewModel.getCloseEvents().observeForever(v -> closed[0] = true);

        viewModel.setAvatarFromIntent(new Intent().putExtra("EXTRA_AVATAR_ID", "avatar-3"));
        EditUserModel edited = new EditUserModel();
        edited.setName("Ada");
        edited.setDescription("Colors mandalas at night");
        viewModel.saveProfile(edited);
        SocialFixture.await(() -> closed[0]);

        assertNull(viewModel.getErrorMessage().getValue());
        users.syncCurrentUser().blockingAwait();
        User saved = users.getCurrentUser().blockingGet();
        assertEquals("Ada", saved.getName());
        assertEquals("Colors mandalas at night", saved.getUserDescription());
        assertEquals("avatar-3", saved.getAvatarPath());
    }

    @Test
    public void anImportedPictureBecomesTheAvatar() throws Exception {
        SocialFixture.logIn();
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AvatarsActivity activity = Robolectric.buildActivity(AvatarsActivity.class).setup().get();

        activity.onImageSelected(Uri.fromFile(picture));
        SocialFixture.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String avatarId = shadowOf(activity).getResultIntent().getStringExtra("EXTRA_AVATAR_ID");
        users.syncCurrentUser().blockingAwait();
        assertTrue("the uploaded file", users.getCurrentUser().blockingGet().getAvatarPath().endsWith("/" + avatarId));
    }

    @Test
    public void aColoredPageSetAsAvatarBecomesTheAvatar() throws Exception {
        SocialFixture.logIn();
        SocialFixture.coloredPage("page7");
        AvatarsActivity activity = Robolectric.buildActivity(AvatarsActivity.class, AvatarsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();

        activity.onActionSelected("page7", 0);
        SocialFixture.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String avatarId = shadowOf(activity).getResultIntent().getStringExtra("EXTRA_AVATAR_ID");
        users.syncCurrentUser().blockingAwait();
        assertTrue("the uploaded page", users.getCurrentUser().blockingGet().getAvatarPath().endsWith("/" + avatarId));
    }
}
