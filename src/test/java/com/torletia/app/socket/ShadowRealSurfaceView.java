// Stand-in, in the tests only, for a device's surface: Robolectric's SurfaceView holder has no Surface; this one hands
// out a real Surface (on a SurfaceTexture), as a device's window does once the surface exists. The test itself calls
// the holder callbacks (see create).
package com.torletia.app.socket;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowRealSurfaceView extends ShadowSurfaceView {

    static class Holder extends FakeSurfaceHolder {
        Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
            return surface;
        }
    }

    private final Holder holder = new Holder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** What the window does when the view's surface comes up: surfaceCreated on every callback. */
    static void create(SurfaceView view) {
        Holder h = (Holder) view.getHolder();
        for (SurfaceHolder.Callback c : new java.util.ArrayList<>(h.getCallbacks())) {
            c.surfaceCreated(h);
        }
    }

    /** What the window does when the view's surface goes (the screen leaves): surfaceDestroyed on every callback. */
    static void destroy(SurfaceView view) {
        Holder h = (Holder) view.getHolder();
        for (SurfaceHolder.Callback c : new java.util.ArrayList<>(h.getCallbacks())) {
            c.surfaceDestroyed(h);
        }
    }
}
