/*
 * Shows a MaterialFeedback dialog through the calling activity's support fragment manager, passing
 * the email id to its constructor and presetting the rating.
 */
package com.syviza.tools.wifitethering.vs.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {
    private static FragmentManager getFragManager(Context context) {
        // The context must be an AppCompatActivity; any other Context, such as an application
        // context, throws ClassCastException here.
        return ((AppCompatActivity) context).getSupportFragmentManager();
    }

    public static void showMaterialFeedback( Context context, float defaultRating, String emailId) {
        FragmentManager fragmentManager = getFragManager(context);
        MaterialFeedback feedback = new MaterialFeedback(emailId);
        feedback.setRating(defaultRating);//set the default rating value
        feedback.show(fragmentManager, "fragment_rate");
    }
}
