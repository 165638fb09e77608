/*
 * Connects MyInfoFragment's annotated fields and click handlers to views in its inflated layout.
 * The constructor looks up each required view by id and assigns the two typed fields. It installs
 * debouncing click listeners that forward to the fragment's handler methods, and it keeps each
 * clicked view so that unbind can detach it. unbind clears fields and listeners exactly once, and
 * a second call throws.
 */
package com.torletia.app.ui.newui.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torletia.app.R;

public class MyInfoFragment_ViewBinding implements Unbinder {
    private MyInfoFragment target;

    /**
     * These views are held only so that unbind can remove the listeners set on them.
     */
    private View linkListView;
    private View settingView;
    private View suggestView;
    private View exitAccountView;

    public MyInfoFragment_ViewBinding(final MyInfoFragment target, View source) {
        this.target = target;

        View view;
        // A missing id or wrong view type makes the lookup fail, and the description string names
        // the member in that error.
        target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarIv'", ImageView.class);
        target.nickname_tv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nickname_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_linklist, "method 'showLinkList'");
        linkListView = view;
        // The debouncing listener drops further clicks that arrive before the pending one is
        // handled, so a double tap does not open two screens or sign out twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.showLinkList();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_setting, "method 'toSetting'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_suggest, "method 'toSuggest'");
        suggestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toSuggest();
            }
        });
        view = Utils.findRequiredView(source, R.id.exit_account, "method 'exitAccount'");
        exitAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.exitAccount();
            }
        });
    }

    @Override
    public void unbind() {
        MyInfoFragment target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarIv = null;
        target.nickname_tv = null;

        // Removing the listeners drops the anonymous classes' references to the fragment, so the
        // views no longer keep it reachable.
        linkListView.setOnClickListener(null);
        linkListView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        suggestView.setOnClickListener(null);
        suggestView = null;
        exitAccountView.setOnClickListener(null);
        exitAccountView = null;
    }
}
