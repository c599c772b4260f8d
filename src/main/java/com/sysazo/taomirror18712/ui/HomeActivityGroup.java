/*
 * Hosts a stack of child activities inside the home tab and shows only the decor view of the one
 * on top. Callers change the stack through static methods: sendPushIntent pushes an Intent and
 * broadcasts the push action, and sendPopIntent broadcasts the pop action. The receiver then
 * rebuilds the FrameLayout from the stack's top. The static context, activityManager and viewStack
 * are set in onCreate and shared with those static methods, so the methods depend on an instance
 * having been created. The receiver listens only between onResume and onStop.
 */
package com.sysazo.taomirror18712.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.sysazo.mirror.util.Stack;
import com.sysazo.taomirror18712.ui.template.HomeActivity;

public class HomeActivityGroup extends ActivityGroup {
	public static Context context;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch clears the FrameLayout and re-adds the view for the new top. A pop at
			// depth 1 does nothing, so the root entry stays.
			if (intent.getAction().equals(PUSH_INTENT_ACTION)) {
				refresh();
			} else if (intent.getAction().equals(POP_INTENT_ACTION)) {
				if (viewStack.size() != 1) {
					contentView.removeAllViews();
					viewStack.pop();
					contentView.addView(getView(viewStack.peek()), mParams);
				}
			} else if (intent.getAction().equals(FIRST_INTENT_ACTION)) {
				contentView.removeAllViews();
				// Pops down to the root; for example, a depth of 4 pops three times and then shows
				// the HomeActivity entry.
				while (viewStack.size() != 1) {
					viewStack.pop();
				}
				contentView.addView(getView(viewStack.peek()), mParams);
			} else if (intent.getAction().equals("com.sysazo.taomirror18712.No_network")) {
			}

		}
	};
	public static final String FIRST_INTENT_ACTION = "first_intent_action";
	public static final String PUSH_INTENT_ACTION = "push_intent_action";
	public static final String POP_INTENT_ACTION = "pop_intent_action";
	static LocalActivityManager activityManager;
	private FrameLayout contentView;
	private ViewGroup.LayoutParams mParams;
	private IntentFilter filter;
	static final String tag = "HomeActivity";
	/**
	 * MainActivity reads this stack's size to decide what the back key does.
	 */
	public static Stack<Intent> viewStack;
	static final int FILL = ViewGroup.LayoutParams.FILL_PARENT;

	protected void onDestroy() {
		if (viewStack != null) {
			viewStack.destroy();
			viewStack = null;
		}
		super.onDestroy();
	}

	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	protected void onResume() {
		filter = new IntentFilter();
		filter.addAction(PUSH_INTENT_ACTION);
		filter.addAction(POP_INTENT_ACTION);
		filter.addAction(FIRST_INTENT_ACTION);
		filter.addAction("com.sysazo.taomirror18712.No_network");
		registerReceiver(receiver, filter);
		super.onResume();
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must be set first, because getIntent below reads the static context when it builds the
		// root Intent.
		context = this;
		activityManager = this.getLocalActivityManager();
		mParams = new ViewGroup.LayoutParams(FILL, FILL);
		contentView = new FrameLayout(this);
		setContentView(contentView);
		viewStack = new Stack<Intent>(true);
		// The root HomeActivity entry is never popped by the receiver, so the size stays at least
		// 1 while the group lives.
		viewStack.push(HomeActivityGroup.getIntent(HomeActivity.class, null));
		refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A depth above 1 requests a pop by broadcast, and the key is then still passed to the
		// default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && viewStack.size() > 1) {
			sendPopIntent();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void refresh() {
		contentView.removeAllViews();
		if (viewStack.peek() != null) {
			contentView.addView(getView(viewStack.peek()), mParams);
		}

	}

    private static Intent getIntent(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
        	intent.putExtras(bundle);
       }
        // CLEAR_TOP is added to every Intent built for the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, clazz);
        return intent;
    }
    public static void sendPushIntent(Class<?> activity, Bundle bundle) {
        viewStack.push(getIntent(activity, bundle));
        Intent intent = new Intent();
        intent.setAction(PUSH_INTENT_ACTION);
        context.sendBroadcast(intent);
    }

    public static void sendPopIntent() {
        Intent intent = new Intent();
        intent.setAction(POP_INTENT_ACTION);
        context.sendBroadcast(intent);
    }

	private static View getView(Intent intent) {
		// The id grows with the depth, so each level keeps its own child; for example, a stack of
		// size 3 starts or resumes the child under "tag3". The activity started is the one on top
		// of viewStack.
		String id = "tag" + viewStack.size();
		Window window = activityManager.startActivity(id,
				viewStack.peek());

		View view = null;
		// When there is no window the view stays null, and the stack size is logged for tracing.
		if (window != null)
			view = window.getDecorView();
		else {
			Log.e(tag, "ths window is null");
			Log.e(tag, "ths size of stack is " + viewStack.size());
		}
		return view;
	}
	/**
	 * Packs id, parent_id and template as extras under those keys, then pushes the class with
	 * them.
	 */
	public static void pushIntentWithBundle(Class<?> clazz,int id,int parent_id,String template){
    	Bundle bundle=new Bundle();
    	bundle.putInt("id", id);
    	bundle.putInt("parent_id", parent_id);
    	bundle.putString("template", template);
    	sendPushIntent(clazz, bundle);
    }
}
