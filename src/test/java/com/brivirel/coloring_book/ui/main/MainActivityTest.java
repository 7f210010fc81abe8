/*
 * Robolectric tests of MainActivity under a paused main looper, so each test idles the looper
 * itself after building the activity or changing the selection before it reads the screen. The two
 * class rules are shared by all tests, and the tests seed data through the repositories of the
 * ColoringBookComponent singleton. Tests switch tabs through the bottom navigation and the tab
 * layouts. They locate nested pages with a depth-first search over child fragment managers,
 * picking pages apart by their EXTRA_FILTER argument. Because lists load asynchronously, tests
 * poll with SocialFixture.await until a paged grid holds the expected rows, then read and assert
 * on them.
 */
package com.brivirel.coloring_book.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.artworks.paging.ArtworksFilter;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.gallery.LoadableArtworkItem;
import com.brivirel.coloring_book.social2.FeedSort;
import com.brivirel.coloring_book.ui.inspire.InspireFilterFragment;
import com.brivirel.coloring_book.ui.my_artworks.UserArtworksFragment;
import com.brivirel.coloring_book.ui.users.BaseUsersFragment;
import com.brivirel.coloring_book.models.UserTopModel;
import com.brivirel.coloring_book.data.model.social.local.User;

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
import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import servers.ContentFixture;
import servers.SocialFixture;

