/*
 * Shows a settings screen where the user must pick an option in a radio group and press confirm to
 * leave. Choosing the agree option finishes the screen. Any other choice opens a custom warning
 * dialog: its OK button clears the stored "privacy" preference, removes the "mainActivity" entry
 * through Shared and closes this screen, while Cancel only closes the dialog. A second button
 * opens an external privacy page when some installed app can show it.
 */
package com.selrirex.jungledualframes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.Utility.Shared;

public class SettingsActivity extends AppCompatActivity {

    Button btnConfirm, btnPrivacy;
    RadioButton radioButton;
    SharedPreferences prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settings_title));
        setSupportActionBar(toolbar);
        // Because onCreate already runs on the UI thread, runOnUiThread calls the Thread's run()
        // at once, and that hands off to the inner Runnable. No new thread is started, so both
        // buttons are wired before onCreate returns.
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                RadioGroup rdAgree = findViewById(R.id.rd_group);
                btnConfirm = findViewById(R.id.btn_confirm);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectedId = rdAgree.getCheckedRadioButtonId();
                        radioButton = findViewById(selectedId);
                        // The checked button is matched by its shown text, ignoring case, against
                        // the agree string. The label in the layout must therefore stay equal to
                        // that string resource.
                        if (radioButton.getText().toString().equalsIgnoreCase(getString(R.string.agree))) {
                            SettingsActivity.this.finish();
                        }else {
                            showAlertMessage(getString(R.string.warning), getString(R.string.you_cant_use_this_app));
                        }
                    }
                });

                btnPrivacy = findViewById(R.id.btn_privacy);
                btnPrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://privacy-policy.example/"));
                        // resolveActivity returns null when no installed app can view the page,
                        // and the tap then does nothing instead of throwing
                        // ActivityNotFoundException.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                });
            }
        }));
    }


    /**
     * The dialog uses the alert_dialogue layout in place of the builder's own buttons. Each button
     * therefore needs its own listener and must cancel the dialog itself.
     */
    private void showAlertMessage(String title, final String message) {
        LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
        View dialogLayout = inflater.inflate(R.layout.alert_dialogue, null);
        final AlertDialog alertD = new AlertDialog.Builder(SettingsActivity.this).create();
        Button btnyes = dialogLayout.findViewById(R.id.btn_yes);
        Button btn_no = dialogLayout.findViewById(R.id.btn_no);
        TextView txt_message = dialogLayout.findViewById(R.id.txts_message);
        TextView txt_title = dialogLayout.findViewById(R.id.txts_title);
        txt_message.setText(message);
        txt_title.setText(title);
        btnyes.setText(getString(R.string.ok));
        btn_no.setText(getString(R.string.cancel));
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the "privacy" key from this private preferences file, so any later
                // read of that key finds it absent.
                prefs = SettingsActivity.this.getSharedPreferences("com.example.jungledualframes", Context.MODE_PRIVATE);
                prefs.edit().remove("privacy").apply();
                alertD.cancel();
                Shared.removeActivity("mainActivity");
                finish();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.cancel();
            }

        });
        alertD.setView(dialogLayout);
        alertD.show();
    }



}
