package com.torletia.www.whiteboardlibrary.com.pgp.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one whiteboard, in order.
 */
public class BoardData {

    public List<BoardPage> pages = new ArrayList<BoardPage>();

    public List<BoardPage> getPages() {
        return pages;
    }
}
