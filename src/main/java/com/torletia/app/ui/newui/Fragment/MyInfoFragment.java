/*
 * Shows the current account's nickname and avatar and sends taps to the settings screen, the log
 * screen or sign-out. onCreateView inflates the layout, binds views and click handlers through
 * ButterKnife, then fills them from Account.getCurrent(), and onDestroyView releases that binding.
 * Signing out clears the stored PC list and the PPT detail data, blanks and saves the access
 * token, calls SignalaManager.close() and clears Constant.withOutReconnectDev. It then opens
 * sign-in and finishes the host activity.
 */
package com.torletia.app.ui.newui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.database.ConnectPcDataStore;
import com.torletia.app.database.PptDetailDataStore;
import com.torletia.app.model.Account;
import com.torletia.app.ui.LogActivity;
import com.torletia.app.ui.SettingActivity;
import com.torletia.app.ui.SignInActivity;

import me.jessyan.autosize.internal.CancelAdapt;

public class MyInfoFragment extends Fragment implements CancelAdapt {

    @BindView(R.id.iv_avatar)
    ImageView mAvatarIv;
    @BindView(R.id.nickname_tv)
    TextView nickname_tv;

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_info, container, false);
        // Binding has to come before initView, which writes to the bound fields and would hit null
        // views otherwise.
        mUnbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop unbind from running twice, since the binding throws
        // IllegalStateException on a second call.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    public void initView() {
        nickname_tv.setText(Account.getCurrent().getNickname());
        String avatarUrl = Account.getCurrent().getAvatar();
        // The default_header image is shown while the avatar loads and again if loading fails.
        Glide.with(getActivity()).load(avatarUrl).centerCrop().placeholder(R.mipmap.default_header).error(R.mipmap.default_header).circleCrop().into(mAvatarIv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @OnClick(R.id.rl_linklist)
    public void showLinkList() {

    }

    @OnClick(R.id.rl_setting)
    public void toSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_suggest)
    public void toSuggest() {
        Intent intent = new Intent(getActivity(), LogActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.exit_account})
    public void exitAccount() {
        //清空存储的已连接电脑
        ConnectPcDataStore.clearPcList();
        //清空数据库
        PptDetailDataStore.clearAllData();

        Intent intent = new Intent(getActivity(), SignInActivity.class);
        // The account record itself is kept; only its access token is replaced and persisted
        // through update().
        Account current = Account.getCurrent();
        current.setAccessToken("");
        current.update();
        SignalaManager.close();
        Constant.withOutReconnectDev.clear();
        startActivity(intent);
        // Finishing the host removes it from the back stack, so pressing back from sign-in does
        // not return to this signed-out screen.
        getActivity().finish();
    }
}
