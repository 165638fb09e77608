package com.torletia.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torletia.app.R;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.newui.MyAudioRecordPlayerActivity;
import com.torletia.app.ui.newui.NewAudioRecordActivity;
import com.torletia.app.widget.ToggleImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** Audio notes, recorded on NewAudioRecordActivity and played on MyAudioRecordPlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class AudioNoteTest extends MediaTestBase {
    private static final String RECORDER = "com.torletia.app.ui.newui.NewAudioRecordActivity";

    @Before
    public void microphone() {
        // a 16 kHz microphone that hears a tone: each read returns as much as that much time would give
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(i * 0.3));
                }
                try {
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void noMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    private File audioDir() {
        return new File(account.getDatapath(), "audio");
    }

    private static void record(ToggleImageButton button, long ms) throws InterruptedException {
        Thread.sleep(ms);
        idle();
        button.performClick();
        idle();
    }

    private static int intAt(RandomAccessFile f, int pos) throws Exception {
        f.seek(pos);
        return Integer.reverseBytes(f.readInt());
    }

    @Test
    public void recordsAfterPermissionAndSavesWithTitle() throws Exception {
        NewAudioRecordActivity a = Robolectric.buildActivity(NewAudioRecordActivity.class, shortcut(RECORDER)).setup().get();
        ToggleImageButton play = a.findViewById(R.id.playbutton);
        play.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        // granting the request starts the recording
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.chronometer).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cancel_iv).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.upload).getVisibility());

        record(play, 400);
        assertEquals(View.VISIBLE, a.findViewById(R.id.upload).getVisibility());
        File[] files = audioDir().listFiles();
        assertEquals(1, files.length);
        try (RandomAccessFile wav = new RandomAccessFile(files[0], "r")) {
            byte[] tag = new byte[4];
            wav.readFully(tag);
            assertEquals("RIFF", new String(tag, StandardCharsets.US_ASCII));
            assertEquals(16000, intAt(wav, 24));
            int data = intAt(wav, 40);
            assertEquals(wav.length() - 44, data);
            assertTrue("about 0.4 s of 16-bit samples: " + data, data > 16000 * 2 / 10);
        }

        // no title: nothing is saved
        a.findViewById(R.id.upload).performClick();
        enterTitle("");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertTrue(savedResources().isEmpty());

        a.findViewById(R.id.upload).performClick();
        enterTitle("分数的意义");
        List<Resource> saved = savedResources();
        assertEquals(1, saved.size());
        assertEquals("分数的意义", saved.get(0).getTitle());
        assertEquals(1, saved.get(0).getResourceType());
        assertEquals(files[0].getAbsolutePath(), saved.get(0).getPath());
        assertTrue(a.isFinishing());
        assertEquals(600, resultCode(a));
    }

    @Test
    public void rerecordDropsTheOldTakeAndCancelDeletesTheNewOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NewAudioRecordActivity a = Robolectric.buildActivity(NewAudioRecordActivity.class, shortcut(RECORDER)).setup().get();
        ToggleImageButton play = a.findViewById(R.id.playbutton);
        play.performClick();
        record(play, 200);
        File first = audioDir().listFiles()[0];

        // re-record: the saved take goes and a new recording runs
        Thread.sleep(1100); // the next file gets a new time stamp
        a.findViewById(R.id.rerecord_iv).performClick();
        idle();
        assertFalse(first.exists());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.upload).getVisibility());
        Thread.sleep(200);
        assertEquals(1, audioDir().listFiles().length);

        // cancel: the recording stops, its file is deleted and the screen is back to the start
        a.findViewById(R.id.cancel_iv).performClick();
        idle();
        assertEquals(0, audioDir().listFiles().length);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.chronometer).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cancel_iv).getVisibility());
        assertTrue(play.isChecked());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.upload).getVisibility());
    }

    @Test
    public void recordingStopsByItselfAfterTwoMinutes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NewAudioRecordActivity a = Robolectric.buildActivity(NewAudioRecordActivity.class, shortcut(RECORDER)).setup().get();
        // the chronometer ticks only in a window on screen
        a.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        ToggleImageButton play = a.findViewById(R.id.playbutton);
        play.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.upload).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.upload).getVisibility());
        assertEquals(1, audioDir().listFiles().length);
        assertTrue("the button is back to record", play.isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playerPlaysSeeksAndRewindsAtTheEnd() throws Exception {
        File wav = new File(audioDir(), "录音-20240301080000.wav");
        wav.getParentFile().mkdirs();
        java.nio.file.Files.write(wav.toPath(), new byte[44]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Resource r = new Resource();
        r.setTitle("朗读");
        r.setResourceType(1);
        r.setPath(wav.getAbsolutePath());
        // as RecentFragment opens an audio item
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAudioRecordPlayerActivity.class).putExtra("resource", r);
        MyAudioRecordPlayerActivity a = Robolectric.buildActivity(MyAudioRecordPlayerActivity.class, intent).setup().get();
        TextView current = a.findViewById(R.id.current_time);
        SeekBar bar = a.findViewById(R.id.dial_progress_bar);
        ToggleImageButton play = a.findViewById(R.id.playbutton);
        assertEquals("朗读", ((TextView) a.findViewById(R.id.mytitle)).getText().toString());
        assertEquals("00:05", ((TextView) a.findViewById(R.id.all_time)).getText().toString());
        assertEquals("00:00", current.getText().toString());
        assertEquals(5000, bar.getMax());

        play.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Thread.sleep(50); // the 10 ms progress task posts the position
        idle();
        assertEquals("00:02", current.getText().toString());
        assertFalse(play.isChecked());
        // the wave is drawn while playing
        View wave = a.findViewById(R.id.WaveView);
        assertTrue(wave.getWidth() > 0 && wave.getHeight() > 0);
        Bitmap frame = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(frame));
        assertEquals(0xFF0C1720, frame.getPixel(1, 1));

        // dragging the thumb to 4 s pauses and then plays on from there
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(4000);
        drag.onStopTrackingTouch(bar);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(50);
        idle();
        assertEquals("00:04", current.getText().toString());

        // the end: play button back, bar and time back at the start
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(50);
        idle();
        assertTrue(play.isChecked());
        assertEquals(0, bar.getProgress());
        assertEquals("00:00", current.getText().toString());

        // a recording whose file is gone is not left on an unprepared player
        r.setPath(new File(audioDir(), "录音-gone.wav").getAbsolutePath());
        intent.putExtra("resource", r);
        MyAudioRecordPlayerActivity gone = Robolectric.buildActivity(MyAudioRecordPlayerActivity.class, intent).setup().get();
        assertTrue(gone.isFinishing());
        assertEquals("无法播放该录音", ShadowToast.getTextOfLatestToast());
    }
}
