/*
 * Collects a feedback type, contact, title and body, and sends them to the shop server. commit
 * checks that title and body are filled in, builds the request URL and runs FeedbackTask on a new
 * thread while a progress dialog shows. The task answers through handler on the main thread, which
 * closes the dialog and either leaves the screen or keeps it open for another try.
 */
package com.sysazo.taomirror18712.ui.more;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.http.FeedbackTask;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityUtil;
import com.sysazo.taomirror18712.TaoApp;
import com.sysazo.taomirror18712.ui.CustomDialog;

/**
 * 意见反馈: type, contact, title and body, sent to the shop server by FeedbackTask.
 */
public class FeedBackActivity extends Activity {
	static final String tag = "FeedBackActivity";
	/** The feedback types in back_type's order. */
	private static final String[] types = { FeedbackTask.bug, FeedbackTask.feel };
	private Spinner typeView;
	private EditText contactView, titleView, bodyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		ActivityUtil.loadTitleView(this, R.string.feedback);
		findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		// The spinner's selected position indexes types, so its entries must stay in the same
		// order and count as that array.
		typeView = (Spinner) findViewById(R.id.feedback_type);
		contactView = (EditText) findViewById(R.id.contact_way);
		titleView = (EditText) findViewById(R.id.feedback_title);
		bodyView = (EditText) findViewById(R.id.back_content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Title is checked before body, so only one toast shows when both are empty; nothing is sent
	 * until both are non-blank after trimming.
	 */
	private void commit() {
		String title = titleView.getText().toString().trim();
		String body = bodyView.getText().toString().trim();
		if (title.length() == 0) {
			IToast.showToast(this, R.string.title_cant_null);
		} else if (body.length() == 0) {
			IToast.showToast(this, R.string.body_cant_null);
		} else {
			FeedbackTask task = new FeedbackTask(this, handler);
			// The URL carries the shop's host and nick, the type picked by spinner position
			// (position 0 gives FeedbackTask.bug), the trimmed contact, title and body, and the
			// device model.
			task.setUrl(task.makeUrl(TaoApp.hostUrl(this), types[typeView.getSelectedItemPosition()],
					TaoApp.shopNick(this), contactView.getText().toString().trim(), title, body,
					Build.MODEL));
			// The task runs off the main thread; the dialog opened next stays up until handler
			// cancels it.
			new Thread(task).start();
			CustomDialog.loadDialog(this, R.string.dealing);
		}
	}

	// FeedbackTask sends 10 when the server stored the feedback.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, whatever the outcome, so a failed send does not leave
			// the screen blocked.
			CustomDialog.cancelDialog();
			if (msg.what == 10) {
				IToast.showToast(FeedBackActivity.this, R.string.feed_back_ok);
				// Only success leaves the screen; on failure the typed text stays, ready to send
				// again.
				finish();
			} else {
				IToast.showToast(FeedBackActivity.this, R.string.feed_back_fail);
			}
		}
	};
}
