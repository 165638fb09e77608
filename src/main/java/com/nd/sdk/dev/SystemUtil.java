/*
 * Gives access to device-level controls of the platform in two ways. Instance methods call the
 * ndPPMService binder, which the constructor fetches once. Static methods load
 * com.nd.sdk.core.SystemUtil by name on every call and invoke one of its static methods. Most
 * calls catch their own failures and report them through a fallback value (false, 0, -1, empty
 * string or 10001) or by logging alone, so callers must check results rather than expect
 * exceptions. The desktop-mode and sys-property methods share the persist.sys.nd. property
 * namespace, and screenshot adds rotation handling around the core capture.
 */
package com.nd.sdk.dev;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.android.internal.app.IPPMServices;

import java.lang.reflect.Method;

public class SystemUtil {

  private static final String TAG = "DEV " + SystemUtil.class.getSimpleName();

  /**
   * Binder proxy to the ndPPMService service; it stays null when that service is not registered,
   * and each instance method checks it before use.
   */
  private IPPMServices mPPMService = null;

  public SystemUtil() {
    // The AIDL asInterface helper returns null for a null binder, so a missing service leaves
    // mPPMService null rather than throwing.
    mPPMService =
        IPPMServices.Stub.asInterface(ServiceManager
            .getService("ndPPMService"));
  }

    /**
     * Status codes for installPkg and uninstallPkg, which pass the core's integer through
     * unchanged; only INSTALL_ERROR_CODE_NOT_SUPPORT is produced here, as the fallback for any
     * failure.
     */
    public static final int INSTALL_ERROR_CODE_SUCCESS = 0 ;// 安装成功
    public static final int INSTALL_ERROR_CODE_FAILED = 1 ;// 安装失败
    public static final int INSTALL_ERROR_CODE_STORAGE_INSUFFICIENT = 4 ;// 空间不足
    public static final int INSTALL_ERROR_CODE_NOT_SUPPORT = 10001 ;

