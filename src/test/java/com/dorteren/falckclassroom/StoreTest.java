/*
 * Drives the course menu's credit store and language panel through Robolectric, checking the grid
 * tiles, purchases, coupon redemption and the stored language. store opens the menu on its store
 * view and lets pending work settle. buy taps a grid tile, alert reads the newest alert dialog's
 * message, and credits reads the balance saved in default shared preferences. The coupon test
 * first creates an unused coupon row on the backend over HTTP, then redeems it through the store's
 * dialog.
 */
package com.dorteren.falckclassroom;

import static com.dorteren.falckclassroom.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.PaidBilling;
import com.dorteren.falckclassroom.activities.SplitScreenMenu;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;

public class StoreTest extends AppTest {

    /**
     * Runs after every test, so billing that a test installs does not carry into the next one.
     */
    @After
    public void unpaid() {
        PaidBilling.uninstall();
    }

    static SplitScreenMenu store() throws Exception {
        // Display extra 4 selects the view holding the credit grid and balance panel that the
        // tests below read.
        SplitScreenMenu menu = Backend.menu(new Intent(Backend.openCourse(0), SplitScreenMenu.class).putExtra("display", 4));
        // Waits 200 ms of wall-clock time, then idles 10 ms so queued screen work is processed
        // before the grid is read.
        Thread.sleep(200);
        Backend.idleFor(Duration.ofMillis(10));
        return menu;
    }

    static void buy(SplitScreenMenu store, int position) {
        GridView grid = store.findViewById(R.id.GridView_toolbar);
        // Goes through the grid's item-click path with the tile's view, its position and id 0, as
        // a tap would.
        grid.performItemClick(Backend.row(grid, position), position, 0);
    }

