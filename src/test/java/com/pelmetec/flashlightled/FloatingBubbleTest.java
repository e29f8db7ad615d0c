/*
 * Runs the FloatingBubble service under Robolectric and checks its overlay view and torch state.
 * Each test must call create first, because every other helper uses the controller and window
 * manager that create stores. The tests click or touch the overlay view, then read the service's
 * private isFlashOn and camera fields by reflection. Camera release is checked on the object
 * captured before the step that frees it.
 */
package com.pelmetec.flashlightled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatingBubbleTest {

    private ServiceController<FloatingBubble> controller;
    private WindowManager windowManager;

    private View create(boolean hasFlash) {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the service is built, so the service sees this value both when it is created
        // and when it is tapped.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        controller = Robolectric.buildService(FloatingBubble.class).create();
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // onCreate must have added exactly one view to the window manager, and that view is the
        // bubble returned.
        assertEquals(1, views().size());
        return views().get(0);
    }

    private List<View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /**
     * These read private fields by name, so renaming isFlashOn or camera in FloatingBubble breaks
     * these tests only at run time.
     */
    private boolean isFlashOn() {
        return ReflectionHelpers.getField(controller.get(), "isFlashOn");
    }

    private Camera camera() {
        return ReflectionHelpers.getField(controller.get(), "camera");
    }

    /** A touch at screen point (x, y); the finger stays on the same spot of the bubble, which follows it. */
    private static void touch(View bubble, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The view-relative point is pinned at (10, 10), and only the screen point given to obtain
        // changes from event to event.
        event.setLocation(10, 10);
        bubble.dispatchTouchEvent(event);
        // Runs whatever the touch handling posted to the main looper, such as a click, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bubbleFloatsAsAForegroundOverlayAndTapsToggleTheTorch() {
        View bubble = create(true);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertEquals(R.drawable.fl, shadowOf(((ImageView) bubble).getDrawable()).getCreatedFromResId());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        assertEquals(0, params.x);
        // The bubble starts anchored top-left at (0, 100), and the drag test measures its movement
        // from this point.
        assertEquals(100, params.y);

        bubble.performClick();
        assertTrue(isFlashOn());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        // Kept because the next click turns the torch off, and the release is checked on this
        // object.
        Camera lit = camera();
        bubble.performClick();
        assertFalse(isFlashOn());
        assertTrue(shadowOf(lit).isReleased());
    }

    @Test
    public void draggingMovesTheBubbleWithoutTogglingTheTorch() {
        View bubble = create(true);
        touch(bubble, MotionEvent.ACTION_DOWN, 40, 140);
        touch(bubble, MotionEvent.ACTION_MOVE, 90, 300);
        touch(bubble, MotionEvent.ACTION_UP, 90, 300);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        // The finger moved by (90 - 40, 300 - 140) = (50, 160), so the bubble goes from (0, 100)
        // to (50, 260). A move that far is not taken as a tap.
        assertEquals(50, params.x);
        assertEquals(260, params.y);
        assertFalse(isFlashOn());

        touch(bubble, MotionEvent.ACTION_DOWN, 90, 300);
        // A one-pixel move, from (90, 300) to (91, 301), still counts as a tap and lights the
        // torch.
        touch(bubble, MotionEvent.ACTION_UP, 91, 301);
        assertTrue(isFlashOn());
    }

    @Test
    public void tapWithoutAFlashShowsAToast() {
        View bubble = create(false);
        bubble.performClick();
        assertFalse(isFlashOn());
        assertEquals("Sorry your mobile do not support this app plz exit!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindAndDestroyReleaseTheCamera() {
        View bubble = create(true);
        bubble.performClick();
        Camera lit = camera();
        // onBind returns no binder, and it also releases the camera and clears the field.
        assertNull(controller.get().onBind(new Intent()));
        assertTrue(shadowOf(lit).isReleased());
        assertNull(camera());

        // The flag is still set after onBind here. So the first click switches it off, and the
        // second reopens the camera and lights it. ShadowCamera keeps static state, so it is
        // cleared before the reopen.
        ShadowCamera.clearCameraInfo();
        bubble.performClick();
        bubble.performClick();
        Camera reopened = camera();
        assertTrue(isFlashOn());
        controller.destroy();
        // destroy must remove the overlay from the window manager and release the camera that was
        // reopened.
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(reopened).isReleased());
        assertNull(camera());
    }
}
