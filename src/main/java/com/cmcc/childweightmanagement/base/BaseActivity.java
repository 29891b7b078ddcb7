/*
 * Activity base that keeps the application's activity list in step with its lifecycle and takes
 * over the volume keys. It adds itself to BaseApplication in onCreate and removes itself in
 * finish, onBackPressed and onDestroy. Because removeActivity does nothing for an activity that is
 * not listed, the repeated removals leave the list unchanged after the first. Each cast requires
 * the application class to be BaseApplication, or it throws ClassCastException.
 */
package com.cmcc.childweightmanagement.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cmcc.childweightmanagement.util.DeviceUtils;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {

	/** 委托适配 */
	private Activity delegate;

	/** 音量键启用 */
	private boolean volumeKeyEnabled = true;

	/**
	 * 获取 this
	 * 
	 * @return Activity
	 */
	protected Activity getActivity() {
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public void finish() {
		// Removal happens only after super.finish() returns.
		super.finish();
		((BaseApplication) getApplication()).removeActivity(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// The default back handling may itself call finish(), which removes the activity first;
		// this second removal then finds nothing.
		super.onBackPressed();
		((BaseApplication) getApplication()).removeActivity(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration follows the platform setup, and addActivity ignores a second add of the
		// same instance.
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).addActivity(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		// Also unregisters an activity destroyed without finish(), as on rotation.
		super.onDestroy();
		((BaseApplication) getApplication()).removeActivity(this);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The volume keys are taken over only when the flag is set and
		// DeviceUtils.shouldHandleVolumeKeys agrees; otherwise every key gets the default
		// handling.
		if (volumeKeyEnabled && DeviceUtils.shouldHandleVolumeKeys(this)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Raises the music stream by one step, playing a sound and showing the system
				// volume panel, then reports the key as consumed so the platform does not act on
				// it too.
				AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				aManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
				handled = true;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				aManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND
								| AudioManager.FLAG_SHOW_UI);
				handled = true;
				break;
			// Any key other than volume up or down keeps its default behaviour.
			default:
				handled = super.onKeyDown(keyCode, event);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/** {@inheritDoc} */
	@Override
	public void setContentView(int layoutResID) {
		if (delegate != null) {
			delegate.setContentView(layoutResID);
		} else {
			super.setContentView(layoutResID);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setContentView(View view) {
		if (delegate != null) {
			delegate.setContentView(view);
		} else {
			super.setContentView(view);
		}
	}
}
