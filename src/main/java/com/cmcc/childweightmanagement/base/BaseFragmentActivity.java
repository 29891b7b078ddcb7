package com.cmcc.childweightmanagement.base;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cmcc.childweightmanagement.util.DeviceUtils;
import com.cmcc.childweightmanagement.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseFragmentActivity基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** v4兼容管理者 */
	protected FragmentManager fragmentManager;
	/** 当前在栈中的Fragment */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	/** 音量键启用 */
	private boolean volumeKeyEnabled = true;

	/** {@inheritDoc} */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		// Only ACTION_DOWN is offered to the top fragment. When it intercepts, that event never
		// reaches the views, but later MOVE and UP events are still dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			BaseFragment fragment = getTopFragment();
			if (fragment != null && fragment.interceptTouchEvent(ev)) {
				handled = true;
			} else {
				handled = super.dispatchTouchEvent(ev);
			}
		} else {
			handled = super.dispatchTouchEvent(ev);
		}
		return handled;
	}

	/** {@inheritDoc} */
	@Override
	public void finish() {
		// The cast requires the application class to be BaseApplication.
		super.finish();
		((BaseApplication) getApplication()).removeActivity(this);
	}

	/**
	 * 获取在栈中最上面的Fragment<br>
	 * 
	 * @return BaseFragment
	 */
	public BaseFragment getTopFragment() {
		// The last entry counts as the top. Null when the list is empty.
		return fragments.isEmpty() ? null : fragments
				.get(fragments.size() - 1);
	}

	/**
	 * After a re-creation the restored fragments are still in the container under their
	 * class-name tags: they take the place of the new instances in the list, hidden until one is
	 * shown again.
	 */
	protected void reuseRestoredFragments(List<BaseFragment> list) {
		FragmentTransaction restored = fragmentManager.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(list.get(i).getClass().getName());
			if (fragment != null) {
				list.set(i, fragment);
				restored.hide(fragment);
			}
		}
		restored.commitNow();
	}

	/**
	 * 获取 this
	 * 
	 * @return BaseFragmentActivity
	 */
	public BaseFragmentActivity getFragmentActivity() {
		return this;
	}

	/**
	 * Called when an activity you launched exits, giving you the requestCode
	 * you started it with, the resultCode it returned, and any additional data
	 * from it. The <var>resultCode</var> will be {@link #RESULT_CANCELED} if
	 * the activity explicitly returned that, didn't return any result, or
	 * crashed during its operation.
	 * 
	 * <p>
	 * You will receive this call immediately before onResume() when your
	 * activity is re-starting.
	 * 
	 * @param requestCode
	 *            The integer request code originally supplied to
	 *            startActivityForResult(), allowing you to identify who this
	 *            result came from.
	 * @param resultCode
	 *            The integer result code returned by the child activity through
	 *            its setResult().
	 * @param data
	 *            An Intent, which can return result data to the caller (various
	 *            data can be attached to Intent "extras").
	 * 
	 * @see #startActivityForResult
	 * @see #finish
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is logged, then handed to the top fragment only. Other fragments in the list
		// never see it.
		Logger.debug("requestCode:" + requestCode + " resultCode:"
				+ resultCode + " data:" + data);
		if (getTopFragment() != null) {
			getTopFragment().onActivityResult(requestCode, resultCode, data);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		((BaseApplication) getApplication()).removeActivity(this);
		// The activity is already unregistered here, even when a fragment or the back stack
		// consumes the press. Order: the top fragment's handleBackPressed comes first. Next,
		// popBackStack() runs while getBackStackEntryCount() is above zero. Only then does the
		// default back handling run.
		if (getTopFragment() != null
				&& getTopFragment().handleBackPressed()) {
			// 已由Fragment处理
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			FragmentManager fm = getSupportFragmentManager();
			fm.popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments of this activity's manager are listed in the order they are attached, so
		// the last one attached is the top. Registered first, so that restored fragments count.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
				if (f instanceof BaseFragment) {
					fragments.add((BaseFragment) f);
				}
			}

			@Override
			public void onFragmentDetached(FragmentManager fm, Fragment f) {
				fragments.remove(f);
			}
		}, false);
		super.onCreate(savedInstanceState);
		// The manager is cached after super.onCreate, then the activity is registered with the
		// application.
		fragmentManager = getSupportFragmentManager();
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
		// Same volume-key rule as BaseActivity: returning true consumes the key, so the default
		// volume handling does not also run.
		if (volumeKeyEnabled && DeviceUtils.shouldHandleVolumeKeys(this)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Forwarded only to the top fragment, after the activity's own handling.
		if (getTopFragment() != null) {
			getTopFragment().onNewIntent(intent);
		}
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
}
