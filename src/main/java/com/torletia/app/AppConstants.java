package com.torletia.app;

import com.torletia.app.model.Resource;

/**
 * Values shared between screens of the resource part.
 */
public class AppConstants {
    /** The note RecentFragment hands to NoteResourceEditActivity; the editor clears it on destroy. */
    public static Resource currentResource;
}
