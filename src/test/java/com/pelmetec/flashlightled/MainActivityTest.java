/*
 * Runs MainActivity under Robolectric, with or without a reported camera flash. It checks how the
 * torch, SOS blinking, countdown timer, bubble switch, menu and back handling drive the camera,
 * view backgrounds and started services. Every test begins with launch, and the other helpers read
 * the activity that launch stores. Backgrounds are identified by the drawable resource they were
 * loaded from. The private fields camera, menu and t are read by reflection, so renaming them
 * breaks the tests at run time. The SOS blink runs on a real thread, so those tests poll with
 * waitFor and then idle the paused main looper to apply the view changes that thread posted.
 */
package com.pelmetec.flashlightled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch(boolean hasFlash) {
        // The feature must be set before setup runs the activity through onCreate and onResume, so
        // the launch sees the intended flash state.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private int background(int viewId) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, or 0 if
        // it came from none.
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private Camera camera() {
        return ReflectionHelpers.getField(activity, "camera");
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
    }

    private CharSequence bubbleMenuTitle() {
        Menu menu = ReflectionHelpers.getField(activity, "menu");
        return menu.findItem(R.id.action_bubble).getTitle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls about every 5 ms for at most 400 tries, roughly 2 s of real time, then asserts. A
        // condition that never arrives fails the test instead of hanging it.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) Thread.sleep(5);
        assertTrue(condition.getAsBoolean());
    }

    private void assertTimerLabelsHidden() {
        // These five views form the countdown display, and hidden here means INVISIBLE, not GONE.
        for (int id : new int[]{R.id.hours, R.id.hours_minutes, R.id.minutes, R.id.minutes_seconds, R.id.seconds}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void launchLightsTheTorchAndShowsTheMainScreen() {
        launch(true);
        assertTrue(activity.isFlashOn);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.flashlight, background(R.id.rl1));
        assertEquals(R.drawable.flashlighton, background(R.id.power_img));
        assertEquals(R.drawable.tog_off, background(R.id.bubblebutton1));
        assertEquals("Turn On iTorch", bubbleMenuTitle());
        assertNotNull(activity.findViewById(R.id.adView));
        assertTimerLabelsHidden();
        // With a flash present, launch lights the torch and shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutAFlashEveryTorchButtonRefusesWithAToast() {
        launch(false);
        assertEquals("Sorry your mobile do not support this app plz exit!!", ShadowToast.getTextOfLatestToast());
        // Launch has already shown one toast. Each of the three buttons must add exactly one more,
        // which the pre-increment counts.
        int toasts = ShadowToast.shownToastCount();
        for (int id : new int[]{R.id.power_img, R.id.timer_img, R.id.sos_img}) {
            click(id);
            assertEquals(++toasts, ShadowToast.shownToastCount());
        }
        // Without a flash, the timer opens no dialog and SOS stores no blink thread in t.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ReflectionHelpers.getField(activity, "t"));
    }

    @Test
    public void powerButtonTogglesTheTorch() {
        launch(true);
        // Saved before the click, because the release is checked on this object.
        Camera lit = camera();
        click(R.id.power_img);
        assertFalse(activity.isFlashOn);
        assertTrue(shadowOf(lit).isReleased());
        assertEquals(R.drawable.back_dark, background(R.id.rl1));
        assertEquals(R.drawable.flashlightoff, background(R.id.power_img));
        click(R.id.power_img);
        assertTrue(activity.isFlashOn);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.flashlight, background(R.id.rl1));
        assertEquals(R.drawable.flashlighton, background(R.id.power_img));
    }

    @Test
    public void sosBlinksTheTorchAndBackgroundUntilPressedAgain() throws InterruptedException {
        launch(true);
        click(R.id.sos_img);
        assertEquals(R.drawable.soson, background(R.id.sos_img));
        // The blink thread is taken from t so it can be joined once SOS is stopped.
        Thread blink = ReflectionHelpers.getField(activity, "t");
        waitFor(() -> !activity.isFlashOn);
        // The thread posts background changes to the main looper, which runs them only when idled.
        // So each background is checked after an idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.back_dark, background(R.id.rl1));
        waitFor(() -> activity.isFlashOn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.flashlight, background(R.id.rl1));

        // Stop between the thread posting the lit background and lighting the torch 50 ms later.
        waitFor(() -> !activity.isFlashOn);
        shadowOf(Looper.getMainLooper()).idle();
        // isIdle turns false once a task is queued. This shows the lit background has been posted
        // while the torch is still dark.
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        click(R.id.sos_img);
        assertEquals(R.drawable.sosoff, background(R.id.sos_img));
        blink.join(2000);
        assertFalse(blink.isAlive());
        // The lit background was queued before the stop, yet once the looper runs, the end state
        // must still be dark with the torch off.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFlashOn);
        assertEquals(R.drawable.back_dark, background(R.id.rl1));
    }

    @Test
    public void powerButtonStopsARunningBlinkFirst() throws InterruptedException {
        launch(true);
        click(R.id.sos_img);
        Thread blink = ReflectionHelpers.getField(activity, "t");
        waitFor(() -> !activity.isFlashOn);
        // Power pressed during a dark phase of the blink ends the thread, resets the SOS icon and
        // leaves the torch lit.
        click(R.id.power_img);
        blink.join(2000);
        assertFalse(blink.isAlive());
        assertEquals(R.drawable.sosoff, background(R.id.sos_img));
        assertTrue(activity.isFlashOn);
    }

    /**
     * Opens the timer dialog, sets the three pickers, presses Set and runs the posted work. It
     * returns the dialog so callers can check that it closed.
     */
    private Dialog setTimer(int hours, int minutes, int seconds) {
        click(R.id.timer_img);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_hour)).setValue(hours);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_min)).setValue(minutes);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_sec)).setValue(seconds);
        dialog.findViewById(R.id.set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void countdownKeepsTheTorchOnUntilTheEnd() {
        launch(true);
        // 1 h 2 min 3 s is 3600 + 120 + 3 = 3723 s of countdown.
        Dialog dialog = setTimer(1, 2, 3);
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFlashOn);
        assertEquals(R.drawable.timeron, background(R.id.timer_img));
        assertEquals("1", text(R.id.hours));
        assertEquals("2", text(R.id.minutes));
        assertEquals("3", text(R.id.seconds));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seconds).getVisibility());

        // After 3722 s, one second short of the end, the torch is still on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600 + 120 + 2));
        assertTrue(activity.isFlashOn);
        // Two more seconds reach 3724 s, past the 3723 s end. The torch goes off, and the labels
        // return to their string resources and are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFlashOn);
        assertEquals(R.drawable.back_dark, background(R.id.rl1));
        assertEquals(R.drawable.timeroff1, background(R.id.timer_img));
        assertEquals(activity.getString(R.string.hours), text(R.id.hours));
        assertEquals(activity.getString(R.string.seconds), text(R.id.seconds));
        assertTimerLabelsHidden();
    }

    @Test
    public void timerCancelAndRestart() {
        launch(true);
        click(R.id.timer_img);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel on the first dialog turns off the torch that launch lit, and leaves the timer
        // icon off.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFlashOn);
        assertEquals(R.drawable.timeroff1, background(R.id.timer_img));
        assertTimerLabelsHidden();

        Dialog first = setTimer(0, 0, 30);
        // Reopening the dialog during a 30 s countdown gives a new dialog and stops the count. Ten
        // seconds later the seconds label shows its resource text, not a number.
        click(R.id.timer_img);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(activity.getString(R.string.seconds), text(R.id.seconds));

        setTimer(0, 0, 30);
        // Power during a countdown turns the torch off and hides the labels. Ten seconds later the
        // seconds text is still 30, so the count has stopped ticking.
        click(R.id.power_img);
        assertFalse(activity.isFlashOn);
        assertTimerLabelsHidden();
        assertEquals(R.drawable.timeroff1, background(R.id.timer_img));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("30", text(R.id.seconds));
    }

    @Test
    public void bubbleSettingFlipsFromTheButtonAndTheMenu() {
        launch(true);
        click(R.id.bubblebutton1);
        assertEquals(R.drawable.tog_on, background(R.id.bubblebutton1));
        assertEquals("Turn Off iTorch", bubbleMenuTitle());
        // Button and menu flip the same setting. After a menu click the title is compared ignoring
        // case, so only its wording is fixed.
        shadowOf(activity).clickMenuItem(R.id.action_bubble);
        assertEquals(R.drawable.tog_off, background(R.id.bubblebutton1));
        assertTrue("Turn On iTorch".equalsIgnoreCase(bubbleMenuTitle().toString()));
        shadowOf(activity).clickMenuItem(R.id.action_bubble);
        assertEquals(R.drawable.tog_on, background(R.id.bubblebutton1));
        assertTrue("Turn Off iTorch".equalsIgnoreCase(bubbleMenuTitle().toString()));
    }

    @Test
    public void backWithTheBubbleOnStartsItAndReleasesTheCamera() {
        launch(true);
        Camera lit = camera();
        click(R.id.bubblebutton1);
        // With the bubble on, back releases the camera and starts FloatingBubble with the Is Flash
        // On extra.
        activity.onBackPressed();
        assertTrue(shadowOf(lit).isReleased());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingBubble.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra("Is Flash On"));
    }

    @Test
    public void backWithTheBubbleOffEndsTheBlinkReleasesTheCameraAndFinishes() throws InterruptedException {
        launch(true);
        Camera lit = camera();
        click(R.id.sos_img);
        Thread blink = ReflectionHelpers.getField(activity, "t");
        // With the bubble off, back must also end a running SOS thread, clear the camera field and
        // finish, without starting any service.
        activity.onBackPressed();
        blink.join(2000);
        assertFalse(blink.isAlive());
        assertTrue(shadowOf(lit).isReleased());
        assertNull(camera());
        assertFalse(activity.isFlashOn);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void returningToTheAppStopsTheBubble() {
        launch(true);
        Camera lit = camera();
        ActivityManager.RunningServiceInfo bubble = new ActivityManager.RunningServiceInfo();
        bubble.service = new ComponentName(app, FloatingBubble.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Makes ActivityManager report FloatingBubble as running, which is the state the resume
        // path checks.
        shadowOf(manager).setServices(Collections.singletonList(bubble));
        // The pause and resume must make the activity stop the service, release its camera and
        // show the torch off.
        controller.pause().resume().postResume();
        assertEquals(FloatingBubble.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(lit).isReleased());
        assertNull(camera());
        assertFalse(activity.isFlashOn);
        assertEquals(R.drawable.back_dark, background(R.id.rl1));
        ShadowCamera.clearCameraInfo(); // a released camera reopens with its default settings
        // Power then relights the torch from the released state.
        click(R.id.power_img);
        assertTrue(activity.isFlashOn);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
    }

    @Test
    public void instructionsMenuOpensTheInstructionsScreen() {
        launch(true);
        shadowOf(activity).clickMenuItem(R.id.action_instr);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashLightInstructions.class.getName(), next.getComponent().getClassName());
        FlashLightInstructions instructions =
                Robolectric.buildActivity(FlashLightInstructions.class, next).setup().get();
        assertEquals("Instructions", instructions.getSupportActionBar().getTitle());
        View content = instructions.findViewById(android.R.id.content);
        assertTrue(shadowOf(content).innerText().contains(instructions.getString(R.string.instructions)));
    }

    @Test
    public void moreAppsMenuOpensTheStoreAndExitFinishes() {
        launch(true);
        shadowOf(activity).clickMenuItem(R.id.action_more);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Only the prefix of the store search address is checked.
        assertTrue(next.getDataString().startsWith("https://play.google.com/store/search"));
        assertFalse(activity.isFinishing());
        // More apps leaves the activity running, while Exit finishes it.
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }
}
