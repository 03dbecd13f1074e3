/*
 * Shows the same activity_test layout as its content view, with no behavior of its own beyond
 * that.
 */
package com.selrirex.jungledualframes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TestAd2 extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);


    }

}
