package com.torletia.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.torletia.app.R;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.newui.video.VideoPlayerActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** VideoPlayerActivity plays a video resource on the NiceVideoPlayer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest extends MediaTestBase {

    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static boolean screenKeptOn(VideoPlayerActivity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void playsTheVideoResourceAndReleasesItOnLeaving() throws Exception {
        File video = new File(account.getDatapath(), "video/视频-20240301080000.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[1024]);
        Resource r = new Resource();
        r.setTitle("课堂实验");
        r.setResourceType(4);
        r.setPath(video.getAbsolutePath());
        // as RecentFragment opens a video item
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("resource", r);
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity a = c.get();
        assertEquals("课堂实验", ((TextView) a.findViewById(R.id.mytitle)).getText().toString());
        NiceVideoPlayer player = a.findViewById(R.id.nice_video_player);

        find(player, TextView.class, "▶").performClick();
        idle();
        assertEquals(NiceVideoPlayer.STATE_PREPARING, player.getState());
        assertTrue(screenKeptOn(a));
        // the player's VideoView got the resource's file and is told to start; then it reports ready
        VideoView view = find(player, VideoView.class, null);
        Field uri = VideoView.class.getDeclaredField("mUri");
        uri.setAccessible(true);
        assertEquals(video.getAbsolutePath(), String.valueOf(uri.get(view)));
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(NiceVideoPlayer.STATE_PLAYING, player.getState());
        assertTrue(screenKeptOn(a));

        // Back leaves full screen first, then the screen
        find(player, TextView.class, "⛶").performClick();
        assertTrue(player.isFullScreen());
        a.onBackPressed();
        assertFalse(player.isFullScreen());
        assertFalse(a.isFinishing());

        c.pause().stop();
        assertEquals(NiceVideoPlayer.STATE_IDLE, player.getState());
        assertFalse(screenKeptOn(a));
    }
}
