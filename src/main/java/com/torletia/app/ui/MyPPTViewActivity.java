/*
 * Shows the slides of one presentation session, chosen by the "ContectId" intent extra. The slides
 * appear as a full-size ViewPager, a horizontal thumbnail strip and an expandable notes view, and
 * page changes are sent to the connected peer through the SignalaManager connection. onCreate
 * finds the matching ControlData in the connection's list and fills pptPageDetails from the local
 * store by MD5. It then sends "RequestPPTDatail" for the page indices still lacking a usable
 * thumbnail file, which are tracked in needpptPageDetails. EventBus events then deliver page data,
 * remote page changes and leave or disconnect notices, which update the shared page list, the
 * progress bar and both adapters.
 */
package com.torletia.app.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.torletia.app.R;
import com.torletia.app.connect.NetService.NetConnectServiceImp;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.database.PptDetailDataStore;
import com.torletia.app.model.Account;
import com.torletia.app.model.ControlData;
import com.torletia.app.model.EventBusBean.OnAppLeave;
import com.torletia.app.model.EventBusBean.OnPPtDetail;
import com.torletia.app.model.EventBusBean.OnPageIndexChanged;
import com.torletia.app.model.EventBusBean.PcDisconnectEvent;
import com.torletia.app.model.PptPageDetail;
import com.torletia.app.model.UserConfiguration;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.widget.ExpandableTextView;
import com.torletia.app.widget.FlikerProgressBar;
import com.torletia.app.widget.ToggleImageBackground;
import com.torletia.commonlib.log.Mylog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPPTViewActivity extends BaseActivity {

    @BindView(R.id.vp)
    ViewPager viewpager;
    @BindView(R.id.pagedetail)
    TextView pagedetail;
    @BindView(R.id.rv_thumbnail)
    RecyclerView rv_thumbnail;
    @BindView(R.id.mytitle)
    TextView mytitle;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.progress)
    FlikerProgressBar progress;
    /**
     * Session entry whose id matches ContectId, found in onCreate. Page count, current index, MD5
     * and session id are all read from it afterwards, so it is used before the views are filled.
     */
    ControlData controlData;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.expand_text_view)
    ExpandableTextView notes;
    @BindView(R.id.expandable_text)
    TextView expandable_text;
    /**
     * Index of the last selected page. ThumbnailAdapter compares against it to mark its checked
     * item, and the notes button uses it to pick the page.
     */
    int currentposition;
    String ContectId;
    ArrayList<ControlData> ourControlDatas;
    MyViewPagerAdapter adapter;
    ThumbnailAdapter tba;
    /**
     * One entry per page, indexed by page number. It is filled from the store in onCreate, patched
     * by OnPPtDetail events, and read by both adapters.
     */
    List<PptPageDetail> pptPageDetails;
    /**
     * Page indices whose thumbnail data has still to be requested. Each index is removed when its
     * OnPPtDetail arrives, and the remaining list is sent again.
     */
    List<Integer> needpptPageDetails = new ArrayList<>();
    @BindView(R.id.paint_iv)
    ImageView paint_iv;
    /**
     * 1 means the next page selection counts as the user's and is sent to the peer as
     * "ChangeIndex"; 0 means a programmatic move that is not echoed back. It is set to 0 just
     * before setCurrentItem calls and back to 1 on a drag or any nonzero scroll offset.
     */
    int scrollstate = 1;
    /**
     * User preferences parsed from the current Account. It holds the notes text size and is
     * written back on every size change.
     */
    UserConfiguration userConfiguration1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before super.onCreate so the activity is created in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt_view);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
        }
        progress.setLoadingColor(Color.parseColor("#80517fdf"));
        progress.setStopColor(Color.parseColor("#517fdf"));
        progress.setRadius(10);
        // Every EventBus handler below ignores events whose id differs from this value.
        ContectId = getIntent().getStringExtra("ContectId");
        NetConnectServiceImp connect = SignalaManager.getNetConnectServiceImp();
        ArrayList<ControlData> controlDatas = connect.getControlDatas();
        // Linear scan over the connection's sessions. If several share the id the last one wins,
        // and if none matches, controlData stays null.
        if (null != controlDatas) {
            for (int i = 0; i < controlDatas.size(); i++) {
                if (TextUtils.equals(ContectId, controlDatas.get(i).getContectId())) {
                    controlData = controlDatas.get(i);
                }
            }
        }
        progress.setIsdrawText(false);
        // Stays 0 when no configuration is stored or it has no text size, and becomes sp_10 when
        // parsing fails. The clamp below turns 0 into sp_10 as well.
        float size = 0;
        if (!TextUtils.isEmpty(Account.getCurrent().getUserConfiguration())) {
            String str = Account.getCurrent().getUserConfiguration();
            try {
                Gson gson = new Gson();
                userConfiguration1 = gson.fromJson(str, UserConfiguration.class);
                if (userConfiguration1 != null && !TextUtils.isEmpty(
                        userConfiguration1.getSuitableTextSize())) {
                    size = Float.parseFloat(
                            userConfiguration1.getSuitableTextSize());
                }
            } catch (Exception e) {
                size = getResources().getDimension(R.dimen.sp_10);
            }
        }


        // Sizes are kept in raw pixels, so getTextSize returns the same unit that was stored.
        notes.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Snaps the size to the three steps. At or below sp_10 becomes sp_10, strictly between
        // sp_15 and sp_20 becomes sp_15, and at or above sp_20 becomes sp_20. Values above sp_10
        // up to sp_15 are left unchanged.
        if (notes.getTextSize() <= getResources().getDimension(R.dimen.sp_10)) {
            notes.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.sp_10));
        } else if (notes.getTextSize() > getResources().getDimension(
                R.dimen.sp_15) && notes.getTextSize() < getResources().getDimension(
                R.dimen.sp_20)) {
            notes.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.sp_15));
        } else if (notes.getTextSize() >= getResources().getDimension(R.dimen.sp_20)) {
            notes.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.sp_20));
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cycles sp_10 to sp_15 to sp_20 and back to sp_10 by exact float comparison. A
                // size equal to none of the three is left unchanged but still saved below.
                if (notes.getTextSize() == getResources().getDimension(R.dimen.sp_10)) {
                    notes.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.sp_15));
                } else if (notes.getTextSize() == getResources().getDimension(R.dimen.sp_15)) {
                    notes.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.sp_20));
                } else if (notes.getTextSize() == getResources().getDimension(R.dimen.sp_20)) {
                    notes.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.sp_10));
                }
                Account account = Account.getCurrent();
                if (userConfiguration1 == null) {
                    userConfiguration1 = new UserConfiguration();
                }
                // Saved as a pixel float string such as "30.0", which onCreate parses back with
                // Float.parseFloat on the next start.
                userConfiguration1.setSuitableTextSize(notes.getTextSize() + "");
                Gson gson = new Gson();
                account.setUserConfiguration(gson.toJson(userConfiguration1));
                account.update();
            }
        });


        // First branch runs when the session has no page list yet; the second reuses a list
        // already attached to controlData.
        if (controlData.getPptPageDetails() == null) {

            List<PptPageDetail> pptPageDetailmd5 = PptDetailDataStore.queryFileByMd5(controlData.getMd5());
            // One empty placeholder per page, so both adapters can index any page before its data
            // arrives.
            pptPageDetails = new ArrayList<>();
            for (int i = 0; i < controlData.getPageCount(); i++) {
                PptPageDetail pptPageDetail = new PptPageDetail();
                pptPageDetails.add(pptPageDetail);
                needpptPageDetails.add(i);
            }
            // With nothing cached for this MD5, the request carries no index list, and the
            // progress bar counts from 0 up to the page count.
            if (pptPageDetailmd5 == null || pptPageDetailmd5.size() == 0) {
                ToastUtils.show(this, "初次加载,请耐心等待!");
                SignalaManager.getNetConnectServiceImp().send("RequestPPTDatail", controlData.getContectId());
                progress.setVisibility(View.VISIBLE);
                progress.setMaxProgress(controlData.getPageCount());
                progress.setProgress(0);
            } else {
                // Cached entries are matched to pages by comparing page indices as strings, and
                // the first match replaces the placeholder. A page stays needed when it has no
                // match, an empty path, or a thumbnail file that no longer exists.
                for (int i = 0; i < pptPageDetails.size(); i++) {

                    PptPageDetail pptPageDetail = pptPageDetails.get(i);
                    PptPageDetail pptPageDetail1 = null;
                    for (int j = 0; j < pptPageDetailmd5.size(); j++) {
                        PptPageDetail candidate = pptPageDetailmd5.get(j);
                        if (TextUtils.equals(i + "", candidate.getPageindex() + "")) {
                            pptPageDetail1 = candidate;
                            pptPageDetails.set(i, pptPageDetail1);
                            break;
                        }
                    }
                    if (pptPageDetail1 == null || TextUtils.isEmpty(
                            pptPageDetail1.getThumbnailPath()) || !new File(
                            pptPageDetail1.getThumbnailPath()).exists()) {
                        needpptPageDetails.add(i);
                    }
                }
                //有数据包含缩略图的
                if (needpptPageDetails.size() != 0 && controlData.getPageCount() != needpptPageDetails.size()) {
                    progress.setVisibility(View.VISIBLE);
                    progress.setMaxProgress(controlData.getPageCount());
                    progress.setProgress(controlData.getPageCount() - needpptPageDetails.size());
                }
                if (null != needpptPageDetails && needpptPageDetails.size() > 0) {
                    SignalaManager.getNetConnectServiceImp().send("RequestPPTDatail", controlData.getContectId(),
                            needpptPageDetails);
                }
            }
            // Attaches the list to controlData, so a later onCreate that finds the same entry
            // takes the else branch.
            controlData.setPptPageDetails(pptPageDetails);
        } else {
            // Reuses the attached list, lets stored entries replace its items, and rebuilds the
            // needed list from scratch.
            List<PptPageDetail> pptPageDetailmd5 = PptDetailDataStore.queryFileByMd5(controlData.getMd5());
            pptPageDetails = controlData.getPptPageDetails();
            // A null store result counts as empty. Then no page finds a match and every page is
            // requested again.
            if (pptPageDetailmd5 == null) {
                pptPageDetailmd5 = new ArrayList<>();
            }
            needpptPageDetails = new ArrayList<>();
            for (int i = 0; i < pptPageDetails.size(); i++) {
                PptPageDetail pptPageDetail1 = null;
                for (int j = 0; j < pptPageDetailmd5.size(); j++) {
                    PptPageDetail candidate = pptPageDetailmd5.get(j);
                    if (TextUtils.equals(i + "", candidate.getPageindex() + "")) {
                        pptPageDetail1 = candidate;
                        pptPageDetails.set(i, pptPageDetail1);
                        break;
                    }
                }
                if (pptPageDetail1 == null || TextUtils.isEmpty(
                        pptPageDetail1.getThumbnailPath()) || !new File(
                        pptPageDetail1.getThumbnailPath()).exists()) {
                    needpptPageDetails.add(i);
                }
            }
            // Same partial-progress rule as above, except the bar is hidden both when nothing and
            // when everything is missing.
            if (needpptPageDetails.size() != 0 && controlData.getPageCount() != needpptPageDetails.size()) {
                progress.setVisibility(View.VISIBLE);
                progress.setMaxProgress(controlData.getPageCount());
                progress.setProgress(controlData.getPageCount() - needpptPageDetails.size());
            } else {
                progress.setVisibility(View.GONE);

            }
            if (null != needpptPageDetails && needpptPageDetails.size() > 0) {
                SignalaManager.getNetConnectServiceImp().send("RequestPPTDatail", controlData.getContectId(),
                        needpptPageDetails);
            }
        }
        mytitle.setText(controlData.getMainWindow().getTitle());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_thumbnail.setLayoutManager(linearLayoutManager);

        adapter = null;

        adapter = new MyViewPagerAdapter();
        viewpager.setAdapter(adapter);
        // Opens NoteActivity only once the store holds a thumbnail for the current page. It passes
        // the page count, session id, index as a string, and MD5. Any exception, such as an index
        // outside the list, is logged and swallowed.
        paint_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PptPageDetail imgData = PptDetailDataStore.queryFile(
                            pptPageDetails.get(currentposition).getMd5(), currentposition);
                    if (imgData == null || imgData.getThumbnailPath() == null) {
                        ToastUtils.show(MyPPTViewActivity.this, "图片数据暂未获取请稍后");
                        return;
                    }
                    Intent intent = new Intent(MyPPTViewActivity.this,
                            NoteActivity.class);
                    intent.putExtra("Count",
                            controlData.getPageCount());
                    intent.putExtra("ContectId", ContectId);
                    intent.putExtra("PageIndex", currentposition + "");
                    intent.putExtra("Md5",
                            pptPageDetails.get(currentposition).getMd5());
                    startActivity(intent);
                } catch (Exception w) {
                    Mylog.log("查看备注异常" + w.getMessage());
                }
            }
        });
        // The ThumbnailAdapter constructor resets currentposition to 0, so it must be created
        // before currentposition is taken from controlData below.
        tba = new ThumbnailAdapter();
        rv_thumbnail.setAdapter(tba);

        // Programmatic move, so it is not reported to the peer as "ChangeIndex". The page-change
        // listener is only added afterwards.
        scrollstate = 0;
        viewpager.setCurrentItem(controlData.getPageIndex());
        currentposition = controlData.getPageIndex();
        // Keeps one thumbnail before the current one in view. Index 5 scrolls the strip to 4,
        // while index 0 or 1 scrolls to the index itself.
        if (controlData.getPageIndex() > 1) {
            rv_thumbnail.scrollToPosition(controlData.getPageIndex() - 1);
        } else {
            rv_thumbnail.scrollToPosition(controlData.getPageIndex());
        }
        // With a page count of 0, the label's total falls back to the size of the page list.
        if (controlData.getPageCount() == 0) {
            pagedetail.setText(
                    "第" + (controlData.getPageIndex() + 1) + "张幻灯片,共" + controlData.getPptPageDetails().size() + "张");
        } else {
            pagedetail.setText(
                    "第" + (controlData.getPageIndex() + 1) + "张幻灯片,共" + controlData.getPageCount() + "张");
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Any nonzero offset marks the coming selection as user-driven.
                if (positionOffset != 0 || positionOffsetPixels != 0) {
                    scrollstate = 1;
                }
            }

            @Override
            public void onPageSelected(final int position) {
                // Only user-driven selections are sent back. Moves made via ShowData arrive with
                // scrollstate 0.
                if (scrollstate == 1) {
                    if (null != controlData) {
                        SignalaManager.getNetConnectServiceImp()
                                .send("ChangeIndex", controlData.getContectId(), position);
                    }

                }

                // Notes show carriage returns as line breaks; a page without notes shows the
                // placeholder text.
                if (!TextUtils.isEmpty(pptPageDetails.get(position).getNotes())) {
                    if (TextUtils.isEmpty(pptPageDetails.get(position).getNotes())) {
                        notes.setText("暂无备注");
                    } else {
                        String contentt = pptPageDetails.get(position).getNotes().replaceAll("\r", "\n");
                        notes.setText(contentt);
                    }
                } else {
                    notes.setText("暂无备注");
                }
                // Rebinds the old and the new thumbnails. At bind time currentposition already
                // holds the new index, so only the new one is checked.
                tba.notifyItemChanged(currentposition);
                tba.notifyItemChanged(position);
                System.out.println("scrollToPosition  " + currentposition + " " + position);
                // Backward moves scroll the strip to position-1 to reveal the previous thumbnail,
                // except at the first or last page. Forward moves scroll to position+1, except for
                // positions 0 and 1 and the last page. For example, going from 4 to 5 in 10 pages
                // scrolls to 6, and from 5 to 4 scrolls to 3.
                if (currentposition > position) {
                    if (position == pptPageDetails.size() - 1) {
                        rv_thumbnail.scrollToPosition(position);
                        System.out.println("scrollToPosition44");
                    } else if (position == 0) {
                        System.out.println("scrollToPosition55");
                        rv_thumbnail.scrollToPosition(position);
                    } else {
                        System.out.println("scrollToPosition88");
                        rv_thumbnail.scrollToPosition(position - 1);
                    }
                } else {
                    if (position > 1) {
                        if (position == pptPageDetails.size() - 1) {
                            rv_thumbnail.scrollToPosition(position);
                            System.out.println("scrollToPosition22");
                        } else {
                            rv_thumbnail.scrollToPosition(position + 1);
                            System.out.println("scrollToPosition33");
                        }

                    } else {
                        System.out.println("scrollToPosition11");
                        rv_thumbnail.scrollToPosition(position);
                    }
                }

                currentposition = position;
                // Uses the adapter's getItemPosition counter to rebuild every live page, so newly
                // arrived thumbnails replace the loading image.
                adapter.notifyDataSetChanged();
                pagedetail.setText(
                        "第" + (currentposition + 1) + "张幻灯片,共" + controlData.getPageCount() + "张");

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag by the user marks the coming selection as user-driven.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrollstate = 1;
                }

            }
        });//设置viewpager回调监听

        // Initial notes for the starting page. The size check shows the placeholder when the
        // starting index lies beyond the list.
        if ((pptPageDetails.size() > controlData.getPageIndex()) && (!TextUtils.isEmpty(
                pptPageDetails.get(controlData.getPageIndex()).getNotes()))) {
            if (TextUtils.isEmpty(pptPageDetails.get(controlData.getPageIndex()).getNotes())) {
                notes.setText("暂无备注");
            } else {
                String contentt = pptPageDetails.get(controlData.getPageIndex()).getNotes().replaceAll("\r", "\n");
                notes.setText(contentt);
            }
        } else {
            notes.setText("暂无备注");
        }

    }

    /**
     * Closes only when the leave message names this session's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnAppLeave event) {
        if (controlData.getContectId().equals(event.getMessage())) {
            finish();
        }
    }

    /**
     * Any PC disconnect closes the viewer, whatever session it was for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PcDisconnectEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Remote page change for this session. ShowData clears scrollstate first, so the move is not
     * echoed back as "ChangeIndex".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final OnPageIndexChanged event) {
        if (!TextUtils.equals(ContectId, event.getId())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowData(event.getDex());
            }
        });
    }

    /**
     * Delivers one page's thumbnail path and notes for this session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final OnPPtDetail message) {
        if (!TextUtils.equals(ContectId, message.getId())) {
            return;
        }
        PptPageDetail pptPageDetail = message.getControlDatas();
        // A null detail only refreshes the notes of the page currently shown.
        if (pptPageDetail == null) {
            // Notes alone (PptSlideNotes): they are already in the page list.
            String text = pptPageDetails.get(viewpager.getCurrentItem()).getNotes();
            notes.setText(TextUtils.isEmpty(text) ? "暂无备注" : text.replaceAll("\r", "\n"));
            return;
        }
        final int pageindex = pptPageDetail.getPageindex();
        // Removes by value through Integer.valueOf; remove(int) would remove by list position
        // instead. The remaining indices are sent again, even when none are left.
        if (needpptPageDetails.contains(pageindex)) {
            System.out.println(" RequestPPTDatail==>OnPPtDetail " + needpptPageDetails);
            needpptPageDetails.remove(Integer.valueOf(pageindex));
            SignalaManager.getNetConnectServiceImp().send("RequestPPTDatail", controlData.getContectId(),
                    needpptPageDetails);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Advances once per arrival while the bar is shown and hides it once it reaches
                // its maximum.
                if (progress.getVisibility() == View.VISIBLE) {
                    progress.addProgress();
                    if (progress.isFinish()) {
                        progress.setVisibility(View.GONE);
                    }
                }
                // The visible page keeps any thumbnail it already has and takes the new data only
                // when its path is empty or its file is missing. After that the page is rebuilt.
                if (viewpager.getCurrentItem() == pageindex) {
                    if (TextUtils.isEmpty(pptPageDetails.get(pageindex).getThumbnailPath())
                            || !new File(pptPageDetails.get(pageindex).getThumbnailPath()).exists()) {
                        pptPageDetails.get(pageindex).setThumbnailPath(pptPageDetail.getThumbnailPath());
                        pptPageDetails.get(pageindex).setNotes(pptPageDetail.getNotes());
                    }
                    if (!TextUtils.isEmpty(pptPageDetails.get(pageindex).getNotes())) {
                        if (TextUtils.isEmpty(pptPageDetails.get(pageindex).getNotes())) {
                            notes.setText("暂无备注");
                        } else {
                            String contentt = pptPageDetails.get(pageindex).getNotes().replaceAll("\r", "\n");
                            notes.setText(contentt);
                        }
                    } else {
                        notes.setText("暂无备注");
                    }
                    tba.notifyItemChanged(pageindex);
                    adapter.notifyDataSetChanged();
                } else {
                    pptPageDetails.get(pageindex).setThumbnailPath(pptPageDetail.getThumbnailPath());
                    pptPageDetails.get(pageindex).setNotes(pptPageDetail.getNotes());
                    // Off-screen pages always take the new data. A thumbnail is refreshed when it
                    // is within two of the current page or bound in the strip, and others pick up
                    // the data the next time they are bound.
                    if (Math.abs(viewpager.getCurrentItem() - pageindex) <= 2
                            || rv_thumbnail.findViewHolderForAdapterPosition(pageindex) != null) {
                        tba.notifyItemChanged(pageindex);
                    }
                }
            }
        });

    }

    /**
     * Marks the move as programmatic before selecting, so onPageSelected does not send it back to
     * the peer.
     */
    private void ShowData(int position) {
        scrollstate = 0;
        viewpager.setCurrentItem(position);
    }

    /**
     * Builds one page view per slide from pptPageDetails and sends "NextStep" to the peer when a
     * page is tapped.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private int mChildCount = 0;

        /**
         * Records the page count so that many following getItemPosition calls return
         * POSITION_NONE. ViewPager then destroys and re-instantiates each live page, showing fresh
         * data. Once the counter reaches 0, the default result applies again.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ViewGroup group = (ViewGroup) View.inflate(MyPPTViewActivity.this, R.layout.item_pptpager, null);
            ImageView image_iv = group.findViewById(R.id.image);
            ImageView loadiv = group.findViewById(R.id.load_image);
            // Loads the thumbnail with corners rounded by 20 when a path is known; otherwise it
            // shows the loading drawable in its own view.
            if (!TextUtils.isEmpty(pptPageDetails.get(position).getThumbnailPath())) {
                loadiv.setVisibility(View.INVISIBLE);
                image_iv.setVisibility(View.VISIBLE);
                Glide.with(MyPPTViewActivity.this)
                        .load(pptPageDetails.get(position).getThumbnailPath())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(image_iv);
            } else {
                loadiv.setVisibility(View.VISIBLE);
                image_iv.setVisibility(View.INVISIBLE);
                Glide.with(MyPPTViewActivity.this)
                        .load(R.drawable.load_image)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(loadiv);
            }
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignalaManager.getNetConnectServiceImp().send("NextStep", controlData.getContectId());
                }
            });
            container.addView(group);
            return group;
        }

        @Override
        public int getCount() {
            // The page count comes from controlData, not from the list size, so it relies on the
            // list holding at least that many entries.
            return controlData.getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Horizontal strip of thumbnails. Its item count comes from pptPageDetails, and its checked
     * item follows currentposition.
     */
    public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.VH> {
        public ThumbnailAdapter() {
            currentposition = 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbnailAdapter.VH holder, int position, @NonNull List<Object> payloads) {
            // notifyItemChanged without a payload arrives with an empty list and gets a full bind.
            // Any payload only unchecks the checkbox.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.cb.setChecked(false);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final ThumbnailAdapter.VH holder,
                                     final int position) {
            holder.image.setClickable(false);
            // Checked state is recomputed on every bind because holders are recycled between
            // positions. The checkbox itself stays hidden.
            if (currentposition == position) {
                holder.cb.setChecked(true);
                holder.image.setChecked(true);
            } else {
                holder.cb.setChecked(false);
                holder.image.setChecked(false);
            }
            holder.cb.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(
                    pptPageDetails.get(position).getThumbnailPath())) {
                holder.loadiv.setVisibility(View.INVISIBLE);
                Glide.with(MyPPTViewActivity.this).load(pptPageDetails.get(position).getThumbnailPath())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.image);
            } else {
                // Loading the blank drawable replaces any thumbnail a recycled holder still shows
                // from its previous position.
                holder.loadiv.setVisibility(View.VISIBLE);
                Glide.with(MyPPTViewActivity.this)
                        .load(R.drawable.blank).into(holder.image);
                Glide.with(MyPPTViewActivity.this)
                        .load(R.drawable.load_image).into(holder.loadiv);
            }

            // Tapping another thumbnail only asks the peer to change the index; the pager is not
            // moved here.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentposition != position) {
                        SignalaManager.getNetConnectServiceImp()
                                .send("ChangeIndex", controlData.getContectId(), position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return pptPageDetails.size();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ppt_thumbnail, parent, false);
            return new VH(view);
        }

        public class VH extends RecyclerView.ViewHolder {
            RelativeLayout root;
            public final ToggleImageBackground image;
            CheckBox cb;
            ImageView loadiv;

            public VH(@NonNull View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.root);
                image = itemView.findViewById(R.id.image);
                cb = itemView.findViewById(R.id.cb);
                loadiv = itemView.findViewById(R.id.loadiv);
            }
        }
    }

    @Override
    protected void onResume() {

        // Forces portrait again when landscape was requested before this activity resumed.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, ending EventBus delivery to this activity.
        EventBus.getDefault().unregister(this);
    }

}
