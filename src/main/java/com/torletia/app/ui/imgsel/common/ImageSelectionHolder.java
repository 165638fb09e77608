package com.torletia.app.ui.imgsel.common;

import java.util.ArrayList;

/**
 * The picker's current selection, shared by the picker screen and its fragments.
 */
public class ImageSelectionHolder {
    public static final ArrayList<String> paths = new ArrayList<>();
}
