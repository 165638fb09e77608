/*
 * Connects the note editor's layout to NoteResourceEditActivity. It finds each view in the source
 * view, stores the formatting buttons, tool bar, toolbar and WebView in the target's fields, and
 * attaches debounced click listeners that call the target's bold, list, undo, redo and
 * insert-image methods. Only btn_bold is looked up without the required check; every other lookup
 * uses findRequiredView, which throws when the id is absent. unbind is empty, so fields and
 * listeners stay in place after unbinding.
 */
package com.torletia.app.ui.edit;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torletia.app.widget.ToggleImageButton;
import com.torletia.upclass.R;

public class NoteResourceEditActivity_ViewBinding implements Unbinder {

    @UiThread
    public NoteResourceEditActivity_ViewBinding(final NoteResourceEditActivity target, View source) {

        View view;
        // Unlike the lookups below, this is a plain findViewById, so a layout without btn_bold
        // does not fail here; the null check guards the listener.
        view = source.findViewById(R.id.btn_bold);
        target.mBoldBtn = Utils.castView(view, R.id.btn_bold, "field 'mBoldBtn'", ToggleImageButton.class);
        if (view != null) {
            // The debouncing listener ignores further clicks until the current one has been
            // handled, so a quick double tap calls toggleBold once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.toggleBold();
                }
            });
        }
        view = Utils.findRequiredView(source, R.id.btn_unorder_list, "field 'mUnorderListBtn' and method 'toggleUnorderList'");
        target.mUnorderListBtn = Utils.castView(view, R.id.btn_unorder_list, "field 'mUnorderListBtn'", ToggleImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toggleUnorderList();
            }
        });

        view = Utils.findRequiredView(source, R.id.other, "field 'other' and method 'toggleOrderList'");
        target.other = Utils.castView(view, R.id.other, "field 'other'", ToggleImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toggleOrderList();
            }
        });

        target.fl_tools = Utils.castView(Utils.findRequiredView(source, R.id.fl_tools, "field 'fl_tools'"), R.id.fl_tools, "field 'fl_tools'", LinearLayout.class);
        // The toolbar is kept as a plain View; it gets no cast and no listener.
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.mWebView = Utils.castView(Utils.findRequiredView(source, R.id.web_rich_editor, "field 'mWebView'"), R.id.web_rich_editor, "field 'mWebView'", WebView.class);


        // Undo, insert-image and redo are not stored in fields; the binding only hooks their
        // clicks to the matching target methods.
        Utils.findRequiredView(source, R.id.btn_undo, "method 'undo'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.undo();
            }
        });

        Utils.findRequiredView(source, R.id.btn_img, "method 'handleInsertImage'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleInsertImage();
            }
        });


        Utils.findRequiredView(source, R.id.btn_redo, "method 'redo'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.redo();
            }
        });
    }

    @CallSuper
    public void unbind() {

    }
}
