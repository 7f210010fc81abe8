package com.brivirel.coloring_book.help_more;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivirel.helpmorelib.help.HelpFragment;

/**
 * The pages of the help screen: the help alone, so the screen hides its tabs.
 */
public class HelpMorePagerAdapter extends FragmentPagerAdapter {

    public HelpMorePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return new HelpFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
