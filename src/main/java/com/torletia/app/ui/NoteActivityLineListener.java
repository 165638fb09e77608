/*
 * Applies a width chosen in a LinePickerlistener dialog to the note's DrawView and saves it in the
 * current account's user configuration through NoteActivity's shared userConfiguration1.
 */
package com.torletia.app.ui;

import com.google.gson.Gson;
import com.torletia.app.model.Account;
import com.torletia.app.model.UserConfiguration;
import com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog.LinePickerlistener;

class NoteActivityLineListener implements LinePickerlistener {
    final NoteActivity noteActivity;

    NoteActivityLineListener(NoteActivity noteActivity) {
        this.noteActivity = noteActivity;
    }

    @Override
    public void pickLine(Integer lineWidth) {
        // The picked width is used as given, with no offset, and the same value is stored.
        this.noteActivity.display.setPaintwidth(lineWidth);
        Account account = Account.getCurrent();
        if (this.noteActivity.userConfiguration1 == null) {
            this.noteActivity.userConfiguration1 = new UserConfiguration();
        }
        this.noteActivity.userConfiguration1.setNoteStrokeWidth(lineWidth);
        account.setUserConfiguration(new Gson().toJson(this.noteActivity.userConfiguration1));
        account.update();
    }
}
