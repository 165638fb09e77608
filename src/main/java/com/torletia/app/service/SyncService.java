package com.torletia.app.service;

import com.torletia.app.model.Account;
import com.torletia.app.model.NoteBean;
import com.torletia.app.model.QueryRequestBean;
import com.torletia.app.model.QueryResonseBean;
import com.torletia.app.model.Resource;
import com.torletia.app.model.SyncEvent;
import com.torletia.app.network.NoteApiProvider;
import com.torletia.commonlib.log.Mylog;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The account's cloud notes through NoteApi (Constant.noteHost). Calls block: run them off the UI
 * thread. Results go out as SyncEvent on EventBus.
 */
public class SyncService {
    public static final int PAGE_SIZE = 10;

    /**
     * Fetches page pageIndex (from 1) and posts it as a SyncEvent: on success with the page's
     * resources and whether another page follows; otherwise failed with "网络错误", "服务未开通"
     * (the cloud has no note service) or the cloud's message.
     */
    public static void fetchPage(int pageIndex, boolean loadMore) {
        EventBus.getDefault().post(queryPage(pageIndex, loadMore));
    }

    static SyncEvent queryPage(int pageIndex, boolean loadMore) {
        Account account = Account.getCurrent();
        if (account == null) {
            return new SyncEvent(false, "请先登录", loadMore, false, null);
        }
        try {
            Response<QueryResonseBean> response = NoteApiProvider.getInstance().getNoteApi()
                    .queryNote(new QueryRequestBean(account.getUserId(), pageIndex, PAGE_SIZE)).execute();
            if (response.code() == 404) {
                return new SyncEvent(false, "服务未开通", loadMore, false, null);
            }
            QueryResonseBean body = response.body();
            if (!response.isSuccessful() || body == null) {
                Mylog.log("笔记同步失败 " + response.code());
                return new SyncEvent(false, "网络错误", loadMore, false, null);
            }
            List<Resource> resources = new ArrayList<>();
            if (body.getNotes() != null) {
                for (NoteBean note : body.getNotes()) {
                    resources.add(toResource(note, account.getUserId()));
                }
            }
            return new SyncEvent(true, loadMore ? "加载完成" : "同步完成", loadMore, body.isHasNextPage(), resources);
        } catch (IOException e) {
            Mylog.log("笔记同步失败 " + e.getMessage());
            return new SyncEvent(false, "网络错误", loadMore, false, null);
        } catch (RuntimeException e) {
            // a reply with a non-zero code (LeaFailure) or an unreadable one
            Mylog.log("笔记同步失败 " + e.getMessage());
            return new SyncEvent(false, e.getMessage(), loadMore, false, null);
        }
    }

    /**
     * Removes the note from the cloud; false when the cloud could not be reached or refused.
     */
    public static boolean removeNote(String uuid) {
        try {
            return NoteApiProvider.getInstance().getNoteApi().removeNote(uuid).execute().isSuccessful();
        } catch (IOException | RuntimeException e) {
            Mylog.log("删除云端笔记失败 " + e.getMessage());
            return false;
        }
    }

    private static Resource toResource(NoteBean note, String userId) {
        Resource resource = new Resource();
        resource.setUserId(userId);
        resource.setResourceId(note.getUuid());
        resource.setTitle(note.getTitle());
        resource.setResourceType(note.getType());
        // a link's page address is its content (LinkViewrActivity loads getContent())
        resource.setContent(note.getContent());
        resource.setPath(note.getUrl());
        resource.setThumbnailPath(note.getThumbnail());
        resource.setVideosourceurl(note.getVideoUrl());
        resource.setVideoimage(note.getVideoImage());
        resource.setCreatedTimeVal(note.getCreateTime());
        resource.setUpdatedTimeVal(note.getUpdateTime());
        return resource;
    }
}
