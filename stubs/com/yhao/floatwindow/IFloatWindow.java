// Stand-in for FloatWindow's IFloatWindow (not served): one floating window.
package com.yhao.floatwindow;

public interface IFloatWindow {
    void show();

    void hide();

    boolean isShowing();
}
