/*
 * Shows a list of GroupBeans in a full-width popup and dims the host activity's window while the
 * popup is up. The constructor builds the list through initViews and then lowers the activity
 * window's alpha to 0.4. dismiss sets that alpha back to 1.0, and showAsDropDown lowers it again,
 * so these three paths take turns writing the host window's attributes. A tap on a row goes from
 * GroupAdapter's AppAdapterListener to the DroupDialogListener, if one is set. setData swaps in a
 * new adapter that is wired the same way.
 */
package com.torletia.app.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.adapter.GroupAdapter;
import com.torletia.app.model.socketio.GroupBeans;

import java.util.ArrayList;

public class GroupsSelectDialog  extends PopupWindow {
    /**
     * Handed to the GroupAdapter; setData replaces both the list and the adapter.
     */
    private ArrayList<GroupBeans> data;
    private Activity context;

    /**
     * Dimming happens here, when the popup is built, not when it is shown; showAsDropDown repeats
     * it and dismiss undoes it.
     */
    public GroupsSelectDialog(Activity context, final ArrayList<GroupBeans> data) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.data = data;
        this.context = context;
        // initViews reads data and context, so both fields are assigned before it runs.
        initViews();
        // The popup takes focus and also receives touches that land outside its bounds.
        setFocusable(true);
        setOutsideTouchable(true);
        Window window = context.getWindow();
        //设置背景色半透明
        window.setBackgroundDrawable(new ColorDrawable(0x000000));
        WindowManager.LayoutParams params = window.getAttributes();
        // Alpha is set on the activity's window, not on the popup, which has its own window, so
        // only the content behind the popup fades.
        params.alpha = 0.4f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }


    /**
     * Set in initViews; setData depends on it being non-null, which holds because the constructor
     * always calls initViews first.
     */
    RecyclerView group_list;

    protected void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_group_list,null);
        setContentView(rootView);
        group_list = rootView.findViewById(R.id.group_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        group_list.setLayoutManager(layoutManager);
        group_list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Clicks on the RecyclerView itself (looked up again by the same id) close the popup; row
        // taps go through the adapter listener instead.
        rootView.findViewById(R.id.group_list).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        GroupAdapter adapter = new GroupAdapter(data);

        adapter.setListener(new GroupAdapter.AppAdapterListener() {
            @Override public void onClickedApp(GroupBeans app) {
                // The listener is read at click time, so setDroupDialogListener can be called
                // after the popup is built.
                if (droupDialogListener != null) {
                    droupDialogListener.onClickedDroup(app);
                }
            }
        });
        group_list.setAdapter(adapter);
    }

    /**
     * Rebuilds the adapter from the given list, which replaces the one passed to the constructor.
     */
    public void setData(ArrayList<GroupBeans> data) {
        this.data = data;
        // A new adapter starts with no listener, so the same forwarding callback as in initViews
        // is attached again.
        GroupAdapter adapter = new GroupAdapter(data);
        adapter.setListener(new GroupAdapter.AppAdapterListener() {
            @Override public void onClickedApp(GroupBeans app) {
                if (droupDialogListener != null) {
                    droupDialogListener.onClickedDroup(app);
                }
            }

        });

        System.out.println("initViews"+"group_list"+group_list);
        group_list.setAdapter(adapter);
    }

    /**
     * Null until setDroupDialogListener is called; both adapter callbacks skip it while it is
     * null.
     */
    DroupDialogListener droupDialogListener;

    public DroupDialogListener getDroupDialogListener() {
        return droupDialogListener;
    }

    public void setDroupDialogListener(DroupDialogListener droupDialogListener) {
        this.droupDialogListener = droupDialogListener;
    }

    public interface DroupDialogListener {
        void onClickedExit();
        /**
         * Receives the GroupBeans of the tapped row.
         */
        void onClickedDroup(GroupBeans app);
    }

    public void dismiss(){
        // The popup is closed first, and then the host window's alpha is restored to full opacity.
        super.dismiss();
        Window  window = context.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x000000));
        WindowManager.LayoutParams   params = window.getAttributes();
        params.alpha = 1.0f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);

    }

    public void showAsDropDown(View anchor) {
        // Repeats the constructor's dimming so that a popup shown again after dismiss dims the
        // activity again.
        super.showAsDropDown(anchor);
        Window  window = context.getWindow();
        //设置背景色半透明
        window.setBackgroundDrawable(new ColorDrawable(0x000000));
        WindowManager.LayoutParams   params = window.getAttributes();
        params.alpha = 0.4f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }
}
