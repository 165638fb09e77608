/*
 * Connects NoteActivity's annotated fields and click methods to the views of its layout, and
 * releases them again in unbind. The constructor looks up each view id in the source view. It
 * assigns the view to its field or attaches a DebouncingOnClickListener that calls the matching
 * NoteActivity method. Each clickable view is also kept in its own field, so unbind can later
 * remove its listener. unbind may run only once per instance.
 */
package com.torletia.app.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torletia.app.R;
import com.torletia.app.widget.ToggleImageButton;

public class NoteActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it is set to null by unbind to mark the bindings as cleared.
     */
    private NoteActivity target;

    /**
     * Each of these fields holds a view that got a click listener, so unbind can detach that
     * listener.
     */
    private View view2131297059;

    private View view2131296754;

    private View view2131296561;

    private View view2131296898;

    private View view2131296756;

    private View view2131296678;

    private View view2131296818;

    /**
     * Uses the window's decor view as the root for every lookup.
     */
    public NoteActivity_ViewBinding(NoteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NoteActivity_ViewBinding(final NoteActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and the description text names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.paint_color, "field 'paint_color' and method 'changePaintColor'");
        target.paint_color = Utils.castView(view, R.id.paint_color, "field 'paint_color'", ImageView.class);
        view2131296754 = view;
        // The debouncing listener forwards a click to changePaintColor, which opens the color
        // popup.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePaintColor();
            }
        });
        view = Utils.findRequiredView(source, R.id.left, "field 'left' and method 'leftpage'");
        target.left = Utils.castView(view, R.id.left, "field 'left'", ImageView.class);
        view2131296678 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leftpage();
            }
        });
        view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'rightpage'");
        target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
        view2131296818 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rightpage();
            }
        });
        // These three fields get no click listener. redo_stroke is only assigned here, while
        // erase_stroke and pen_type get their listeners in onCreate.
        target.erase_stroke = Utils.findRequiredViewAsType(source, R.id.erase_stroke, "field 'erase_stroke'", ToggleImageButton.class);
        target.pen_type = Utils.findRequiredViewAsType(source, R.id.pen_type, "field 'pen_type'", ToggleImageButton.class);
        target.redo_stroke = Utils.findRequiredViewAsType(source, R.id.redo_stroke, "field 'redo_stroke'", ToggleImageButton.class);
        // This click listener calls undoStroke; the button's checked state is driven separately by
        // ChangeStatus.
        view = Utils.findRequiredView(source, R.id.undo_stroke, "field 'undo_stroke' and method 'undoStroke'");
        target.undo_stroke = Utils.castView(view, R.id.undo_stroke, "field 'undo_stroke'", ToggleImageButton.class);
        view2131297059 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.undoStroke();
            }
        });
        // exit_note, send_stroke and paint_line are not fields; only their views are kept, for
        // their click methods.
        view = Utils.findRequiredView(source, R.id.exit_note, "method 'exitNote'");
        view2131296561 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exitNote();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_stroke, "method 'sendStroke'");
        view2131296898 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendStroke();
            }
        });
        view = Utils.findRequiredView(source, R.id.paint_line, "method 'changePaintWidth'");
        view2131296756 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePaintWidth();
            }
        });
    }

    /**
     * Clears the fields and listeners set up by the constructor.
     */
    @Override
    public void unbind() {
        NoteActivity target = this.target;
        // A second call fails here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's bound fields are nulled so it no longer refers to these views.
        target.paint_color = null;
        target.left = null;
        target.right = null;
        target.erase_stroke = null;
        target.pen_type = null;
        target.redo_stroke = null;
        target.undo_stroke = null;

        // Removing each listener stops a late click from calling into the activity after it is
        // unbound.
        view2131296754.setOnClickListener(null);
        view2131296754 = null;
        view2131296678.setOnClickListener(null);
        view2131296678 = null;
        view2131296818.setOnClickListener(null);
        view2131296818 = null;
        view2131297059.setOnClickListener(null);
        view2131297059 = null;
        view2131296561.setOnClickListener(null);
        view2131296561 = null;
        view2131296898.setOnClickListener(null);
        view2131296898 = null;
        view2131296756.setOnClickListener(null);
        view2131296756 = null;
    }
}
