package com.torletia.app;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The app's Application for tests (robolectric.properties): every test is a new process to the app, but the
 * JVM keeps what a process holds once: EventBus's default instance, which StarEtApplication installs,
 * FileProvider's roots, which lie in each test's own folders, and androidx.startup's initializer. As a phone
 * does when the process starts, and Robolectric does not, it creates the manifest's providers before onCreate.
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
            field = AppInitializer.class.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
            for (ProviderInfo provider : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
