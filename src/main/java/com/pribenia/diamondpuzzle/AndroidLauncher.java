/*
 * Starts the libGDX game activity and hands a SnailGameSdk built on this activity to the GameApp.
 * It then overlays a banner layout, keeping its ad_container in bottomAdView, and asks the GDPR
 * manager to check consent. A receiver for system-dialog-close broadcasts passes home and
 * recent-apps presses to the SDK, and resume and activity results are also forwarded to the SDK
 * while it is non-null. onDestroy unregisters the receiver, destroys the SDK and then nulls the
 * field, so later callbacks skip it.
 */
package com.pribenia.diamondpuzzle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.snail.utilsdk.LogUtils;
import com.st.onlyone.OnlyOneController;

public class AndroidLauncher extends AndroidApplication {
	private SnailGameSdk	m_gameSdk;
	private static final String TAG = "AndroidLauncher";
	protected FrameLayout bottomAdView;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		if(LogUtils.isLog()) LogUtils.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useImmersiveMode = true; // 隐藏底部状态栏
		// The SDK must exist before initialize so that GameApp receives it when it is constructed.
		m_gameSdk = new SnailGameSdk(this);
		initialize(new GameApp(m_gameSdk), config);

		LayoutInflater inflater = LayoutInflater.from(this);
		View bannerLayout = inflater.inflate(R.layout.banner_ad_layout, null);
		// addContentView stacks the full-screen banner layout on top of the game view that
		// initialize installed, so this has to run after initialize.
		addContentView(bannerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		bottomAdView = bannerLayout.findViewById(R.id.ad_container);

		OnlyOneController.getGdprManager().checkGdpr(this);

		//监听home键事件
		IntentFilter home = new IntentFilter();
		// This broadcast arrives whenever system dialogs close; the receiver reads its reason
		// extra to tell which cause it was.
		home.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mBroadcastReceiver, home);
	}

	@Override
	protected void onDestroy()
	{
		if(LogUtils.isLog()) LogUtils.d(TAG, "onDestroy");
		// Matches the registration in onCreate; an activity that is destroyed without
		// unregistering leaks its receiver.
		unregisterReceiver(mBroadcastReceiver);
		if(m_gameSdk != null) {
			m_gameSdk.destroy();
			m_gameSdk = null;
		}
		super.onDestroy();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reason = intent.getStringExtra("reason");
				// A broadcast with no reason is ignored; only the exact values homekey and
				// recentapps notify the SDK.
				if (reason != null) {
					if (reason.equals("homekey") || reason.equals("recentapps")) {
						if(m_gameSdk != null) m_gameSdk.onHomeKeyDown();
					}
				}
			}
		}
	};

	/**
	 * The empty body swallows the back key, so pressing it never finishes the activity.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		if(LogUtils.isLog()) LogUtils.d(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		if(LogUtils.isLog()) LogUtils.d(TAG, "onResume");
		super.onResume();
		if(m_gameSdk != null) m_gameSdk.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(m_gameSdk != null) {
			m_gameSdk.onActivityResult(this, requestCode, resultCode, data);
		}
	}
}
