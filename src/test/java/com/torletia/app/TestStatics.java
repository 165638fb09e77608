package com.torletia.app;

import java.lang.reflect.Field;

/** Sets a static field, for the app-wide state a new process would start without. */
public final class TestStatics {
    private TestStatics() {
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
