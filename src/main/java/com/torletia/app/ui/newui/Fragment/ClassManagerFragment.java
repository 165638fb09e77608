package com.torletia.app.ui.newui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torletia.app.R;

/**
 * The class-manager tab of the older main screen (MyMainActivity). Nothing in the program gives
 * it content, so it shows its title only.
 */
public class ClassManagerFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_manager, container, false);
    }
}
