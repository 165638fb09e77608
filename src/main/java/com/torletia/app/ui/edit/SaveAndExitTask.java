package com.torletia.app.ui.edit;

import android.text.TextUtils;

/**
 * Runs off the UI thread: reads the editor's title and content and, when either differs from what
 * the note was opened with, saves the note (closing the screen when exit); an unchanged note only
 * closes the screen when exit.
 */
class SaveAndExitTask implements Runnable {
    private final NoteResourceEditActivity activity;
    private final boolean exit;

    SaveAndExitTask(NoteResourceEditActivity activity, boolean exit) {
        this.activity = activity;
        this.exit = exit;
    }

    @Override
    public void run() {
        final String title = activity.editor.getTitle();
        final String content = activity.editor.getContent();
        final boolean changed = !TextUtils.equals(title, activity.originalTitle)
                || !TextUtils.equals(content, activity.originalContent);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (changed) {
                    activity.saveNote(title, content, exit);
                } else if (exit) {
                    activity.finish();
                }
            }
        });
    }
}
