// Stand-in for Luban's OnCompressListener (not served); all calls arrive on the main thread,
// onSuccess once per loaded file.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
