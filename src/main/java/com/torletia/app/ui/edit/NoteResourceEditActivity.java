/*
 * Edits one note's title and rich-text body in a WebView through NoteEditor, with toolbar buttons
 * and a popup menu mapped onto the editor's formatting calls. onCreate takes the note from
 * AppConstants.currentResource when the intent's "resource" string is non-empty, and otherwise
 * creates a new note for the current account. It then starts the editor read-only; onEditorReady
 * loads the note and enables editing. originalTitle and originalContent hold the last loaded or
 * saved text, so saving is skipped when nothing changed. Images come through ImageSelector with
 * request code 879, and save-and-close runs on worker threads through SaveAndExitTask.
 */
package com.torletia.app.ui.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.torletia.app.AppConstants;
import com.torletia.app.editor.NoteEditor;
import com.torletia.app.editor.EditorBridge.EditorListener;
import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.InputDialogCallback;
import com.torletia.app.model.Account;
import com.torletia.app.model.NoteFile;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.BaseActivity;
import com.torletia.app.ui.imgsel.ImageSelector;
import com.torletia.app.ui.imgsel.config.ImageSelectConfig;
import com.torletia.app.widget.ToggleImageButton;
import com.torletia.commonlib.widget.ConfirmDialog;
import com.torletia.upclass.R;

