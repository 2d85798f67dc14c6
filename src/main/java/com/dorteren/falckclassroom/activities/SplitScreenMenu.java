/*
 * Builds a three-slot vertical layout in code and fills it with fragments: the shared credits
 * panel on top, an optional store text strip, and a content slot that takes the remaining height.
 * The options menu either swaps the content fragment in place or restarts this activity with a
 * display extra. onBackPressed hands Back to the shown fragment when it is one of three types.
 */
package com.dorteren.falckclassroom.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorteren.falckclassroom.R;

/**
 * The course menu: the credits panel over one of the course's screens. The "display" extra picks
 * the screen: none for MyCourse, 3 for the reminders, 4 for the store.
 */
public class SplitScreenMenu extends Activity {
    /**
     * These constants double as the view ids of the three frames, so fragment transactions target
     * them directly.
     */
    public static final int CREDITS = 1;
    public static final int STORE_TEXT = 2;
    public static final int CONTENT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int id : new int[]{CREDITS, STORE_TEXT, CONTENT}) {
            FrameLayout frame = new FrameLayout(this);
            frame.setId(id);
            // Only CONTENT gets height 0 with weight 1, so it fills what CREDITS and STORE_TEXT
            // leave; the other two wrap their content.
            layout.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    id == CONTENT ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT, id == CONTENT ? 1 : 0));
        }
        setContentView(layout);

        // The credits panel is one instance for the app; it leaves an older menu first.
        TrackCredits credits = TrackCredits.getInstance();
        // A fragment instance belongs to one FragmentManager at a time, so it is removed from an
        // older activity's manager, with the removal run at once, before it is added here.
        FragmentManager previous = credits.getFragmentManager();
        if (previous != null && previous != getFragmentManager()) {
            previous.beginTransaction().remove(credits).commitAllowingStateLoss();
            previous.executePendingTransactions();
        }
        getFragmentManager().beginTransaction().add(CREDITS, credits).commit();

        // Display values are the same numbers the options menu uses as item ids; 0 or any unknown
        // value gives MyCourse.
        switch (getIntent().getIntExtra("display", 0)) {
            case 3:
                show(new ReminderList());
                break;
            case 4:
                getFragmentManager().beginTransaction().add(STORE_TEXT, new StoreText()).commit();
                show(new Store());
                break;
            default:
                show(new MyCourse());
        }
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(CONTENT, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0, 3 and 4 are passed on as the display extra of a new SplitScreenMenu.
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.my_course);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.reminders);
        menu.add(Menu.NONE, 4, Menu.NONE, "Store");
        menu.add(Menu.NONE, 5, Menu.NONE, R.string.txttrack2);
        menu.add(Menu.NONE, 6, Menu.NONE, "Language");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 5 and 6 only replace the content fragment within this activity.
        if (item.getItemId() == 5) {
            show(new StoreScreen());
        } else if (item.getItemId() == 6) {
            show(new Language());
        } else {
            startActivity(new Intent(this, SplitScreenMenu.class).putExtra("display", item.getItemId()));
        }
        return true;
    }

    /**
     * Back goes where the shown screen sends it.
     */
    @Override
    public void onBackPressed() {
        // Any other fragment in the content frame, including MyCourse and StoreScreen, falls to
        // the last branch and opens SchedulerCourses.
        Fragment shown = getFragmentManager().findFragmentById(CONTENT);
        if (shown instanceof Store) {
            ((Store) shown).onBackPressed();
        } else if (shown instanceof Language) {
            ((Language) shown).onBackPressed();
        } else if (shown instanceof ReminderList) {
            ((ReminderList) shown).onBackPressed();
        } else {
            startActivity(new Intent(this, SchedulerCourses.class));
        }
    }
}
