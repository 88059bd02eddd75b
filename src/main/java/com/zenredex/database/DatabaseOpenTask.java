/*
 * Behind a loading dialog, deletes the downloaded database on a background thread. It then either
 * returns a DatabaseHelper or, when none is produced, starts a DatabaseDownloadTask with the same
 * context and callback. It never calls the callback itself; only the download task does.
 */
package com.zenredex.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zenredex.utility.Config;
import com.loltw.R;

import java.io.File;

public class DatabaseOpenTask extends AsyncTask<Void, Void, DatabaseHelper> {
	private ProgressDialog mProgressDialog;

	private Context mContext;

	private DatabaseDownloadTask.Callback mCallback;
	
	@Override
	protected DatabaseHelper doInBackground(Void... params) {
		return loadDatabase(params);
	}
	
	@Override
	protected void onPostExecute(DatabaseHelper result) {
		onDatabaseLoaded(result);
	}		

	public DatabaseOpenTask(Context context,
			DatabaseDownloadTask.Callback callback) {
		mContext = context;
		mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(mContext.getString(R.string.loading));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	protected DatabaseHelper loadDatabase(Void... params) {
		try {
			File root = new File(mContext.getFilesDir() + "/");
			File databaseFile = new File(root, Config.getDBName(mContext));
			// Deletes the downloaded file, then the files directory; File.delete on a directory
			// succeeds only when it is empty.
			if (databaseFile.exists())databaseFile.delete();
			
			if (root.exists())root.delete();

			File check = new File(mContext.getFilesDir() + "/"
					+ Config.getDBName(mContext));
			// The file was just deleted, so a helper is returned only if that deletion failed;
			// otherwise the result is null.
			if (check.exists()) {
				return new DatabaseHelper(mContext);
			}

			return null;
		} catch (Exception e) {
			return null;
		}
	}

	protected void onDatabaseLoaded(DatabaseHelper result) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// A non-null helper is neither kept nor passed on; only null leads to further work.
		if (result == null) {
			new DatabaseDownloadTask(mContext, mCallback).execute();
		}
	}
}
