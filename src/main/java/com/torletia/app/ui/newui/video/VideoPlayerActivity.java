/*
 * Plays the Resource passed in the launching intent in a NiceVideoPlayer. onCreate binds the views
 * and titles the toolbar from the resource, then picks the source and attaches a
 * TxVideoPlayerController with a status listener. Back presses go first to the shared
 * NiceVideoPlayerManager. onStop releases the player through that same manager, so playback stops
 * once the screen is no longer visible.
 */
package com.torletia.app.ui.newui.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torletia.app.model.Resource;
import com.torletia.app.ui.BaseActivity;
import com.torletia.upclass.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class VideoPlayerActivity extends BaseActivity {

    @BindView(R.id.nice_video_player)
    NiceVideoPlayer mNiceVideoPlayer;
    @BindView(R.id.toolbar)
    View toolbar;

    @Override
    public void onBackPressed() {
        // When the manager reports that it handled the press, the activity stays open; otherwise
        // default back handling runs.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);
        // Must follow setContentView so that the toolbar and player ids exist in the decor view
        // being searched.
        ButterKnife.bind(this, getWindow().getDecorView());
        // The intent must carry a Resource under "resource"; nothing checks for null before it is
        // dereferenced below.
        final Resource resource = (Resource) getIntent().getSerializableExtra("resource");

        initToolbar(toolbar, true, resource.getListTitle());
        setTitle("");
        mNiceVideoPlayer.setPlayerType(111);
        // A non-empty video source URL wins; a null or empty one falls back to the resource path.
        if (TextUtils.isEmpty(resource.getVideosourceurl())) {
            mNiceVideoPlayer.setUp(resource.getPath(),
                    null);
            System.out.println("wwww  22  " + resource.getPath());

        } else {
            System.out.println("wwww  22  getVideosourceurl" + resource.getVideosourceurl());

            mNiceVideoPlayer.setUp(resource.getVideosourceurl(), null);
        }

        TxVideoPlayerController controller = new TxVideoPlayerController(this);

        controller.setStatusListenner(new PlayerStatusListener(this));
        mNiceVideoPlayer.setController(controller);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_note, menu);
        // Reuses the edit_note menu but hides its save action.
        menu.findItem(R.id.action_save).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

}
