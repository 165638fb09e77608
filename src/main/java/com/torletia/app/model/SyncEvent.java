package com.torletia.app.model;

import java.util.List;

/**
 * Result of a resource list sync: message, success, whether it was a load-more, whether another
 * page exists, and the resources fetched.
 */
public class SyncEvent {
    private String message;
    private boolean succeed;
    private boolean isloadMore;
    private boolean hasNextPage;
    private List<Resource> resources;

    public SyncEvent(boolean succeed, String message, boolean isloadMore, boolean hasNextPage, List<Resource> resources) {
        this.succeed = succeed;
        this.message = message;
        this.isloadMore = isloadMore;
        this.hasNextPage = hasNextPage;
        this.resources = resources;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public boolean isIsloadMore() {
        return isloadMore;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<Resource> getResources() {
        return resources;
    }
}
