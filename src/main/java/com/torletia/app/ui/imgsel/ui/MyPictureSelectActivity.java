/*
 * Image picker screen that hosts an ImageListFragment and hands the chosen image back either as a
 * list of paths or as a saved Resource. Settings come from the "config" intent extra, or from a
 * built-in default with cropping on and keepSelection set. Picks arrive through the
 * PictureSelectCallback methods. With cropping on, the image goes to the system crop activity, and
 * onActivityResult adds the cropped file before finishWithResult. Without cropping, a picked image
 * is returned directly, while a camera photo or the confirm button asks for a title, compresses
 * the image with Luban and passes the result to saveResource. ImageSelectionHolder.paths is a
 * static list that these steps share.
 */
package com.torletia.app.ui.imgsel.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.InputDialogCallback;
import com.torletia.app.utils.TimeUtils;
import com.torletia.app.model.Account;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.BaseResourceActivity;
import com.torletia.app.ui.imgsel.common.ImageSelectionHolder;
import com.torletia.app.ui.imgsel.common.PictureSelectCallback;
import com.torletia.app.ui.imgsel.config.ImageSelectConfig;
import com.torletia.app.ui.imgsel.utils.StatusBarUtil;
import com.torletia.app.ui.imgsel.utils.StorageUtil;
import com.torletia.app.ui.imgsel.ui.fragment.ImageListFragment;
import com.torletia.upclass.R;

import java.io.File;
import java.util.ArrayList;

