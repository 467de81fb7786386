package com.syviza.tools.wifitethering.vs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts, the online check, the exit dialog, and share and rate of the app.
 */
public class EUGeneralClass {

    public static void ShowInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks before leaving: Exit closes every screen of the app, Cancel only closes the dialog.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        final Dialog conform_dialog = new Dialog(context, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Exit");
        txt_message.setText("Are you sure you want to exit?");
        btn_yes.setText("Exit");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
                activity.finishAffinity();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Shares the app's store link as plain text through the system chooser.
     */
    public static void ShareApp(Context context) {
        String share_text = EUGeneralHelper.play_store_link + context.getPackageName();

        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_TEXT, share_text);
        context.startActivity(Intent.createChooser(share_intent, "Share via"));
    }

    /**
     * Opens the app's page in the store app, or the web page when no store app is installed.
     */
    public static void RateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EUGeneralHelper.market_link + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EUGeneralHelper.play_store_link + context.getPackageName())));
        }
    }
}
