/*
 * Hosts a three-tab home screen whose action bar tabs and swipeable ViewPager pages stay in step.
 * Selecting a tab moves the pager to the same position. Swiping to a page selects the matching tab
 * and also sets the position on any Spinner found in the window outside the content view. Pressing
 * back twice within two seconds sends the user to the device home screen instead of closing the
 * activity.
 */
package com.dorteren.falckclassroom.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.adapter.TabPagerAdapter;

public class WelcomeScreen extends FragmentActivity {

    TabPagerAdapter tabAdapter;
    ActionBar actionBar;
    boolean doubleBackToExitPressedOnce;

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome);

/**
 * Initilization of tabs.
 */
        //declare adapter.
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        //get tab pager.
        pager = (ViewPager) findViewById(R.id.pager);

        // The listener reads the actionBar field only when a page changes, which happens after
        // onCreate has assigned it further down.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.getTabAt(position).select();
                findAndUpdateSpinner(findViewById(android.R.id.content).getParent(), position);

            }

            // Searches depth first from the content view's parent and stops at the first Spinner,
            // setting it to the page position and returning true. The id check skips the content
            // view's own subtree, so only views beside the content, such as the action bar, are
            // searched.
            private boolean findAndUpdateSpinner(Object fview, int position) {
                if (fview instanceof Spinner) {
                    Spinner spinner = (Spinner) fview;
                    spinner.setSelection(position);
                    return true;
                } else if (fview instanceof ViewGroup &&
                        ((ViewGroup) fview).getId() != android.R.id.content) {
                    ViewGroup parent = (ViewGroup) fview;
                    for (int idx = 0; idx < parent.getChildCount(); idx++) {
                        if (findAndUpdateSpinner(parent.getChildAt(idx), position)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        //set view adapter.
        pager.setAdapter(tabAdapter);

        // get action bar.
        actionBar = getActionBar();
        // set navigation mode.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        getActionBar().setDisplayShowHomeEnabled(false); //to hide icon
        getActionBar().setDisplayShowTitleEnabled(false);  //to hide title


        //action bar listener class.
        ActionBar.TabListener listener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                pager.setCurrentItem(tab.getPosition());


            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }
        };
        // Adds three untitled tabs, and tab i moves the pager to page i through onTabSelected.
        actionBar.addTab(actionBar.newTab().setTabListener(listener));
        actionBar.addTab(actionBar.newTab().setTabListener(listener));
        actionBar.addTab(actionBar.newTab().setTabListener(listener));

    }

    @Override
    public void onBackPressed() {

        // A second back press while the flag is still set within the 2000 ms window launches the
        // home screen with a new-task intent and leaves this activity in place.
        if (doubleBackToExitPressedOnce) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return;
        }

        // The first press only sets the flag and shows a hint. The delayed runnable clears it
        // after 2000 ms, so a press 2.5 s later counts as a first press again.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.press_back), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000L);

    }

}
