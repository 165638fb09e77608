/*
 * Lets the user turn a home-screen shortcut on or off for each of five features. Each row's switch
 * only mirrors state: onResume asks QuickWayPrefs whether each shortcut exists and sets the switch
 * to match. A tap on a row calls addShortcut or removeShortcut, depending on the switch's current
 * state, and passes the switch along with the feature's string resource. The same string resource
 * names a feature in all three calls, so they must stay in step.
 */
package com.torletia.app.ui.newui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torletia.app.util.QuickWayPrefs;
import com.torletia.app.ui.BaseActivity;
import com.torletia.upclass.R;

public class QuickWayActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    View toolbar;


    /**
     * The field is named easy_write_sv but is bound to the easy_write_sw id.
     */
    @BindView(R.id.easy_write_sw)
    Switch easy_write_sv;
    @BindView(R.id.easy_talk_sw)
    Switch easy_talk_sw;
    @BindView(R.id.easy_photo_sw)
    Switch easy_photo_sw;
    @BindView(R.id.easy_draw_sw)
    Switch easy_draw_sw;
    @BindView(R.id.easy_video_sw)
    Switch easy_video_sw;

    @BindView(R.id.rl_easy_photo)
    RelativeLayout rl_easy_photo;
    @BindView(R.id.rl_easy_draw)
    RelativeLayout rl_easy_draw;
    @BindView(R.id.rl_easy_talk)
    RelativeLayout rl_easy_talk;
    @BindView(R.id.rl_easy_video)
    RelativeLayout rl_easy_video;
    @BindView(R.id.rl_easy_write)
    RelativeLayout rl_easy_write;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_way);

        // Views are bound from the decor view before the listeners below reach for any field.
        ButterKnife.bind(this, getWindow().getDecorView());
        initToolbar(toolbar, true, "桌面快捷方式");
        setTitle("");

        // the switches only show state; taps are handled by their rows
        easy_write_sv.setClickable(false);
        easy_talk_sw.setClickable(false);
        easy_photo_sw.setClickable(false);
        easy_draw_sw.setClickable(false);
        easy_video_sw.setClickable(false);

        // The row decides between adding and removing from the switch's checked state at the
        // moment of the tap. This class never changes the switch in the click path; it passes the
        // switch to QuickWayPrefs.
        rl_easy_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!easy_write_sv.isChecked()) {
                    QuickWayPrefs.addShortcut(QuickWayActivity.this, getString(R.string.easy_write), easy_write_sv);
                } else {
                    QuickWayPrefs.removeShortcut(QuickWayActivity.this, getString(R.string.easy_write), easy_write_sv);
                }
            }
        });

        rl_easy_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!easy_talk_sw.isChecked()) {
                    QuickWayPrefs.addShortcut(QuickWayActivity.this, getString(R.string.easy_talk), easy_talk_sw);
                } else {
                    QuickWayPrefs.removeShortcut(QuickWayActivity.this, getString(R.string.easy_talk), easy_talk_sw);
                }
            }
        });
        rl_easy_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!easy_photo_sw.isChecked()) {
                    QuickWayPrefs.addShortcut(QuickWayActivity.this, getString(R.string.easy_photo), easy_photo_sw);
                } else {
                    QuickWayPrefs.removeShortcut(QuickWayActivity.this, getString(R.string.easy_photo), easy_photo_sw);
                }
            }
        });
        rl_easy_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!easy_draw_sw.isChecked()) {
                    QuickWayPrefs.addShortcut(QuickWayActivity.this, getString(R.string.easy_draw), easy_draw_sw);
                } else {
                    QuickWayPrefs.removeShortcut(QuickWayActivity.this, getString(R.string.easy_draw), easy_draw_sw);
                }
            }
        });
        rl_easy_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!easy_video_sw.isChecked()) {
                    QuickWayPrefs.addShortcut(QuickWayActivity.this, getString(R.string.easy_video), easy_video_sw);
                } else {
                    QuickWayPrefs.removeShortcut(QuickWayActivity.this, getString(R.string.easy_video), easy_video_sw);
                }
            }
        });
    }

    /**
     * Runs on every return to the screen, so each switch is read back from QuickWayPrefs rather
     * than kept from an earlier tap. The string here must match the one used when adding or
     * removing that shortcut.
     */
    @Override
    protected void onResume() {
        super.onResume();
        easy_write_sv.setChecked(QuickWayPrefs.hasShortcut(this, getString(R.string.easy_write)));
        easy_talk_sw.setChecked(QuickWayPrefs.hasShortcut(this, getString(R.string.easy_talk)));
        easy_video_sw.setChecked(QuickWayPrefs.hasShortcut(this, getString(R.string.easy_video)));
        easy_photo_sw.setChecked(QuickWayPrefs.hasShortcut(this, getString(R.string.easy_photo)));
        easy_draw_sw.setChecked(QuickWayPrefs.hasShortcut(this, getString(R.string.easy_draw)));
    }
}
