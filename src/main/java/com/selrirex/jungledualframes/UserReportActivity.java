/*
 * Lets the user report a shared feed image. The screen reads a FeedItems record from the launching
 * intent and collects a free-text reason. On the report button it posts both to the server path as
 * multipart form fields from a background task. The activity's fields are shared state:
 * onReportClick fills reportText before the task starts, doInBackground reads it and writes the
 * joined server reply into responceText, and onPostExecute reads that reply on the UI thread. The
 * screen closes only when the reply matches the success text exactly.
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

import com.selrirex.jungledualframes.Trending.FeedItems;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;

import java.io.BufferedReader;
import java.lang.ref.WeakReference;
import java.util.List;

public class UserReportActivity extends AppCompatActivity {

    private Toolbar toolbar;
    EditText reportTxt;
    FeedItems userManualItems;
    /**
     * Reason sent as report_explain; onReportClick sets it just before starting the upload task,
     * so the task sees the latest value.
     */
    String reportText="";
    List<String> response;
    /**
     * Server reply lines joined into one string, compared in onPostExecute against the exact
     * success sentence.
     */
    String responceText="";
    /**
     * Overlay used as a progress panel: hidden on open, shown during the upload, hidden again when
     * the upload ends.
     */
    RelativeLayout rel_ad;
    TextView loading_txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);
        // All lookups share one try block, so a throw part-way (for example getSupportActionBar()
        // returning null) leaves later fields such as reportTxt null; onReportClick then falls
        // back to the default reason.
        try {
            rel_ad=findViewById(R.id.rel_ad);
            if(rel_ad.getVisibility() == View.VISIBLE) {
                rel_ad.setVisibility(View.GONE);
            }
            loading_txt=findViewById(R.id.loading_txt);
            // Record of the image being reported; its paths and update date become form fields in
            // doInBackground, and a missing extra leaves it null.
            userManualItems=(FeedItems) getIntent().getSerializableExtra("server_img");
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
     * Trims the typed reason; blank input or a missing EditText falls back to a fixed sentence, so
     * report_explain is never empty. Example: "  spam  " is sent as "spam", while "   " sends the
     * default sentence.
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
        // Shows the overlay before the task starts; onPostExecute hides it whether or not the
        // upload worked.
        loading_txt.setText("Please wait, reporting is in progress...");
        rel_ad.setVisibility(View.VISIBLE);
        new ReportImage(UserReportActivity.this).execute();
    }

    /**
     * Upload runs in doInBackground off the UI thread, and the result is handled in onPostExecute
     * back on it; both read the outer activity's fields directly.
     */
    private class ReportImage extends AsyncTask<String, Void, Void> {

        private String Content;
        private BufferedReader reader;
        private final WeakReference<UserReportActivity> savedual;
        String data = "";

        public ReportImage(UserReportActivity savedual) {
            this.savedual = new WeakReference<>(savedual);
        }


        @Override
        protected Void doInBackground(String... strings) {
            try {
                String requestURL = getResources().getString(R.string.SERVER_PATH);
                String charset = "UTF-8";

                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, charset);
                multipart.addFormField("value","report_by_user");
                multipart.addFormField("image_name",userManualItems.get_user_imgae_path());
                multipart.addFormField("image_url",userManualItems.get_user_imgae_path_large());
                multipart.addFormField("image_insert_time",userManualItems.get_updated_date());
                multipart.addFormField("report_explain",reportText);
                response = multipart.finish(); // response from server.
                // Cleared before joining so a repeated report does not append to the previous
                // reply.
                responceText="";
                Log.v("rht", "SERVER REPLIED:");
                // Lines are joined with no separator, so a reply split over two lines is compared
                // as one string.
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
                    loading_txt.setText("Ad is loading soon...");
                    rel_ad.setVisibility(View.GONE);
                   // Success needs an exact, case-sensitive match of the whole reply; any other
                   // reply only hides the overlay and leaves the user on the form to retry.
                   if(responceText.equals("New record created successfully")){
                       Toast.makeText(UserReportActivity.this,"Reporting image sent successfully",Toast.LENGTH_SHORT).show();
                       finish();
                   }
                }catch (Exception e){
                    e.printStackTrace();
                }

          }
    }
}
