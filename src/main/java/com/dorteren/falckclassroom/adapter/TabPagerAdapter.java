/*
 * Feeds a pager one fragment per string resource in PAGES, each page showing its text centred; the
 * resource id reaches the page through its arguments bundle.
 */
package com.dorteren.falckclassroom.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;

/**
 * The three welcome pages.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page count and order follow this array, so position 0 shows the first string.
     */
    static final int[] PAGES = {R.string.welcome_msg_ltd, R.string.txttrack1, R.string.quizrequirement};

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Passing the id in arguments lets the framework rebuild the page after recreation with
        // the same text.
        args.putInt("text", PAGES[position]);
        Fragment page = new Page();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setGravity(Gravity.CENTER);
            text.setPadding(32, 32, 32, 32);
            // setText with an int treats it as a string resource id, not as a number to print.
            text.setText(getArguments().getInt("text"));
            return text;
        }
    }
}
