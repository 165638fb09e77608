package com.torletia.app.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe map whose entries expire a given number of seconds after their last put. A daemon
 * timer, started by the first put, checks once a second; each expired entry is removed and then
 * reported to the callback (on the timer thread). get and contain ignore an expired entry even
 * before the next check removes it.
 */
public class TimerExpireHashMap<K, V> {

    public interface TimerExpireHashMapCallback<K, V> {
        void onExpire(K key, V value);
    }

    private static final long CHECK_PERIOD_MS = 1000;

    private final Map<K, V> values = new ConcurrentHashMap<>();
    private final Map<K, Long> deadlines = new ConcurrentHashMap<>();
    private volatile TimerExpireHashMapCallback<K, V> callback;
    private Timer timer;

    public void setTimerExpireHashMapCallback(TimerExpireHashMapCallback<K, V> callback) {
        this.callback = callback;
    }

    /**
     * Stores the value and (re)starts its lifetime of ttl seconds.
     */
    public synchronized void put(K key, V value, long ttl) {
        values.put(key, value);
        deadlines.put(key, System.currentTimeMillis() + ttl * 1000);
        if (timer == null) {
            timer = new Timer("TimerExpireHashMap", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    expire();
                }
            }, CHECK_PERIOD_MS, CHECK_PERIOD_MS);
        }
    }

    public V get(K key) {
        return isLive(key) ? values.get(key) : null;
    }

    public boolean contain(K key) {
        return isLive(key) && values.containsKey(key);
    }

    public int size() {
        return values.size();
    }

    public Set<K> keySet() {
        return values.keySet();
    }

    public synchronized void clear() {
        values.clear();
        deadlines.clear();
    }

    private boolean isLive(K key) {
        Long deadline = deadlines.get(key);
        return deadline != null && deadline > System.currentTimeMillis();
    }

    private void expire() {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<K, Long>> it = deadlines.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<K, Long> entry = it.next();
            if (entry.getValue() > now) {
                continue;
            }
            K key = entry.getKey();
            V value;
            synchronized (this) {
                // A put after the check above renewed the entry: keep it.
                Long deadline = deadlines.get(key);
                if (deadline == null || deadline > now) {
                    continue;
                }
                deadlines.remove(key);
                value = values.remove(key);
            }
            TimerExpireHashMapCallback<K, V> cb = callback;
            if (cb != null && value != null) {
                cb.onExpire(key, value);
            }
        }
    }
}
