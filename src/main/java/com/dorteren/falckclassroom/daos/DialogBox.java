/*
 * Builds the app's custom pop-up dialogs on top of android.app.Dialog, each taking its context,
 * title, message or URL from a ShowDialogBox. Every method inflates a layout, fills its views,
 * attaches click listeners that capture the local dialog and sdb, and then shows it. messageDialog
 * and welcomeDialog can only be closed with their OK button. legalDialog loads a page into a
 * WebView. shareDialog reads the app URL from the current ParseConfig and offers two image
 * buttons. Each button targets an installed app by package-name prefix, or falls back to a web
 * share URL built from a string resource.
 */
package com.dorteren.falckclassroom.daos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.activities.SchedulerCourses;
import com.dorteren.falckclassroom.model.ShowDialogBox;
import com.parse.ParseConfig;

import java.util.List;

/**
 * Holds no state, so a fresh instance can be made wherever a dialog is needed, as shareDialog does
 * for its network warning.
 */
public class DialogBox {
    /**
     * Shows sdb's title and message in R.layout.dialog; the dialog stays open until OK is pressed.
     */
    public void messageDialog(ShowDialogBox sdb){
        final Dialog dialog = new Dialog(sdb.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both cancel flags are false, so neither an outside tap nor the back key closes the
        // dialog; the OK listener is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The transparent window background lets only the layout's own drawn shape show around the
        // content.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setContentView(R.layout.dialog);
        TextView tvTitle= ((TextView)dialog.findViewById(R.id.txt_db_title));
        tvTitle.setText(sdb.getTitle());
        TextView tvMessage= ((TextView)dialog.findViewById(R.id.txt_db_msg));
        tvMessage.setText(sdb.getMessage());
        Button dialogButtonOk = ((Button)dialog.findViewById(R.id.btn_ok));
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same as messageDialog, but OK also opens SchedulerCourses from the dialog's context before
     * dismissing.
     */
    public void welcomeDialog(final ShowDialogBox sdb){
        final Dialog dialog = new Dialog(sdb.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setContentView(R.layout.dialog);
        TextView tvTitle= ((TextView)dialog.findViewById(R.id.txt_db_title));
        tvTitle.setText(sdb.getTitle());
        TextView tvMessage= ((TextView)dialog.findViewById(R.id.txt_db_msg));
        tvMessage.setText(sdb.getMessage());
        Button dialogButtonOk = ((Button)dialog.findViewById(R.id.btn_ok));
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(sdb.getContext(), SchedulerCourses.class);
                sdb.getContext().startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads sdb.getURL() into the layout's WebView and closes on the closedialog button. Neither
     * cancel flag is changed here, so the dialog keeps Dialog's defaults for back-key and
     * outside-tap cancelling.
     */
    public void legalDialog(ShowDialogBox sdb){
        final Dialog dialog = new Dialog(sdb.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setContentView(R.layout.legal_dialog);
        WebView webview = (WebView) dialog.findViewById(R.id.webview_legal);
        webview.loadUrl(sdb.getURL());
        dialog.show();
        Button dialogCloseOk = ((Button)dialog.findViewById(R.id.closedialog));
        dialogCloseOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @SuppressWarnings("deprecation")
    public void shareDialog(final ShowDialogBox sdb){
        final Dialog dialog = new Dialog(sdb.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // The back key may dismiss this dialog but an outside tap may not, unlike messageDialog
        // where both are blocked.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setContentView(R.layout.sharedialog);
        ImageView imgfb = ((ImageView)dialog.findViewById(R.id.imgfb));

        // Declared final so both click listeners can capture it. With no connection it comes from
        // the last fetched config as well, or is empty when none was fetched.
        final String finalAndroidAppURL;
        DialogBox dialogBox = new DialogBox();
        //checking for network connectivity
        ConnectionDetector connectionDetector = new ConnectionDetector(sdb.getContext());
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // With no connection, a network warning dialog is shown first, but the share dialog is
        // still built and shown afterwards.
        if(!isInternetPresent){
            dialogBox.messageDialog(new ShowDialogBox(sdb.getContext(), sdb.getContext().getString(R.string.network_issue), sdb.getContext().getString(R.string.intenetconnection)));
            finalAndroidAppURL = ParseConfig.getCurrentConfig().getString("androidAppURL", "");
        }
        else{
            // With a connection, the raw config value is read and cast to String rather than read
            // through a typed getter with a default.
            finalAndroidAppURL=(String) ParseConfig.getCurrentConfig().get("androidAppURL");
        }

        // The first button builds a text share, restricts it to an installed app whose package
        // name starts with the given prefix, and otherwise opens the fbShareURL resource plus the
        // app URL as a plain view link.
        imgfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent=new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                StringBuilder sb=new StringBuilder();
                sb.append("I have Scored ").append("'").append(sdb.getMessage()).append(" %',")
                .append(" In '").append(sdb.getTitle()).append("' Quiz\n")
                        .append("\n")
                        .append(" ")
                        .append(finalAndroidAppURL).append("\n")
                        .append("\n");
              // If adding the extra throws, the catch casts the context to Activity and recreates
              // it, so this path needs sdb's context to be an Activity.
              try {
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                }
                catch (Exception e){
                    ((Activity)sdb.getContext()).recreate();
                }
                 PackageManager packManager = v.getContext().getPackageManager();
                 List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sharingIntent, 0);
                 boolean resolved = false;
                 // The first resolved activity whose lower-cased package name matches wins, and
                 // setPackage then limits the intent to that package.
                 for (ResolveInfo resolveInfo : resolvedInfoList) {
                             if (resolveInfo.activityInfo.packageName
                                    .toLowerCase().startsWith("com.facebook.katana")) {
                                  sharingIntent.setPackage(resolveInfo.activityInfo.packageName);
                                 resolved = true;
                                  break;
                             }
                        }
                 // The fallback replaces the whole intent with an ACTION_VIEW link, so the score
                 // text built above is not sent.
                 if (!resolved) {
                     String url = sdb.getContext().getString(R.string.fbShareURL)+finalAndroidAppURL;
                     sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                         }
                 // This button wraps the intent in a chooser titled "Share", while the second
                 // button starts its intent directly.
                 sdb.getContext().startActivity(Intent.createChooser(sharingIntent, "Share"));
              }
        });
        ImageView imgtw = ((ImageView)dialog.findViewById(R.id.imgtw));
        // The second button shares the same facts in a different order. It matches a different
        // package prefix and falls back to the twShareURL resource.
        imgtw.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Intent sharingIntent=new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, finalAndroidAppURL+
                        "\n\nI have Scored '"+sdb.getMessage()+"%'," + " In '"+ sdb.getTitle()+"' Quiz.");
                PackageManager packManager = v.getContext().getPackageManager();
                List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sharingIntent, 0);
                boolean resolved = false;
                for (ResolveInfo resolveInfo : resolvedInfoList) {
                    if (resolveInfo.activityInfo.packageName
                            .toLowerCase().startsWith("com.twitter.android")) {
                        sharingIntent.setPackage(resolveInfo.activityInfo.packageName);
                        resolved = true;
                        break;
                    }
                }
                if (!resolved) {
                    String url = sdb.getContext().getString(R.string.twShareURL)+finalAndroidAppURL;
                    sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                // No chooser is used, so the matched app or the fallback link handler opens at
                // once.
                sdb.getContext().startActivity(sharingIntent);
            }
        });
        // Shown only after both listeners are attached.
        dialog.show();
    }


}
