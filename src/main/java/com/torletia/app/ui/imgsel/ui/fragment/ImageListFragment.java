package com.torletia.app.ui.imgsel.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.torletia.app.ui.imgsel.ISNav;
import com.torletia.app.ui.imgsel.common.ImageLoader;
import com.torletia.app.ui.imgsel.common.ImageSelectionHolder;
import com.torletia.app.ui.imgsel.common.PictureSelectCallback;
import com.torletia.app.ui.imgsel.config.ImageSelectConfig;
import com.torletia.app.ui.imgsel.ui.MyPictureSelectActivity;
import com.torletia.app.ui.imgsel.utils.StorageUtil;
import com.torletia.upclass.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures (all, or one folder), newest first, with a camera tile first when
 * the config asks for it. Taps go to the picker screen through PictureSelectCallback: single select
 * reports the picture at once, multi select ticks up to the config's maximum. The bottom bar opens
 * the folder list over the grid.
 */
public class ImageListFragment extends Fragment {
    private static final int REQ_CAMERA = 2;
    private static final int COLUMNS = 3;

    private ImageSelectConfig config;
    private final List<String> images = new ArrayList<>();
    private ImageAdapter adapter;
    private TextView tvFolder;
    private View fmFolders;
    private File cameraFile;

    public static ImageListFragment newInstance(String folderDir, String folderName) {
        ImageListFragment fragment = new ImageListFragment();
        Bundle args = new Bundle();
        args.putString("folder", folderDir);
        args.putString("folderName", folderName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pictures of the MediaStore that still exist as files, newest first; with dir only those
     * lying directly in that folder.
     */
    static List<String> queryImages(Context context, String dir) {
        List<String> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                if (dir == null || dir.equals(new File(path).getParent())) {
                    list.add(path);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_imgsel_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        config = ((MyPictureSelectActivity) requireActivity()).getConfig();
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        GridView gvImages = view.findViewById(R.id.gvImages);
        gvImages.setNumColumns(COLUMNS);
        adapter = new ImageAdapter();
        gvImages.setAdapter(adapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String path = (String) adapter.getItem(position);
                if (path == null) {
                    takePhoto();
                } else if (config.multiSelect) {
                    toggle(path);
                } else {
                    ((PictureSelectCallback) requireActivity()).onPictureChosen(path);
                }
            }
        });
        fmFolders = view.findViewById(R.id.fmFolders);
        tvFolder = view.findViewById(R.id.tvFolder);
        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fmFolders.setVisibility(View.VISIBLE);
                getChildFragmentManager().beginTransaction().replace(R.id.fmFolders, ImageFolderFragment.newInstance()).commit();
            }
        });
        Bundle args = getArguments();
        showFolder(args == null ? null : args.getString("folder"), args == null ? null : args.getString("folderName"));
    }

    /**
     * Shows the pictures of dir (null: all pictures) and closes the folder list.
     */
    public void showFolder(final String dir, String name) {
        handleBackPressed();
        tvFolder.setText(name != null ? name : config.folderName != null ? config.folderName : getString(R.string.imgsel_all_images));
        final Context context = requireContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> found = queryImages(context, dir);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void toggle(String path) {
        PictureSelectCallback callback = (PictureSelectCallback) requireActivity();
        List<String> selected = ImageSelectionHolder.paths;
        if (selected.contains(path)) {
            selected.remove(path);
            callback.onSelectedChanged(selected.size(), path, false);
        } else if (selected.size() >= config.maxCount) {
            Toast.makeText(getContext(), getString(R.string.imgsel_max_num, config.maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
            callback.onSelectedChanged(selected.size(), path, true);
        }
        callback.onSelectionStateChanged(selected.size(), config.maxCount, selected.size() >= config.maxCount);
        adapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        cameraFile = new File(StorageUtil.getAppDir(requireContext()), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(requireContext(), "com.torletia.upclass.provider", cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQ_CAMERA);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(getContext(), R.string.imgsel_camera_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_CAMERA || cameraFile == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && cameraFile.exists()) {
            ((PictureSelectCallback) requireActivity()).onCameraPhotoTaken(cameraFile);
        } else {
            cameraFile.delete();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    /**
     * Closes the folder list if it is open; false when there was nothing to close.
     */
    public boolean handleBackPressed() {
        Fragment folders = isAdded() ? getChildFragmentManager().findFragmentById(R.id.fmFolders) : null;
        if (folders == null) {
            return false;
        }
        getChildFragmentManager().beginTransaction().remove(folders).commit();
        fmFolders.setVisibility(View.GONE);
        return true;
    }

    private class ImageAdapter extends BaseAdapter {
        private int offset() {
            return config.showCamera ? 1 : 0;
        }

        @Override
        public int getCount() {
            return images.size() + offset();
        }

        /** null for the camera tile. */
        @Override
        public Object getItem(int position) {
            return position < offset() ? null : images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imgsel_image, parent, false);
            }
            int size = parent.getWidth() / COLUMNS;
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size > 0 ? size : AbsListView.LayoutParams.WRAP_CONTENT));
            ImageView ivImage = convertView.findViewById(R.id.ivImage);
            CheckBox cbSelect = convertView.findViewById(R.id.cbSelect);
            String path = (String) getItem(position);
            if (path == null) {
                ivImage.setScaleType(ImageView.ScaleType.CENTER);
                ivImage.setImageResource(android.R.drawable.ic_menu_camera);
                cbSelect.setVisibility(View.GONE);
            } else {
                ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader loader = ISNav.getInstance().getImageLoader();
                if (loader != null) {
                    loader.displayImage(parent.getContext(), path, ivImage);
                }
                cbSelect.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
                cbSelect.setChecked(ImageSelectionHolder.paths.contains(path));
            }
            return convertView;
        }
    }
}
