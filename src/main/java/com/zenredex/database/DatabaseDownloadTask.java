/*
 * Downloads the database file from the URL Config supplies into the app's files directory on a
 * background thread, behind a non-cancelable percentage dialog. onPreExecute builds the dialog,
 * doInBackground streams the bytes and publishes progress, onProgressUpdate moves the bar, and
 * onPostExecute closes the dialog and branches on the result. On success Config is reset and the
 * callback fires. On failure a DatabaseOpenTask is started with the same context and callback, and
 * that task can start another download.
 */
package com.zenredex.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenredex.utility.Config;
import com.loltw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatabaseDownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Created in onPreExecute on the UI thread and null until then, which is why updateProgress
     * and onDownloadResult check it.
     */
    private ProgressDialog mProgressDialog;

    private Context mContext;

    /**
     * Called only after a successful download; on failure it is passed on to DatabaseOpenTask
     * instead.
     */
    private Callback mCallback;

    @Override
    protected Boolean doInBackground(String... params) {
        return downloadDatabase(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDownloadResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }

    public DatabaseDownloadTask(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.downloading));
        mProgressDialog.setIndeterminate(false);
        // A maximum of 100 matches the whole-percent values published from downloadDatabase.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected Boolean downloadDatabase(String... params) {
        try {
            File root = new File(mContext.getFilesDir() + "/");

            if (!root.exists()) {
                root.mkdirs();
            }

            URL url = new URL(Config.getDBDownloadPath(mContext));
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.connect();

            InputStream input = connection.getInputStream();
            long lengthOfFile = connection.getContentLength();
            // Written beside the database and renamed over it only when complete, so a dropped
            // connection leaves the earlier file whole and no partial one under its name.
            File part = new File(root, Config.getDBName(mContext) + ".part");
            FileOutputStream output = new FileOutputStream(part);

            byte data[] = new byte[1024];
            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
                total += count;
                // Percent of the reported length, e.g. 5120 of 512000 bytes gives 1. A length of 0
                // throws ArithmeticException, caught below as failure; an unknown length of -1
                // gives negative values.
                publishProgress((int) (total * 100 / lengthOfFile));
            }

            output.flush();
            output.close();
            input.close();
            // When the rename fails, false is returned and the .part file stays where it is.
            if (!part.renameTo(new File(root, Config.getDBName(mContext)))) return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
            return false;
        }
        return true;
    }

    protected void updateProgress(Integer... progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress[0]);
        }
    }

    protected void onDownloadResult(Boolean result) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Config is reset and the free-champion time set to 0 before onFinished, so the callback
        // runs after both changes.
        if (result.equals(true)) {
            Config.resetDatabase(mContext);
            Config.setLastTimeUpdateFreeChampion(mContext, 0);
            mCallback.onFinished();
        } else {
            new DatabaseOpenTask(mContext, mCallback).execute();
        }
    }

    public interface Callback {
        public void onFinished();
    }

}
