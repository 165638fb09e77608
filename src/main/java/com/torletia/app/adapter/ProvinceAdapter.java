/*
 * Drives a region picker in steps. With no parent (pb null, or its parent name null), each row
 * opens another ProvinceListActivity for the tapped region. Otherwise the rows hide their arrow
 * icon and open SignUpWithUserInfoActivity. In both cases the tapped ProvinceBean gets pb as its
 * parent and is sent in the "province" extra.
 */
package com.torletia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.model.ProvinceBean;
import com.torletia.app.ui.ProvinceListActivity;
import com.torletia.app.ui.SignUpWithUserInfoActivity;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ProvinceHolder> {
    Context c;
    private List<ProvinceBean> mData;
    ProvinceBean pb;

    public ProvinceAdapter(Context c, List<ProvinceBean> mData, ProvinceBean pb) {
        this.c = c;
        this.pb = pb;
        this.mData = mData;
    }

    /**
     * Only swaps the list; callers must call a notify method for the rows to redraw.
     */
    public void loadData(List<ProvinceBean> mData) {
        this.mData = mData;
    }

    @Override
    public ProvinceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.privince_item, parent, false);
        return new ProvinceHolder(view);
    }

    @Override
    public void onBindViewHolder(ProvinceHolder holder, final int position) {
        ProvinceBean provinceBean = mData.get(position);
        holder.name.setText(provinceBean.getDistrictName());
        // The branch depends only on pb, never on the row, so every row on one screen leads to the
        // same kind of screen.
        if (pb == null || pb.getParentName() == null) {


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(c, ProvinceListActivity.class);
                    // Changes the bean held in mData itself before putting it in the intent.
                    provinceBean.setParentName(pb);
                    intent.putExtra("province", provinceBean);
                   // c must be able to start activities directly; a non-activity context would
                   // need FLAG_ACTIVITY_NEW_TASK.
                   c.startActivity(intent);

                }
            });
        } else {

            // INVISIBLE keeps the arrow's space, so the names stay aligned with the rows of the
            // earlier level.
            holder.iv.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(c, SignUpWithUserInfoActivity.class);
                    provinceBean.setParentName(pb);
                    intent.putExtra("province", provinceBean);

                    c.startActivity(intent);


                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ProvinceHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView name;
        ImageView iv;

        public ProvinceHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = itemView.findViewById(R.id.name);
            iv = itemView.findViewById(R.id.iv);
        }
    }
}
