package com.brivirel.coloring_book.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.nightstand.NightstandActivity;
import com.brivirel.coloring_book.ui.create.CreateFragment;
import com.brivirel.coloring_book.ui.gallery.GalleryFragment;
import com.brivirel.coloring_book.ui.inspire.InspireFragment;
import com.brivirel.coloring_book.ui.help_more.HelpMoreActivity;
import com.brivirel.coloring_book.ui.profile.ProfileContentFragment;
import com.brivirel.coloring_book.ui.settings.MainSettingsActivity;
import com.brivirel.coloring_book.ui.sound.SoundsActivity;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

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

    private static void assertOpens(MainActivity activity, MainTabFragment<?> tab, int itemId, String screen) {
        tab.onMenuItemClick(new RoboMenuItem(itemId));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen, Intent.ACTION_CHOOSER.equals(next.getAction()) ? Intent.ACTION_CHOOSER
                : next.getComponent().getClassName());
    }

    @Test
    public void theTabMenuOpensSettingsSoundsHelpAndNightstandAndSharesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A new user's first start has opened the onboarding over the tabs.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        ViewPager pager = activity.findViewById(R.id.pager);
        MainTabFragment<?> tab = (MainTabFragment<?>) ((MainTabsAdapter) pager.getAdapter()).getCurrentItem();

        assertOpens(activity, tab, R.id.settings, MainSettingsActivity.class.getName());
        assertOpens(activity, tab, R.id.relaxing_sounds, SoundsActivity.class.getName());
        assertOpens(activity, tab, R.id.help, HelpMoreActivity.class.getName());
        assertOpens(activity, tab, R.id.sleeping_mode, NightstandActivity.class.getName());
        assertOpens(activity, tab, R.id.share_app, Intent.ACTION_CHOOSER);
    }
}
