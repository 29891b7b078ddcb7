package com.cmcc.childweightmanagement.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Schedule a countdown until a time in the future, with periodic notifications
 * during count down timer
 */
@SuppressLint("HandlerLeak")
public abstract class CountdownTimer {

	/**
	 * Callback fired at the end of the countdown
	 */
	public abstract void onFinish();

	/**
	 * Callback from each clock tick
	 * 
	 * @param millis
	 *            time remaining in milliseconds
	 * @param per
	 *            elapsed part of the countdown in percent
	 */
	public abstract void onTick(long millis, int per);

	/**
	 * Total number of milliseconds in the countdown.
	 */
	private long totalMillis;

	/**
	 * Number of milliseconds for each tick
	 */
	private final long intervalMillis;

	/**
	 * Number of milliseconds remaining in the current countdown
	 */
	private long remainingMillis;

	/**
	 * Set the total countdown of a countdown timer. The countdown can begin at
	 * any time and will live until the timer is canceled or the task runs out.
	 * 
	 * @param total
	 *            Milliseconds to countdown
	 * @param interval
	 *            Milliseconds for each time interval
	 */
	public CountdownTimer(final long total, final long interval) {
		totalMillis = total;
		intervalMillis = interval;
		remainingMillis = total;
	}

	/**
	 * Reset the total countdown and the remaining time
	 */
	public void resetTotal(final long total) {
		totalMillis = total;
		remainingMillis = total;
	}

	/**
	 * pause countdown of timer
	 */
	public final void pause() {
		timerHandler.removeMessages(1);
	}

	/**
	 * Set the remaining milliseconds
	 */
	public void setRemainingMillis(final long total) {
		remainingMillis = total;
	}

	/**
	 * tick now of timer
	 */
	public final void tickNow() {
		timerHandler.sendMessageAtFrontOfQueue(timerHandler.obtainMessage(1));
	}

	/**
	 * stop countdown of timer
	 */
	public final void stop() {
		timerHandler.removeMessages(1);
	}

	/**
	 * Start the countdown
	 */
	public synchronized final CountdownTimer start() {
		if (remainingMillis <= 0) {
			onFinish();
		} else {

			timerHandler.sendMessageDelayed(timerHandler.obtainMessage(1), intervalMillis);
		}

		return this;
	}

	/**
	 * Standard timer handler
	 */
	private Handler timerHandler = new Handler() {
		@SuppressLint("UseValueOf")
		@Override
		public void handleMessage(Message msg) {
			synchronized (CountdownTimer.this) {
				if (msg.what == 1) {
					remainingMillis -= intervalMillis;

					if (remainingMillis <= 0) {
						onFinish();
					} else if (remainingMillis < intervalMillis) {
						// no longer than remaining
						// time
						sendMessageDelayed(obtainMessage(1), remainingMillis);
					} else {

						// onTick (for each interval
						// record)
						onTick(remainingMillis, new Long((100 * (totalMillis - remainingMillis) / totalMillis)).intValue());

						// send message for next
						// interval count
						sendMessageDelayed(obtainMessage(1), intervalMillis);
					}
				}
				super.handleMessage(msg);
			}
		}
	};

}
