/*
 * Shows installed apps as icon-and-name tiles and decides for each row whether the tile is
 * clickable. The decision uses the app's cloud-mode flag and the connection state read from
 * SignalaManager at bind time, so a row only reflects a state change when it is rebound. A tap
 * stores the row position as the app's request code and passes the app to the AppAdapterListener.
 * Icons load through Glide from configUrl plus the app's icon file.
 */
package com.torletia.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torletia.app.BuildConfig;
import com.torletia.app.R;
import com.torletia.app.connect.NetService.SocketIoService;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.model.App;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.socketio.ConnectType;

import java.util.List;

public class InstalledAppAdapter extends RecyclerView.Adapter<InstalledAppAdapter.AppHolder> {
    private List<App> mData;
    Activity mContext;
    private AppAdapterListener mListener;

    public void setListener(AppAdapterListener listener) {
        mListener = listener;
    }

    public InstalledAppAdapter(Activity mContext, List<App> data) {
        this.mData = data;
        this.mContext = mContext;

    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final App app = mData.get(position);

        // These apps stay clickable whatever the connection state is
        boolean supportNetCloud =  TextUtils.equals(app.getSupportCloudMode(), "1") || TextUtils.equals(app.getAppName(),"拍照上传");

        // Opacity and the listener are set explicitly in every branch, because a recycled holder
        // may still carry a dimmed icon or a null listener from an earlier row.
        if (supportNetCloud) {
            holder.iv_appnicon.setAlpha(1f);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position captured at bind becomes the app's request code, which lets
                        // the caller tell which tile started a request.
                        app.setRequestCode(position);
                        mListener.onClickedApp(app);
                    }
                }
            });

        } else {

            // The do-while(false) body runs exactly once, and each break skips the fallback at the
            // bottom. For example, under SOCKETIO with a status other than CONTENTED, no break
            // runs, so the tile ends up at full opacity and clickable.
            do {
                ConnectType connectType = SignalaManager.getConnectType();
                if (connectType == ConnectType.SOCKETIO) {
                    // Cast to SocketIoService without a type check, so under SOCKETIO a non-null
                    // service must be that type or binding throws ClassCastException.
                    Object service = SignalaManager.getNetConnectServiceImp();
                    if (service != null) {
                        // Under Socket.IO while connected, the icon is dimmed to 0.1 and any click
                        // listener from an earlier bind is cleared.
                        if (((SocketIoService) service).getConnectStatus() == ConnectStatus.CONTENTED) {
                            holder.iv_appnicon.setAlpha(0.1f);
                            holder.itemView.setOnClickListener(null);
                            break;

                        }

                    }


                } else if (connectType == ConnectType.SIGNALA) {
                    // Under SIGNALA the tile gets the same result as the fallback: full opacity
                    // and clickable.
                    holder.iv_appnicon.setAlpha(1f);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                app.setRequestCode(position);
                                mListener.onClickedApp(app);
                            }
                        }
                    });

                    break;
                }
                // Reached under SOCKETIO when the service is null or not CONTENTED, and for every
                // other connect type, including null.
                holder.iv_appnicon.setAlpha(1f);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            app.setRequestCode(position);
                            mListener.onClickedApp(app);
                        }
                    }
                });

            } while (false);
        }


        // Both the placeholder and the error image are the app's local appIcon, so that icon shows
        // while loading and whenever the remote load fails.
        Glide.with(mContext).load(BuildConfig.configUrl+"/icon/"+app.getIconfile())
                .centerCrop()
                .placeholder(app.appIcon)
                .error(app.appIcon)
                .skipMemoryCache(false)
                .into(holder.iv_appnicon);
        holder.tv_appname.setText(app.appName);

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        View itemView;

        @BindView(R.id.iv_appnicon)
        ImageView iv_appnicon;

        @BindView(R.id.tv_appname)
        TextView tv_appname;

        public AppHolder(View itemView) {

            super(itemView);
            this.itemView = itemView;
            // Fills iv_appnicon and tv_appname through the generated binding; the returned
            // Unbinder is not kept.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface AppAdapterListener {

        void onClickedApp(App app);
    }
}
