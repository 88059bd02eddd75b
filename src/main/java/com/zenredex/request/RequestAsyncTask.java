/*
 * Runs one Request's openUrl on AsyncTask's background thread and passes the Response to that
 * Request's handleCallback on the main thread, skipping this when no callback was set.
 * fetchResponse and handleResponse are protected steps that a subclass can override.
 */
package com.zenredex.request;

import android.os.AsyncTask;
import android.util.Log;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
    private static final String TAG = "RequestAsyncTask";
    private Request mRequest;

    public RequestAsyncTask(Request request) {
        mRequest = request;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.v(TAG, "onPreExecute");
    }


    protected Response fetchResponse(Void... params) {
        return mRequest.openUrl();
    }

    @Override
    protected Response doInBackground(Void... voids) {
        return fetchResponse(voids);
    }

    @Override
    protected void onPostExecute(Response response) {
        handleResponse(response);
    }

    protected void handleResponse(Response response) {
        if (mRequest.getCallback() != null) {
            mRequest.handleCallback(response);
        }
    }

}
