/*
 * Stand-in for the feedback SDK (com.umeng.fb), whose service runs on a server that is not here.
 * startFeedbackActivity shows a plain dialog to type feedback; sending keeps it on the phone, and
 * sync only reports what is kept, as there is no server to fetch replies from.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;

public class FeedbackAgent {

	private final Context context;
	private final SharedPreferences kept;

	public FeedbackAgent(Context context) {
		this.context = context;
		this.kept = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
	}

	public void sync() {
		Log.i("FeedbackAgent", "no feedback server; " + kept.getAll().size() + " feedback kept on the phone");
	}

	public void startFeedbackActivity() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle("Feedback").setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						kept.edit().putString(String.valueOf(System.currentTimeMillis()),
								input.getText().toString()).apply();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
