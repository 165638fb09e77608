/*
 * Keeps one process-wide clock. Once initServerTime supplies a server timestamp, the clock follows
 * server time by adding a stored offset to SystemClock.elapsedRealtime(); before that it returns
 * the device wall clock.
 */
package com.torletia.app.utils;

import android.os.SystemClock;

import com.torletia.app.StarEtApplication;

public class TimeManager {

	private long differenceTime;
	private boolean isServerTime;

	private static TimeManager instance;

	private TimeManager() {

	}

	public static TimeManager getInstance() {
		if (instance == null) {
			// Double-checked, so the lock is taken only while the instance is still null.
			synchronized (StarEtApplication.class) {
				if (instance == null) {
					instance = new TimeManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取服务器通用时间
	 */
	public synchronized long getServiceTime() {
		// 判断是否已經初始化服務器時間
		if (!isServerTime) {
			return System.currentTimeMillis();
		} else {
			return differenceTime + SystemClock.elapsedRealtime();
		}
	}

	/**
	 * 设置服务器通用时间
	 *
	 * @param serverTime
	 * @return 标准时间（当前时间偏移1970.1.1开始的毫秒数）
	 */
	public synchronized long initServerTime(long serverTime) {
		// Offset against time since boot. For example, server time 1,000,000 at elapsed 200 gives
		// an offset of 999,800, and at elapsed 700 getServiceTime returns 1,000,500. Changes to
		// the device clock do not move this value.
		differenceTime = serverTime - SystemClock.elapsedRealtime();
		isServerTime = true;
		return serverTime;
	}
}
