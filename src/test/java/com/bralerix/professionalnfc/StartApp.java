/*
 * Creates MainActivity from the package's launch intent with NFC enabled, prints the activity's
 * simple name, then walks its view tree printing each shown, non-empty text. If the latest dialog
 * is still showing after setup, its tree is printed under its own heading. Nothing is asserted, so
 * the run only fails if the launch throws.
 */
package com.bralerix.professionalnfc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the app as the launcher would, in Robolectric, with
 * NFC present and the tag stand-in active, and prints what the screen shows.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The NFC feature is set before the activity is created, so startup takes the path for a
        // device with NFC.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The intent is resolved from the manifest's launcher entry rather than built by hand.
        Intent launch = pm.getLaunchIntentForPackage("com.bralerix.professionalnfc");
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        // Catches a dialog opened during startup; one already dismissed is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Depth-first and pre-order, so texts print in layout order. isShown is false when the view or
     * any ancestor is hidden, and the early return skips that whole subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews, buttons included, print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
