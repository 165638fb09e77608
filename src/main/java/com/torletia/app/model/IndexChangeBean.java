package com.torletia.app.model;

/**
 * PageIndexChanged payload {"nv":n}: the new page index.
 */
public class IndexChangeBean {
    private int nv;

    public int getNv() {
        return nv;
    }
}
