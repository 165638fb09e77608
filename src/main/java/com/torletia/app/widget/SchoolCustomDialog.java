package com.torletia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.adapter.SignSchoolAdapter;
import com.torletia.app.model.SchoolInfo;

import java.util.List;

/**
 * Bottom sheet listing the user types (SchoolInfo). The highlighted row is handed to Callback2
 * when "确定" is pressed; "取消" just closes.
 */
public class SchoolCustomDialog extends Dialog {

    public interface Callback2 {
        void callback(Object result);
    }

    public SchoolCustomDialog(Context context, final List<SchoolInfo> list, SchoolInfo selected, final Callback2 callback2) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_school_custom);
        setCanceledOnTouchOutside(true);

        final SignSchoolAdapter adapter = new SignSchoolAdapter(context, list, this, callback2);
        if (selected != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == selected || TextUtils.equals(list.get(i).getID(), selected.getID())) {
                    adapter.setCurrentPosition(i);
                    break;
                }
            }
        }
        RecyclerView rv = (RecyclerView) findViewById(R.id.cd_school_rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);

        findViewById(R.id.cd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.cd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                int position = adapter.getCurrentPosition();
                if (callback2 != null && list != null && position >= 0 && position < list.size()) {
                    callback2.callback(list.get(position));
                }
            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }
}
