package com.torletia.app.ui.edit;

import com.torletia.app.ui.imgsel.ImageSelector;

import java.util.List;

/**
 * The note editor's picker callback: the picker is limited to one image, which goes into the note.
 */
class ImageSelectCallback implements ImageSelector.Callback {
    private final NoteResourceEditActivity activity;

    ImageSelectCallback(NoteResourceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSelected(List<String> paths) {
        activity.insertPicture(paths.get(0));
    }
}
