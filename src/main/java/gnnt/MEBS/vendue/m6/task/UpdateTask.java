/*
 * Downloads one file over HTTP or HTTPS on an AsyncTask worker thread and saves it in
 * downLoadPath, named after the last path segment of the URL. doInBackground reports percent
 * progress while copying, and the onPreExecute, onProgressUpdate and onPostExecute overrides pass
 * each stage to the UpdateCallback given to the constructor; AsyncTask calls these on the main
 * thread. The Boolean result is true when the whole stream was copied and false after any
 * exception.
 */
package gnnt.MEBS.vendue.m6.task;

import android.os.AsyncTask;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UpdateTask extends AsyncTask<String, Integer, Boolean> {

    private UpdateCallback updateCallback;
    private String downLoadPath;
    private String tag = getClass().getName();

    public UpdateTask(String downLoadPath, UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
        this.downLoadPath = downLoadPath;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection conn = null;
        int length = 0;
        InputStream intputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Only params[0] is used; it must be the full URL of the file.
            URL url = new URL(params[0]);
            if (url.getProtocol().toLowerCase().equals("https")) {
                // 使用系统默认的证书和主机名校验
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            length = conn.getContentLength();
            intputStream = conn.getInputStream();
            // The file name is the text after the last '/', e.g. ".../files/app.apk" gives
            // "app.apk".
            int index = params[0].lastIndexOf("/");
            String name = params[0].substring(index + 1);

            File file = new File(downLoadPath, name);
            // An old file of the same name is removed; when none exists, the parent directories
            // are created instead, so a missing folder is only made in that branch.
            if (file.exists()) {
                file.delete();
            } else {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
            }
            fileOutputStream = new FileOutputStream(file);
            int count = 0;
            int total = 0;
            byte[] buf = new byte[128];
            while ((count = intputStream.read(buf)) != -1) {
                total += count;
                // Percent of the content length copied so far, e.g. 640 of 1280 bytes gives 50;
                // the float division keeps this from truncating to 0 before the multiply.
                int pr = (int) (((float) total / (float) length) * 100);
                fileOutputStream.write(buf, 0, count);
                publishProgress(pr);
            }
            return true;
        } catch (Exception e) {
            GnntLog.e(tag, "downloadFile fail,fail cause:" + e.getMessage());
            return false;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output file be closed.
            if (intputStream != null) {
                try {
                    intputStream.close();
                } catch (IOException e) {
                    GnntLog.w(tag, "downloadFile close stream fail,fail cause:" + e.getMessage());
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    GnntLog.w(tag, "downloadFile close stream fail,fail cause:" + e.getMessage());
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        updateCallback.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        updateCallback.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first value is forwarded, since publishProgress is called with a single value
        // each time.
        updateCallback.onProgressUpdate(values[0]);
    }


    /**
     * Implemented by the caller to follow the download; its methods mirror AsyncTask's three
     * UI-thread callbacks.
     */
    public interface UpdateCallback {

        public void onProgressUpdate(int pr);

        public void onPreExecute();

        public void onPostExecute(Boolean result);
    }

}
