package com.selrirex.jungledualframes.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST built up part by part (not an Activity despite the name). Fields and
 * files are written in call order; finish() ends the body, sends it and returns the reply lines.
 */
public class MultiPartsActivity {

    private static final String LINE_FEED = "\r\n";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;

    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;

    /**
     * Opens the POST connection to requestURL. charset is used for field names, values and the
     * part headers (callers always pass "UTF-8").
     */
    public MultiPartsActivity(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary must not occur inside any part; the time stamp makes that very unlikely.
        this.boundary = "----JDFBoundary" + System.currentTimeMillis();

        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        httpConn.setReadTimeout(READ_TIMEOUT_MS);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = httpConn.getOutputStream();
    }

    /**
     * Adds a plain form field. A null value is sent as an empty string.
     */
    public void addFormField(String name, String value) {
        try {
            write("--" + boundary + LINE_FEED);
            write("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED);
            write("Content-Type: text/plain; charset=" + charset + LINE_FEED);
            write(LINE_FEED);
            write((value == null ? "" : value) + LINE_FEED);
        } catch (IOException e) {
            // finish() reports the broken connection when it tries to send.
            e.printStackTrace();
        }
    }

    /**
     * Adds uploadFile as a file part under fieldName. Throws if the file cannot be read; the file
     * is opened before anything is written, so a missing file leaves the body unchanged.
     */
    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        InputStream inputStream = new FileInputStream(uploadFile);
        try {
            String fileName = uploadFile.getName();
            String type = URLConnection.guessContentTypeFromName(fileName);
            if (type == null) {
                type = "application/octet-stream";
            }
            write("--" + boundary + LINE_FEED);
            write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
                    + fileName + "\"" + LINE_FEED);
            write("Content-Type: " + type + LINE_FEED);
            write("Content-Transfer-Encoding: binary" + LINE_FEED);
            write(LINE_FEED);
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            write(LINE_FEED);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Closes the body, sends the request and returns the reply line by line. A reply with an error
     * status (400 or above) throws IOException instead.
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();
        write("--" + boundary + "--" + LINE_FEED);
        outputStream.flush();
        outputStream.close();

        try {
            int status = httpConn.getResponseCode();
            if (status >= 400) {
                throw new IOException("Server returned status " + status);
            }
            InputStream in = httpConn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
            reader.close();
        } finally {
            httpConn.disconnect();
        }
        return response;
    }

    private void write(String text) throws IOException {
        outputStream.write(text.getBytes(charset));
    }
}
