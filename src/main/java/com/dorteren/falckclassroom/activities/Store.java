/*
 * In-app store screen: it shows a grid of credit packages and lets the user buy them through
 * Google Play billing or redeem a coupon against a Parse "promoCode" table. onCreateView builds
 * the tiles from the database purchase list and starts the billing helper. Once the helper is set
 * up, it queries the inventory and consumes any package already owned. A purchase leads to
 * consumption, and a successful consumption or a valid coupon adds credits to a balance. That
 * balance is stored as a string in default SharedPreferences under Const.coursefullname.
 * trackcredit then keeps the TrackCredits label refreshed, and onActivityResult must pass results
 * to mHelper for a purchase flow to complete.
 */
package com.dorteren.falckclassroom.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.adapter.StoreGridViewAdapter;
import com.dorteren.falckclassroom.daos.ConnectionDetector;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;
import com.dorteren.falckclassroom.model.InAppPurchaseDetails;
import com.dorteren.falckclassroom.model.ShowDialogBox;
import com.dorteren.falckclassroom.utils.Const;
import com.dorteren.falckclassroom.utils.IabHelper;
import com.dorteren.falckclassroom.utils.IabResult;
import com.dorteren.falckclassroom.utils.Inventory;
import com.dorteren.falckclassroom.utils.Purchase;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Store extends Fragment {
    // Debugging
    protected static final String TAG = "Store";
    /**
     * Passed to launchPurchaseFlow; onActivityResult hands every result to
     * mHelper.handleActivityResult, which recognises the result of its own purchase flow.
     */
    static final int RC_REQUEST = 10001; // arbitrary code for purchase flow

    // SKUs for our products
    static final String SKU_10credits = "package1";
    /**
     * Grid position 0 buys SKU_10credits and position 1 buys SKU_100credits; saveData and the
     * listeners decide how many credits to add by comparing a purchase's SKU with these two
     * constants.
     */
    static final String SKU_100credits = "package2";

    public Store() {
    }

    // The helper object
    IabHelper mHelper;
    ProgressDialog progressdialog;
    EditText coupon_code;
    String coupone_code;
    /**
     * Read from preferences in onCreateView; when true, a free-coupon tile is added after the
     * purchase tiles.
     */
    Boolean isCouponCodeEnabled = false;


    protected View rootView;

    Intent intent;
    ConnectionDetector cd;
    DialogBox adb;
    Timer mytimer;
    GridView gridView;
    String[] purchase_packages;

    DatabaseHelper db;
    /**
     * Parallel lists handed to StoreGridViewAdapter: index i of templist, tilename and price all
     * describe the same tile (product id or label, credit count, price text).
     */
    ArrayList<String> templist, price;

    final Handler myHandler = new Handler();
    ArrayList<Integer> tilename;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gridview, container,false);
        gridView = (GridView)rootView.findViewById(R.id.GridView_toolbar);
        db = new DatabaseHelper(getActivity());
        templist = new ArrayList<>();
        tilename = new ArrayList<>();
        price = new ArrayList<>();
        progressdialog = new ProgressDialog(getActivity());
        purchase_packages = new String[10];
        isCouponCodeEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isCouponCodeEnabled", false);
        List<InAppPurchaseDetails> mInAppPurchaseList = db.getInAppPurchaseList();
        // With an empty database list no tile is added, not even the coupon tile, so the grid
        // stays empty. With two packages and coupons enabled there are three tiles, at positions
        // 0, 1 and 2.
        if (mInAppPurchaseList.size() > 0) {
            for (InAppPurchaseDetails iap : mInAppPurchaseList) {
                templist.add(iap.getandroidProductId());
                tilename.add(iap.getcreditsCount());
                price.add(iap.getprice());
            }
            if (isCouponCodeEnabled) {
                templist.add(getString(R.string.free_coupon));
                // The coupon tile takes a count of 0 and an empty price so that all three lists
                // keep the same length.
                tilename.add(0);
                price.add("");
            }
        }
        gridView.setAdapter(new StoreGridViewAdapter(getActivity(), templist, tilename, price));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tile's position is passed, so what a tap does depends on the position
                // and not on the list contents.
                onPurchasePackage1Clicked(position);
            }
        });
        cd = new ConnectionDetector(getActivity());
        adb = new DialogBox();

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(rootView.getContext(), getString(R.string.key) + MidString() + ReverseString(getString(R.string.key5)));

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // On failure this only logs and returns, so no inventory query runs and leftover
            // purchases are not consumed in this session.
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // The inventory result goes to mGotInventoryListener, which consumes any package
                // still owned from an earlier session.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

        return rootView;
    }

    /**
     * Position 0 or 1 starts a Play purchase flow, position 2 opens the coupon dialog, and any
     * other position does nothing.
     */
    public void onPurchasePackage1Clicked(int position) {
        Log.d(TAG, "Buy more credits.");
        if (position == 0) {
            // start the purchase UI flow.
            // We will be notified of completion via mPurchaseFinishedListener
            Log.d(TAG, "Launching purchase flow for 10 Credits.");
            // mHelper is null after onDestroy; the check turns a late tap into a no-op.
            if (mHelper != null)
                try {
                    mHelper.launchPurchaseFlow(getActivity(), SKU_10credits, RC_REQUEST,
                            mPurchaseFinishedListener, null);
                }catch (IllegalStateException ex){
                    // launchPurchaseFlow throws IllegalStateException when the helper is busy with
                    // another async operation; flagEndAsync clears that busy marker so that a
                    // later tap can start a flow, while this tap buys nothing.
                    mHelper.flagEndAsync();
                }
        }
        if (position == 1) {
            // start the purchase UI flow.
            // We will be notified of completion via mPurchaseFinishedListener
            Log.d(TAG, "Launching purchase flow for 100 credits.");
            if (mHelper != null)
                try {
                    mHelper.launchPurchaseFlow(getActivity(), SKU_100credits, RC_REQUEST,
                            mPurchaseFinishedListener, null);
                }catch (IllegalStateException ex){
                    mHelper.flagEndAsync();
                }
        }

        if(position == 2){
            final Dialog dialog_text = new Dialog(getActivity());
            dialog_text.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_text.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog_text.setContentView(R.layout.coupon);
            // Touching outside does not close the dialog; it closes only through Cancel or a
            // submit that starts validation.
            dialog_text.setCanceledOnTouchOutside(false);
            coupon_code = (EditText) dialog_text.findViewById(R.id.coupon_code);
            Button cancel = (Button) dialog_text.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_text.dismiss();
                }
            });

            Button emailus = (Button) dialog_text.findViewById(R.id.emailus);
            emailus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SENDTO with the mailto data from resources opens a mail app; the
                    // second EXTRA_TEXT replaces the empty body put earlier.
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setType("text/plain");
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.req_coupon));
                    email.putExtra(Intent.EXTRA_TEXT, "");
                    email.setData(Uri.parse(getString(R.string.mailto)));
                    email.putExtra(Intent.EXTRA_TEXT, getString(R.string.mailboddy));
                    email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(email);
                }
            });

            Button submit = (Button) dialog_text.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is copied into the coupone_code field because PromoCodeTask reads
                    // it from there and takes no parameters.
                    coupone_code = coupon_code.getText().toString();
                    // The network is checked before the text, so an empty code entered offline
                    // shows the network dialog, not the toast.
                    if (!cd.isConnectingToInternet()) {
                        adb.messageDialog(new ShowDialogBox(getActivity(), getString(R.string.network_issue), getString(R.string.intenetconnection)));
                    } else {
                        if (TextUtils.isEmpty(coupone_code)) {
                            Toast.makeText(getActivity(), getString(R.string.enter_coupon), Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog closes at once; the outcome reaches the user later
                            // through alert() from the Parse callback.
                            new PromoCodeTask().execute();
                            dialog_text.dismiss();
                        }
                    }
                }
            });

            dialog_text.show();
        }

    }



    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Each branch returns after starting one consumption, so a single query consumes at most
        // one package. If both packages are owned, only the 10-credit one is consumed here, and
        // crediting happens in mConsumeFinishedListener.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                complain(getString(R.string.failedto_query) + " " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Consume any owned credit package right away
            if (inventory.hasPurchase(SKU_10credits)) {
                Log.d(TAG, "We have 10 credits. Consuming it.");
                mHelper.consumeAsync(inventory.getPurchase(SKU_10credits), mConsumeFinishedListener);
                return;
            }

            if (inventory.hasPurchase(SKU_100credits)) {
                Log.d(TAG, "We have 100 credits. Consuming it.");
                mHelper.consumeAsync(inventory.getPurchase(SKU_100credits), mConsumeFinishedListener);
                return;
            }

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");

        }
    };



    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // No credit is given here: a successful purchase only shows a message and starts
        // consumption, and credits are added once consumption succeeds. Purchases with any other
        // SKU get no message and are not consumed.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                complain(getString(R.string.purchase_error) + result);
                return;
            }

            if (purchase.getSku().equals(SKU_10credits)) {
                alert(getString(R.string.credits10));
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else if (purchase.getSku().equals(SKU_100credits)) {
                alert(getString(R.string.credits100));
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }


        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Credits are added only when the SKU is known and consumption succeeded. For example, a
        // consumed 100-credit package runs saveData (+100), shows views100 and starts trackcredit;
        // any failure ends in complain().
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (purchase.getSku().equals(SKU_10credits) && result.isSuccess()) {
                // successfully consumed, so add the 10 purchased credits
                Log.d(TAG, "Consumption successful. Provisioning.");
                saveData(purchase);
                alert(getString(R.string.views10));
                trackcredit();
            } else if (purchase.getSku().equals(SKU_100credits) && result.isSuccess()) {
                // successfully consumed, so add the 100 purchased credits
                Log.d(TAG, "Consumption successful. Provisioning.");
                saveData(purchase);
                alert(getString(R.string.views100));
                trackcredit();
            } else {
                complain(getString(R.string.consuming_error) + result);
            }


        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belonged to its purchase flow; only
        // other results go on to the superclass.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose releases the billing connection; setting mHelper to null makes the click
        // handlers' null checks skip later taps.
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }


    /**
     * Logs the message at error level and shows it to the user with the localized error prefix.
     */
    void complain(String message) {
        Log.e(TAG, "**** Error: " + message);
        alert(getString(R.string.error) + " " + message);
    }

    /**
     * A modal dialog with a single OK button; back and outside touches are disabled, so OK is the
     * only way to dismiss it.
     */
    void alert(String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The balance is kept as a decimal string, and parseInt throws NumberFormatException if it is
     * missing or not a number. For example, "25" plus SKU_10credits is saved as "35"; any other
     * SKU stores "0".
     */
    void saveData(Purchase purchase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        int a = Integer.parseInt(prefs.getString(Const.coursefullname,""));
        if (purchase.getSku().equals(SKU_10credits)) {
            a = a + 10;
        }
        else if (purchase.getSku().equals(SKU_100credits)) {
            a = a + 100;
        }
        else{
            a = 0;
        }
        String value = String.valueOf(a);
        editor.putString(Const.coursefullname, value);
        // apply changes the in-memory preferences at once and writes to disk in the background, so
        // the refresh started by trackcredit reads the new balance.
        editor.apply();




    }

    /**
     * Not a Fragment override: it opens SplitScreenMenu as a new activity instead of popping the
     * fragment.
     */
    public void onBackPressed() {

            Intent intent = new Intent(getActivity(), SplitScreenMenu.class);
            startActivity(intent);


    }

    /**
     * Counts timer ticks; UpdateGUI increments it once per tick.
     */
    int i = 0;
    /**
     * Starts a refresh of the credit label so it shows the balance just written to preferences.
     */
    public void trackcredit()
    {

        boolean mytimerstate = true;
        if (Const.runtimer = mytimerstate)
        {
            // Timer with delay 0 and period 1000 ms: UpdateGUI runs at once and then every second,
            // on the timer's own thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Store.this.UpdateGUI();
                }
            },0,1000);
            // After scheduling, Const.runtimer is set to false.
            Const.runtimer = !mytimerstate;
        }
        else
        {
            myHandler.post(myRunnable);
            mytimer.cancel();
        }
    }
    /**
     * Runs on the timer thread, so it does not touch views itself; it posts myRunnable to
     * myHandler, which was created with the fragment.
     */
    public void UpdateGUI()
    {
        i++;
        myHandler.post(myRunnable);
    }
    /**
     * Each run asks the shared TrackCredits instance to re-read the balance and rewrite its label.
     */
    final Runnable myRunnable = new Runnable() {
        public void run() {
            TrackCredits trackCredits = TrackCredits.getInstance();
            trackCredits.getData();
        }
    };


    /**
     * Returns the characters in reverse order, e.g. "abc" becomes "cba"; used here for the key5
     * part of the billing key.
     */
    public String ReverseString(String str) {
        StringBuffer reverseStringBuffer = new StringBuffer(str);
        reverseStringBuffer.reverse();
        String reverseString = String.valueOf(reverseStringBuffer);
        return reverseString;
    }

    /**
     * Joins key2, key3 and key4 in that order to form the middle part of the billing key.
     */
    public String MidString(){
        String str = getString(R.string.key2) + getString(R.string.key3) + getString(R.string.key4);
        return str;
    }

    /**
     * doInBackground only starts an asynchronous Parse query and returns null at once. The query
     * callback dismisses the progress dialog, credits the balance and shows the result, which is
     * why onPostExecute is empty.
     */
    private class PromoCodeTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Any exception while showing the progress dialog is printed and ignored, so
            // validation still goes ahead.
            try {
                progressdialog.setMessage("Validating ...");
                progressdialog.setCancelable(false);
                progressdialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // A coupon matches only if its code equals the entered text, isUsed is false and
            // courseID equals the saved "course_name". With no match getFirstInBackground reports
            // a ParseException, which takes the invalid-coupon branch.
            String courseId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("course_name", "");
            ParseQuery<ParseObject> query = ParseQuery.getQuery("promoCode");
            query.whereEqualTo("promoCode", coupone_code);
            query.whereEqualTo("isUsed", false);
            query.whereEqualTo("courseID", courseId);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject user, ParseException e) {
                    progressdialog.dismiss();
                    if (e == null) {
                        // The query was successful, you can process the data here

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = prefs.edit();
                        // The last redeemed code is kept under "coupon_code".
                        editor.putString("coupon_code", coupone_code);
                        editor.apply();

                        int creditsCount = user.getInt("creditsCount");
                        // Same string balance as saveData. For example, "5" plus a coupon worth 20
                        // credits is saved as "25".
                        int viewsinstring = Integer.parseInt(prefs.getString(Const.coursefullname, ""));
                        viewsinstring = viewsinstring + creditsCount;
                        String value = String.valueOf(viewsinstring);
                        editor.putString(Const.coursefullname, value);
                        editor.apply();
                        // The coupon is marked used and saved with a blocking save(); if that
                        // throws, the hosting activity is recreated.
                        user.put("isUsed", true);
                        try {
                            user.save();
                        } catch (ParseException e1) {
                            getActivity().recreate();
                        }
                        // Show the success message with the number of credited views

                        String message = getString(R.string.nviews);

                        // The "%d" placeholder in the nviews text is replaced with the credit
                        // count, e.g. 20.
                        message = message.replace("%d", "" + creditsCount);
                        alert(message);
                        trackcredit();
                    } else {
                        // No matching unused coupon was found
                        alert(getString(R.string.validcoupon));
                    }
                }

            });

            // Returns before the Parse callback runs; the callback does all the work.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }


}