    /**
     * Returns 0 once the remote call completes, and -1 if the service is absent or the binder call
     * throws; the service's own outcome is not reported.
     */
    public int setProtectPackageName(String packageName) {
        if (mPPMService == null) {
            Log.v(TAG, "=================mPPMService is null!");
            return -1;
        } else {
            try {
                mPPMService.setProtectPackageName(packageName);
                return 0;
            } catch (RemoteException e) {
                Log.v(TAG, "setProtectPackageName RemoteException");
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Same 0 / -1 contract as setProtectPackageName.
     */
    public int removeProtectPackageName(String packageName){
        if (mPPMService == null) {
            Log.v(TAG, "=================mPPMService is null!");
            return -1;
        } else {
            try {
                mPPMService.removeProtectPackageName(packageName);
                return 0;
            } catch (RemoteException e) {
                Log.v(TAG, "removeProtectPackageName RemoteException");
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Probes for the platform by checking that the core class declares isConnected, without
     * calling it; only a missing class or method is caught, so other throwables from class loading
     * reach the caller.
     */
    public static boolean isNDROMPlatform() {
        try {
            Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
            smclass.getDeclaredMethod("isConnected");
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isConnected() {
        try {
            Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
            Method isConnected = smclass.getDeclaredMethod("isConnected");
            // Any failure, including a null result that cannot be unboxed, reads as not connected.
            return (boolean) isConnected.invoke(smclass);
        } catch (Exception e) {
            Log.d(TAG, "isConnected Exception");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the core's answer for connecting with this context, or false on any failure.
     */
    public static boolean connect(Context context) {
        try {
            Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
            Method connect = smclass.getDeclaredMethod("connect", Context.class);
            return (boolean) connect.invoke(smclass, context);
        } catch (Exception e) {
            Log.d(TAG, "connect Exception");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Also hands a ServiceConnection to the core; the two overloads resolve different core
     * methods, so one can be present without the other.
     */
    public static boolean connect(Context context, ServiceConnection conn) {
        try {
            Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
            Method connect = smclass.getDeclaredMethod("connect", Context.class, ServiceConnection.class);
            return (boolean) connect.invoke(smclass, context, conn);
        } catch (Exception e) {
            Log.d(TAG, "connect Exception");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Failures are only logged, so callers cannot tell whether the disconnect took effect.
     */
    public static void disconnect() {
        try {
            Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
            Method disconnect = smclass.getDeclaredMethod("disconnect");
            disconnect.invoke(smclass);
        } catch (Exception e) {
            Log.d(TAG, "disconnect Exception");
            e.printStackTrace();
        }
    }

  /**
   * Values kept in the persist.sys.nd.desktop.mode property; getDesktopMode returns 0, which is
   * neither of these, when the value cannot be read or parsed.
   */
  public static final int DESKTOP_MODE_STUDY = 1;
  public static final int DESKTOP_MODE_PLAY = 2;

  public static int getDesktopMode() {
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method systemProperties_get = smclass.getDeclaredMethod("systemProperties_get", String.class);
      String value = (String) systemProperties_get.invoke(smclass, "persist.sys.nd.desktop.mode");
      // A null, empty or non-numeric value throws NumberFormatException here and the catch returns
      // 0; for example "2" yields DESKTOP_MODE_PLAY.
      return Integer.valueOf(value);
    } catch (Exception e) {
      Log.d(TAG, "getDesktopMode Exception");
      e.printStackTrace();
      return 0;
    }
  }

  public static void setDesktopMode(int mode) {
    try {
      // Any int is written as its decimal string; mode is not checked against the two constants.
      String value = Integer.toString(mode);
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method systemProperties_set = smclass.getDeclaredMethod("systemProperties_set", String.class, String.class);
      systemProperties_set.invoke(smclass, "persist.sys.nd.desktop.mode", value);
    } catch (Exception e) {
      Log.d(TAG, "setDesktopMode Exception , mode = " + mode);
      e.printStackTrace();
    }
  }

  public static void forceStopPackage(String packageName) {
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      // The outcome is only logged, never returned.
      Method activityManager_forceStopPackage = smclass.getDeclaredMethod("activityManager_forceStopPackage", String.class);
      activityManager_forceStopPackage.invoke(smclass, packageName);
    } catch (Exception e) {
      Log.d(TAG, "forceStopPackage Exception , packageName = " + packageName);
      e.printStackTrace();
    }
  }

  /**
   * Prefix for the getSysProperty and setSysProperty keys; the name "desktop.mode" gives the same
   * key that the desktop-mode methods use.
   */
  private static final String PERSIST_KEY_PREFIX = "persist.sys.nd.";

  public static String getSysProperty(String name) {
    try {
      String key = PERSIST_KEY_PREFIX + name;
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method systemProperties_get = smclass.getDeclaredMethod("systemProperties_get", String.class);
      return (String) systemProperties_get.invoke(smclass, key);
    } catch (Exception e) {
      Log.d(TAG, "getSysProperty Exception , name = " + name);
      e.printStackTrace();
      // On failure the result is an empty string rather than null.
      return "";
    }
  }

  public static void setSysProperty(String name, String value) {
    try {
      String key = PERSIST_KEY_PREFIX + name;
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method systemProperties_set = smclass.getDeclaredMethod("systemProperties_set", String.class, String.class);
      systemProperties_set.invoke(smclass, key, value);
    } catch (Exception e) {
      Log.d(TAG, "setSysProperty Exception , name = " + name
          + ",value = " + value);
      e.printStackTrace();
    }
  }

  public static int installPkg(String path){
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method silentInstall = smclass.getDeclaredMethod("silentInstall", String.class);
      // Unboxes the core's status code; any exception, including one thrown inside silentInstall,
      // gives 10001, so that code does not by itself mean the function is missing.
      return (int) silentInstall.invoke(smclass, path);
    } catch (Exception e) {
      Log.d(TAG, "function not found.");
      e.printStackTrace();
      return INSTALL_ERROR_CODE_NOT_SUPPORT;
    }
  }

  public static int uninstallPkg(String pkgname){
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method silentUninstall = smclass.getDeclaredMethod("silentUninstall", String.class);
      // Same status contract as installPkg.
      return (int) silentUninstall.invoke(smclass, pkgname);
    } catch (Exception e) {
      Log.d(TAG, "function not found.");
      e.printStackTrace();
      return INSTALL_ERROR_CODE_NOT_SUPPORT;
    }
  }

  /**
   * Each forbid/allow pair for status bar, home key and app-switch key passes the Activity to the
   * core method of the same name; none returns a result, so failures show only in the verbose log.
   */
  public static void forbidStatusBar(Activity activity) {
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method forbidStatusBar = smclass.getDeclaredMethod("forbidStatusBar", Activity.class);
      forbidStatusBar.invoke(smclass, activity);
    } catch (Exception e) {
      Log.v(TAG, "forbidStatusBar Exception");
      e.printStackTrace();
    }
  }

  public static void allowStatusBar(Activity activity) {
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method allowStatusBar = smclass.getDeclaredMethod("allowStatusBar", Activity.class);
      allowStatusBar.invoke(smclass, activity);
    } catch (Exception e) {
      Log.v(TAG, "allowStatusBar Exception");
      e.printStackTrace();
    }
  }

  public static void forbidHomeKey(Activity activity) {
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method forbidHomeKey = smclass.getDeclaredMethod("forbidHomeKey", Activity.class);
      forbidHomeKey.invoke(smclass, activity);
    } catch (Exception e) {
      Log.v(TAG, "forbidHomeKey Exception");
      e.printStackTrace();
    }
  }

  public static void allowHomeKey(Activity activity) {
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method allowHomeKey = smclass.getDeclaredMethod("allowHomeKey", Activity.class);
      allowHomeKey.invoke(smclass, activity);
    } catch (Exception e) {
      Log.v(TAG, "allowHomeKey Exception");
      e.printStackTrace();
    }
  }

  public static void forbidAppSwitchKey(Activity activity) {
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method forbidAppSwitchKey = smclass.getDeclaredMethod("forbidAppSwitchKey", Activity.class);
      forbidAppSwitchKey.invoke(smclass, activity);
    } catch (Exception e) {
      Log.v(TAG, "forbidAppSwitchKey Exception");
      e.printStackTrace();
    }
  }

  public static void allowAppSwitchKey(Activity activity) {
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      Method allowAppSwitchKey = smclass.getDeclaredMethod("allowAppSwitchKey", Activity.class);
      allowAppSwitchKey.invoke(smclass, activity);
    } catch (Exception e) {
      Log.v(TAG, "allowAppSwitchKey Exception");
      e.printStackTrace();
    }
  }

  /**
   * Captures the screen through the core systemScreenshot at the display's native-orientation
   * size, then rotates the image back to the current orientation; returns null when the capture
   * fails.
   */
  public static Bitmap screenshot(Context con ) {
      WindowManager mWindowManager = (WindowManager) con
              .getSystemService(Context.WINDOW_SERVICE);
      Matrix mDisplayMatrix = new Matrix();
      Display mDisplay = mWindowManager.getDefaultDisplay();

      DisplayMetrics mDisplayMetrics = new DisplayMetrics();
      mDisplay.getRealMetrics(mDisplayMetrics);
      float[] dims = { mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels };

      // Example: a display at ROTATION_90 that reports 1920x1080 gives 90 degrees; rotating the
      // point (1920, 1080) gives (-1080, 1920), and the absolute values give the native 1080x1920.
      float degrees = getDegreesForRotation(mDisplay.getRotation());
      boolean requiresRotation = (degrees > 0);
      if (requiresRotation) {
          // Get the dimensions of the device in its native orientation
          mDisplayMatrix.reset();
          mDisplayMatrix.preRotate(degrees);
          mDisplayMatrix.mapPoints(dims);
          // Rotation can make a coordinate negative, so absolute values are taken to get sizes.
          dims[0] = Math.abs(dims[0]);
          dims[1] = Math.abs(dims[1]);
      }

      int dw = (int) dims[0];
      int dh = (int) dims[1];
      Bitmap bitmap = null;
      try {
          Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
          Method systemScreenshot = smclass.getDeclaredMethod("systemScreenshot", int.class, int.class);
          // A failure leaves bitmap null, which skips the rotation and makes the method return
          // null.
          bitmap = (Bitmap) systemScreenshot.invoke(smclass, dw, dh);
      } catch (Exception e) {
          Log.v(TAG, "screenshot Exception width = " + dw + ",height = " + dh);
          e.printStackTrace();
      }
      // Rotate the screenshot to the current orientation
      if (requiresRotation && bitmap != null) {
          // Create a copy of the screenshot for rotating
          mDisplayMatrix.reset();
          // Rotating by -degrees restores the current orientation: the 1080x1920 capture from the
          // example becomes 1920x1080.
          mDisplayMatrix.postRotate(-degrees);
          Bitmap ss2 = Bitmap.createBitmap(bitmap, 0, 0, dw, dh, mDisplayMatrix, true);
          // createBitmap can return its source unchanged, so the original is recycled only when a
          // new bitmap was made; otherwise the caller would receive a recycled bitmap.
          if (ss2 != bitmap) {
              bitmap.recycle();
              bitmap = ss2;
          }
      }

      if (bitmap != null)
      {
          // Marks the result opaque and prepares it for drawing before it is returned.
          bitmap.setHasAlpha(false);
          bitmap.prepareToDraw();
          return bitmap;
      }
      else
          return null;
  }

  public static void setLocationMode(int mode) {
    try {
      Class<?> smclass = Class.forName("com.nd.sdk.core.SystemUtil");
      // The mode is passed through unchecked; its meaning is set by the core's setLocationMode.
      Method setLocationMode = smclass.getDeclaredMethod("setLocationMode", int.class);
      setLocationMode.invoke(smclass, mode);
    } catch (Exception e) {
      Log.v(TAG, "setLocationMode Exception");
      e.printStackTrace();
    }
  }

  /**
   * Maps a Surface rotation constant to degrees; ROTATION_0 and any unknown value give 0, which
   * screenshot treats as needing no rotation.
   */
  private static float getDegreesForRotation(int value) {
      switch (value) {
          case Surface.ROTATION_90: {
              return 90f;
          }
          case Surface.ROTATION_180: {
              return 180f;
          }
          case Surface.ROTATION_270: {
              return 270f;
          }
      }
      return 0f;
  }
}
