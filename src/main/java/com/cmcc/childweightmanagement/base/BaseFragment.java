package com.cmcc.childweightmanagement.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cmcc.childweightmanagement.util.Logger;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
	
	/** 内容根视图 */
	private View contentView;

	/** 父容器id */
	private int containerId = View.NO_ID;

	/** 视图是否被创建 */
	private boolean viewCreated = false;

	/** 是否启用懒加载 */
	private boolean lazyLoadEnabled = true;

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A layout given through setLayout is reused as-is on every view creation. Without one,
		// the default view creation applies.
		if (contentView != null) {
			return contentView;
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	/** 记录进入 */
	public void logEnter() {
		Logger.debug(this.getClass().getSimpleName());
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** {@inheritDoc} */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set only after the superclass has handled the new view.
		viewCreated = true;
	}

	/**
	 * 事件拦截判断<br>
	 * 
	 * @param ev
	 *            MotionEvent
	 * @return boolean
	 */
	public boolean interceptTouchEvent(MotionEvent ev) {
		// An override that returns true swallows the ACTION_DOWN while this fragment is on top of
		// the host activity.
		return false;
	}

	/**
	 * 获取基类Activity
	 * 
	 * @return BaseFragmentActivity
	 */
	public BaseFragmentActivity getBaseActivity() {
		// Throws ClassCastException unless getActivity() yields a BaseFragmentActivity.
		return (BaseFragmentActivity) getActivity();
	}
	
	/**
	 * 就绪回调，默认空实现
	 */
	public void onReady(){}

	/**
	 * 记录退出
	 */
	public void logExit() {
		Logger.debug(this.getClass().getSimpleName());
	}

	/**
	 * <pre>
	 * 处理新到[意图]
	 * 
	 * @param intent
	 * void
	 * </pre>
	 */
	public void onNewIntent(Intent intent) {
	}

	/**
	 * 恢复状态
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	public void onRestoreState(Bundle savedInstanceState) {
	}

	/**
	 * 处理返回键<br>
	 * 
	 * @return boolean
	 */
	public boolean handleBackPressed() {
		// False leaves the back press to the host activity.
		return false;
	}

	/**
	 * 设置视图
	 * 
	 * @param resId
	 *            int
	 */
	public void setLayout(int resId) {
		// Inflated without a parent, so layout_* attributes on the root element are not applied.
		contentView = LayoutInflater.from(getActivity()).inflate(resId,
				null);
	}

	/**
	 * <pre>
	 * 查找view
	 * 根据id查找
	 *         
	 * @param id
	 * @return
	 * View
	 * </pre>
	 */
	public View findView(int id) {
		// Null until setLayout has run.
		if (contentView == null) {
			return null;
		} else {
			return contentView.findViewById(id);
		}
	}

	/**
	 * A handler on the main thread whose posts run only while this fragment is added: downloads
	 * that report on after the user backs out reach no detached fragment.
	 */
	protected Handler createAddedHandler() {
		return new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				if (isAdded()) {
					super.dispatchMessage(msg);
				}
			}
		};
	}

	/** 根据资源id获取颜色 */
	protected int getColor(int id){
		return getResources().getColor(id);
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		super.onPause();
	}
}
