/*
 * Shows one picture from the Resource passed in the intent under "resource", using its list title
 * as the toolbar title. Glide loads the path either as a URL or as a local file, and an empty path
 * closes the screen.
 */
package com.torletia.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torletia.app.model.Resource;
import com.torletia.upclass.R;

import java.io.File;

public class PictureViewerActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.big_image)
    ImageView mBigImageView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_picture_viewer);
        ButterKnife.bind(this, getWindow().getDecorView());
        Resource resource = (Resource) getIntent().getSerializableExtra("resource");
        initToolbar(this.toolbar, true, resource.getListTitle());
        setTitle("");
        String path = resource.getPath();
        // A null or empty path ends the activity before any load is attempted.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        System.out.println("pathpath369 " + path);
        // Any path starting with http, https included, goes to Glide as a URL string; any other
        // path, such as /sdcard/a.jpg, is wrapped in a File.
        if (path.startsWith("http")) {
            Glide.with(this).load(path).dontAnimate().skipMemoryCache(false).into(this.mBigImageView);
            return;
        }
        File file = new File(resource.getPath());
        Glide.with(this).load(file).skipMemoryCache(false).dontAnimate().into(this.mBigImageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_note, menu);
        menu.findItem(R.id.action_save);
        return super.onCreateOptionsMenu(menu);
    }
}
