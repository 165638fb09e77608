package com.torletia.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.torletia.app.R;

/**
 * Header shown above the list while it is pulled down to refresh (XRefreshView).
 */
public class CustomGifHeader extends TextView {

    public CustomGifHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText(R.string.cd_refresh_header);
    }
}
