/*
 * Turns a raw reply body into a result state. setData parses the body as JSON and sets mErrorCode,
 * and hasError is true for any code other than CODE_SUCCESS. setError replaces that state with a
 * local failure code and puts the same message in both languages.
 */
package com.zenredex.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    /**
     * Local codes for failures outside the server reply, kept apart from the server's 1 and 0
     * values.
     */
    public static final int ERROR_CODE_CONNECT = 1000;
    public static final int ERROR_CODE_JSON = 1001;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;
    private static final String TAG = "Response";
    private String mOriginalData;
    private String mData;

    private String mTitle;
    private String mMessage;
    private int mErrorCode;

    private String mErrorMessage_EN;
    private String mErrorMessage_ZH;


    public void setData(String data) {
        // A null body leaves mErrorCode at its default 0, which equals CODE_ERROR, so hasError
        // reports true.
        if (data != null) {
            Log.v(TAG, data);
            mOriginalData = data;
            try {
                JSONObject jsonObject = new JSONObject(data);
                // When "success" is present, its int value becomes the code. 0 keeps the two
                // message texts; any other value keeps the body as data. A value such as 2 still
                // makes hasError true, since only 1 counts as success.
                if(jsonObject.has("success")){
                    mErrorCode = jsonObject.getInt("success");
                    if (mErrorCode == CODE_ERROR) {
                        // A missing message key reads as "", so the reply stays an error.
                        mErrorMessage_EN = jsonObject.optString("message_en");
                        mErrorMessage_ZH = jsonObject.optString("message_zh");
                    } else {
                        mData = data;
                    }
                }else{
                    // A JSON object without a "success" key counts as success.
                    mErrorCode = CODE_SUCCESS;
                    mData = data;
                }

            } catch (JSONException e) {
                e.printStackTrace();

                mData = data;
                // Text that is not a JSON object counts as success when it is longer than two
                // characters, for example "[1]". "" or "[]" becomes ERROR_CODE_JSON.
                if(data.length() > 2){
                    mErrorCode = CODE_SUCCESS;
                }else{
                    mErrorCode = ERROR_CODE_JSON;
                }
            }
        }
    }

    public boolean hasError() {
        return mErrorCode != CODE_SUCCESS;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }


    public String getErrorMessageEN() {
        return mErrorMessage_EN;
    }

    public String getErrorMessageZH() {
        return mErrorMessage_ZH;
    }


    public int getErrorCode() {
        return mErrorCode;
    }

    public String getData() {
        return mData;
    }

    public String getOriginalData() {
        return mOriginalData;
    }

    public void setError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage_EN = errorMessage;
        mErrorMessage_ZH = errorMessage;
    }
}
