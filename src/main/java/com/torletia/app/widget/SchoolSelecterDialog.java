/*
 * Bottom-anchored, full-width dialog that lists SchoolResponse.ListBean items in a vertical
 * RecyclerView. onCreate inflates the layout, binds school_rv with ButterKnife, sizes and places
 * the window, and then passes the stored list to setData. setData installs a fresh SchoolAdapter
 * that is also handed the dialog itself.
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
import com.torletia.app.adapter.SchoolAdapter;
import com.torletia.app.model.SchoolResponse;

import java.util.List;

public class SchoolSelecterDialog extends Dialog {


    public SchoolSelecterDialog(Context context, int themeResId, List<SchoolResponse.ListBean> list) {
        super(context, themeResId);
        // Kept for inflating the layout and for building the adapter.
        this.context = context;
        this.list = list;
    }

    Context context;
    @BindView(R.id.school_rv)
    RecyclerView school_rv;


    List<SchoolResponse.ListBean> list;

    public List<SchoolResponse.ListBean> getList() {
        return list;
    }

    /**
     * Only stores the list and does not refresh the view; the new list appears when setData runs,
     * in onCreate or by a direct call.
     */
    public void setList(List<SchoolResponse.ListBean> list) {
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(context).inflate(R.layout.school_selecter_layout, null);
        this.setContentView(rootView);
        // Binding has to follow setContentView so that school_rv can be found in the window's view
        // tree.
        ButterKnife.bind(this);

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        this.setCanceledOnTouchOutside(true);
        // Stretches the content to the full screen width in pixels; together with the bottom
        // gravity below, this makes a bottom sheet.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        rootView.setLayoutParams(layoutParams);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        setData(list);

    }

    /**
     * school_rv is only bound in onCreate, so this must not be called before the dialog is
     * created. Each call builds a new layout manager and a new adapter.
     */
    public void setData(List<SchoolResponse.ListBean> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        school_rv.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        school_rv.setAdapter(new SchoolAdapter(context, list,this));
    }
}
