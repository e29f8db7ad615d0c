package com.pelmetec.flashlightled;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Foreground service that shows a draggable image above other apps; tapping it toggles the camera
 * flash as a torch, using isFlashOn to pick on or off.
 */
public class FloatingBubble extends Service {
    private WindowManager windowManager;
    private ImageView floatingFaceBubble;
    private boolean isFlashOn;
    private boolean hasFlash;
    private Camera.Parameters params;
    private Camera camera;


    public FloatingBubble() {
        //obligatory null constructor
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //start the service on the foreground to prevent system from killing it
        Notification notification=new Notification();
        // The notification id passed to startForeground must not be zero.
        startForeground(1, notification);

        //lets receive if the flash is present or not
        hasFlash = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        Log.e("hasFlash", "hasFlash Checked");

        floatingFaceBubble = new ImageView(this);

        Log.e("service", "service started");

        floatingFaceBubble.setImageResource(R.drawable.fl);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // TYPE_SYSTEM_ALERT draws above other apps, and FLAG_NOT_FOCUSABLE leaves key input to the
        // window behind.
        final WindowManager.LayoutParams myParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);


        // Specifying the position of the image on the screen initial positioni is top left corner
        myParams.gravity = Gravity.TOP | Gravity.LEFT;
        // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner, so the bubble
        // starts 100 pixels down.
        myParams.x=0;
        myParams.y=100;

        // Add the view to the window.
        windowManager.addView(floatingFaceBubble, myParams);

        //lets use try catch here just in case
        try
        {
        // Defining the BubbleHead onTouch listener.
        floatingFaceBubble.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //remember the initial position.
                        // Remember where the window and the finger were at the press, because each
                        // move is applied as a delta from these.
                        initialX = myParams.x;
                        initialY = myParams.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        myParams.x = initialX
                                + (int) (event.getRawX() - initialTouchX);
                        // Raw coordinates are screen-based, so they stay steady while the window
                        // moves: start (0,100), press at (40,140), finger at (90,300) gives x=50,
                        // y=260.
                        myParams.y = initialY
                                + (int) (event.getRawY() - initialTouchY);

                        //Update the layout with new X & Y coordinates of the bubble
                        windowManager.updateViewLayout(v, myParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release after the finger moved beyond the touch slop ends a drag, so
                        // the view gets it as a cancel and the click listener does not fire.
                        int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (Math.abs(event.getRawX() - initialTouchX) > touchSlop
                                || Math.abs(event.getRawY() - initialTouchY) > touchSlop) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                        break;
                }
                // Returning false lets the view handle the event too, so the click listener still
                // fires on a tap.
                return false;
            }
        });

        }

        catch (Exception e)
        {
            e.printStackTrace();
        }


        //the listener and its method to detect the click of the image
        floatingFaceBubble.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isFlashOn only changes once a turn on or turn off completes, so after a failed
                // attempt the next tap tries the same action again.
                if(isFlashOn == true) {

                    Log.e("isFlashOn","flash is on");

                    //start function to turn it off
                    turnOffFlash();



                } else {

                    Log.e("isFlashOff","flash is off");

                    //function with a check if the device supports flash or not
                   turnOnFlash();

                }

                Log.e("bubble OnClick","Bubble is Clicked");
            }
        });

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


    // The system recreates a sticky service after killing it and may pass a null intent, which
    // this method never reads.
    return START_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay stays on screen unless it is removed here, and the camera must be released
        // so other apps can open it.
        windowManager.removeView(floatingFaceBubble);

        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }

        Log.e("Service","service destroyed");

        camera = null;

        this.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service; binding only drops the camera.
        Log.e("IBinder","services binded");
        //release the existing instance of the camera
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        camera = null;

        return null;
    }

