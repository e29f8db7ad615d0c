/*
 * Prints a text snapshot of MainActivity after a launcher-style start. It shows the action bar
 * title and torch state, then for each id in VIEWS its resource name, view class, visibility, text
 * if it has any, and background. It ends with the options menu titles and any toast. Values come
 * from the same shadows and private fields the tests read, so the printout matches the state those
 * tests assert.
 */
package com.pelmetec.flashlightled;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, not a test: it asserts nothing. It opens MainActivity in Robolectric as a phone's
 * launcher would, on a device with a camera flash, and prints what the main screen then shows.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Ids are printed in this order. Each must resolve to a view in the main layout, or
     * findViewById gives null and the loop throws at getClass.
     */
    private static final int[] VIEWS = {R.id.rl1, R.id.rl2, R.id.power_img, R.id.sos_img,
            R.id.bubblebutton1, R.id.timer_img, R.id.hours, R.id.hours_minutes, R.id.minutes,
            R.id.minutes_seconds, R.id.seconds, R.id.adView};

    @Test
    public void start() {
        // Set before the build, so the activity starts with a flash present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        android.hardware.Camera camera = ReflectionHelpers.getField(activity, "camera");

        System.out.println("Main screen (" + activity.getSupportActionBar().getTitle() + ")");
        System.out.println("torch: isFlashOn=" + activity.isFlashOn + ", camera flash mode "
                + (camera == null ? "(no camera)" : camera.getParameters().getFlashMode()));
        for (int id : VIEWS) {
            View view = activity.findViewById(id);
            String line = "  " + activity.getResources().getResourceEntryName(id) + ": "
                    + view.getClass().getSimpleName() + ", "
                    + (view.getVisibility() == View.VISIBLE ? "visible" : "invisible");
            // Only TextViews, and their subclasses such as buttons, print their text.
            if (view instanceof TextView) line += ", text \"" + ((TextView) view).getText() + "\"";
            line += ", background " + drawableName(activity, view.getBackground());
            System.out.println(line);
        }
        Menu menu = ReflectionHelpers.getField(activity, "menu");
        System.out.print("Menu:");
        // A null menu prints only the label and then a newline.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.print(" [" + menu.getItem(i).getTitle() + "]");
        }
        System.out.println();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static String drawableName(MainActivity activity, Drawable drawable) {
        // A missing background, or one not loaded from a resource (id 0), prints as (none).
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return id == 0 ? "(none)" : activity.getResources().getResourceEntryName(id);
    }
}
