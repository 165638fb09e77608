// Stand-in for AndroidAutoSize's CustomAdapt (not served): a screen's own design size for scaling.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
