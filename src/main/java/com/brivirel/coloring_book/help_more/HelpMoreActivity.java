/*
 * Hosts a two-level help screen: a ViewPager filled by HelpMorePagerAdapter, with tabs that show
 * only when the adapter has at least two pages. onCreate binds the views, installs the toolbar
 * with an up arrow, wires the pager and tabs, and logs analytics events as pages are shown. The ad
 * manager is resumed when the screen is created or started and paused when it stops or is
 * destroyed. On API 21 and above the content is pushed below the status bar, and on API 23 and
 * above the status bar gets light icons and a fixed color.
 */
package com.brivirel.coloring_book.help_more;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.mandala.coloring.book.R;

public class HelpMoreActivity extends BaseActivity {
    private ViewPager viewPager;

    Toolbar toolbar;

    /**
     * Filled by ButterKnife.bind in onCreate and later padded by the status bar height.
     */
    @BindView(R.id.root_layout)
    RelativeLayout rootContentView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_more);
        ButterKnife.bind(this);

        // Ads are resumed here as well as in onStart, and paused in both onStop and onDestroy.
        AdManager.getInstance().resume();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        HelpMorePagerAdapter adapter = new HelpMorePagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.help_more_pager);
        viewPager.setAdapter(adapter);
        Events.logHelpSelected();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs are linked only after the adapter is set, so they take their pages from it.
        tabLayout.setupWithViewPager(viewPager);
        // With one page the tabs are hidden and that page counts as shown at once; with two or
        // more the pager opens on page 1.
        if (adapter.getCount() < 2) {
            Events.logHelpShown();
            tabLayout.setVisibility(View.GONE);
        } else {
            viewPager.setCurrentItem(1);
        }
        // The listener is added after setCurrentItem(1), so the first jump is not logged;
        // logHelpShown fires only when the user later lands on page 0, e.g. swiping from page 1
        // back to 0.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    Events.logHelpShown();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // statusBarHeight is inherited from the base class; the padding keeps the content from
        // drawing under the status bar once the layout-fullscreen flag is set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            rootContentView.setPadding(0, statusBarHeight, 0, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_background, null));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static void start(final Context context) {
        Intent intent = new Intent(context, HelpMoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AdManager.getInstance().pause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdManager.getInstance().resume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        AdManager.getInstance().pause();
    }
}
