/*
 * Keeps an in-memory log that is shown in a draggable floating window, and copies every message to
 * the file log. setUpView inflates the window and creates the shared strings list and adapter. The
 * log methods then append to that list on the UI thread, but only after the view or adapter
 * exists. Each message is also stamped with the time and written through FileLogUtil, which does
 * nothing until FileLogUtil.createLogFile has run.
 */
package com.torletia.commonlib.log;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletia.commonlib.R;
import com.yhao.floatwindow.FloatWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Mylog {
    private static final String TAG = "FloatWindow";
    static View view;
    /**
     * This adapter wraps the strings list, so any change to strings needs notifyDataSetChanged
     * before it shows.
     */
    public static LogAdapter logAdapter;

    public static ArrayList<String> strings;
    Context context;

    public static void showFloatView(Context context, Class inActivity, Class outActivity) {
        // Works as a toggle: a window that is showing is hidden, otherwise it is built or shown
        // again.
        if (FloatWindow.get() != null && FloatWindow.get().isShowing()) {

            FloatWindow.get().hide();
            return;
        }
        initFloatView(context, inActivity, outActivity);
    }

    public static void initFloatView(Context context, Class inActivity, Class outActivity) {

        View view = FloatWindow.get() == null ? setUpView(context) : null;


        if (view != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int heigh = dm.heightPixels / 3;
            // The window is built only once. Later calls reuse it along with its strings,
            // logAdapter and view.
            if (FloatWindow.get() == null) {
                FloatWindow.with(context)
                        .setView(view)
                        .setWidth(width)
                        .setHeight(heigh)
                        .setX(0, 0.8f)
                        .setY(1, 0.3f)
                        .setMoveType(2, 0, 0)
                        .setMoveStyle(500, new BounceInterpolator())
                        .setFilter(true, inActivity, outActivity)
                        .setDesktopShow(true)
                        .build();
            }
            FloatWindow.get().show();
            return;
        }
        FloatWindow.get().show();
    }

    public static View setUpView(Context context) {
        // A new list is made on each call, and the adapter below wraps this exact instance.
        strings = new ArrayList<String>();
        view = LayoutInflater.from(context).inflate(R.layout.windview, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (strings != null) {
                    strings.clear();
                    logAdapter.notifyDataSetChanged();
                }
            }
        });
        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logAdapter.notifyDataSetChanged();

            }
        });
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any toggle, on or off, scrolls to the end of the list.
                recyclerView.scrollToPosition(strings.size() - 1);
            }
        });
        logAdapter = new LogAdapter(context, strings);
        recyclerView.setAdapter(logAdapter);
        return view;
    }

    public static void log(final String string, Activity activity) {
        UploadLog(string);
        // The UI list is skipped until setUpView has made the adapter. The update runs on the UI
        // thread because the list backs the adapter.
        if (logAdapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once the list holds 51 entries it is emptied before the new one is added.
                    // For example, size 51 is cleared and becomes 1 after the add, so the list
                    // always holds between 1 and 51 entries.
                    if (strings.size() > 50) {
                        strings.clear();
                    }
                    strings.add(string);
                    logAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public static void log(final String string) {
        UploadLog(string);
        System.out.println(string);
        // Checks view rather than logAdapter, then posts to the view's message queue so this can
        // be called from any thread.
        if (strings != null && view != null) {


            view.post(new Runnable() {
                @Override
                public void run() {
                    if (strings.size() > 50) {
                        strings.clear();
                    }
                    strings.add(string);
                    logAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    public static void UploadLog(final String string) {
        // hh is the 12-hour clock with no AM/PM marker, and the trailing space comes before " ---
        // ".
        String data = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss ").format(new Date(System.currentTimeMillis()));
        try {

            // Write errors are printed to stdout and never reach the caller.
            FileLogUtil.writeTxtToFile(data + " --- " + string);
        } catch (Exception e) {
            System.out.println("111111111" + e);
        }
    }

}