import app.util.text.builder.PathBuilder;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MyPictureSelectActivity extends BaseResourceActivity implements View.OnClickListener, PictureSelectCallback {
    public static final int DEFAULT_POSITION = 0;

    /**
     * Request code passed to the crop activity; onActivityResult matches on it to find the crop
     * result.
     */
    private static final int REQ_CROP_IMG = 1;
    @BindView(R.id.rlTitleBar)
    public RelativeLayout rlTitleBar;

    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    @BindView(R.id.btnConfirm)
    public Button btnConfirm;

    @BindView(R.id.ivBack)
    public ImageView ivBack;
    /**
     * Last image reported by onSelectedChanged. The confirm button checks that it names an
     * existing file before using it.
     */
    String selectedPath;
    private ImageSelectConfig config;
    private ImageListFragment imageListFragment;
    /**
     * Absolute path of the file the crop activity is told to write. It is kept in the saved
     * instance state, so it survives if this activity is recreated while the crop screen is open.
     */
    private String cropOutputPath;
    /**
     * Copy of the holder's paths that is put into the result intent. finishWithResult may clear
     * the holder afterwards without emptying this list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * call crop activity to crop the image
     *
     * @param path origin image to crop
     */
    private void startCrop(String path) {
        // The output name is the current time in milliseconds, so each crop writes a new file in
        // the app directory.
        File file = new File(StorageUtil.getAppDir(this) + "/" + System.currentTimeMillis() + ".jpg");
        cropOutputPath = file.getAbsolutePath();

        Intent cropIntent = new Intent("com.android.camera.action.CROP");

        File f = new File(path);
        String str = f.getAbsolutePath();
        String imgurl = str;
        Uri pathUri = null;
        // The crop activity is given a content Uri, not a file path, so the image's MediaStore _ID
        // is looked up by matching its DATA column against the absolute path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{imgurl}, null);

        // If a row is found, the Uri is the external images base plus the id. If not, and the file
        // exists, a new MediaStore row is inserted for it. Otherwise pathUri stays null and is set
        // as the intent's data unchanged.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
             pathUri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (f.exists()) {
                ContentValues values = new ContentValues();
                values .put(MediaStore.Images.Media.DATA, imgurl);
                 pathUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
            }
        }
        // The cursor is closed after both branches, whether or not a row matched.
        if (cursor != null) {
            cursor.close();
        }
        cropIntent.setDataAndType(pathUri, "image/*");

        cropIntent.putExtra("crop", "true");

        // Aspect ratio and output size are read from config, so a caller's config controls the
        // crop shape.
        cropIntent.putExtra("aspectX", config.aspectX);
        cropIntent.putExtra("aspectY", config.aspectY);

        // outputX,outputY 是剪裁图片的宽高
        cropIntent.putExtra("outputX", config.outputX);
        cropIntent.putExtra("outputY", config.outputY);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("scaleUpIfNeeded", true);
        // With return-data false, the crop activity writes its result to EXTRA_OUTPUT instead of
        // returning a bitmap in the result intent.
        cropIntent.putExtra("return-data", false);

        // The authority must match a FileProvider declared for the app. Putting the Uri into
        // ClipData lets the read/write grant flags below apply to the output Uri as well as to the
        // data Uri.
        Uri outputUri = FileProvider.getUriForFile(this, "com.torletia.upclass.provider", file);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        cropIntent.setClipData(ClipData.newRawUri(null, outputUri));
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        startActivityForResult(cropIntent, REQ_CROP_IMG);
    }

    @Override
    public void onPictureChosen(String imgPath) {
        // With cropping on, nothing is added to the holder yet; that happens when the crop result
        // comes back.
        if (config.cropEnabled) {
            startCrop(imgPath);
        } else {
            // The path is appended to the shared holder, and finishWithResult returns the whole
            // holder, so paths kept from an earlier pick are returned too.
            ImageSelectionHolder.paths.add(imgPath);
            finishWithResult();
        }
    }

    @Override
    public void onCameraPhotoTaken(File imageFile) {
        System.out.println("filefilefile"+imageFile);
        if (imageFile != null) {
            if (config.cropEnabled) {
                startCrop(imageFile.getAbsolutePath());
            } else {
                // When cropping is off, a camera photo is stored as a titled Resource instead of
                // being returned to the caller.
                DialogUtils.showInputDialog(this, new InputDialogCallback() {
                    @Override
                    public void onConfirm(String title, String content) {
                        // An empty title shows a message and returns, so nothing is compressed or
                        // saved.
                        if (TextUtils.isEmpty(title)) {
                            DialogUtils.showMessage(MyPictureSelectActivity.this, "请输入标题");
                            return;
                        }
                        Resource resource = new Resource();
                        resource.setTitle(title);
                        // Type 2 is set on every image resource this activity saves.
                        resource.setResourceType(2);
                        resource.setCreatedTimeVal(System.currentTimeMillis());
                        resource.setUpdatedTimeVal(System.currentTimeMillis());
                        // Makes sure the photo's directory exists, since it is passed to Luban as
                        // the output directory.
                        if (!imageFile.getParentFile().exists()) {
                            imageFile.getParentFile().mkdirs();
                        }

                        ArrayList<String> paths = new ArrayList<>();
                        paths.add( PathBuilder.create("").append(imageFile).toString());
                        // Luban writes its output next to the photo. ignoreBy(100) leaves files
                        // under 100 KB uncompressed, and the filter skips empty paths and GIFs.
                        Luban.with(MyPictureSelectActivity.this).load(paths).ignoreBy(100).setTargetDir(PathBuilder.create("").append(imageFile.getParentFile()).toString()).filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        }).setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                System.out.println("filefilefile"+file);
                                resource.setPath(file + "");
                                saveResource(resource, true);
                            }

                            @Override
                            public void onError(Throwable e) {

                                System.out.println(PathBuilder.create("filefilefile").append(e.getMessage()).toString());
                                Toast.makeText(MyPictureSelectActivity.this, "图片压缩失败", Toast.LENGTH_SHORT).show();
                            }
                        }).launch();
                    }
                }, "");

            }
        }
    }

    @Override
    public void onPreviewChanged(String imageUri) {
        //is not necessary
    }

    @Override
    public void onSelectionStateChanged(int selectedCount, int totalCount, boolean isFull) {
        //is not necessary
    }

    @Override
    public void onSelectedChanged(int selectedCount, String imageUri, boolean isSelected) {
        // The confirm button is shown only while an item is selected. selectedPath is updated on
        // deselect too, so it then holds the image that was just unselected.
        if (isSelected) {
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.INVISIBLE);
        }
        selectedPath = imageUri;
    }


    /**
     * Copies the holder into selectedPaths, returns it under "result" with RESULT_OK, and clears
     * the holder unless keepSelection is set.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        selectedPaths.clear();
        selectedPaths.addAll(ImageSelectionHolder.paths);
        intent.putStringArrayListExtra("result", selectedPaths);
        setResult(Activity.RESULT_OK, intent);
        if (!config.keepSelection) {
            ImageSelectionHolder.paths.clear();
        }
        finish();
    }

    @Override
    public void onPictureRemoved(String imageUri) {
        //is not necessary
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop is handled; a cancelled crop leaves this screen open and adds
        // nothing.
        if (requestCode == REQ_CROP_IMG && resultCode == Activity.RESULT_OK) {
            ImageSelectionHolder.paths.add(cropOutputPath);
            // Forcing keepSelection off clears the holder once the cropped path has been returned.
            // This changes the shared config object, and the change is also saved with the
            // instance state.
            config.keepSelection = false;
            finishWithResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        //handled by children
        if (imageListFragment == null || !imageListFragment.handleBackPressed()) {
            ImageSelectionHolder.paths.clear();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                // Confirm needs a non-empty selectedPath that exists on disk; otherwise it shows
                // an error toast and stops.
                if (TextUtils.isEmpty(selectedPath) || !new File(selectedPath).exists()) {
                    Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogUtils.showInputDialog(this, new InputDialogCallback() {
                    @Override
                    public void onConfirm(String title, String content) {
                        if (TextUtils.isEmpty(title)) {
                            DialogUtils.showMessage(MyPictureSelectActivity.this, "请输入标题");
                            return;
                        }
                        // An existing resource is reused, so only its title, type, times and path
                        // are overwritten below; otherwise a new one is created.
                        if (resource == null) {
                            resource = new Resource();
                        }
                        resource.setTitle(title);
                        selectedPaths.clear();
                        // The holder is reduced to the one confirmed path, so Luban compresses
                        // only that image.
                        ImageSelectionHolder.paths.clear();
                        ImageSelectionHolder.paths.add(selectedPath);
                        selectedPaths.addAll(ImageSelectionHolder.paths);
                        String id = TimeUtils.GetFileName();
                        // The account's data path plus "/Image" is the output directory; it is
                        // created if missing.
                        if (!new File(Account.getCurrent().getDatapath()+"/Image").exists()) {
                            new File(Account.getCurrent().getDatapath()+"/Image").mkdirs();
                        }
                        String suf="";
                        String[] sp=new File(selectedPath).getName().trim().split("\\.");
                        if(sp.length>=2){
                            suf=sp[sp.length-1];
                        }
                        File imageFile = new File(Account.getCurrent().getDatapath()+"/Image", "图片-" + id+"."+suf);

                        resource.setResourceType(2);
                        resource.setCreatedTimeVal(System.currentTimeMillis());
                        resource.setUpdatedTimeVal(System.currentTimeMillis());
                        if (!imageFile.getParentFile().exists()) {
                            imageFile.getParentFile().mkdirs();
                        }
                        // Only imageFile's parent directory reaches Luban, as its target
                        // directory.
                        Luban.with(MyPictureSelectActivity.this).load(ImageSelectionHolder.paths).ignoreBy(100).setTargetDir(PathBuilder.create("").append(imageFile.getParentFile()).toString()).filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        }).setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // The resource is saved only when compression succeeds; on failure
                                // a toast is shown and nothing is stored.
                                resource.setPath(file + "");
                                saveResource(resource, true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(MyPictureSelectActivity.this, "图片压缩失败", Toast.LENGTH_SHORT).show();
                            }
                        }).launch();
                    }
                }, "");
                break;

            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_mysel);
        ButterKnife.bind(this, getWindow().getDecorView());

        // A missing or null extra falls back to the default built below, with cropping on,
        // keepSelection on, a 1:1 crop and up to nine images.
        config = (ImageSelectConfig) getIntent().getSerializableExtra("config");

        if (config == null) {
            //create a default config
            ImageSelectConfig.ConfigBuilder builder = new ImageSelectConfig.ConfigBuilder();
            builder.setCrop(true);
            builder.setConfirmText("确定");
            // statusBarColor is set on the builder field directly.
            builder.statusBarColor = Color.parseColor("#ededed");
            builder.setBackIcon(R.drawable.ic_back_black);
            builder.setTitle(getString(R.string.easy_photo));
            builder.setTitleTextColor(Color.parseColor("#242424"));
            builder.setBackgroundColor(Color.parseColor("#ededed"));
            builder.setFolderName("All Images");
            builder.setShowCamera(false);
            builder.setCropSize(1, 1, 200, 200);
            builder.setKeepSelection(true);
            builder.setMaxCount(9);
            config = new ImageSelectConfig(builder);

        }

        //still have the permission of write External Storage?
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Without the write permission no fragment is added here; onRequestPermissionsResult
            // adds the picture grid once permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // With permission already granted, the grid is added at once.
            imageListFragment = new ImageListFragment();
            imageListFragment.setArguments(new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fmImageList, imageListFragment, null).commit();
        }

        btnConfirm.setOnClickListener(this);
        // Confirm stays hidden until onSelectedChanged reports a selection.
        btnConfirm.setVisibility(View.INVISIBLE);
        ivBack.setOnClickListener(this);
        //if config is exist set status bar color and back icon
        if (config != null) {
            // -1 means unset for backIconRes and statusBarColor, so the layout defaults are kept.
            if (config.backIconRes != -1) {
                ivBack.setImageResource(config.backIconRes);
            }

            if (config.statusBarColor != -1) {
                StatusBarUtil.setColor(this, config.statusBarColor);
                // translucent status bar below Android 5.0
                if (Build.VERSION.SDK_INT < 21) {
                    // Below API 21, the status bar is also made translucent after StatusBarUtil
                    // applies the color.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            tvTitle.setText(config.title);
        }

        // A missing SD card only triggers a warning; the screen still opens.
        if (!StorageUtil.isSdCardAvailable()) {
            Toast.makeText(this, getString(R.string.sd_disable), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one used by requestPermissions in onCreate.
        if (requestCode == 1) {
            if (grantResults.length >= 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageListFragment = new ImageListFragment();
                imageListFragment.setArguments(new Bundle());
                // commitAllowingStateLoss avoids an exception if this callback arrives after the
                // activity state has been saved.
                getSupportFragmentManager().beginTransaction().add(R.id.fmImageList, imageListFragment, null).commitAllowingStateLoss();
            } else {
                // If permission is denied, no fragment is added and the screen stays empty.
                Toast.makeText(this,
                        getString(R.string.permission_storage_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the saved config replaces the one from the intent or the
        // default, including a keepSelection set to false.
        config = (ImageSelectConfig) savedInstanceState.getSerializable("config");
        cropOutputPath = savedInstanceState.getString("cropOutputPath");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("config", config);
        outState.putString("cropOutputPath", cropOutputPath);
    }

    /**
     * Returns the live config object, so callers see later changes such as keepSelection being set
     * to false.
     */
    public ImageSelectConfig getConfig() {
        return config;
    }
}
