/*
 * Builds the app's dialogs as static helpers: a quit confirmation, a one-button tip, and a
 * progress dialog for downloads. The quit and tip dialogs are SmartDialog instances styled the
 * same way and closed from their own click listeners. The quit dialog's OK saves the checkbox
 * state through FetchShared and then broadcasts the app's quit action. The progress dialog lives
 * in one static field, so loadDialog and cancelDialog work as a pair: cancelDialog dismisses only
 * the most recently shown one.
 */
package com.sysazo.taomirror18712.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sysazo.mirror.sharepref.FetchShared;
import com.sysazo.mirror.widget.SmartDialog;
import com.sysazo.taomirror18712.R;

public class CustomDialog{
	private static ProgressDialog pDialog;
	public static void quitDialog(final Context context){
		final SmartDialog dialog=new SmartDialog(context);
		dialog.getWindow().setWindowAnimations(R.style.dialog_scale_animation);
		dialog.setWindowBackground(R.drawable.dialog_black_bg);
		dialog.setGravity(0, Gravity.CENTER, 1, 0.5f);
		dialog.setTitle(R.string.app_name);
		dialog.setIcon(R.drawable.icon);
		dialog.setButton(R.string.ok);
		dialog.setButton2(R.string.cancel);
		dialog.setButtonSelector(R.drawable.btn_default_bg);
		Resources resources=context.getResources();
		View content=LayoutInflater.from(context).inflate(R.layout.quit_app, null);
		TextView textview=(TextView)content.findViewById(R.id.quit_text);
		String app=resources.getString(R.string.app_name);
		// The sure_quit string is a format pattern, and the app name fills its placeholder.
		textview.setText(String.format(resources.getString(R.string.sure_quit), app));
		final CheckBox checkButton=(CheckBox)content.findViewById(R.id.check_button);
		dialog.setView(content);
		dialog.setOnIClickListener(new SmartDialog.OnIClickListener() {
			@Override
			public void onIClick(View v, int which) {
				switch (which) {
				// Any which value other than BUTTON_OK or BUTTON_CANCEL is ignored, and the dialog
				// stays open.
				case SmartDialog.BUTTON_OK:
					dialog.cancel();
					// The clear-cache choice is stored before the quit broadcast goes out.
					// MainActivity finishes itself when it receives that action.
					FetchShared.setClearCache(context, checkButton.isChecked());
					Intent intent=new Intent();
					intent.setAction("com.sysazo.taomirror18712.Quit_app");
					context.sendBroadcast(intent);
					break;

				case SmartDialog.BUTTON_CANCEL:
					dialog.cancel();
					break;

				default:
					break;
				}
			}
		});
		dialog.show();
	}
	/**
	 * 温馨提示对话框
	 * @param context
	 * @param icon true为带图标,否则为不带
	 * @param res 文字内容R.string的XX值
	 */
	public static void kindlyDialog(final Context context,boolean icon,int res){
		final SmartDialog dialog=new SmartDialog(context);
		dialog.getWindow().setWindowAnimations(R.style.dialog_scale_animation);
		dialog.setWindowBackground(R.drawable.dialog_black_bg);
		dialog.setButtonSelector(R.drawable.btn_default_bg);
		dialog.setGravity(0, Gravity.CENTER, 1, 0.5f);
		dialog.setTitle(R.string.kindly_tip);
		// Outside touches are turned off, so the tip is closed with OK rather than by touching
		// outside it.
		dialog.setOutSideCancel(false);
		dialog.setMessage(res);
		if (icon) {
			dialog.setIcon(R.drawable.icon);
		}
		dialog.setButton(R.string.ok);
		dialog.setOnIClickListener(new SmartDialog.OnIClickListener() {
			@Override
			public void onIClick(View v, int which) {
				switch (which) {
				case SmartDialog.BUTTON_OK:
					dialog.cancel();
					break;

				default:
					break;
				}
			}
		});
		dialog.show();
	}
	/**
	 * 下载对话框
	 * @param context
	 * @param res 文字内容R.string的XX值
	 */
	public static void loadDialog(Context context, int res){
		Resources resources=context.getResources();
		// The last argument true makes the progress indeterminate. The new dialog replaces any
		// reference already held in pDialog.
		pDialog = ProgressDialog.show(context, 
				resources.getString(R.string.kindly_tip),resources.getString(res), true);
	}
	/**
	 * 取消下载对话框
	 */
	public static void cancelDialog(){
		// The field is null before the first loadDialog. A repeated call just dismisses the same
		// dialog again.
		if (pDialog!=null) {
			pDialog.dismiss();
		}
	}
}