    static String alert() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null before any alert is shown, so waitFor predicates written as
        // "x".equals(alert()) need no null check.
        return latest == null ? null : shadowOf(latest).getMessage().toString();
    }

    static String credits(SplitScreenMenu menu) {
        // The balance is a string keyed by the course title, or "" when nothing is stored; a fresh
        // store reads "5".
        return PreferenceManager.getDefaultSharedPreferences(menu).getString("Fire Safety", "");
    }

    @Test
    public void gridShowsThePackagesAndTheCouponTile() throws Exception {
        SplitScreenMenu menu = store();
        GridView grid = menu.findViewById(R.id.GridView_toolbar);
        // Three tiles: the 10-credit package, the 100-credit package and the coupon entry.
        assertEquals(3, grid.getAdapter().getCount());
        View ten = Backend.row(grid, 0);
        assertEquals("10 Credits", ((TextView) ten.findViewById(R.id.textView1)).getText().toString());
        assertEquals("$0.99", ((TextView) ten.findViewById(R.id.price)).getText().toString());
        assertEquals("100 Credits", ((TextView) Backend.row(grid, 1).findViewById(R.id.textView1)).getText().toString());
        assertEquals(menu.getString(R.string.promo_code),
                ((TextView) Backend.row(grid, 2).findViewById(R.id.textView1)).getText().toString());
        assertEquals("Credits remaining: 5", ((TextView) menu.findViewById(R.id.txtCredit)).getText().toString());
        assertEquals(menu.getString(R.string.textstore1) + " Fire Safety",
                ((TextView) menu.findViewById(R.id.textstore1)).getText().toString());
        assertEquals("Fire Safety", bold(menu.findViewById(R.id.textstore1)));
        // Options item 5 switches the panel to the tracking text checked below.
        shadowOf(menu).clickMenuItem(5);
        Backend.idleFor(Duration.ofMillis(10));
        assertEquals(menu.getString(R.string.txttrack2) + " Fire Safety",
                ((TextView) menu.findViewById(R.id.txtTrack)).getText().toString());
        assertEquals("Fire Safety", bold(menu.findViewById(R.id.txtTrack)));
    }

    static String bold(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Only the first StyleSpan is checked. Text without a span or that is not Spanned throws
        // and fails the test. For "… Fire Safety" it returns "Fire Safety".
        StyleSpan span = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, span.getStyle());
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void purchaseAgainstTheStandInEndsUnpaid() throws Exception {
        SplitScreenMenu menu = store();
        buy(menu, 0);
        // The alert text is also the failure message, so a wrong alert shows up in the report. The
        // balance stays at 5.
        assertTrue(alert(), alert().startsWith(menu.getString(R.string.error) + " " + menu.getString(R.string.purchase_error)));
        assertEquals("5", credits(menu));
    }

    @Test
    public void paidPurchaseIsConsumedAndCredited() throws Exception {
        // Installed before the store opens, so the purchase below goes through PaidBilling.
        PaidBilling.install();
        SplitScreenMenu menu = store();
        buy(menu, 1);
        // Tile 1 adds 100 to the starting 5, giving "105". The update arrives asynchronously, so
        // the test waits rather than asserting at once.
        waitFor("the credits", () -> "105".equals(credits(menu)));
        waitFor("the credits panel", () -> "Credits remaining: 105".equals(
                ((TextView) menu.findViewById(R.id.txtCredit)).getText().toString()));
        assertEquals(menu.getString(R.string.views100), alert());
    }

    @Test
    public void couponIsCheckedRedeemedOnceAndMarkedUsed() throws Exception {
        // nanoTime makes the code unique per run, so coupons used by earlier runs cannot clash.
        String code = "T" + System.nanoTime();
        URL promo = new URL("http://127.0.0.1:1337/parse/classes/promoCode");
        HttpURLConnection create = (HttpURLConnection) promo.openConnection();
        create.setRequestMethod("POST");
        create.setDoOutput(true);
        create.setRequestProperty("X-Parse-Application-Id", "falckclassroom");
        create.setRequestProperty("X-Parse-Master-Key", "falckclassroom-master");
        create.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = create.getOutputStream()) {
            // Coupon for course C1, worth 7 credits, not yet used.
            out.write(("{\"promoCode\": \"" + code + "\", \"courseID\": \"C1\", \"creditsCount\": 7, \"isUsed\": false}").getBytes("UTF-8"));
        }
        // 201 confirms the row was created before the app looks it up.
        assertEquals(201, create.getResponseCode());

        SplitScreenMenu menu = store();
        // An empty code gets the enter_coupon toast, checked without waiting.
        redeem(menu, "");
        assertEquals(menu.getString(R.string.enter_coupon), ShadowToast.getTextOfLatestToast());
        redeem(menu, "NOSUCHCODE");
        waitFor("the invalid coupon message", () -> menu.getString(R.string.validcoupon).equals(alert()));
        redeem(menu, code);
        waitFor("the coupon's credits", () -> "7 credits have been added.".equals(alert()));
        // 5 starting credits plus 7 from the coupon gives 12.
        assertEquals("12", credits(menu));
        redeem(menu, code);
        // The same code is now refused as invalid and the balance stays 12, showing the coupon was
        // marked used.
        waitFor("the used coupon refused", () -> menu.getString(R.string.validcoupon).equals(alert()));
        assertEquals("12", credits(menu));
    }

    static void redeem(SplitScreenMenu menu, String code) {
        buy(menu, 2);
        // The coupon tile opens this dialog, so the latest dialog is the coupon form.
        Dialog coupon = ShadowDialog.getLatestDialog();
        ((EditText) coupon.findViewById(R.id.coupon_code)).setText(code);
        coupon.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void languageIsMarkedStoredAndApplied() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        // Options item 6 opens the language panel.
        shadowOf(menu).clickMenuItem(6);
        Backend.idleFor(Duration.ofMillis(10));
        // German is set first, so a default language of "en" afterwards shows the click changed
        // it.
        Locale.setDefault(Locale.GERMAN);
        menu.findViewById(R.id.en_layout).performClick();
        // The chosen row gets the click drawable and black text.
        assertEquals(R.drawable.click, shadowOf(((ImageView) menu.findViewById(R.id.img_en)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.BLACK, ((TextView) menu.findViewById(R.id.english)).getCurrentTextColor());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        assertEquals("en", prefs.getString("language", ""));
        assertEquals("en", menu.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("en", Locale.getDefault().getLanguage());
        menu.onBackPressed();
        // Back from the language panel starts SplitScreenMenu again.
        assertEquals(SplitScreenMenu.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
