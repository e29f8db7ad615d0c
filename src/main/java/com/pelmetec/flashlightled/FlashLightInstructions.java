package com.pelmetec.flashlightled;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Screen that only shows the instructions layout, with the title bar text replaced.
 */
public class FlashLightInstructions extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_light_instructions);

        //Just to change the name of the title bar
       getSupportActionBar().setTitle("Instructions");

    }

}