/**
 * The main screen: its bottom navigation switches the pager between the Gallery, Inspire, Create
 * and Profile tabs; the Inspire tab's pages show the social feeds and top users, a like reorders the
 * popular page and a follow fills the following page; the Profile tab's header shows the user and
 * its pages the user's colored, created and published artworks.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {
    /**
     * A class rule is created once for the class and wraps every test in it, so the fixture's data
     * can carry over from one test to the next.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");
    @ClassRule
    public static final SocialFixture social = new SocialFixture();

    /**
     * Under the paused looper, selecting a navigation item only queues work. The idle must run
     * before the pager's adapter reports the fragment of the newly chosen tab.
     */
    private static Fragment select(MainActivity activity, BottomNavigationView navigation, int itemId) {
        navigation.setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        return (Fragment) ((MainTabsAdapter) pager.getAdapter()).getCurrentItem();
    }

    @Test
    public void bottomNavigationSwitchesBetweenTheFourTabs() {
        // setup() drives the activity through create, start and resume; the idle then runs
        // whatever those steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager opens on the Gallery position before any item is selected.
        assertEquals(MainTab.GALLERY.getPosition(), pager.getCurrentItem());

        assertTrue(select(activity, navigation, R.id.menu_inspire) instanceof InspireFragment);
        assertEquals(MainTab.INSPIRE.getPosition(), pager.getCurrentItem());
        assertTrue(select(activity, navigation, R.id.menu_create) instanceof CreateFragment);
        assertEquals(MainTab.CREATE.getPosition(), pager.getCurrentItem());
        assertTrue(select(activity, navigation, R.id.menu_my_artworks) instanceof ProfileContentFragment);
        assertEquals(MainTab.PROFILE.getPosition(), pager.getCurrentItem());
        // Returning to Gallery last checks that the pager comes back and that the navigation's
        // selected item follows the pager, not just the other way round.
        assertTrue(select(activity, navigation, R.id.menu_gallery) instanceof GalleryFragment);
        assertEquals(MainTab.GALLERY.getPosition(), pager.getCurrentItem());
        assertEquals(R.id.menu_gallery, navigation.getSelectedItemId());
    }

    /**
     * The click goes straight to the tab fragment's menu handler, and getNextStartedActivity
     * removes the intent it reads from the shadow's queue. A share starts a chooser intent, which
     * has no component, so for it the action is compared instead of a class name; if nothing was
     * started, next is null and the test fails there.
     */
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
        // The drain loop above leaves only the intents started by the menu clicks below. The
        // current item is the Gallery tab the activity opens on.
        ViewPager pager = activity.findViewById(R.id.pager);
        MainTabFragment<?> tab = (MainTabFragment<?>) ((MainTabsAdapter) pager.getAdapter()).getCurrentItem();

        // Each assertOpens call consumes one started intent, so each item must start exactly one
        // activity for the next check to see its own intent.
        assertOpens(activity, tab, R.id.settings, MainSettingsActivity.class.getName());
        assertOpens(activity, tab, R.id.relaxing_sounds, SoundsActivity.class.getName());
        assertOpens(activity, tab, R.id.help, HelpMoreActivity.class.getName());
        assertOpens(activity, tab, R.id.sleeping_mode, NightstandActivity.class.getName());
        assertOpens(activity, tab, R.id.share_app, Intent.ACTION_CHOOSER);
    }

    /** The first fragment of the type, found through the fragments' children, that the test accepts. */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type, Predicate<T> which) {
        // The search is depth-first: a fragment is tested before its children, and the first match
        // in manager order wins.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && which.test(type.cast(fragment))) return type.cast(fragment);
            // Only added fragments are searched for children, because a fragment's child manager
            // is only usable while it is attached.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type, which) : null;
            if (child != null) return child;
        }
        // Null means no match anywhere. Callers dereference the result at once, so a missing page
        // fails the test with a NullPointerException.
        return null;
    }

    /** The ids of the artworks that the page's grid holds. */
    private static List<String> ids(Fragment page) {
        // The ids come from the adapter's current PagedList, not from the bound views. A grid with
        // no list submitted yet yields an empty list rather than null.
        RecyclerView grid = page.requireView().findViewById(R.id.recycler_view);
        List<?> list = ((PagedListAdapter<?, ?>) grid.getAdapter()).getCurrentList();
        List<String> ids = new ArrayList<>();
        if (list != null) for (Object item : list) ids.add(((LoadableArtworkItem<?>) item).getId());
        return ids;
    }

    private static List<String> shown(Fragment page, int expected) {
        // The wait requires an exact count, so a grid that settles on more or fewer rows never
        // satisfies it. The ids are read again after the wait returns.
        SocialFixture.await(() -> ids(page).size() == expected);
        return ids(page);
    }

    /**
     * This differs from select in that it returns the activity, not the current page, and performs
     * no pager check.
     */
    private static MainActivity openTab(int itemId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theInspirePagesShowTheFeedsAndLikesAndFollowsChangeThem() throws Exception {
        // Logging in first makes the Inspire tab build its logged-in pages. The artist's two
        // images give the popular page two rows.
        SocialFixture.logIn();
        User artist = SocialFixture.artist("image-1", "image-2");
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        MainActivity activity = openTab(R.id.menu_inspire);
        // Several InspireFilterFragment pages exist at once; the popular one is picked by the
        // FeedSort stored in its arguments.
        InspireFilterFragment popular = find(activity.getSupportFragmentManager(), InspireFilterFragment.class,
                page -> page.getArguments().getSerializable("EXTRA_FILTER") == FeedSort.POPULAR);
        // The second row is chosen so that moving it to index 0 is a visible change in order.
        String second = shown(popular, 2).get(1);

        // The call on the second item's id, followed by a refresh, is expected to bring that item
        // to the top of the popular page.
        component.createMediaSocialRepository().isMediaFavorite(second).blockingGet();
        ((SwipeRefreshLayout.OnRefreshListener) popular).onRefresh();
        // The refresh is triggered through the fragment's own OnRefreshListener, the same entry
        // point as a swipe. The wait covers the reload that follows.
        SocialFixture.await(() -> ids(popular).indexOf(second) == 0);
        assertEquals(0, ids(popular).indexOf(second));

        TabLayout tabs = find(activity.getSupportFragmentManager(), InspireFragment.class, tab -> true).requireView().findViewById(R.id.tab_layout);
        // Tab index 2 is the top users page when logged in. rows waits until its list is non-empty
        // before the first row is checked.
        tabs.getTabAt(2).select();
        List<?> top = rows(find(activity.getSupportFragmentManager(), BaseUsersFragment.class, page -> true));
        assertEquals(artist.getUserId(), ((UserTopModel) top.get(0)).getRawItem().getUserId());

        // Tab index 0 is the following page, told apart by FeedSort.USER.
        tabs.getTabAt(0).select();
        InspireFilterFragment following = find(activity.getSupportFragmentManager(), InspireFilterFragment.class,
                page -> page.getArguments().getSerializable("EXTRA_FILTER") == FeedSort.USER);
        RecyclerView followed = following.requireView().findViewById(R.id.recycler_view);
        // Waiting for a submitted list first means the empty result below means "nothing followed"
        // rather than "not loaded yet".
        SocialFixture.await(() -> ((PagedListAdapter<?, ?>) followed.getAdapter()).getCurrentList() != null);
        assertEquals("no one followed yet", List.of(), ids(following));
        // After this call on the artist's id and a refresh, the following page is expected to list
        // the artist's two artworks.
        component.createUserRepository().unfollowUser(artist.getUserId()).blockingGet();
        ((SwipeRefreshLayout.OnRefreshListener) following).onRefresh();
        assertEquals(2, shown(following, 2).size());

        // A pull-to-refresh on a page that lists items keeps its empty view hidden.
        assertEquals(View.GONE, SocialFixture.emptyViewWhileRefreshing(following.requireView()));
        // The same refresh check is repeated on the top users page, which is a BaseUsersFragment
        // rather than a filter page.
        tabs.getTabAt(2).select();
        assertEquals(View.GONE, SocialFixture.emptyViewWhileRefreshing(find(activity.getSupportFragmentManager(), BaseUsersFragment.class, page -> true).requireView()));
    }

    @Test
    public void theInspireTabOpensOnAllAndKeepsTheChosenTabWhenTheUserLogsIn() {
        // No login happens here, so the tab opens in its logged-out state, and the selected tab is
        // checked by its label.
        MainActivity activity = openTab(R.id.menu_inspire);
        TabLayout tabs = find(activity.getSupportFragmentManager(), InspireFragment.class, tab -> true).requireView().findViewById(R.id.tab_layout);
        assertEquals(activity.getString(R.string.all), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        // Logged out, index 1 is the top users tab; logged in, the previous test finds it at index
        // 2. That is why the tab is checked by its text, not its position.
        tabs.getTabAt(1).select();
        SocialFixture.logIn();
        // Logging in adds a tab; the count of three is awaited so that the assertion runs after
        // the rebuild.
        SocialFixture.await(() -> tabs.getTabCount() == 3);
        assertEquals(activity.getString(R.string.top_users), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    /** The rows that a page's list holds once it holds any. */
    private static List<?> rows(Fragment page) {
        // Unlike ids, this makes no cast to artwork items, so it also serves the users page. It
        // waits for any non-empty list rather than an exact count.
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        PagedListAdapter<?, ?> adapter = (PagedListAdapter<?, ?>) list.getAdapter();
        SocialFixture.await(() -> adapter.getCurrentList() != null && !adapter.getCurrentList().isEmpty());
        return adapter.getCurrentList();
    }

    @Test
    public void theProfilePagesShowAllCreatedAndPublishedArtworks() throws Exception {
        // Two local images are saved: image-5 as type 0 and created-1 as type 1. Then one artwork
        // is uploaded from image-6.
        SocialFixture.logIn();
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        for (String id : new String[]{"image-5", "created-1"}) {
            Image image = new Image();
            image.setId(id);
            image.setModified(true);
            // The type marks only created-1 as created, which is why the CREATED page is expected
            // to hold created-1 alone.
            image.setImageType(id.startsWith("created") ? 1 : 0);
            component.createImageRepository().saveImage(image).blockingAwait();
        }
        component.createMediaSocialRepository().uploadMedia(SocialFixture.png(), "image-6", "brivirel", true).blockingGet();
        // Reading the user's own media with a page size of 1 returns the just-uploaded artwork.
        // Its media id is what the PUBLISHED page must list.
        String published = component.createFeedRepository().loadUserMedia(null, "", 1).blockingGet().getMedia().get(0).getMediaId();
        MainActivity activity = openTab(R.id.menu_my_artworks);
        TabLayout tabs = find(activity.getSupportFragmentManager(), ProfileContentFragment.class, tab -> true)
                .requireView().findViewById(R.id.tab_layout);

        assertEquals(2, shown(page(activity, ArtworksFilter.ALL), 2).size());
        TextView name = activity.findViewById(R.id.text_view_name);
        String me = component.createUserRepository().getCurrentUser().blockingGet().getName();
        // The profile header fills in asynchronously. contentEquals compares the name with the
        // TextView's CharSequence without converting it first.
        SocialFixture.await(() -> me.contentEquals(name.getText()));
        assertEquals("the profile header", me, name.getText().toString());
        // Each tab is selected by its filter's position, and the page is then located by that same
        // filter, so tab order and filter must agree.
        tabs.getTabAt(ArtworksFilter.CREATED.getPosition()).select();
        assertEquals(List.of("created-1"), shown(page(activity, ArtworksFilter.CREATED), 1));
        tabs.getTabAt(ArtworksFilter.PUBLISHED.getPosition()).select();
        assertEquals(List.of(published), shown(page(activity, ArtworksFilter.PUBLISHED), 1));
    }

    @Test
    public void aPullToRefreshOnAProfilePageWithArtworksShowsNoEmptyView() throws Exception {
        // One saved image is enough for the ALL page to have a row. shown waits for it before the
        // refresh check runs.
        SocialFixture.logIn();
        Image image = new Image();
        image.setId("image-5");
        image.setModified(true);
        ColoringBookComponent.getInstance().createImageRepository().saveImage(image).blockingAwait();
        MainActivity activity = openTab(R.id.menu_my_artworks);
        UserArtworksFragment all = page(activity, ArtworksFilter.ALL);
        shown(all, 1);

        assertEquals(View.GONE, SocialFixture.emptyViewWhileRefreshing(all.requireView()));
    }

    /**
     * The filter is compared with ==, which holds because the argument is the serialized enum
     * constant.
     */
    private static UserArtworksFragment page(MainActivity activity, ArtworksFilter filter) {
        return find(activity.getSupportFragmentManager(), UserArtworksFragment.class,
                page -> page.getArguments().getSerializable("EXTRA_FILTER") == filter);
    }
}
