/*
 * Lets the user report a shared feed video, mirroring the image report screen but reading a
 * FeedVideoItems record from the "server_img" intent extra. onReportClick stores the reason in
 * reportText and starts a background task. That task posts the video's file name, a download URL
 * built from it, its update date and the reason as multipart fields. The joined reply lands in
 * responceText, and onPostExecute closes the screen only on the exact success sentence. The rel_ad
 * overlay with loading_txt acts as the progress display while the request runs.
 */
package com.selrirex.jungledualframes;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.Trending.FeedVideoItems;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;

import java.io.BufferedReader;
import java.lang.ref.WeakReference;
import java.util.List;

public class UserReportVideoActivity extends AppCompatActivity {

    private Toolbar toolbar;
    EditText reportTxt;
    FeedVideoItems userManualItems;
    String reportText="";
    List<String> response;
    /**
     * Joined server reply, written on the background thread and read in onPostExecute on the UI
     * thread.
     */
    String responceText="";
    RelativeLayout rel_ad;
    TextView loading_txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);
        // One try block covers every lookup, so a throw such as a null action bar leaves reportTxt
        // unset; onReportClick handles that with its default reason.
        try {
            rel_ad=findViewById(R.id.rel_ad);
            if(rel_ad.getVisibility() == View.VISIBLE) {
                rel_ad.setVisibility(View.GONE);
            }

            loading_txt=findViewById(R.id.loading_txt);
            // Video being reported; get_video_path() supplies both the image_name field and the
            // file name inside the download URL.
            userManualItems=(FeedVideoItems) getIntent().getSerializableExtra("server_img");
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            reportTxt= findViewById(R.id.report_txt);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A trimmed non-empty reason is sent as typed; empty or whitespace-only text, or no EditText,
     * sends the fixed default sentence instead.
     */
    public void onReportClick(View view) {

        if(reportTxt!=null){
            if(!reportTxt.getText().toString().trim().equals("")){
                reportText=reportTxt.getText().toString().trim();
            }else{
                reportText="There is no reason mentioned by the user";
            }
        }else{
            reportText="There is no reason mentioned by the user";
        }
        // Progress overlay shown before the task starts and hidden again in onPostExecute.
        loading_txt.setText("Please wait, reporting is in progress...");
        rel_ad.setVisibility(View.VISIBLE);
        new ReportImage(UserReportVideoActivity.this).execute();
    }

    private class ReportImage extends AsyncTask<String, Void, Void> {

        private String Content;
        private BufferedReader reader;
        private final WeakReference<UserReportVideoActivity> savedual;
        String data = "";

        public ReportImage(UserReportVideoActivity savedual) {
            this.savedual = new WeakReference<>(savedual);
        }


        /**
         * Sends five form fields to SERVER_PATH and gathers the reply. Any exception is printed
         * only, leaving responceText unchanged, so no success toast appears.
         */
        @Override
        protected Void doInBackground(String... strings) {
            try {
                String requestURL = getResources().getString(R.string.SERVER_PATH);
                String charset = "UTF-8";

                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, charset);
                multipart.addFormField("value","report_by_user");
                multipart.addFormField("image_name",userManualItems.get_video_path());
                // Download link is built from SERVER_PATH_IMAGE plus a fixed script path and the
                // video name; for a base "<base>" and a file "clip.mp4" the value is
                // "<base>/jungleapi/download_camera.php?filename=clip.mp4".
                multipart.addFormField("image_url",getResources().getString(R.string.SERVER_PATH_IMAGE)+"/jungleapi/"+"download_camera.php?"+"filename="+userManualItems.get_video_path());
                multipart.addFormField("image_insert_time",userManualItems.get_updated_date());
                multipart.addFormField("report_explain",reportText);
                response = multipart.finish(); // response from server.
                // Reset before joining so an earlier reply from a previous attempt is not kept.
                responceText="";
                Log.v("rht", "SERVER REPLIED:");
                // Lines are concatenated without newlines before the comparison in onPostExecute.
                for (String line : response) {
                    responceText+=line;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Overlay text goes back to its idle wording before it is hidden.
                loading_txt.setText("Ad is loading soon...");
                rel_ad.setVisibility(View.GONE);
                // Only this exact, case-sensitive reply closes the screen; any other reply leaves
                // the form open for another attempt.
                if(responceText.equals("New record created successfully")){
                    Toast.makeText(UserReportVideoActivity.this,"Video reported successfully",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
