/*
 * Sets activity_test as its content view and adds no behavior of its own.
 */
package com.selrirex.jungledualframes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TestAd extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);


    }

}
