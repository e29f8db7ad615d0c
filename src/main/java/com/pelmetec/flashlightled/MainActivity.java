/*
 * Drives the phone's torch through the legacy android.hardware.Camera API. Switching it on opens
 * the camera if needed, sets torch mode and starts preview; switching it off sets flash mode off,
 * stops preview and releases the camera, so every on step after an off reopens the device. Three
 * modes share isFlashOn and the camera handle: the power button toggles the torch, the SOS button
 * runs a background thread that flips it on and off, and the timer button opens a dialog whose
 * CountDownTimer keeps it lit and turns it off when time runs out. bubbleService records whether
 * the floating bubble service should run: a back press starts that service with the current flash
 * state, and resuming stops a running one. Banner and interstitial ads are also loaded here.
 */
package com.pelmetec.flashlightled;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends ActionBarActivity implements NumberPicker.OnValueChangeListener {

    /**
     * Assigned only in the timer dialog's Set handler. Every cancel call is guarded by
     * isTimerRunning, which becomes true in that same handler, so cdt is set before it is
     * cancelled.
     */
    CountDownTimer cdt;
    /**
     * Stays false until onCreate queries the package manager. The power, SOS and timer paths all
     * check it before touching the torch.
     */
    public boolean hasFlash = false;
    /**
     * Null whenever turnOffFlash has run or a lifecycle method has released it. getCamera opens it
     * lazily when it is needed.
     */
    private Camera camera;
    Intent floatingBubble;
    private Menu menu;
    private MenuItem menuItem;
    private Camera.Parameters params;
    private LinearLayout rl1;
    private RelativeLayout rl2;
    private ImageButton flash, sos, bubble, timer;
    private TextView tv_hours, tv_hours_minutes, tv_min, tv_minutes_seconds, tv_sec;
    /**
     * Set by the bubble button and the bubble menu item, and forced true in onPostResume when the
     * service was found running. onBackPressed reads it to decide whether to start the service.
     */
    private boolean bubbleService = false;
    /**
     * Holds the timer dialog built by the latest show call. Each call replaces it with a new
     * Dialog.
     */
    static Dialog d;
    /**
     * Reloaded after every close through the AdListener, so a fresh ad is requested each time one
     * is dismissed.
     */
    InterstitialAd mInterstitialAd;
    private boolean isTimerRunning = false;
    /**
     * Holds the most recent blink thread. The reference is kept after the thread ends, so callers
     * test isAlive rather than null to know whether SOS is still running.
     */
    Thread t;
    /**
     * Written on the UI thread and read by the blink thread, hence volatile. True means no
     * blinking is wanted, and it starts true.
     */
    private volatile boolean stopThreadBlink = true;
    /**
     * Set true only by turnOnFlash after preview starts, and set false by turnOffFlash or by
     * lifecycle code that releases the camera directly.
     */
    public boolean isFlashOn = false;


//============================LifeCycle Functions===============================================

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Restores the lit background if the torch was on when the activity came back to the
        // front.
        if (isFlashOn) rl1.setBackgroundResource(R.drawable.flashlight);
        try {
            // When the floating bubble service is running, the flag is recorded and the service is
            // stopped. The activity also drops its camera handle and shows the torch off; later
            // flash calls reopen it on demand.
            if (isMyServiceRunning(FloatingBubble.class)) {
                Log.e("OnResume", "service is On");
                // Remembering that the service was running means the next back press will start it
                // again, with the flash state passed as an extra.
                bubbleService = true;
                stopService(new Intent(this, FloatingBubble.class));

                if (camera != null) {
                    camera.release();
                }
                camera = null;
                isFlashOn = false;
                rl1.setBackgroundResource(R.drawable.back_dark);
            } else {
                Log.e("OnResume", "service is not there");
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops preview before release so the camera is freed for other apps. A RuntimeException
        // from either call is only logged.
        super.onDestroy();

        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
                Log.e("", "On destroy called");
            }
        } catch (RuntimeException e) {
            Log.e("onDestroy", "" + e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // After the default back handling there are three cases: the bubble is wanted and a camera
        // is held, the bubble is wanted and no camera is held, or no bubble is wanted. Each case
        // ends the torch in this activity.
        super.onBackPressed();
        if (bubbleService) {
            // Only the flag is set. The blink loop exits at its next check, and nothing waits for
            // it to finish.
            if (!stopThreadBlink && t != null && t.isAlive()) {
                Log.e("ThreadAlive", "thread was alive and is going to be killed");
                stopThreadBlink = true;
            }
            if (camera != null) {
                camera.stopPreview();
                camera.release();

                // The camera has just been released, so the extra handed to the service always
                // says the flash is off in this branch.
                isFlashOn = false;
                floatingBubble = new Intent(this, FloatingBubble.class);
                Log.e("value of isFlashOn", "" + isFlashOn);
                floatingBubble.putExtra("Is Flash On", isFlashOn);
                camera = null;
                if (camera == null)
                    startService(floatingBubble);

            } else {
                // No camera is held here, so isFlashOn is normally already false. It is passed to
                // the service as it stands, and the activity then finishes.
                floatingBubble = new Intent(this, FloatingBubble.class);
                floatingBubble.putExtra("Is Flash On", isFlashOn);
                camera = null;
                startService(floatingBubble);
                finish();
            }

        } else if (camera != null) {
            // Without the bubble, any blinking is told to stop and the camera is released before
            // finishing. If stopPreview or release throws, the exception is logged and the
            // remaining steps in this branch are skipped.
            stopThreadBlink = true;
            try {
                camera.stopPreview();
                camera.release();
                params = null;
                camera = null;
                isFlashOn = false;
                finish();
            } catch (RuntimeException e) {
                Log.e("", "" + e.getMessage());
            }
        } else {
            Log.e("onbakpressed", "mara kho no ");
            stopThreadBlink = true;
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //===========================Life Cycle ends here ====================================


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl1 = (LinearLayout) findViewById(R.id.rl1);
        flash = (ImageButton) findViewById(R.id.power_img);
        sos = (ImageButton) findViewById(R.id.sos_img);
        bubble = (ImageButton) findViewById(R.id.bubblebutton1);
        timer = (ImageButton) findViewById(R.id.timer_img);

        tv_hours = (TextView) findViewById(R.id.hours);
        tv_hours_minutes = (TextView) findViewById(R.id.hours_minutes);
        tv_min = (TextView) findViewById(R.id.minutes);
        tv_minutes_seconds = (TextView) findViewById(R.id.minutes_seconds);
        tv_sec = (TextView) findViewById(R.id.seconds);
        rl2.bringToFront();
        rl1.setBackgroundResource(R.drawable.flashlight);
        flash.setBackgroundResource(R.drawable.flashlighton);
        // The torch is lit as soon as the activity is created. The background set just above is
        // corrected on the next line if turnOnFlash did not manage to set isFlashOn.
        turnOnFlash();
        if (isFlashOn) rl1.setBackgroundResource(R.drawable.flashlight);
        else rl1.setBackgroundResource(R.drawable.back_dark);
        // A fresh instance always has bubbleService false here, so the toggle starts off.
        // onCreateOptionsMenu sets the toggle again from the same flag.
        if (!bubbleService) {
            bubble.setBackgroundResource(R.drawable.tog_off);
        } else {
            bubble.setBackgroundResource(R.drawable.tog_on);
        }
        // hasFlash is set only here. The buttons check it, but turnOnFlash does not.
        hasFlash = getApplicationContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        Log.e("hasFlash", "hasFlash Checked");
        if (!hasFlash) {
            Toast.makeText(getApplicationContext(),
                    "Sorry your mobile do not support this app plz exit!!",
                    Toast.LENGTH_LONG).show();
        }
        // This is a no-op when turnOnFlash above already opened the camera.
        getCamera();
        // The banner ad uses a default request. The interstitial gets its own request from
        // requestNewInterstitial, both here and after every close.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        // Toggles only the flag, the toggle image and the menu title; the service itself is
        // started later by onBackPressed. It reads the menu stored by onCreateOptionsMenu.
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItem = menu.findItem(R.id.action_bubble);
                if (bubbleService) {
                    bubbleService = false;

                    bubble.setBackgroundResource(R.drawable.tog_off);
                    menuItem.setTitle("Turn On iTorch");

                } else {
                    bubbleService = true;
                    bubble.setBackgroundResource(R.drawable.tog_on);
                    menuItem.setTitle("Turn Off iTorch");


                }

            }


        });
        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("flash", "flash button pressed");
                // If SOS is blinking, the thread is stopped first and the torch forced off, so the
                // toggleFlash below sees isFlashOn false and lights the torch. Pressing power
                // during SOS therefore leaves a steady light.
                if (stopThreadBlink == false) {
                    stopThreadBlink = true;
                    Log.e("SoS", "blinking was running and flash is pressed");
                    for (int q = 0; q < 100; q++) {
                        rl1.setBackgroundResource(R.drawable.back_dark);
                        sos.setBackgroundResource(R.drawable.sosoff);
                        turnOffFlash();
                    }
                } else if (isTimerRunning) {
                    cdt.cancel();
                    isTimerRunning = false;
                    rl1.setBackgroundResource(R.drawable.back_dark);
                    timer.setBackgroundResource(R.drawable.timeroff1);
                    tv_hours.setVisibility(View.INVISIBLE);
                    tv_hours_minutes.setVisibility(View.INVISIBLE);
                    tv_min.setVisibility(View.INVISIBLE);
                    tv_minutes_seconds.setVisibility(View.INVISIBLE);
                    tv_sec.setVisibility(View.INVISIBLE);
                }

                try {
                    toggleFlash();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("sos_button", "sos button is clicked");

                // Runs only when no blinking is wanted. A running timer is cancelled, leaving the
                // torch lit for the thread to switch off on its first cycle; otherwise the power
                // icon is shown off. The stop flag is then cleared.
                if (stopThreadBlink == true) {

                    if (isTimerRunning) {
                        tv_hours.setVisibility(View.INVISIBLE);
                        tv_hours_minutes.setVisibility(View.INVISIBLE);
                        tv_min.setVisibility(View.INVISIBLE);
                        tv_minutes_seconds.setVisibility(View.INVISIBLE);
                        tv_sec.setVisibility(View.INVISIBLE);
                        cdt.cancel();
                        isTimerRunning = false;
                        timer.setBackgroundResource(R.drawable.timeroff1);
                    } else
                        flash.setBackgroundResource(R.drawable.flashlightoff);
                    stopThreadBlink = false;
                    Log.e("stopThreadBlink", "stopThreadBlink button is made false");
                }


                if (hasFlash) {
                    // Trace: on the first press the flag goes false and t is null, so a thread
                    // starts. On the second press the flag is already false and t is alive, so it
                    // is stopped. On the third press the flag is cleared again and t is dead, so a
                    // new thread starts.
                    if (t != null) { // a blink thread exists: stop it if still running, otherwise start a new one
                        if (t.isAlive()) {
                            Log.e("ThreadAlive", "thread was alive and is going to be killed");
                            stopThreadBlink = true;
                            for (int q = 0; q < 100000; q++) ;
                            rl1.setBackgroundResource(R.drawable.back_dark);
                            sos.setBackgroundResource(R.drawable.sosoff);
                            turnOffFlash();
                        } else {
                            sos.setBackgroundResource(R.drawable.soson);
                            // 500 ms is the pause added after each toggle, on top of the 50 ms
                            // wait inside the loop.
                            blink(500);

                        }

                    } else {
                        sos.setBackgroundResource(R.drawable.soson);
                        blink(500);
                    }

                } else {
                    Toast.makeText(getApplicationContext(),
                            "Sorry your mobile do not support this app plz exit!!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Timer", "Timer is pressed");


                // Any SOS blinking or steady torch is cleared before the dialog opens. Where only
                // the icon changes, the dialog decides the torch: Set keeps it lit and Cancel
                // turns it off.
                if (hasFlash) {
                    Log.e("", "reached Else");
                    if (t != null) { // stop a running blink thread before starting the timer
                        if (t.isAlive()) {
                            Log.e("ThreadAlive", "thread was alive and is going to be killed");
                            stopThreadBlink = true;
                            rl1.setBackgroundResource(R.drawable.back_dark);
                            sos.setBackgroundResource(R.drawable.sosoff);
                            turnOffFlash();
                        } else if (isFlashOn) {
                            Log.e("reached wrong place", "this is very place bro");
                            flash.setBackgroundResource(R.drawable.flashlightoff);
                        }

                    } else if (isFlashOn) {
                        flash.setBackgroundResource(R.drawable.flashlightoff);
                        turnOffFlash();
                        Log.e("reached wrong place ", "this is very place bro bahir wala");
                    }
                    timer_func();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry your mobile do not support this app plz exit!!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Builds a request that names one test device and loads it into the single interstitial
     * instance. It is called at startup and from onAdClosed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("alps-qmobile_i9-0123456789ABCDEF")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Opens the camera only when none is held, then caches its parameters. A RuntimeException from
     * either step is logged, which can leave camera null; turnOnFlash then fails inside its own
     * catch.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
                Log.e("Camera Error ", e.getMessage());
            }
        }
    }

    /**
     * Chooses between on and off from isFlashOn. The background and button image are set before
     * the flash call.
     */
    private void toggleFlash() throws InterruptedException {
        if (hasFlash) {
            if (isFlashOn) {
                Log.e("flashOff", "flash is off");
                rl1.setBackgroundResource(R.drawable.back_dark);
                flash.setBackgroundResource(R.drawable.flashlightoff);
                turnOffFlash();
            } else {
                Log.e("flashoff", "flash is off");
                rl1.setBackgroundResource(R.drawable.flashlight);
                flash.setBackgroundResource(R.drawable.flashlighton);
                turnOnFlash();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    "Sorry your mobile do not support this app plz exit!!",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Synchronized on the activity, the same monitor the blink thread takes around its toggles, so
     * UI and thread calls do not interleave. The lock is reentrant, so the thread's nested entry
     * is fine.
     */
    public synchronized void turnOnFlash() {
        if (!isFlashOn) {
            Log.e("TurnONFlash", "turn the flash on");


            if (camera == null || params == null) {
                getCamera();
            }
            try {

                // Parameters are re-read on every call, because turnOffFlash releases the camera
                // and the old params object may belong to it.
                params = camera.getParameters();
                // Camera.Parameters.getFlashMode returns null when flash modes are unsupported;
                // the resulting exception lands in the catch below and isFlashOn stays false.
                // isFlashOn becomes true only after setParameters and startPreview succeed.
                if (!params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                    camera.startPreview();
                    isFlashOn = true;
                } else {
                    Log.e("flash", "flash is already on no need to on it again");
                }
            } catch (RuntimeException e1) {
                Log.e("Param", "that param thingy");
            }
        }

    }


    /**
     * Switching off also releases the camera and nulls it. The next turnOnFlash then reopens it
     * through getCamera.
     */
    public synchronized void turnOffFlash() {
        if (isFlashOn) {
            Log.e("TurnOffFlash", "turn the flash off");
            // isFlashOn true means a camera is normally still held, so this call usually does
            // nothing.
            getCamera();
            params = camera.getParameters();
            // If the camera already reports flash off, nothing is released and isFlashOn stays
            // true.
            if (!params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                camera.release();

                camera = null;
                isFlashOn = false;
            } else {
                Log.e("wrong_place", "wrong function called");
            }
        } else {
            Log.e("flash", "flash is already off no need to try turrning it off");
        }

    }

    /**
     * Each cycle reads isFlashOn, posts the matching background to the UI thread, waits 50 ms,
     * flips the torch under the activity lock, and then sleeps for delay. With delay 500, each
     * half-cycle takes at least 550 ms, so one full on and off period is at least about 1.1 s. Any
     * exception ends the thread after its stack trace is printed.
     */
    private void blink(final int delay) {
        Log.d("THREAD", "DELAY " + delay);
        t = new Thread() {
            @Override
            public void run() {
                try {
                    Log.d("THREAD", "THREAD STARTED");
                    // The stop flag is checked at the top of each cycle and again before each
                    // background change and each toggle. The toggle runs under the lock that the
                    // flash calls share, so nothing changes once a stop is seen.
                    while (!stopThreadBlink) {


                        if (isFlashOn) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!stopThreadBlink) rl1.setBackgroundResource(R.drawable.back_dark);
                                }
                            });

                            Thread.sleep(50);
                            synchronized (MainActivity.this) {
                                // turnOffFlash releases the camera, so the next on step reopens it
                                // through getCamera.
                                if (!stopThreadBlink) turnOffFlash();
                            }
                        } else // turn on the flash
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!stopThreadBlink) rl1.setBackgroundResource(R.drawable.flashlight);
                                }
                            });

                            Thread.sleep(50);
                            synchronized (MainActivity.this) {
                                if (!stopThreadBlink) turnOnFlash();
                            }
                            Log.e("light off", "light off hai");

                        }
                        Thread.sleep(delay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();


    }

    /**
     * With a timer already running, it is cancelled and the labels reset to their resource text;
     * otherwise the timer icon is shown on. In both cases the dialog opens next.
     */
    private void timer_func() {
        Log.e("Timer", "Timer_funct is on");

        if (isTimerRunning) {
            cdt.cancel();
            isTimerRunning = false;
            timer.setBackgroundResource(R.drawable.timeroff1);
            rl1.setBackgroundResource(R.drawable.back_dark);
            tv_sec.setText(R.string.seconds);
            tv_min.setText(R.string.minutes);
            tv_hours.setText(R.string.hours);
            tv_hours.setVisibility(View.INVISIBLE);
            tv_hours_minutes.setVisibility(View.INVISIBLE);
            tv_min.setVisibility(View.INVISIBLE);
            tv_minutes_seconds.setVisibility(View.INVISIBLE);
            tv_sec.setVisibility(View.INVISIBLE);
        } else {
            timer.setBackgroundResource(R.drawable.timeron);
        }
       show();
    }

    /**
     * Builds a new dialog on each call. It has three wrapping pickers: 0–60 seconds, 0–60 minutes
     * and 0–100 hours. The countdown labels on the main screen become visible while it is open.
     */
    public void show() {

        d = new Dialog(this);

        d.setTitle("Set Timer");

        d.setContentView(R.layout.dialog);
        Button set_timer = (Button) d.findViewById(R.id.set);
        Button cancel_timer = (Button) d.findViewById(R.id.cancel);


        final NumberPicker np_second = (NumberPicker) d.findViewById(R.id.numberPicker_sec);
        np_second.setMaxValue(60);
        np_second.setMinValue(0);
        np_second.setWrapSelectorWheel(true);
        np_second.setOnValueChangedListener(this);
        final NumberPicker np_min = (NumberPicker) d.findViewById(R.id.numberPicker_min);
        np_min.setMaxValue(60);
        np_min.setMinValue(0);
        np_min.setWrapSelectorWheel(true);
        np_min.setOnValueChangedListener(this);
        tv_hours.setVisibility(View.VISIBLE);
        tv_hours_minutes.setVisibility(View.VISIBLE);
        tv_min.setVisibility(View.VISIBLE);
        tv_minutes_seconds.setVisibility(View.VISIBLE);
        tv_sec.setVisibility(View.VISIBLE);
        final NumberPicker np_hour = (NumberPicker) d.findViewById(R.id.numberPicker_hour);
        np_hour.setMaxValue(100);
        np_hour.setMinValue(0);
        np_hour.setWrapSelectorWheel(true);
        np_hour.setOnValueChangedListener(this);
        set_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These labels show the chosen values until the first tick, which writes bare
                // numbers without the separators.
                tv_sec.setText(" : " + np_second.getValue());
                tv_hours.setText(np_hour.getValue() + " : ");
                tv_min.setText(String.valueOf(np_min.getValue()));
                isTimerRunning = true;
                try {
                    rl1.setBackgroundResource(R.drawable.flashlight);
                    timer.setBackgroundResource(R.drawable.timeron);
                    rl1.setPadding(0, 0, 0, 0);

                }
                catch (RuntimeException e)
                {
                    Log.e("runtime exception",e.getMessage());
                }
                turnOnFlash();
               // Duration in ms is s*1000 + m*60000 + h*3600000. For example, 1 h 2 m 5 s gives
               // 3,600,000 + 120,000 + 5,000 = 3,725,000. The largest choice, 100 h 60 m 60 s, is
               // 363,660,000 and fits in an int. An all-zero choice finishes at once without any
               // tick.
               cdt=new CountDownTimer((np_second.getValue() * 1000) + (np_min.getValue() * 60 * 1000) + (np_hour.getValue() * 1000 * 60 * 60),
                        1000) {
                    @Override
                    public void onFinish() {
                        // On expiry the torch is turned off and the labels and icons return to
                        // their idle state, matching the Cancel button's reset.
                        rl1.setBackgroundResource(R.drawable.back_dark);
                        timer.setBackgroundResource(R.drawable.timeroff1);
                        rl1.setPadding(0, 0, 0, 0);
                        turnOffFlash();
                        tv_sec.setText(R.string.seconds);
                        tv_min.setText(R.string.minutes);
                        tv_hours.setText(R.string.hours);
                        tv_hours.setVisibility(View.INVISIBLE);
                        tv_hours_minutes.setVisibility(View.INVISIBLE);
                        tv_min.setVisibility(View.INVISIBLE);
                        tv_minutes_seconds.setVisibility(View.INVISIBLE);
                        tv_sec.setVisibility(View.INVISIBLE);
                        isTimerRunning = false;
                    }

                    public void onStart() {
                        isTimerRunning = true;
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Trace with 3,725,000 ms left: hour is 1 and 125,000 remains; minute is 2
                        // and 5,000 remains; the seconds label shows 5. The int cast before
                        // dividing is safe because the remainder is under an hour.
                        int hour = (int) (millisUntilFinished / 3600000);
                        millisUntilFinished = millisUntilFinished % 3600000;
                        int minute = (int) millisUntilFinished / 60000;
                        millisUntilFinished = millisUntilFinished % 60000;
                        int second = (int) millisUntilFinished;
                        tv_sec.setText("" + second / 1000);

                        tv_min.setText("" + minute);

                        tv_hours.setText("" + hour);

                    }
                }.start();

                d.dismiss();
            }

        });
        // Hides the countdown and resets the labels, cancels a running timer, and turns off a
        // torch left lit by a previous mode.
        cancel_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                rl1.setBackgroundResource(R.drawable.back_dark);
                timer.setBackgroundResource(R.drawable.timeroff1);
                d.dismiss();
                tv_sec.setText(R.string.seconds);
                tv_min.setText(R.string.minutes);
                tv_hours.setText(R.string.hours);
                tv_hours.setVisibility(View.INVISIBLE);
                tv_hours_minutes.setVisibility(View.INVISIBLE);
                tv_min.setVisibility(View.INVISIBLE);
                tv_minutes_seconds.setVisibility(View.INVISIBLE);
                tv_sec.setVisibility(View.INVISIBLE);
                if (isTimerRunning) {
                    try {
                        cdt.cancel();
                        isTimerRunning = false;
                    } catch (RuntimeException e) {
                        Log.e("TImer", "cdt is not on to be canceled");
                    }

                    isTimerRunning = false;
                }

                // The flash is turned off only when it is on. turnOffFlash checks this again and
                // only logs if the flash is already off.
                if (isFlashOn)
                    turnOffFlash();
            }


        });
        d.show();


    }

    /**
     * Only logs the value. Set reads the pickers directly, so nothing depends on this callback.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.i("value is", "" + newVal);
    }


    //================================On Create menu items starts here========================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Storing menu lets the bubble button find the bubble item later. Its title and the toggle
        // image both follow bubbleService.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menuItem = menu.findItem(R.id.action_bubble);
        if (bubbleService) {
            menuItem.setTitle("Turn Off iTorch");
            bubble.setBackgroundResource(R.drawable.tog_on);
        } else {
            menuItem.setTitle("Turn On iTorch");
            bubble.setBackgroundResource(R.drawable.tog_off);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Each branch handles one menu id, and every selection still reaches the superclass at the
        // end.
        int id = item.getItemId();

        if (id == R.id.action_instr) {


            Intent instr = new Intent(this, FlashLightInstructions.class);
            startActivity(instr);
        } else if (id == R.id.action_more) {
            // Opens a store search page in a browser through ACTION_VIEW.
            String URL = "https://play.google.com/store/search?q=exampledev";
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(URL));
            startActivity(browserIntent);
        } else if (id == R.id.action_exit) {
            finish();
        } else if (id == R.id.action_bubble) {
            // Flips the same flag as the bubble button and updates both the title and the toggle
            // image, so the two controls stay in step.
            if (bubbleService) {
                bubbleService = false;
                menuItem.setTitle("Turn on iTorch");
                bubble.setBackgroundResource(R.drawable.tog_off);
            } else {
                bubbleService = true;
                menuItem.setTitle("Turn off iTorch");
                bubble.setBackgroundResource(R.drawable.tog_on);


            }

        }


        return super.onOptionsItemSelected(item);
    }

    // Checks on the Started Service if it runs or not
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Integer.MAX_VALUE puts no cap on how many running services are listed. Matching is done
        // on the fully qualified class name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
