package com.torletia.app.ui;

import com.torletia.app.model.Account;
import com.torletia.app.model.Resource;
import com.torletia.commonlib.log.Mylog;

/**
 * Base of the screens that make a Resource (photo, audio, video, whiteboard): stores it in the
 * local Resource table, owned by the signed-in account and marked as changed so it gets synced.
 */
public class BaseResourceActivity extends BaseActivity {

    /** The Resource this screen is working on, if any. */
    protected Resource currentResource;

    /**
     * Saves the row; with finish the screen closes with result 600 ("resource saved").
     */
    public void saveResource(Resource resource, boolean finish) {
        Account account = Account.getCurrent();
        if (account != null) {
            resource.setUserId(account.getUserId());
        }
        resource.setChange(true);
        resource.save();
        currentResource = resource;
        Mylog.log("saveResource " + resource.getTitle() + " " + resource.getPath());
        if (finish) {
            setResult(600);
            finish();
        }
    }
}
