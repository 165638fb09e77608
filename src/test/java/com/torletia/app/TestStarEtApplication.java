package com.torletia.app;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The app's Application for tests (robolectric.properties): every test is a new process to the app, but the
 * JVM keeps what a process holds once: EventBus's default instance, which StarEtApplication installs, and
 * FileProvider's roots, which lie in each test's own folders.
 */
public class TestStarEtApplication extends StarEtApplication {
    @Override
    public void onCreate() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
            field = FileProvider.class.getDeclaredField("sCache");
            field.setAccessible(true);
            field.set(null, new HashMap<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
