/*
 * Lists the current account's resources (notes, audio, photos, whiteboards, videos and links) in a
 * pull-to-refresh, load-more recycler. A tap opens the viewer that matches the type, and a long
 * press opens a delete menu. The list starts from ResourceDataStore and a refresh is requested at
 * once; refershData then takes SyncEvent posts on the main thread and rebuilds, appends to or
 * reorders the shared resources list and stops the loading spinner. pageIndex and hasNextPage
 * carry paging state between the load-more callback and those events. EventBus registration lasts
 * from onCreate to onDestroy.
 */
package com.torletia.app.ui.newui.Fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.torletia.app.AppConstants;
import com.torletia.app.database.ResourceDataStore;
import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.OnMultiClickListener;
import com.torletia.app.utils.TimeUtils;
import com.torletia.app.model.Account;
import com.torletia.app.model.Resource;
import com.torletia.app.model.SyncEvent;
import com.torletia.app.service.SyncService;
import com.torletia.app.sync.DataRefresher;
import com.torletia.app.ui.PictureViewerActivity;
import com.torletia.app.ui.edit.NoteResourceEditActivity;
import com.torletia.app.ui.newui.MyAudioRecordPlayerActivity;
import com.torletia.app.ui.newui.video.VideoPlayerActivity;
import com.torletia.app.ui.newui.whitebroad.WhiteBoardActivity;
import com.torletia.upclass.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentFragment extends Fragment {
    @BindView(R.id.toolbar)
    View toolbar;
    /**
     * Last page asked for by load-more. It starts at 1 and goes back to 1 whenever the list is
     * rebuilt from the local store, so the next load-more asks for page 2.
     */
    int pageIndex = 1;
    /**
     * Controls whether load-more may fetch. Pull-to-refresh clears it, and each non-null SyncEvent
     * overwrites it, so until the first event arrives load-more only shows the no-more-data
     * footer.
     */
    boolean hasNextPage;
    PullLoadMoreRecyclerView recyclerView;
    ResourceAdapter adapter;
    /**
     * The list shared with the current adapter, which keeps this same reference rather than a
     * copy. In-place changes such as addAll or removeItem appear once the adapter is notified, but
     * assigning a new list to this field needs a new adapter, which refershData builds each time
     * it does so.
     */
    List<Resource> resources;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recentfile, container, false);

        setHasOptionsMenu(true);

        recyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setLinearLayout();
        // The spinner is shown from the start because a refresh is requested at the end of this
        // method; it runs until a setPullLoadMoreCompleted call in refershData.
        recyclerView.setRefreshing(true);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh starts over from the first page, so load-more stays blocked
                // until an event reports that another page exists.
                hasNextPage = false;
                DataRefresher.refresh(getActivity());


            }

            @Override
            public void onLoadMore() {

                if (!hasNextPage) {
                    // With no further page, the footer shows a no-more-data message and the
                    // load-more state ends 1500 ms later, which leaves the message visible for
                    // that long.
                    recyclerView.setFooterViewText("已经没有更多数据了");

                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setPullLoadMoreCompleted();
                        }
                    }, 1500);


                } else {

                    // The fetch runs off the main thread. pageIndex is incremented there before
                    // the request, so with pageIndex 1 the call asks for page 2, and the counter
                    // stays advanced whatever the fetch returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            pageIndex++;
                            SyncService.fetchPage(pageIndex, true);
                        }
                    }).start();
                }
            }
        });
        // Shows the locally stored rows for the current account right away, before any sync
        // result. Account.getCurrent() must return an account here, since getUserId is called on
        // it directly.
        resources = ResourceDataStore.queryByUserId(Account.getCurrent().getUserId());
        adapter = new ResourceAdapter(resources);
        recyclerView.setAdapter(adapter);
        // Requests a refresh every time the view is created, separately from any pull-to-refresh
        // by the user.
        DataRefresher.refresh(getActivity());
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy ties the subscription to the fragment's
        // whole life rather than to its view, so it holds across view re-creation.
        super.onCreate(savedInstanceState);
        // 通过事件总线的方式，监听同步完成这个事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解除监听
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Handles a SyncEvent on the main thread. A null event only stops the spinner. Otherwise the
     * two known error texts are shown, hasNextPage is copied, and then one of three paths runs. A
     * successful event with a message appends its resources on load-more, or else rebuilds the
     * list from the local store plus the event's resources, and then shows the message. A
     * successful event with no message moves its first resource to the top. A failed event
     * rebuilds the list from the local store.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershData(SyncEvent event) {
        if(event!=null){

        // These message checks do not return, so the success or failure handling below still runs
        // for the same event and may call setPullLoadMoreCompleted again.
        if ("网络错误".equals(event.getMessage())) {
            DialogUtils.showMessage(getActivity(), "网络错误");
            recyclerView.setPullLoadMoreCompleted();
        }
        if ("服务未开通".equals(event.getMessage())) {
            DialogUtils.showMessage(getActivity(), "服务未开通");
            recyclerView.setPullLoadMoreCompleted();
        }
        // Copied before the success check, so even a failed event decides whether load-more may
        // fetch again.
        hasNextPage = event.isHasNextPage();
        //数据均更新完毕
        if (event.isSucceed()) {
            // 数据更新成功
            if (!TextUtils.isEmpty(event.getMessage())) {
                // On load-more the new page is appended to the shared list in place, so the
                // existing adapter only needs notifyDataSetChanged; for example, 20 rows plus a
                // page of 10 gives 30 rows in the same adapter.
                if (event.isIsloadMore()) {
                    // 正常加载更多
                    if (event.getResources() != null) {
                        resources.addAll(event.getResources());
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.setPullLoadMoreCompleted();
                } else {
                    // 提醒错误信息，并更新adapter
                    resources = new ArrayList<>();
                    // Not load-more: the list becomes a fresh query of the local store with the
                    // event's resources after the local rows. A new adapter is set because the old
                    // one still refers to the previous list, and paging returns to page 1.
                    resources = ResourceDataStore.queryByUserId(Account.getCurrent().getUserId());
                    if (event.getResources() != null) {
                        resources.addAll(event.getResources());
                    }
                    adapter = new ResourceAdapter(resources);
                    pageIndex = 1;
                    recyclerView.setAdapter(adapter);
                    recyclerView.setPullLoadMoreCompleted();
                }
                // Shown after either branch, since a non-empty message is what selected this path.
                DialogUtils.showMessage(getActivity(), event.getMessage());
            } else {
                // 无错误信息，正常刷新首页后， adapter更新

                Iterator<Resource> it = resources.iterator();
                // This path uses the resource at index 0 of getResources(), so the event must
                // carry at least one. Every row whose non-null resourceId equals that resource's
                // id is removed first, so a note edited at position 5 ends up once, at position 0.
                while (it.hasNext()) {
                    Resource resour = it.next();
                    if (resour.getResourceId() != null && resour.getResourceId().equals((event.getResources().get(0)).getResourceId())) {
                        System.out.println("wwwwwwww222" + resour.getTitle());
                        it.remove();
                    }
                }
                // The insert comes after the loop because adding to the list while the iterator
                // walks it would make the iterator fail. The reordered list then gets a new
                // adapter.
                resources.add(0, (event.getResources().get(0)));
                adapter = new ResourceAdapter(resources);
                recyclerView.setAdapter(adapter);
                recyclerView.setPullLoadMoreCompleted();
            }
        } else {
            // 数据更新失败，恢复本地
            resources = ResourceDataStore.queryByUserId(Account.getCurrent().getUserId());
            adapter = new ResourceAdapter(resources);
            pageIndex = 1;
            recyclerView.setAdapter(adapter);
            recyclerView.setPullLoadMoreCompleted();
        }
        }else{
            // A null event still ends the refresh or load-more spinner, so the list does not stay
            // in its loading state.
            recyclerView.setPullLoadMoreCompleted();
        }






    }

    /**
     * Holder for note rows (view type 0). Besides the title, time and type label it keeps the
     * content text and an optional image, both filled in onBindViewHolder.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView contentView;
        public final ImageView imageView;
        private final TextView updateTimeView;
        private final TextView typeView;
        private final LinearLayout container;

        public NoteViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.tv_type);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            updateTimeView = (TextView) itemView.findViewById(R.id.tv_update_time);
        }
    }

    /**
     * Holder for audio rows (view type 1). It keeps the title, time, type label and the container
     * that takes clicks and long presses.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        private final TextView updateTimeView;
        private final TextView typeView;
        private final LinearLayout container;

        public AudioViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            typeView = itemView.findViewById(R.id.tv_type);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);
            updateTimeView = (TextView) itemView.findViewById(R.id.tv_update_time);
        }
    }

    /**
     * Holder for photo rows (view type 2). It also keeps the image view that Glide loads the photo
     * into.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView imageView;
        private final TextView updateTimeView;
        private final TextView typeView;
        private final LinearLayout container;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            typeView = itemView.findViewById(R.id.tv_type);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);
            updateTimeView = (TextView) itemView.findViewById(R.id.tv_update_time);
        }
    }

    /**
     * Holder for whiteboard rows (view type 3). Its image view shows the thumbnail when there is
     * one.
     */
    public class WhiteBoardViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView imageView;
        private final TextView updateTimeView;
        private final TextView typeView;
        private final LinearLayout container;

        public WhiteBoardViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            typeView = itemView.findViewById(R.id.tv_type);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);
            updateTimeView = (TextView) itemView.findViewById(R.id.tv_update_time);
        }
    }

    /**
     * Holder for video rows (view type 4). Its image view shows a preview image or the video file.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        private final TextView typeView;
        public final ImageView imageView;
        private final TextView updateTimeView;
        private final LinearLayout container;

        public VideoViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            typeView = itemView.findViewById(R.id.tv_type);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);
            updateTimeView = (TextView) itemView.findViewById(R.id.tv_update_time);
        }
    }

    /**
     * Holder for link rows, used for every view type other than 0 to 4 and inflated from
     * item_link_list.
     */
    public class LinkViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        private final TextView typeView;
        private final LinearLayout container;
        private final TextView updateTimeView;

        public LinkViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            typeView = itemView.findViewById(R.id.tv_type);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            WebView contentView = (WebView) itemView.findViewById(R.id.wv);
            updateTimeView = (TextView) itemView.findViewById(R.id.tv_update_time);
        }
    }

    /**
     * Renders the list it is given without copying it. onCreateViewHolder maps each row's resource
     * type to a holder class, and onBindViewHolder picks the binding by checking that class.
     */
    public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Resource> items;

        public ResourceAdapter(List<Resource> resources) {
            this.items = resources;
        }

        @Override
        public int getItemViewType(int position) {

            // The type number itself is the view type, so rows of one type share recycled holders,
            // and any value outside 0 to 4 falls to the link holder.
            return items.get(position).getResourceType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 0 笔记，1 录音，2 照片，3 白板，4 视频，其余为链接
            if (viewType == 0) {
                return new NoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_list, parent, false));
            } else if (viewType == 1) {
                return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_list, parent, false));
            } else if (viewType == 2) {
                return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_list, parent, false));
            } else if (viewType == 3) {
                return new WhiteBoardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_white_broad_list, parent, false));
            } else if (viewType == 4) {
                return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false));
            } else {
                return new LinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_list, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Listeners are set again on each bind and capture this position's resource, replacing
            // those left by the row a recycled holder showed before.
            final Resource resource = items.get(position);


            if (holder instanceof NoteViewHolder) {
                NoteViewHolder noteViewHolder = (NoteViewHolder) holder;
                noteViewHolder.titleView.setText(resource.getTitle());
                noteViewHolder.updateTimeView.setText(TimeUtils.toDateFormat(resource.getCreatedTimeVal()));
                noteViewHolder.typeView.setText(getString(R.string.easy_write));
                // Called before getNoteAbstract is read, and the abstract is then parsed as HTML
                // into styled text.
                resource.translateNoteAbstract();
                Spanned abstractContent = Html.fromHtml(resource.getNoteAbstract());
                // The note image is shown only when the resource has a non-empty path. Otherwise
                // it is set to GONE, which also clears the visibility a recycled row may have
                // left.
                if (!TextUtils.isEmpty(resource.getPath())) {
                    noteViewHolder.imageView.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(resource.getPath())
                            .dontAnimate()
                            .skipMemoryCache(false)
                            .into(noteViewHolder.imageView);
                } else {
                    noteViewHolder.imageView.setVisibility(View.GONE);
                }


                // Any run of two or more newlines in the plain text becomes a single newline, so
                // three line breaks between two paragraphs become one.
                String content = abstractContent.toString().replaceAll("\\n\\n+", "\n");
                noteViewHolder.contentView.setText(content);

                ((NoteViewHolder) holder).container.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // A note is passed both through the shared AppConstants.currentResource
                        // and as its id in the "resource" extra. The other types pass the Resource
                        // object itself in that extra.
                        Intent intent = new Intent(getActivity(), NoteResourceEditActivity.class);
                        AppConstants.currentResource = resource;
                        intent.putExtra("resource", resource.getResourceId());
                        startActivity(intent);
                    }
                });

                ((NoteViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 长按出现操作页面。
                         showLongClickMenu(resource);
                        // Returning true consumes the long press, so the same touch does not also
                        // fire the click listener.
                        return true;
                    }
                });


            } else if (holder instanceof AudioViewHolder) {
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                // Rows other than notes show getListTitle rather than getTitle.
                audioViewHolder.titleView.setText(resource.getListTitle());
                audioViewHolder.updateTimeView.setText(TimeUtils.toDateFormat(resource.getCreatedTimeVal()));
                audioViewHolder.typeView.setText(getString(R.string.easy_talk));

                ((AudioViewHolder) holder).container.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        System.out.println("onClickonClick+onClick111" + TimeUtils.toYearFormat(System.currentTimeMillis()));
                        Intent intent = new Intent(getActivity(), MyAudioRecordPlayerActivity.class);
                        intent.putExtra("resource", resource);
                        startActivity(intent);
                    }
                });
                ((AudioViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 长按出现操作页面。
                        showLongClickMenu(resource);
                        return true;
                    }
                });
            } else if (holder instanceof PhotoViewHolder) {
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                photoViewHolder.titleView.setText(resource.getListTitle());
                photoViewHolder.updateTimeView.setText(TimeUtils.toDateFormat(resource.getCreatedTimeVal()));
                photoViewHolder.typeView.setText(getString(R.string.easy_photo));
                System.out.println("resource.getPath()" + resource.getPath());
                // A path starting with "http" is loaded as a URL and any other path as a local
                // file; getPath() must be non-null for photo rows, since startsWith is called on
                // it.
                if (resource.getPath().startsWith("http")) {
                    Glide.with(getContext())
                            .load(resource.getPath())
                            .dontAnimate()
                            .skipMemoryCache(false)
                            .into(photoViewHolder.imageView);
                } else {
                    Glide.with(getContext())
                            .load(new File(resource.getPath()))
                            .dontAnimate()
                            .skipMemoryCache(false)
                            .into(photoViewHolder.imageView);
                }

                ((PhotoViewHolder) holder).container.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(getActivity(), PictureViewerActivity.class);
                        intent.putExtra("resource", resource);
                        startActivity(intent);
                    }
                });
                ((PhotoViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 长按出现操作页面。
                        showLongClickMenu(resource);
                        return true;
                    }
                });
            } else if (holder instanceof WhiteBoardViewHolder) {
                WhiteBoardViewHolder whiteBoardViewHolder = (WhiteBoardViewHolder) holder;
                whiteBoardViewHolder.titleView.setText(resource.getListTitle());
                whiteBoardViewHolder.updateTimeView.setText(TimeUtils.toDateFormat(resource.getCreatedTimeVal()));
                whiteBoardViewHolder.typeView.setText(getString(R.string.easy_draw));
                // The thumbnail is loaded only when its path is non-empty. Otherwise the image is
                // hidden, which resets a recycled row.
                if (!TextUtils.isEmpty(resource.getThumbnailPath())) {
                    whiteBoardViewHolder.imageView.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(resource.getThumbnailPath())
                            .dontAnimate()
                            .skipMemoryCache(false)
                            .into(whiteBoardViewHolder.imageView);
                } else {
                    whiteBoardViewHolder.imageView.setVisibility(View.GONE);
                }

                ((WhiteBoardViewHolder) holder).container.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(getActivity(), WhiteBoardActivity.class);
                        intent.putExtra("resource", resource);
                        startActivity(intent);
                    }
                });
                ((WhiteBoardViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 长按出现操作页面。
                        showLongClickMenu(resource);
                        return true;
                    }
                });
            } else if (holder instanceof VideoViewHolder) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                videoViewHolder.titleView.setText(resource.getListTitle());
                videoViewHolder.updateTimeView.setText(TimeUtils.toDateFormat(resource.getCreatedTimeVal()));
                videoViewHolder.typeView.setText(getString(R.string.easy_video));
                System.out.println("wwww" + resource);
                // Uses the stored preview image when present, and otherwise loads the local file
                // at getPath() into the image view; that fallback needs getPath() to be non-null.
                if (!TextUtils.isEmpty(resource.getVideoimage())) {
                    Glide.with(getContext())
                            .load(resource.getVideoimage())
                            .dontAnimate()
                            .into(videoViewHolder.imageView);
                } else {
                    Glide.with(getContext())
                            .load(new File(resource.getPath()))
                            .dontAnimate()
                            .into(videoViewHolder.imageView);
                }

                ((VideoViewHolder) holder).container.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        intent.putExtra("resource", resource);
                        startActivity(intent);
                    }
                });
                ((VideoViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 长按出现操作页面。
                        showLongClickMenu(resource);
                        return true;
                    }
                });
            } else if (holder instanceof LinkViewHolder) {
                LinkViewHolder linkViewHolder = (LinkViewHolder) holder;
                linkViewHolder.titleView.setText(resource.getListTitle());
                linkViewHolder.updateTimeView.setText(TimeUtils.toDateFormat(resource.getCreatedTimeVal()));
                linkViewHolder.typeView.setText(getString(R.string.mylink));
                ((LinkViewHolder) holder).container.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The resource content goes in the "url" extra and its title in "title",
                        // the two extras LinkViewrActivity reads.
                        Intent intent = new Intent(getActivity(), LinkViewrActivity.class);
                        intent.putExtra("url", resource.getContent());
                        intent.putExtra("title", resource.getTitle());
                        startActivity(intent);
                    }
                });
                ((LinkViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 长按出现操作页面。
                        showLongClickMenu(resource);
                        return true;
                    }
                });
            }

        }

        /**
         * Builds a dialog from dialog_item_longclick whose delete view gets a DeleteClickListener
         * bound to this adapter, the dialog and the pressed resource. A new dialog is created on
         * each long press.
         */
        void showLongClickMenu(Resource resource) {
            final  AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            final View ltView = View.inflate(getActivity(), R.layout.dialog_item_longclick, null);
            ltView.findViewById(R.id.tv_delete).setOnClickListener(new DeleteClickListener(this, dialog, resource));
            dialog.setView(ltView);
            dialog.show();
        }

        /** Drops the row of a deleted resource. */
        void removeItem(Resource resource) {
            // Finds the resource in the shared list with indexOf, which uses equals. A resource no
            // longer present returns -1 and changes nothing. notifyItemRemoved updates just that
            // row, so removing index 3 of 10 leaves 9 rows.
            int position = items.indexOf(resource);
            if (position >= 0) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * "删除" of the long-press menu: closes the menu, drops the row, deletes the local row and, for
     * a resource with an id, the cloud note in the background.
     */
    static class DeleteClickListener implements View.OnClickListener {
        private final ResourceAdapter adapter;
        private final AlertDialog dialog;
        private final Resource resource;

        DeleteClickListener(ResourceAdapter adapter, AlertDialog dialog, Resource resource) {
            this.adapter = adapter;
            this.dialog = dialog;
            this.resource = resource;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed and the row removed before the local delete runs. The remote
            // removal runs on its own thread, so onClick returns without waiting for it.
            dialog.dismiss();
            adapter.removeItem(resource);
            resource.delete();
            // The id is read after delete() on the click thread and captured by the background
            // runnable.
            final String resourceId = resource.getResourceId();
            if (!TextUtils.isEmpty(resourceId)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SyncService.removeNote(resourceId);
                    }
                }).start();
            }
        }
    }

}
