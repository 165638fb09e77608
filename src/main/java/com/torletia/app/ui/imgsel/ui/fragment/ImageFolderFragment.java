package com.torletia.app.ui.imgsel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torletia.app.ui.imgsel.ISNav;
import com.torletia.app.ui.imgsel.common.ImageLoader;
import com.torletia.app.ui.imgsel.config.ImageSelectConfig;
import com.torletia.app.ui.imgsel.ui.MyPictureSelectActivity;
import com.torletia.upclass.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * List of the picture folders (first "all pictures"), each with its newest picture and count.
 * Inside ImageListFragment a tap switches that grid's folder; on its own it replaces itself in
 * the picker screen with a grid of the chosen folder.
 */
public class ImageFolderFragment extends Fragment {

    /** Folder directory (null for all pictures), shown name, cover picture and count. */
    private static class Folder {
        String dir;
        String name;
        String cover;
        int count;
    }

    private final List<Folder> folders = new ArrayList<>();
    private BaseAdapter adapter;

    public static ImageFolderFragment newInstance() {
        return new ImageFolderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_imgsel_folder, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lvFolders = view.findViewById(R.id.lvFolders);
        adapter = new FolderAdapter();
        lvFolders.setAdapter(adapter);
        lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Folder folder = folders.get(position);
                if (getParentFragment() instanceof ImageListFragment) {
                    ((ImageListFragment) getParentFragment()).showFolder(folder.dir, folder.name);
                } else {
                    getParentFragmentManager().beginTransaction()
                            .replace(R.id.fmImageList, ImageListFragment.newInstance(folder.dir, folder.name)).commit();
                }
            }
        });
        ImageSelectConfig config = ((MyPictureSelectActivity) requireActivity()).getConfig();
        final String allName = config != null && config.folderName != null ? config.folderName : getString(R.string.imgsel_all_images);
        final Context context = requireContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Folder> found = group(ImageListFragment.queryImages(context, null), allName);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folders.clear();
                        folders.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private static List<Folder> group(List<String> images, String allName) {
        Folder all = new Folder();
        all.name = allName;
        all.count = images.size();
        all.cover = images.isEmpty() ? null : images.get(0);
        Map<String, Folder> byDir = new LinkedHashMap<>();
        for (String path : images) {
            File parent = new File(path).getParentFile();
            Folder folder = byDir.get(parent.getAbsolutePath());
            if (folder == null) {
                folder = new Folder();
                folder.dir = parent.getAbsolutePath();
                folder.name = parent.getName();
                folder.cover = path;
                byDir.put(folder.dir, folder);
            }
            folder.count++;
        }
        List<Folder> list = new ArrayList<>();
        list.add(all);
        list.addAll(byDir.values());
        return list;
    }

    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imgsel_folder, parent, false);
            }
            Folder folder = folders.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(folder.name);
            ((TextView) convertView.findViewById(R.id.tvCount)).setText(String.valueOf(folder.count));
            ImageView ivCover = convertView.findViewById(R.id.ivCover);
            ImageLoader loader = ISNav.getInstance().getImageLoader();
            if (folder.cover != null && loader != null) {
                loader.displayImage(parent.getContext(), folder.cover, ivCover);
            } else {
                ivCover.setImageDrawable(null);
            }
            return convertView;
        }
    }
}
