package com.torletia.app.ui.imgsel.common;

import java.io.File;

/**
 * What the picker's fragments report to the picker screen.
 */
public interface PictureSelectCallback {
    /** A picture was tapped in single-select mode. */
    void onPictureChosen(String imgPath);

    /** The camera tile's shot was taken (null if it failed). */
    void onCameraPhotoTaken(File imageFile);

    void onPreviewChanged(String imageUri);

    void onSelectionStateChanged(int selectedCount, int totalCount, boolean isFull);

    /** A picture was ticked or unticked in multi-select mode. */
    void onSelectedChanged(int selectedCount, String imageUri, boolean isSelected);

    void onPictureRemoved(String imageUri);
}
