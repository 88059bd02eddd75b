/*
 * Small shared UI helpers: Log writes at debug level, and showDialog shows a message whose confirm
 * button uses the connection package's shared DefaultRequestObserverOnErrorClickListener instance.
 */
package com.zenredex.utility;

import android.app.AlertDialog;
import android.content.Context;

import com.zenredex.connection.DefaultRequestObserverOnErrorClickListener;
import com.loltw.R;

public class Utility {

    public static void Log(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    /** A message with one confirm button that only closes it. */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, DefaultRequestObserverOnErrorClickListener.INSTANCE)
                .show();
    }
}
