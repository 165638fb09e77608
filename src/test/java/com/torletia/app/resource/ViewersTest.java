package com.torletia.app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletia.app.R;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.PictureViewerActivity;
import com.torletia.app.ui.WebActivity;
import com.torletia.app.ui.newui.Fragment.LinkViewrActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The viewers RecentFragment (and the tool grid, for WebActivity) open: a picture resource, a link, a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest extends ResourceTestBase {

    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void pictureViewerShowsThePhotoResource() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(host.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Resource photo = new Resource();
        photo.setResourceType(2);
        photo.setTitle("黑板");
        photo.setPath(file.getAbsolutePath());

        PictureViewerActivity a = Robolectric.buildActivity(PictureViewerActivity.class,
                new Intent().putExtra("resource", photo)).setup().get();
        assertEquals("黑板", ((TextView) a.findViewById(R.id.mytitle)).getText().toString());
        ImageView image = a.findViewById(R.id.big_image);
        waitFor("the picture", () -> image.getDrawable() != null);

        // nothing to show: the viewer closes
        Resource empty = new Resource();
        empty.setResourceType(2);
        PictureViewerActivity b = Robolectric.buildActivity(PictureViewerActivity.class,
                new Intent().putExtra("resource", empty)).setup().get();
        assertTrue(b.isFinishing());
    }

    @Test
    public void linkViewerAndWebActivityLoadThePage() {
        String url = "http://127.0.0.1:1/upclass/web/index.html";
        LinkViewrActivity link = Robolectric.buildActivity(LinkViewrActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "课堂链接")).setup().get();
        assertEquals("课堂链接", ((TextView) link.findViewById(R.id.mytitle)).getText().toString());
        WebView page = findWebView(link.findViewById(R.id.wv));
        assertNotNull(page);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView webPage = findWebView(web.findViewById(R.id.fl_container));
        assertNotNull(webPage);
        assertEquals(url, shadowOf(webPage).getLastLoadedUrl());
    }
}
