/*
 * Applies a color chosen in a ColorPickerlistener dialog to the note's DrawView and stores it in
 * the current account's user configuration, creating NoteActivity's shared userConfiguration1 if
 * it does not exist yet.
 */
package com.torletia.app.ui;

import com.google.gson.Gson;
import com.torletia.app.model.Account;
import com.torletia.app.model.UserConfiguration;
import com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog.ColorPickerlistener;

class NoteActivityColorListener implements ColorPickerlistener {
    final NoteActivity noteActivity;

    NoteActivityColorListener(NoteActivity noteActivity) {
        this.noteActivity = noteActivity;
    }

    @Override
    public void pickColor(String colorStr) {
        this.noteActivity.display.setPaintColor(colorStr);
        Account account = Account.getCurrent();
        // The whole shared object is serialized again, so the stroke type and width saved earlier
        // stay in the account's JSON.
        if (this.noteActivity.userConfiguration1 == null) {
            this.noteActivity.userConfiguration1 = new UserConfiguration();
        }
        this.noteActivity.userConfiguration1.setNoteStrokeColor(colorStr);
        account.setUserConfiguration(new Gson().toJson(this.noteActivity.userConfiguration1));
        account.update();
    }
}
