/*
 * Bottom-anchored, full-width dialog that lists CloudBean items in a vertical RecyclerView. It
 * reuses the school selector's layout and its school_rv id. onCreate inflates and binds the view,
 * sizes and places the window, and then hands the stored list to setData, which installs a fresh
 * CloudAdapter that also receives the dialog itself.
 */
package com.torletia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torletia.app.R;
import com.torletia.app.adapter.CloudAdapter;
import com.torletia.app.model.CloudBean;

import java.util.List;

public class SelectCloudDialog extends Dialog {

public SelectCloudDialog(Context context, int themeResId, List<CloudBean> list) {
        super(context, themeResId);
        // The context inflates the layout and builds the adapter; the list is shown once onCreate
        // runs.
        this.context = context;
        this.list = list;
    }

    Context context;
    @BindView(R.id.school_rv)
    RecyclerView school_rv;


    List<CloudBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(context).inflate(R.layout.school_selecter_layout, null);
        this.setContentView(rootView);
        // Must follow setContentView so the view lookup can find school_rv.
        ButterKnife.bind(this);

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        this.setCanceledOnTouchOutside(true);
        // Full screen width in pixels; together with bottom gravity this makes the dialog a bottom
        // sheet.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        rootView.setLayoutParams(layoutParams);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        setData(list);

    }
    /**
     * Needs school_rv, which is bound in onCreate, so call this only after the dialog is created;
     * each call builds a new layout manager and adapter.
     */
    public void setData(List<CloudBean> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        school_rv.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        school_rv.setAdapter(new CloudAdapter(context, list,this));
    }
}
