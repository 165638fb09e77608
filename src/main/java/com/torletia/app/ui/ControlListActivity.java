/*
 * Shows the windows that a connected computer has open, and keeps that list in step with socket
 * and EventBus messages. In onCreate the activity adopts the connection service's shared
 * ControlData list, so its adapter draws the same objects the service updates. The subscribers
 * below then only need to refresh or hide views. Server replies arrive as OnResult JSON and are
 * routed by code and action through dealData. That method drives the toolbar title, the group
 * picker dropdown and the visibility of the list. Registration with EventBus lasts from onCreate
 * until onDestroy.
 */
package com.torletia.app.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.adapter.DeviceAdapter;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.connect.SocketIOUtil;
import com.torletia.app.model.Account;
import com.torletia.app.model.ControlData;
import com.torletia.app.model.EventBusBean.OnDataChange;
import com.torletia.app.model.EventBusBean.OnPPtDetail;
import com.torletia.app.model.EventBusBean.OnPageIndexChanged;
import com.torletia.app.model.EventBusBean.OnResult;
import com.torletia.app.model.EventBusBean.PcDisconnectEvent;
import com.torletia.app.model.PptPageDetail;
import com.torletia.app.model.PptPageDetail_Table;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.model.socketio.Device;
import com.torletia.app.model.socketio.GroupBeans;
import com.torletia.app.model.socketio.MessageResponse;
import com.torletia.app.model.socketio.SocketResponse;
import com.torletia.app.utils.ActivityUtil;
import com.torletia.app.utils.FileUtils;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.widget.GroupsSelectDialog;
import com.torletia.app.widget.ToggleImageButton;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlListActivity extends BaseActivity {



    @BindView(R.id.control_list)
    RecyclerView recyclerView;
    @BindView(R.id.empty_rl)
    RelativeLayout empty_rl;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.screentv)
    ToggleImageButton screentv;
    @BindView(R.id.scan_ll)
    LinearLayout scan_ll;

    @BindView(R.id.device_rv)
    RecyclerView device_rv;
    /**
     * Saved devices shown by the device list adapter; the delete handler rewrites the stored JSON
     * from this list.
     */
    List<Device> devices;
    /**
     * Group picker dropdown, created on the first action 3 message and then reused, so later
     * messages only swap its data.
     */
    GroupsSelectDialog gsd;




    String[] color={"#E3F7FF","#FFFFDF","#E3FFF1","#FFF7E3"};
    /**
     * Replaced in onCreate by the service's list when one exists, so this reference and the
     * adapter's are the very list the service mutates.
     */
    ArrayList<ControlData> ControlDatas=new ArrayList<>();
    NormalAdapter na;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_list);
        ButterKnife.bind(this);
        // With no socket singleton, or no stored computer info, the default title is shown;
        // otherwise the stored response is replayed through dealData.
        if(SocketIOUtil.getSingleton()==null){
            initToolBar(toolbar, true, "窗口列表");
        }else {
            if(SocketIOUtil.getSingleton().getPcInfo()==null){
                initToolBar(toolbar, true, "窗口列表");
            }else {
                // onCreate runs on the main thread, so runOnUiThread inside dealData runs its
                // runnable at once, and the visibility lines further down can override what it
                // sets.
                dealData(SocketIOUtil.getSingleton().getPcInfo());
            }
        }


        setTitle("");
        // Registered before the list is adopted, so events delivered on the main thread cannot
        // interleave with the rest of onCreate.
        EventBus.getDefault().register(this);
        if(SignalaManager.getNetConnectServiceImp().getControlDatas()!=null){
            ControlDatas= SignalaManager.getNetConnectServiceImp().getControlDatas();
        }
        scan_ll.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.right_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ControlListActivity.this,QRCodeActivity.class);
                intent.putExtra("Fromtype",1);
                startActivityForResult(intent, Constant.SCAN_REQUEST_CODE);
            }
        });
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(ControlListActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Only the SOCKETIO connection type wires the toggle, which slides the device list open or
        // closed through showDeviceList.
        if(SignalaManager.getConnectType()==ConnectType.SOCKETIO){
            screentv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screentv.toggle();
                }
            });
            screentv.setChecked(new ToggleImageButton.Checked() {
                @Override
                public void CheckedChange(boolean checked) {
                    showDeviceList(checked);
                }
            });
            ((ImageView) findViewById(R.id.right_iv)).setVisibility(View.GONE);
        }else {
            scan_ll.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.right_iv)).setVisibility(View.GONE);
        }
        // The empty placeholder and the list are kept mutually exclusive; OnDataChange repeats
        // this same check later.
        if(ControlDatas.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            empty_rl.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            empty_rl.setVisibility(View.VISIBLE);
        }
        na= new NormalAdapter(ControlDatas);
        recyclerView.setAdapter(na);
    }

    /**
     * Reacts to a parsed server response by its code and action pair, and does nothing for null or
     * unmatched pairs. Each branch posts its view changes with runOnUiThread, so the method can be
     * called from any thread.
     */
    private void dealData(final SocketResponse scanData){
        // Action 1 puts the group leader's name in the title only when the first sender id differs
        // from this socket's id; the own socket, or a missing leader name, gets the default title.
        if(scanData!=null&&scanData.getCode()==200
                &&scanData.getAction()== 1){ //显示组名



            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(scanData!=null&&scanData.getMessage()!=null
                            &&!TextUtils.isEmpty(scanData.getMessage().getGrpLeaderName())){
                        MessageResponse data=  scanData.getMessage();
                        if(data!=null&&data.getFromUserIds().size()>0&& !TextUtils.equals(scanData.getMessage().getFromUserIds().get(0), SocketIOUtil.getSingleton().socketid)){
                            initToolBar(toolbar,data.getGrpLeaderName()+"-窗口列表");
                            recyclerView.setVisibility(View.GONE);
                            empty_rl.setVisibility(View.VISIBLE);
                        }else {
                            initToolBar(toolbar, true, "窗口列表");
                        }

                    }else {
                        initToolBar(toolbar, true, "窗口列表");
                    }
                }
            });
        }else if(scanData!=null&&scanData.getCode()==200&&scanData.getAction()==2){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(gsd!=null){
                        if(gsd.isShowing()&&!ControlListActivity.this.isFinishing()){
                            // The isFinishing check keeps dismiss from running against a window
                            // that is being torn down.
                            gsd.dismiss();
                        }
                    }
                    scan_ll.setVisibility(View.GONE);
                }
            });

        }else if(scanData!=null&&scanData.getCode()==203&&scanData.getAction()==0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(gsd!=null){
                        if(gsd.isShowing()&&!ControlListActivity.this.isFinishing()){
                            gsd.dismiss();
                        }
                    }
                    final String id=SocketIOUtil.getSingleton().getIdentifyId();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(TextUtils.isEmpty(id)){
                                scan_ll.setVisibility(View.GONE);
                                empty_rl.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    });


                    initToolBar(toolbar,true, "窗口列表");

                }
            });
        }else if(scanData!=null&&scanData.getCode()==200&&scanData.getAction()==3){ //显示分组选择框
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(scanData!=null&&scanData.getGroups()!=null){

                        if(gsd==null){
                            gsd=new GroupsSelectDialog(ControlListActivity.this,scanData.getGroups());
                            gsd.setDroupDialogListener(new GroupsSelectDialog.DroupDialogListener() {
                                @Override
                                public void onClickedExit() {

                                }

                                @Override
                                public void onClickedDroup(GroupBeans beans) {
                                    SignalaManager.getNetConnectServiceImp().send("joinOpera",beans,beans.getIdentifyId());
                                }
                            });
                        }else {
                            gsd.setData(scanData.getGroups());
                        }
                        if(!gsd.isShowing()&&!ControlListActivity.this.isFinishing()){
                            // The picker is anchored under the toolbar and is shown only if it is
                            // not already up.
                            gsd.showAsDropDown(toolbar);
                        }
                    }
                }
            });

        }else if(scanData!=null&&scanData.getCode()==200&&scanData.getAction()==4){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(gsd!=null){
                        if(gsd.isShowing()){
                            gsd.dismiss();
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SocketIOUtil.getSingleton().setIdentifyId("");
                            empty_rl.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);

                        }
                    });
                }
            });

        }else if(scanData!=null&&scanData.getCode()==200&&scanData.getAction()==5){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(gsd!=null){
                        if(gsd.isShowing()){
                            gsd.dismiss();
                        }
                    }
                    empty_rl.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                }
            });

        }


    }

    /**
     * Refreshes the list when page detail arrives for a shown window. It refreshes if the detail
     * is null or is for that window's current page. For example, a window on page index 2
     * refreshes for a detail at index 2 but not at index 5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnPPtDetail event) {
        for (ControlData controlData:ControlDatas){
            if(event.getId().equals(controlData.getContectId())){
                PptPageDetail pptPageDetail=event.getControlDatas();
                if(pptPageDetail!=null&&pptPageDetail.getPageindex()==controlData.getPageIndex()){
                    if(na!=null){
                        na.notifyDataSetChanged();
                    }
                }else if(pptPageDetail==null){
                    if(na!=null){
                        na.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Clearing empties the list shared with the service before the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PcDisconnectEvent event) {
        if(event!=null){
            if(ControlDatas!=null){
                ControlDatas.clear();
            }
            ControlListActivity.this.finish();
        }
    }


    /**
     * Any page change for a listed window redraws the list, once for each matching entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnPageIndexChanged event) {
        for (ControlData controlData: ControlDatas){
            if(controlData!=null&&event.getId().equals(controlData.getContectId())){
                if(na!=null){
                    na.notifyDataSetChanged();
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with onCreate, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Binds each ControlData to a row with its title, type label, page counter and a thumbnail of
     * the current page.
     */
    public class NormalAdapter extends RecyclerView.Adapter<NormalAdapter.VH>{

        private List<ControlData> ControlDatas;
        /**
         * Keeps the caller's list by reference; notifyDataSetChanged is enough to show changes
         * made to it elsewhere.
         */
        public NormalAdapter(ArrayList<ControlData> ControlDatas){
            this.ControlDatas=ControlDatas;
        }
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_control, parent, false);
            return new VH(convertView);
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {
            // The page index is zero-based, so index 0 of 12 pages reads as page 1 of 12.
            holder.count.setText("当前页: "+ (ControlDatas.get(position).getPageIndex()+1) +"页  总共: "+ ControlDatas.get(position).getPageCount()+"页");
            // Uses the in-memory thumbnail only when details exist for every page and the current
            // page has a path. For example, 10 details for 10 pages at index 3 loads detail 3.
            if(ControlDatas.get(position).getPptPageDetails()!=null&&ControlDatas.get(position).getPageCount()== ControlDatas.get(position).getPptPageDetails().size()
                    &&!TextUtils.isEmpty(ControlDatas.get(position).getPptPageDetails().get(ControlDatas.get(position).getPageIndex()).getThumbnailPath())){
                Glide.with(ControlListActivity.this)
                        .load(ControlDatas.get(position).getPptPageDetails().get(ControlDatas.get(position).getPageIndex()).getThumbnailPath())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                        .placeholder(R.drawable.load_image)
                        .into(holder.iv);
            }else if(!TextUtils.isEmpty(ControlDatas.get(position).getMd5())){
                // Otherwise looks up the cached page row by Md5 and page index, and uses its
                // thumbnail only if the file is still on disk.
                PptPageDetail pptPageDetail = SQLite.select()
                        .from(PptPageDetail.class)
                        .where(PptPageDetail_Table.Md5.eq(ControlDatas.get(position).getMd5()))
                        .and(PptPageDetail_Table.pageindex.eq(ControlDatas.get(position).getPageIndex()))
                        .querySingle();
                if(pptPageDetail!=null&&!TextUtils.isEmpty(pptPageDetail.getThumbnailPath())&&new File(pptPageDetail.getThumbnailPath()).exists()){
                    Glide.with(ControlListActivity.this)
                            .load(pptPageDetail.getThumbnailPath())
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                            .into(holder.iv);
                }else {
                    Glide.with(ControlListActivity.this)
                            .load(R.drawable.load_image)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                            .into(holder.iv);
                }
            }else {
                Glide.with(ControlListActivity.this)
                        .load(R.drawable.load_image)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                        .into(holder.iv);
            }
            holder.title.setText(ControlDatas.get(position).getMainWindow().getTitle());
            // Known app type strings map to fixed labels, and any other value gets the unknown
            // label.
            if(ControlDatas.get(position).getAppType().equals("starET.App.VideoCapture")){
                holder.type.setText("实物展台");
            }else if(ControlDatas.get(position).getAppType().equals("starET.App.WhiteBoard")){
                holder.type.setText("白板");
            }else if(ControlDatas.get(position).getAppType().equals("starET.App.ScreenTool")){
                holder.type.setText("投屏");
            }else if(ControlDatas.get(position).getAppType().equals("starET.App.PPT")){
                holder.type.setText("PPT");
            }else {
                holder.type.setText("未知");
            }
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only windows with at least one page open the viewer, which is passed the
                    // window's ContectId; an empty one shows a toast.
                    if(ControlDatas.get(position).getPageCount()>0){
                        Intent intent=new Intent(ControlListActivity.this,MyPPTViewActivity.class);
                        intent.putExtra("ContectId",ControlDatas.get(position).getContectId());
                        ControlListActivity.this.startActivity(intent);
                    }else {
                        ToastUtils.show(ControlListActivity.this,"该ppt无内容");
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return ControlDatas.size();
        }

        public class VH extends RecyclerView.ViewHolder{
            public final TextView title;
            TextView type;
            TextView count;
            ImageView iv;
            RelativeLayout root;
            public VH(View itemView) {
                super(itemView);
                root=itemView.findViewById(R.id.root);
                title=itemView.findViewById(R.id.title);
                type=itemView.findViewById(R.id.type);
                count=itemView.findViewById(R.id.count);
                iv=itemView.findViewById(R.id.iv);
            }
        }
    }

    /**
     * Animates the device list height between zero and the dp_90 dimension in pixels over 500 ms,
     * upward when shown and downward when hidden.
     */
    private void showDeviceList(boolean show) {
        float number=getResources().getDimensionPixelSize(R.dimen.dp_90);
        int normalSize=new Float(number).intValue();
        ValueAnimator valueAnimator=null;
        if (show){
            valueAnimator = ValueAnimator.ofInt(0, normalSize);
        }else {
            valueAnimator = ValueAnimator.ofInt(normalSize, 0);
        }


        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                // The cast requires device_rv to sit inside a LinearLayout, and width is forced to
                // match the parent on every frame.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) device_rv.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = height;
                device_rv.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }
    /**
     * Parses each raw socket message as a SocketResponse and hands it to dealData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnResult event) {
        String data=event.getMesage();
        SocketResponse scanData=new Gson().fromJson(data, SocketResponse.class);
        dealData(scanData);
    }

    /**
     * Fills the device list from devices; the list must be an ArrayList because of the cast.
     */
    private void initDeviceView(){
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        device_rv.setLayoutManager(manager);
        final DeviceAdapter adapter=new DeviceAdapter((ArrayList<Device>)devices);
        adapter.setListener(new DeviceAdapter.DeviceAdapterListener() {
            @Override
            public void onClickedDevice(Device device) {
                Account account=Account.getCurrent();
                // Tapping a device opens a socket session for its id with the current account's
                // user name, cloud id and user id, tagged pptcontrol.
                SocketIOUtil.getSingleton().getInstance(device.getDeviceId(),account.getUserName(),account.getCloudId(),account.getUserId(),"pptcontrol");
            }

            @Override
            public void onClickedDelete(Device device) {
                // Removal happens only when a device with the same id is found in the list. An
                // emptied list is stored as an empty string, and anything else as Gson JSON.
                Device data=FileUtils.qureyDevice(device.getDeviceId(),devices);
                if(data!=null){
                    if(devices.contains(data)){
                        devices.remove(device);
                        if(devices.size()==0){
                            FileUtils.write(ControlListActivity.this,"");
                        }else {
                            String json=new Gson().toJson(devices);
                            FileUtils.write(ControlListActivity.this,json);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
        device_rv.setAdapter(adapter);
    }



    /**
     * Called after the service changes the shared list; it redraws the rows and chooses between
     * the list and the placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnDataChange event) {
        na.notifyDataSetChanged();
        if(ControlDatas.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            empty_rl.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            empty_rl.setVisibility(View.VISIBLE);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass result hook runs only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Every result is passed to the shared scan handler, whatever the request code.
        ActivityUtil.dealScanResult(ControlListActivity.this, resultCode, data);
    }
}
