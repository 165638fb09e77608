// Stand-in for AndroidAutoSize's CancelAdapt (not served): marker for screens kept out of scaling.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
