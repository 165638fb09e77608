/*
 * Shows short toasts with a custom layout and drops a repeat of the last message if it comes
 * within 3 seconds of the last showing. Duplicate tracking lives in the static oldMessage and
 * lasttime fields, so it covers all callers. show2 instead reuses one static system toast, and
 * showMainUiToast posts show onto the UI thread.
 */
package com.torletia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torletia.app.R;
import com.torletia.app.StarEtApplication;

import java.lang.reflect.Field;

public class ToastUtils {
	public static Toast toast;
	static String oldMessage;
	static long lasttime;

	public static void show(Context context, String message) {

		// TextUtils.equals treats two nulls as equal. A repeated message is shown only after more
		// than 3000 ms have passed since lasttime, and showing it resets lasttime, so a repeat
		// appears at most once per 3 seconds.
		if(TextUtils.equals(message,oldMessage)){
			if(System.currentTimeMillis()-lasttime> 3000) {
				lasttime=System.currentTimeMillis();
				Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				// The layout is inflated with the application context, while the toast uses the
				// caller's context. setView replaces the default view, so the text shown is the
				// one set on tvToast.
				View view = LayoutInflater.from(StarEtApplication.getContext()).inflate(R.layout.view_toast,null);
				TextView tvToast = view.findViewById(R.id.tvToast);
				tvToast.setText(message);
				// Centred, offset 200 pixels on the y axis.
				toast.setGravity(Gravity.CENTER,0,200);
				toast.setView(view);
				toast.show();
			}
		}else {
			// A different message is always shown and becomes the new reference for duplicate
			// checks.
			lasttime=System.currentTimeMillis();
			oldMessage=message;
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			View view = LayoutInflater.from(StarEtApplication.getContext()).inflate(R.layout.view_toast,null);
			TextView tvToast = view.findViewById(R.id.tvToast);
			tvToast.setText(message);
			toast.setGravity(Gravity.CENTER,0,200);
			toast.setView(view);
			toast.show();
		}
	}
	/**
	 * Reuses one static Toast, so each message replaces the last; it holds the application context.
	 */
	public static void show2(Context context, String message) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		// The dimension is already in pixels.
		toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_40));

		toast.show();

	}

	private static Object getField(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
		// getDeclaredField searches only the object's own class, not its superclasses, and throws
		// NoSuchFieldException when the name is not found.
		Field field = object.getClass().getDeclaredField(name);
		if (field != null) {
			field.setAccessible(true);
			return field.get(object);
		}
		return null;
	}

	public static void showMainUiToast(final Activity activity, final String message) {
		// Moves to the UI thread, where the toast and its view are built, so the static duplicate
		// state is updated from that thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(activity, message);
			}
		});
	}

	/**
	 * Resolves the string resource id and then goes through the same duplicate check as a plain
	 * message.
	 */
	public static void show(Context context, int message) {
		show(context, context.getString(message));
	}

	public static void showNetworkUnavailable(Context context) {
		show(context, R.string.network_is_unavailable);
	}

	public static void showNetworkError(Context context) {
		show(context, R.string.network_error);
	}

	public static void showDeleteNoteBook(Context context) {
	}
}