import java.util.ArrayList;
import java.util.UUID;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class NoteResourceEditActivity extends BaseActivity implements EditorListener {
    public static final int DEFAULT_FLAG;
    @BindView(R.id.fl_tools)
    LinearLayout fl_tools;
    /**
     * A new window is made on every showPopupMenu call; popupY is the vertical offset computed
     * there so the popup shows above its anchor.
     */
    private PopupWindow popupWindow;
    private int popupY;
    NoteEditor editor;
    /**
     * Text last loaded into or saved from the editor, with null read as empty; the save action
     * compares the editor against these to tell whether anything changed.
     */
    String originalContent;
    String originalTitle;
    /**
     * italicBtn and the four unbound buttons below sit in the popup layout, not the activity
     * layout, so ButterKnife does not bind them. minitButton assigns them from each new popup
     * view, and they stay null until showPopupMenu first runs.
     */
    @Nullable
    ToggleImageButton italicBtn;
    @BindView(R.id.web_rich_editor)
    WebView mWebView;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.btn_bold)
    @Nullable
    ToggleImageButton mBoldBtn;
    @BindView(R.id.btn_unorder_list)
    ToggleImageButton mUnorderListBtn;
    @BindView(R.id.other)
    ToggleImageButton other;
    @Nullable
    ToggleImageButton quoteBtn;//引用按钮
    ToggleImageButton headingBtn;//标题按钮
    ToggleImageButton linkBtn;//链接按钮
    ToggleImageButton orderListBtn;//有序列表按钮

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Builds the formatting popup but does not show it; callers show it with showAtLocation and
     * popupY. Each popup row and its matching toggle button call the same editor method, and both
     * link entries open the same link dialog. Because a new view and window are made each time,
     * the button fields and listeners refer to the latest popup.
     */
    private void showPopupMenu(View view) {
        View inflate = LayoutInflater.from(view.getContext()).inflate(R.layout.pop_link, null);
        //测量控件的英长宽
        inflate.measure(0, 0);
        LinearLayout numberItem = inflate.findViewById(R.id.number_item_ll);
        LinearLayout rowItem = inflate.findViewById(R.id.row_item_ll);
        LinearLayout quoteItemLl = inflate.findViewById(R.id.quoteitem_ll);
        LinearLayout italicItemLl = inflate.findViewById(R.id.italic_item_ll);
        LinearLayout superlinkItemLl = inflate.findViewById(R.id.superlink_item_ll);//超级链接按钮

        // Must run before the listeners below, which use orderListBtn, headingBtn, quoteBtn,
        // italicBtn and linkBtn from this popup view.
        minitButton(inflate);

        PopupWindow popupWindow = new PopupWindow(inflate);
        this.popupWindow = popupWindow;
        // Focusable, a transparent background and outside touches together let a tap outside the
        // popup dismiss it; -2 is WRAP_CONTENT for both sizes.
        popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setHeight(-2);
        this.popupWindow.setWidth(-2);
        this.popupWindow.setAnimationStyle(R.style.anim_pop_up);
        numberItem.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                NoteResourceEditActivity.this.editor.toggleOrderList();
            }
        });

        orderListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteResourceEditActivity.this.editor.toggleOrderList();
            }
        });



        rowItem.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                NoteResourceEditActivity.this.editor.toggleHeading();
            }
        });

        headingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteResourceEditActivity.this.editor.toggleHeading();
            }
        });

        quoteItemLl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                NoteResourceEditActivity.this.editor.toggleQuote();
            }
        });

        quoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteResourceEditActivity.this.editor.toggleQuote();
            }
        });

        italicItemLl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                NoteResourceEditActivity.this.editor.toggleItalic();
            }
        });

        italicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.toggleItalic();
            }
        });

        linkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showLinkDialog(NoteResourceEditActivity.this, "", "", new InputDialogCallback() {

                    @Override
                    public void onInput(String text, String url) {
                        NoteResourceEditActivity.this.editor.insertLink(text, url);
                    }
                });
            }
        });

        superlinkItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showLinkDialog(NoteResourceEditActivity.this, "", "", new InputDialogCallback() {

                    @Override
                    public void onInput(String text, String url) {
                        NoteResourceEditActivity.this.editor.insertLink(text, url);
                    }
                });
            }
        });
        // Places the popup's top one popup height above the anchor's top on screen. With the
        // anchor at y 1800 and a measured height of 400, popupY is 1400, so the popup ends about
        // where the anchor begins.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        this.popupY = location[1] - inflate.getMeasuredHeight();
    }

    /**
     * Needs the camera permission first because the picker offers a camera entry; without it, only
     * the permission request (code 59) is made and the picker does not open. The image count is
     * checked off the UI thread by parsing the editor's HTML with Jsoup.
     */
    @OnClick(R.id.btn_img)
    void handleInsertImage() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 59);
        } else {
            new Thread(new Runnable() {

                public void run() {
                    ArrayList<Element> select = Jsoup.parse(NoteResourceEditActivity.this.editor.getContent()).select("img");
                    // More than nine img elements blocks the insert. With ten images the toast
                    // shows and with nine the picker opens, so a note can reach ten images this
                    // way.
                    if (select != null && select.size() > 9) {
                        DialogUtils.showToastFromThread(NoteResourceEditActivity.this, "图片数量已到达限制");
                    } else {
                        // Back on the UI thread, the callback is registered before the picker
                        // opens, so ImageSelector.onResult in onActivityResult has somewhere to
                        // deliver the choice.
                        NoteResourceEditActivity.this.runOnUiThread(new Runnable() {

                            public void run() {
                                ImageSelector.getInstance().setCallback(new ImageSelectCallback(NoteResourceEditActivity.this));
                                ImageSelectConfig.ConfigBuilder configBuilder = new ImageSelectConfig.ConfigBuilder();
                                // Single selection, no cropping, a camera entry and at most one
                                // image, so each pick inserts one picture.
                                configBuilder.setMultiSelect(false);
                                configBuilder.setButtonText("确定");
                                configBuilder.statusBarColor = Color.parseColor("#ededed");
                                configBuilder.setBackIcon(R.drawable.ic_back_black);
                                configBuilder.setTitle("图片");
                                configBuilder.setTitleBarColor(Color.parseColor("#ededed"));
                                configBuilder.setAllImagesText("全部图片");
                                configBuilder.setNeedCrop(false);
                                configBuilder.setCropSize(1, 1, 200, 200);
                                configBuilder.setNeedCamera(true);
                                configBuilder.setMaxNum(1);
                                ImageSelectConfig config = new ImageSelectConfig(configBuilder);
                                // 879 must match the request code checked in onActivityResult, or
                                // the result is never forwarded.
                                ImageSelector.getInstance().open(NoteResourceEditActivity.this, config, 879);
                            }
                        });
                    }
                }
            }).start();
        }
    }


    /**
     * Despite its name, shows the formatting popup. It rebuilds the popup anchored on other and
     * shows it at popupY with gravity 53, which is Gravity.TOP | Gravity.RIGHT (48 | 5).
     */
    @OnClick(R.id.other)
    void toggleOrderList() {
        showPopupMenu(other);
        this.popupWindow.showAtLocation(this.other, 53, 0, this.popupY);
    }

    //无序列表
    @OnClick(R.id.btn_unorder_list)
    void toggleUnorderList() {
        this.editor.toggleUnorderList();
    }

    @OnClick(R.id.btn_bold)
    @Optional
    void toggleBold() {
        this.editor.toggleBold();
    }

    @OnClick(R.id.btn_heading)
    @Optional
    void toggleHeading() {
        this.editor.toggleHeading();
    }

    @OnClick(R.id.btn_undo)
    void undo() {
        this.editor.undo();
    }

    @OnClick(R.id.btn_redo)
    void redo() {
        this.editor.redo();
    }

    /**
     * EditorListener callback from the editor given to noteEditor.init. Title and content are
     * pushed in and editing is turned on only here, after onCreate left the editor read-only. The
     * loading dialog that onCreate shows for existing notes is dismissed if it is still visible.
     */
    public void onEditorReady() {
        this.editor.setEditable(true);
        this.editor.setTitle(this.resource.getTitle());
        this.editor.setContent(this.resource.getContent());
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK; only results from the picker (879) with data are handled, by the
        // ImageSelectCallback set when the picker was opened.
        if (resultCode == -1 && requestCode == 879 && intent != null) {
            ImageSelector.getInstance().onResult(intent);
        }
    }

    /** Stores the picture as a NoteFile of this note and inserts its image URL into the body. */
    void insertPicture(String path) {
        String resourceId = this.resource.getResourceId();
        // The same random id serves as the NoteFile's file id and as the fileId query value, which
        // links the stored file to the image URL in the body.
        String uuid = UUID.randomUUID().toString();
        NoteFile noteFile = new NoteFile();
        // Concatenating with "" turns a null id or path into the text null rather than storing
        // null.
        noteFile.setNewNoteId("" + resourceId);
        noteFile.setFileId(uuid);
        noteFile.setmLocalPath("" + path);
        noteFile.save();
        // Yields a root-relative URL of the form /apps/notebook/api/file/getImage?fileId=<uuid>,
        // with the value query-encoded.
        Uri uri = Uri.parse("/").buildUpon().appendEncodedPath("apps/notebook/api/file/getImage")
                .appendQueryParameter("fileId", uuid).build();
        this.editor.insertImage(uri.toString());
    }

    /** Stores the edited title and content in the note; with exit the screen closes (result 600). */
    void saveNote(String title, String content, boolean exit) {
        long now = System.currentTimeMillis();
        this.resource.setTitle(title);
        this.resource.setContent(content);
        // The creation time is set only on the first save, while it is still 0; the update time
        // moves on every save.
        if (this.resource.getCreatedTimeVal() == 0) {
            this.resource.setCreatedTimeVal(now);
        }
        this.resource.setUpdatedTimeVal(now);
        this.originalTitle = title;
        this.originalContent = content;
        saveResource(this.resource, exit);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE, and window features must be requested before
        // setContentView adds content.
        requestWindowFeature(1);
        setContentView(R.layout.activity_edit_note);
        ButterKnife.bind(this, getWindow().getDecorView());
        // Built once here, before any tap, so the popup-hosted buttons are assigned. bind above
        // must already have set other.
        showPopupMenu(other);

        initToolbar(this.toolbar, true, getString(R.string.easy_write));
        setTitle("");
        ((ImageView) findViewById(R.id.back_iv)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                new Thread(new SaveAndExitTask(NoteResourceEditActivity.this, true)).start();
            }
        });
        // Here the extra is read as a String, and any non-empty value means editing the note held
        // in AppConstants.currentResource. If that is null too, a new note is made below.
        if (!TextUtils.isEmpty((String) getIntent().getSerializableExtra("resource"))) {
            Resource resource = AppConstants.currentResource;
            if (resource != null) {
                this.resource = resource;
            }
        }
        NoteEditor noteEditor = new NoteEditor(this);//获取NoteEditor
        this.editor = noteEditor;
        // A new note gets the current account's user id, type 0 and a random id, which
        // insertPicture later uses as the NoteFile's note id.
        if (this.resource == null) {
            Account current = Account.getCurrent();
            Resource resource2 = new Resource();
            this.resource = resource2;
            resource2.setUserId(current.getUserId());
            this.resource.setResourceType(0);
            this.resource.setResourceId(UUID.randomUUID().toString());
        } else {
            // An existing note shows a loading dialog, which onEditorReady dismisses, and is
            // marked as changed.
            runOnUiThread(new Runnable() {

                public void run() {
                    NoteResourceEditActivity.this.showLoading("加载中");
                }
            });
            this.resource.setChange(true);
        }
        // Snapshots the starting title and content on a worker thread, mapping null to empty so
        // the save action compares strings.
        new Thread(new Runnable() {

            public void run() {
                NoteResourceEditActivity noteResourceEditActivity = NoteResourceEditActivity.this;
                noteResourceEditActivity.originalTitle = noteResourceEditActivity.resource.getTitle() == null ? "" : noteResourceEditActivity.resource.getTitle();
                NoteResourceEditActivity noteResourceEditActivity2 = NoteResourceEditActivity.this;
                noteResourceEditActivity2.originalContent = noteResourceEditActivity2.resource.getContent() == null ? "" : noteResourceEditActivity2.resource.getContent();
            }
        }).start();
        noteEditor.init(this.mWebView, this);
        this.fl_tools.setVisibility(0);
        noteEditor.setEditable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_note, menu);
        menu.findItem(R.id.action_save);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared note so it is not picked up again once this screen is gone.
        if (AppConstants.currentResource != null) {
            AppConstants.currentResource = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back saves and exits and is consumed. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Thread(new SaveAndExitTask(this, true)).start();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            return true;
        }
        if (itemId != R.id.action_save) {
            if (itemId != R.id.action_settings) {
                return super.onOptionsItemSelected(menuItem);
            }
            return true;
        } else {
            new Thread(new Runnable() {

                public void run() {
                    final String title = NoteResourceEditActivity.this.editor.getTitle();
                    final String content = NoteResourceEditActivity.this.editor.getContent();
                    if (TextUtils.equals(title, NoteResourceEditActivity.this.originalTitle) && TextUtils.equals(content, NoteResourceEditActivity.this.originalContent)) {
                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                            NoteResourceEditActivity.this.runOnUiThread(new Runnable() {

                                public void run() {
                                    NoteResourceEditActivity.this.showConfirmDialog("请编辑内容后再保存", "取消", "退出", new ConfirmDialog.ConfirmDialogCallback() {

                                        @Override
                                        public void onButtonClick(int which) {
                                            // Any button other than index 1 closes the screen;
                                            // index 1 leaves the editor open.
                                            if (which != 1) {
                                                NoteResourceEditActivity.this.finish();
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            NoteResourceEditActivity.this.finish();
                        }
                    } else {
                        new Thread(new SaveAndExitTask(NoteResourceEditActivity.this, true)).start();
                    }
                }
            }).start();
            return true;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Reads the five popup buttons from the given view into fields. showPopupMenu calls it before
     * wiring their listeners, so it must receive the pop_link view.
     */
    private void minitButton(View inflate) {
        orderListBtn = (ToggleImageButton) inflate.findViewById(R.id.btn_order_list);
        linkBtn = (ToggleImageButton) inflate.findViewById(R.id.btn_link);
        headingBtn = (ToggleImageButton) inflate.findViewById(R.id.btn_heading);
        italicBtn = (ToggleImageButton) inflate.findViewById(R.id.btn_italic);
        quoteBtn = (ToggleImageButton) inflate.findViewById(R.id.btn_quote);
    }
}
