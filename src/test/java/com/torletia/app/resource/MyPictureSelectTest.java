package com.torletia.app.resource;

import static com.torletia.app.TestStatics.setStatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torletia.app.R;
import com.torletia.app.database.ResourceDataStore;
import com.torletia.app.model.Account;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.imgsel.common.ImageSelectionHolder;
import com.torletia.app.ui.imgsel.config.ISListConfig;
import com.torletia.app.ui.imgsel.config.ImageSelectConfig;
import com.torletia.app.ui.imgsel.ui.MyPictureSelectActivity;
import com.torletia.app.ui.imgsel.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;

/**
 * The image picker as the photo tool (ISNav, multi-select) and the note editor (single, camera) open it,
 * on pictures of the device's media store.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPictureSelectTest extends ResourceTestBase {
    private File dcim, shots;

    @Before
    public void mediaStore() throws Exception {
        // FileProvider keeps the roots it read (of an earlier test's folders) for the whole JVM
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        dcim = new File(root, "DCIM");
        shots = new File(root, "Screenshots");
        FakeMediaProvider.IMAGES.clear();
        FakeMediaProvider.IMAGES.add(FakeMediaProvider.picture(dcim, "a.png", 400, 300).getAbsolutePath());
        FakeMediaProvider.IMAGES.add(FakeMediaProvider.picture(dcim, "b.png", 400, 300).getAbsolutePath());
        FakeMediaProvider.IMAGES.add(FakeMediaProvider.picture(shots, "c.png", 40, 30).getAbsolutePath());
        FakeMediaProvider.IMAGES.add(new File(dcim, "gone.png").getAbsolutePath()); // no such file: not listed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void clearSelection() {
        ImageSelectionHolder.paths.clear();
    }

    private static MyPictureSelectActivity open(ImageSelectConfig config) {
        MyPictureSelectActivity a = Robolectric.buildActivity(MyPictureSelectActivity.class,
                new Intent().putExtra("config", config)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static GridView grid(Activity a, int count) throws InterruptedException {
        GridView gv = a.findViewById(R.id.gvImages);
        waitFor(count + " tiles", () -> gv.getAdapter() != null && gv.getAdapter().getCount() == count);
        return gv;
    }

    private static void tap(GridView gv, int position) {
        gv.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void title(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.cd_input)).setText(text);
        click(d.findViewById(R.id.cd_ok));
    }

    private static ImageSelectConfig photoTool(int max) {
        return new ISListConfig.Builder().multiSelect(true).btnText("确定").title("图片").allImagesText("所有图片")
                .needCrop(false).needCamera(true).maxNum(max).build();
    }

    @Test
    public void foldersAndMultiSelectWithLimitThenConfirmSavesACompressedPhoto() throws Exception {
        MyPictureSelectActivity a = open(photoTool(2));
        assertEquals("图片", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        GridView gv = grid(a, 4); // camera + three existing pictures
        assertEquals(FakeMediaProvider.IMAGES.get(0), gv.getAdapter().getItem(1));

        // folders: 所有图片 (3), DCIM (2), Screenshots (1); Screenshots shows only its picture
        click(a.findViewById(R.id.tvFolder));
        ListView folders = a.findViewById(R.id.lvFolders);
        waitFor("the folders", () -> folders.getAdapter() != null && folders.getAdapter().getCount() == 3);
        folders.performItemClick(null, 2, 2);
        GridView one = grid(a, 2);
        assertEquals(FakeMediaProvider.IMAGES.get(2), one.getAdapter().getItem(1));
        assertEquals("Screenshots", ((TextView) a.findViewById(R.id.tvFolder)).getText().toString());
        click(a.findViewById(R.id.tvFolder));
        ListView again = a.findViewById(R.id.lvFolders);
        waitFor("the folders", () -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        again.performItemClick(null, 0, 0);
        gv = grid(a, 4);

        tap(gv, 3);
        tap(gv, 1);
        tap(gv, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ImageSelectionHolder.paths.size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnConfirm).getVisibility());

        click(a.findViewById(R.id.btnConfirm));
        title("");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.btnConfirm));
        title("课堂板书");
        waitFor("the photo to be saved", a::isFinishing);
        assertEquals(600, shadowOf(a).getResultCode());
        List<Resource> saved = ResourceDataStore.queryByUserId(USER);
        assertEquals(1, saved.size());
        Resource photo = saved.get(0);
        assertEquals("课堂板书", photo.getTitle());
        assertEquals(2, photo.getResourceType());
        File stored = new File(photo.getPath());
        assertEquals(new File(Account.getCurrent().getDatapath(), "Image"), stored.getParentFile());
        assertTrue("compressed to a JPEG: " + stored, stored.getName().endsWith(".jpg") && stored.length() > 0);
    }

    @Test
    public void cropAskedForReturnsTheCroppedPicture() throws Exception {
        ImageSelectConfig.ConfigBuilder b = new ImageSelectConfig.ConfigBuilder();
        b.setMultiSelect(false);
        b.setNeedCrop(true);
        b.setCropSize(1, 1, 200, 200);
        b.setNeedCamera(false);
        MyPictureSelectActivity a = open(new ImageSelectConfig(b));
        tap(grid(a, 3), 0);
        Intent crop = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/1", crop.getData().toString());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        assertNotNull(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(a.isFinishing());
        ArrayList<String> result = shadowOf(a).getResultIntent().getStringArrayListExtra("result");
        assertEquals(1, result.size());
        assertTrue(result.get(0), result.get(0).startsWith(StorageUtil.getAppDir(a)));
    }

    @Test
    public void cameraShotIsSavedAsAPhotoWithTheTypedTitle() throws Exception {
        // as the note editor opens it: one picture, camera tile first
        ImageSelectConfig.ConfigBuilder b = new ImageSelectConfig.ConfigBuilder();
        b.setMultiSelect(false);
        b.setNeedCamera(true);
        b.setMaxNum(1);
        MyPictureSelectActivity a = open(new ImageSelectConfig(b));
        tap(grid(a, 4), 0);
        Intent camera = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String name = ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        FakeMediaProvider.picture(new File(StorageUtil.getAppDir(a)), name, 500, 400);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        title("实验现象");
        waitFor("the photo to be saved", a::isFinishing);
        Resource photo = ResourceDataStore.queryByUserId(USER).get(0);
        assertEquals("实验现象", photo.getTitle());
        assertEquals(2, photo.getResourceType());
        assertTrue(new File(photo.getPath()).isFile());
    }
}
