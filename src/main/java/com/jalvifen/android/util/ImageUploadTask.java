/*
 * Uploads one or more listing photos in the background as multipart POST requests and reports the
 * combined outcome to an optional listener on the UI thread. doInBackground sends the images in
 * order through upload, which returns the HTTP status code. The first status other than 200 ends
 * the run as a failure, and onPostExecute then calls OnSuccess or OnError. Each request carries
 * the user's token from AuthenticationManager.
 */
package com.jalvifen.android.util;

import android.os.AsyncTask;

import com.jalvifen.api.Api;
import com.jalvifen.model.ImageData;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUploadTask extends AsyncTask<ImageData, Void, Boolean> {

    private ImageUploadTaskComplete listener;

    public ImageUploadTask(){
        super();
    }

    public ImageUploadTask(ImageUploadTaskComplete listener){
        setListener(listener);
    }

    @Override
    protected Boolean doInBackground(ImageData... images) {
        for (ImageData image : images){
            int res = upload(image.getImageStream(), image.getListingId());
            // Images after the first failed one are not sent, and a false result does not say
            // which images were already uploaded.
            if (res != 200){
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result){
        if (listener != null) {
            if (result) {
                listener.OnSuccess();
            } else {
                listener.OnError();
            }
        }
    }

    /**
     * Writes the multipart body by hand: an opening boundary line, a part header with the fixed
     * file name img.jpg, a blank line, the raw stream bytes, then the closing boundary ending in
     * two hyphens. Returns the server's status code, or 0 when any exception occurs.
     */
    private int upload(InputStream filestream, int listingId) {
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int coderesponse = 0;
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1 * 1024 * 1024;
        String urlString = Api.getEndpoint() + "/api/imageupload.ashx?id=" + Integer.toString(listingId);
        InputStream fileInputStream = filestream;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Client-Key", "YOUR_CLIENT_KEY");
            conn.setRequestProperty("Token", AuthenticationManager.getToken());
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                    + boundary);
            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream
                    .writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\""
                            + "img.jpg" + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // The chunk size follows what the stream reports as available, capped at 1 MiB, and
            // copying stops once a read returns 0 or -1.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            // Response code from the server
            coderesponse = conn.getResponseCode();
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {
            coderesponse = 0;
        }
        return coderesponse;
    }

    public ImageUploadTaskComplete getListener() {
        return listener;
    }

    public void setListener(ImageUploadTaskComplete listener) {
        this.listener = listener;
    }

    public interface ImageUploadTaskComplete {
        void OnSuccess();
        void OnError();
    }
}
