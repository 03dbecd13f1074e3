/*
 * A request form: the user picks one image through the Pix picker and types a frame name, and
 * submitting posts both to the URL in R.string.user_Request_form_url. onActivityResult compresses
 * the chosen file with Shared.compressImage, loads it as a bitmap, scales it with
 * Shared.getResizedBitmap and previews it. onClick checks the name, then the image, and Upload
 * checks connectivity before running UploadFile. UploadFile builds a form-encoded body, POSTs it,
 * reads the reply, and treats a JSON "status" of "0" as success, which closes the form. Each
 * outcome is logged through RequestFormAnalytics.
 */
package com.selrirex.jungledualframes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FrameGiftActivity extends AppCompatActivity implements View.OnClickListener {

    private ConnectionDetector cd;

    private Button btn_pick_image, btn_request_submit;

    private ProgressDialog progress_dialog;

    private ImageView img_user;

    private EditText et_frame_name;

    /**
     * Null until an image is picked; onClick uses that null to block a submit, and UploadFile
     * encodes this scaled bitmap as the image.
     */
    private Bitmap bm_image;

    private ActionBar actionBar;

    private String str_image_path = "";

    /**
     * frame_name and userId are set on each submit in onClick, then read by
     * UploadFile.onPreExecute when it builds the body.
     */
    private String frame_name = "";
    private String userId = "";

    private final String TAG = "InMobi";
    private int  int_back_press = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the form opens, even though it has a text field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_framegift);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        int_back_press =0;

        actionBar = getSupportActionBar();

        // getSupportActionBar is non-null here because the toolbar was set as the action bar just
        // above.
        actionBar.setTitle(getString(R.string.frame_reqeust_form));

        cd = new ConnectionDetector(this);


        btn_pick_image = findViewById(R.id.btn_image);
        btn_pick_image.setOnClickListener(this);


        btn_request_submit = findViewById(R.id.btn_submit);
        btn_request_submit.setOnClickListener(this);


        img_user = findViewById(R.id.image_user);

        et_frame_name = findViewById(R.id.et_frame);

        // Created once and reused: UploadFile shows it in onPreExecute and dismisses it in
        // onPostExecute.
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.please_wait));
        progress_dialog.setCancelable(false);

    }

    @Override
    public void onClick(View view) {

        // Identity comparison works because this listener is attached to exactly these two
        // buttons.
        if (view == btn_pick_image) {
            // Request code 1 is the one onActivityResult checks for.
            Pix.start(FrameGiftActivity.this, Options.init().setRequestCode(1));//Start Pix

        } else if (view == btn_request_submit) {

            frame_name = et_frame_name.getText().toString();

            userId = Shared.getUserData(FrameGiftActivity.this);

            // The name is checked before the image, so when both are missing only the name message
            // is shown.
            if (frame_name.isEmpty()) {
                RequestFormAnalytics("RequestFrameScreen", "FR: Category name empty");

                ShowToast(getString(R.string.please_enter_frame_catergory_name));


            } else if (bm_image == null) {
                RequestFormAnalytics("RequestFrameScreen", "FR: Image empty");


                ShowToast(getString(R.string.please_select_image));


            } else {

                RequestFormAnalytics("RequestFrameScreen", "FR: Submit Button Pressed.");

                Upload();


            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results without data return early, and only results for request code
        // 1 are handled.
        if (resultCode == RESULT_CANCELED) return;
        if (data == null) return;
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<String> returnValues = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            // An empty selection shows a toast and leaves any earlier image and preview in place.
            if (returnValues.size() == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            str_image_path = Shared.compressImage(returnValues.get(0), FrameGiftActivity.this);

            try {
                bm_image = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + str_image_path));
                // The scaled bitmap replaces the loaded one, so the smaller image is both
                // previewed and uploaded.
                bm_image = Shared.getResizedBitmap(bm_image, 200);

                img_user.setImageBitmap(bm_image);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    private void Upload() {

        // The result is stored in the shared flag, so other screens see the latest connectivity
        // state.
        Shared.isInternetPresent = cd.isConnectingToInternet();

        if (Shared.isInternetPresent) {

            try {
                // The thread-pool executor lets the upload run in parallel; both branches pass the
                // form URL, which arrives as urls[0].
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getResources().getString(R.string.user_Request_form_url));

                } else {
                    new UploadFile().execute(getResources().getString(R.string.user_Request_form_url));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            ShowToast(getString(R.string.no_internet_text));

        }


    }

    private void ShowToast(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();


    }


    private class UploadFile extends AsyncTask<String, Void, Void> {
        /**
         * Built in onPreExecute with a leading "&" before each field, e.g.
         * "&image=data:image/png;base64,...&uniqueid=...&message=Jungle+Frame" for the name
         * "Jungle Frame".
         */
        String data = "";
        private String Content;
        private BufferedReader reader;

        /**
         * Runs on the UI thread before doInBackground, so the body is complete before it is
         * written; if encoding fails, the error is logged and whatever was built is still sent.
         */
        protected void onPreExecute() {
            progress_dialog.show();

            try {


                data += "&" + URLEncoder.encode("image", "UTF-8") + "=" + "data:image/png;base64," + Shared.ConvertBitmapToString(bm_image);
                data += "&" + URLEncoder.encode("uniqueid", "UTF-8") + "=" + userId;
                data += "&" + URLEncoder.encode("message", "UTF-8") + "=" + URLEncoder.encode(frame_name, "UTF-8");


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                RequestFormAnalytics("RequestFrameScreen", "FR: Exception " + e.getMessage());
            }
        }

        protected Void doInBackground(String... urls) {

            try {

                URL url = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Content-Length is set to the byte count of the body string.
                conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
                conn.setRequestProperty("Connection", "Keep-Alive");


                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(data);
                writer.flush();
                writer.close();

                // Reading the input stream sends the request and waits for the reply; if this
                // throws, the catch below logs the error and Content stays null.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                // Lines are joined with no separators, so a multi-line JSON reply still parses as
                // one string.
                Content = sb.toString();
                Log.d("JPFD", "---------------------Content: " + Content);
            } catch (Exception ex) {
                // Handle the error
                ex.printStackTrace();
                RequestFormAnalytics("RequestFrameScreen", "FR: Exception " + ex.getMessage());
            }
            return null;
        }

        protected void onPostExecute(Void unused) {

            // Dismissed first so the dialog closes on every outcome below.
            progress_dialog.dismiss();
            try {

                if (Content != null) {

                    // Unparseable JSON or a missing "status" key goes to the catch below, which
                    // logs the error but shows no toast.
                    JSONObject json_object = new JSONObject(Content);
                    String responce = json_object.getString("status");
                    // Only the string "0" counts as success; any other status shows the error
                    // toast and leaves the form open for another try.
                    if (responce.equalsIgnoreCase("0")) {

                        RequestFormAnalytics("RequestFrameScreen", "FR: Request email successful");

                        ShowToast(getResources().getString(R.string.frame_request_submit));

                        finish();


                    } else {
                        RequestFormAnalytics("RequestFrameScreen", "FR: Request email failure");

                        ShowToast(getResources().getString(R.string.frame_request_error));


                    }


                } else {
                    RequestFormAnalytics("RequestFrameScreen", "FR: Request email failure");

                    ShowToast(getResources().getString(R.string.frame_request_error));


                }
            } catch (Exception ex) {
                // Handle the error
                ex.printStackTrace();
                RequestFormAnalytics("RequestFrameScreen", "FR: Exception " + ex.getMessage());
            }


        }
    }


    /**
     * Logs a "request_form" Firebase event holding the screen name and the step or error text.
     */
    private void RequestFormAnalytics(String str_screen, String button_click_event) {

        //firebase event
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("screen_name", str_screen);
        params.putString("request_button", button_click_event);
        mFirebaseAnalytics.logEvent("request_form", params);

        Map<String, String> attributes = new HashMap<>();
        attributes.put("screen_name", str_screen);
        attributes.put("request_button", button_click_event);


    }

    /**
     * Logs an "ads_analytics" event for this screen with the given option.
     */
    private void sendGoogleAdsAnalytic(String option) {

        //firebase event
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("category_name", "RequestFrameScreen");
        params.putString("option", option);
        mFirebaseAnalytics.logEvent("ads_analytics", params);

        Map<String, String> attributes = new HashMap<>();
        attributes.put("category_name", "RequestFrameScreen");
        attributes.put("option", option);

    }


    /**
     * Logs an "ads_error" event, putting the error text under the same "option" key.
     */
    private void sendGoogleAdsErrorAnalytic(String error) {

        //firebase event
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("category_name", "RequestFrameScreen");
        params.putString("option", error);
        mFirebaseAnalytics.logEvent("ads_error", params);

        Map<String, String> attributes = new HashMap<>();
        attributes.put("category_name", "RequestFrameScreen");
        attributes.put("option", error);

    }

    @Override
    public void onBackPressed() {


        // Runs the default back handling and then finish, so the form closes without returning a
        // result.
        super.onBackPressed();
        finish();


    }


}
