package com.torletia.app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.ui.LogActivity;
import com.torletia.app.ui.newui.upclass.UPMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubs.cloud.CloudServer;

/** LogActivity, opened from the 我的 tab: issue types from the cloud, the typed text, the log zip. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends CloudTestBase {

    /** Opens 意见反馈 from the 我的 tab and waits for the cloud's issue types. */
    private static LogActivity openFeedback(UPMainActivity main) throws InterruptedException {
        click(myInfo(main).getView().findViewById(R.id.rl_suggest));
        LogActivity a = Robolectric.buildActivity(LogActivity.class, started(main, LogActivity.class)).setup().get();
        RecyclerView types = a.findViewById(R.id.rv);
        waitFor("the issue types", () -> types.getAdapter().getItemCount() == 4);
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 1080, types.getMeasuredHeight());
        return a;
    }

    /** Ticks 连接问题 (issue type 2) and types the text. */
    private static void fillIn(LogActivity a) {
        RecyclerView types = a.findViewById(R.id.rv);
        assertEquals("连接问题", ((TextView) types.getChildAt(1).findViewById(R.id.cb)).getText().toString());
        click(types.getChildAt(1).findViewById(R.id.cb));
        type(a, R.id.suggestion_et, "投屏时连接断开");
    }

    @Test
    public void feedbackSendsTheTickedIssueTypeAndTextThenTheLogZip() throws Exception {
        cloud.setClouds("1");
        UPMainActivity main = signIn("teacher");
        LogActivity a = openFeedback(main);
        assertEquals("意见反馈", ((TextView) a.findViewById(R.id.mytitle)).getText().toString());
        click(a.findViewById(R.id.submit));
        assertEquals("请输入内容", toast());

        fillIn(a);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the submit button ignores taps within a second
        click(a.findViewById(R.id.submit));
        waitFor("the feedback", () -> cloud.getFeedback().size() == 1);
        CloudServer.Feedback plain = cloud.getFeedback().get(0);
        assertEquals("2", plain.fields.get("IssueTypeID"));
        assertEquals("投屏时连接断开", plain.fields.get("Content"));
        assertEquals("1", plain.fields.get("CloudID"));
        assertNull(plain.file);

        // again, on a new feedback screen, with the log files
        a = openFeedback(main);
        fillIn(a);
        click(a.findViewById(R.id.remeber_password_cb_ll));
        click(a.findViewById(R.id.submit));
        waitFor("the upload", () -> "提交成功".equals(toast()));
        CloudServer.Feedback withLog = cloud.getFeedback().get(1);
        assertEquals("2", withLog.fields.get("IssueTypeID"));
        assertEquals("投屏时连接断开", withLog.fields.get("Content"));
        assertTrue(withLog.fileName.endsWith("logs.zip"));
        String log = "";
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(withLog.file))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().contains("log-")) log = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertTrue(log, log.contains(" --- "));
        File zips = new File(a.getFilesDir(), "1001/logzip");
        assertFalse(zips.getPath(), zips.list() != null && zips.list().length > 0);
    }
}
