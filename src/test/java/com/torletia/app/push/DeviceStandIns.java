// Stand-in, in the tests only, for the device parts of a screen or camera push that the host has no working shadows
// for: screen-capture consent turning into a MediaProjection, the virtual display drawing the screen into the encoder's
// input surface, the hardware H.264 encoder (Robolectric's MediaCodec shadow with SPS/PPS in the output format and one
// NAL per frame), a camera preview surface. Install with @Config(shadows = {...}) and install().
package com.torletia.app.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceStandIns {
    /** SPS and PPS the encoder reports as csd-0 / csd-1. */
    static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1f};
    static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x06, (byte) 0xe2};

    /** Each encoder's input surface, so the virtual display drawing on it reaches the encoder. */
    static final Map<Surface, MediaCodec> INPUT_SURFACES = new ConcurrentHashMap<>();
    /** Formats the encoders were configured with, in order. */
    static final List<MediaFormat> CONFIGURED = new CopyOnWriteArrayList<>();
    static final List<ScreenProjection> PROJECTIONS = new CopyOnWriteArrayList<>();
    /** true: the encoder refuses every format, as a device's does for a size it cannot encode. */
    static volatile boolean encoderRefuses;

    private DeviceStandIns() {
    }

    static void install() {
        INPUT_SURFACES.clear();
        CONFIGURED.clear();
        PROJECTIONS.clear();
        encoderRefuses = false;
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 16,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // an IDR slice NAL standing for the picture
                        out.put(new byte[]{0, 0, 0, 1, 0x65});
                        byte[] b = new byte[Math.min(in.remaining(), 32)];
                        in.get(b);
                        out.put(b);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        if (encoderRefuses) {
                            throw new IllegalArgumentException("unsupported format " + format);
                        }
                        CONFIGURED.add(new MediaFormat(format));
                        format.setByteBuffer("csd-0", ByteBuffer.wrap(SPS));
                        format.setByteBuffer("csd-1", ByteBuffer.wrap(PPS));
                    }
                }));
    }

    /** Stops every screen still being drawn. */
    static void uninstall() {
        for (ScreenProjection p : PROJECTIONS) {
            p.stop();
        }
        ShadowMediaCodec.clearCodecs();
    }

    /** The last projection consent turned into (null: none yet). */
    static ScreenProjection lastProjection() {
        return PROJECTIONS.isEmpty() ? null : PROJECTIONS.get(PROJECTIONS.size() - 1);
    }

    /** Consent granted (RESULT_OK with the dialog's data) gives a projection; anything else none, as on a device. */
    @Implements(MediaProjectionManager.class)
    public static class ShadowProjectionManager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            if (resultCode != Activity.RESULT_OK || resultData == null) {
                return null;
            }
            return ReflectionHelpers.callConstructor(MediaProjection.class,
                    ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                    ClassParameter.from(IMediaProjection.class, null));
        }
    }

    /** The screen: a virtual display mirrors it into the given surface, about 30 pictures a second, until stop(). */
    @Implements(MediaProjection.class)
    public static class ScreenProjection {
        private volatile Thread screen;
        volatile boolean stopped;
        volatile int pictures;

        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
            PROJECTIONS.add(this);
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            final MediaCodec encoder = surface == null ? null : INPUT_SURFACES.get(surface);
            if (encoder != null) {
                Thread t = new Thread(() -> draw(encoder), "screen-" + name);
                t.setDaemon(true);
                screen = t;
                t.start();
            }
            return null;
        }

        private void draw(MediaCodec encoder) {
            long t0 = System.nanoTime();
            try {
                while (screen == Thread.currentThread()) {
                    int i = encoder.dequeueInputBuffer(10000);
                    if (i >= 0) {
                        ByteBuffer b = encoder.getInputBuffer(i);
                        b.clear();
                        b.putInt(pictures++).putLong(System.nanoTime());
                        encoder.queueInputBuffer(i, 0, b.position(), (System.nanoTime() - t0) / 1000, 0);
                    }
                    Thread.sleep(33);
                }
            } catch (InterruptedException | RuntimeException e) {
                // display released
            }
        }

        @Implementation
        protected void stop() {
            stopped = true;
            Thread t = screen;
            screen = null;
            if (t != null) {
                t.interrupt();
            }
        }
    }

    /**
     * The hardware encoder: Robolectric's codec, plus an input surface (for the virtual display) and input images
     * in planar YUV 4:2:0 over the input buffer (for camera frames).
     */
    @Implements(MediaCodec.class)
    public static class ShadowEncoder extends ShadowMediaCodec {
        @RealObject
        MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            Surface s = new Surface(new SurfaceTexture(0));
            INPUT_SURFACES.put(s, codec);
            return s;
        }

        @Implementation
        protected Image getInputImage(int index) {
            MediaFormat f = codec.getInputFormat();
            final int w = f.getInteger(MediaFormat.KEY_WIDTH), h = f.getInteger(MediaFormat.KEY_HEIGHT);
            final ByteBuffer buffer = getBuffer(true, index);
            final Image.Plane[] planes = {plane(buffer, 0, w), plane(buffer, w * h, w / 2), plane(buffer, w * h * 5 / 4, w / 2)};
            return new Image() {
                @Override
                public int getFormat() {
                    return android.graphics.ImageFormat.YUV_420_888;
                }

                @Override
                public int getWidth() {
                    return w;
                }

                @Override
                public int getHeight() {
                    return h;
                }

                @Override
                public long getTimestamp() {
                    return 0;
                }

                @Override
                public int getTransform() {
                    return 0;
                }

                @Override
                public int getScalingMode() {
                    return 0;
                }

                @Override
                public Plane[] getPlanes() {
                    return planes;
                }

                @Override
                public void close() {
                }
            };
        }

        private static Image.Plane plane(ByteBuffer buffer, int offset, final int rowStride) {
            ByteBuffer d = buffer.duplicate();
            d.clear();
            d.position(offset);
            final ByteBuffer slice = d.slice();
            return new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return slice;
                }
            };
        }
    }

    /** A view's surface as the window gives it once it exists: a real Surface; {@link #create} raises surfaceCreated. */
    @Implements(SurfaceView.class)
    public static class ShadowLiveSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }

        static void create(SurfaceView view) {
            FakeSurfaceHolder h = ((ShadowLiveSurfaceView) Shadow.extract(view)).holder;
            for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) {
                c.surfaceCreated(h);
            }
        }
    }
}