/*************************************FUNCTION1 for CAMERA and FLASH ******************************************************************/


    //function to create an instance of the camera
    private void getCamera() {
        // Opens a camera only when none is held, so repeated calls reuse one instance; a
        // RuntimeException is logged and leaves the fields unchanged.
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            }

            catch (RuntimeException e) {
                //get the error in the logcat to be sure
                Log.e("Camera Error ", e.getMessage());
            }
        }
    }

    //function to toggle the flash if the device has one
    private void toggleFlash(){

        // Same toggle as the bubble click, guarded by the flash feature check.
        if (!hasFlash) {

            //toast to notify user that the device do not have the feature for this application to work
              Toast.makeText(getApplicationContext(),"Sorry your mobile do not support this app plz exit!!", Toast.LENGTH_LONG ).show();


        } else {

            //what to do if flash is on
            if (isFlashOn == true) {

                Log.e("flashOn", "flash is on");
               turnOffFlash();

            } else {

                //is flash is off
                Log.e("flashoff","flash is off");

               turnOnFlash();
    }

        }

    }

    //function to turn on the flash light
    public void turnOnFlash() {


        if (!hasFlash) {
            //toast to notify user that the device do not have the feature for this application to work
            Toast.makeText(getApplicationContext(),"Sorry your mobile do not support this app plz exit!!", Toast.LENGTH_LONG ).show();
        } else {


            // Only acts when the flash is marked off; otherwise it just logs.
            if (isFlashOn == false) {

                getCamera();

                /**********PART1***************/
                if((camera != null)&&(params != null)){

                    try {

                        getCamera();

                        params = camera.getParameters();

                        // Torch mode keeps the LED lit steadily, and the flag is set only after
                        // the mode is applied and the preview started.
                        if (!(params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH))) {


                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                            camera.setParameters(params);

                            camera.startPreview();

                            isFlashOn = true;

                        }
                        else
                            Log.e("flash","flash is already on no need to on it again");

                    } catch (RuntimeException e) {
                        Log.e("Param", "that param thingy again happened in part2" + e.getMessage());
                    }

            }

            /*****************PART2********************/
                else {

                    //if camera = null maybe i had deleted it somewhere so lets reinstate it
                    getCamera();

                    Log.e("ERROR", "Camera pointer is null");
                    try {
                        params = camera.getParameters();
                        if (!(params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH))) {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                            camera.setParameters(params);

                            camera.startPreview();

                            isFlashOn = true;

                        }
                    } catch (RuntimeException e) {
                        Log.e("param", "param thingy happened in part1"+e.getMessage());
                    }
                }


            } else {
                Log.e("wrong_place", "wrong function is called");
            }


        }
    }

    //function to turn off the flash light
    public void turnOffFlash() {

        if (!hasFlash) {
            //toast to notify user that the device do not have the feature for this application to work
            Toast.makeText(getApplicationContext(),"Sorry your mobile do not support this app plz exit!!", Toast.LENGTH_LONG ).show();
        } else {


            if (isFlashOn == true) {

                //same thing as the previous function if for all of some bizarre reason the camera instance turned to null just reinstate it
 if ((camera != null)&&(params!=null)) {


                        try {

                            // Re-read the parameters so the comparison uses the camera's current
                            // flash mode.
                            params = camera.getParameters();

                            if (!(params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF))) {
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                camera.setParameters(params);
                                camera.stopPreview();
                                // The camera is released and cleared after every turn off, so the
                                // next turn on opens it again through getCamera.
                                camera.release();
                                camera = null;
                                isFlashOn = false;
                            }
                            else
                            Log.e("wrong_place", "wrong function called in part 2");
                        } catch (RuntimeException e) {
                            Log.e("param", "that param thingy happened in part 2");
                        }


                    }

          else {

                    Log.e("ERROR", "Camera pointer is null");
                    getCamera();
                    params = camera.getParameters();
                    if (!(params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF))) {

                        camera.setParameters(params);
                       camera.stopPreview();
                        camera.release();
                        camera = null;


                        isFlashOn = false;

                    }
                    else
                        Log.e("wrong_place", "wrong function called part 1");

                }


            } else {
                Log.e("flash", "flash is already off no need to try turrning it off");
            }



        }
    }






}
