package com.brivirel.coloring_book.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.ui.create.CreateFragment;
import com.brivirel.coloring_book.ui.gallery.GalleryFragment;
import com.brivirel.coloring_book.ui.inspire.InspireFragment;
import com.brivirel.coloring_book.ui.profile.ProfileContentFragment;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import servers.ContentServer;
import servers.SocialServer;

/**
 * The main screen: its bottom navigation switches the pager between the Gallery, Inspire, Create
 * and Profile tabs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {
    private static ContentServer content;
    private static SocialServer social;

    @BeforeClass
    public static void startServers() throws Exception {
        content = ContentServer.startForApp(new File("src/test/resources/content-server"));
        social = SocialServer.startForApp();
    }

    @AfterClass
    public static void stopServers() {
        content.stop();
        social.stop();
        System.clearProperty(ContentServer.URL_PROPERTY);
        System.clearProperty(SocialServer.URL_PROPERTY);
    }

    private static Fragment select(MainActivity activity, BottomNavigationView navigation, int itemId) {
        navigation.setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        return (Fragment) ((MainTabsAdapter) pager.getAdapter()).getCurrentItem();
    }

    @Test
    public void bottomNavigationSwitchesBetweenTheFourTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(MainTab.GALLERY.getPosition(), pager.getCurrentItem());

        assertTrue(select(activity, navigation, R.id.menu_inspire) instanceof InspireFragment);
        assertEquals(MainTab.INSPIRE.getPosition(), pager.getCurrentItem());
        assertTrue(select(activity, navigation, R.id.menu_create) instanceof CreateFragment);
        assertEquals(MainTab.CREATE.getPosition(), pager.getCurrentItem());
        assertTrue(select(activity, navigation, R.id.menu_my_artworks) instanceof ProfileContentFragment);
        assertEquals(MainTab.PROFILE.getPosition(), pager.getCurrentItem());
        assertTrue(select(activity, navigation, R.id.menu_gallery) instanceof GalleryFragment);
        assertEquals(MainTab.GALLERY.getPosition(), pager.getCurrentItem());
        assertEquals(R.id.menu_gallery, navigation.getSelectedItemId());
    }
}
