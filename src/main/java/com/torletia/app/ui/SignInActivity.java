/*
 * Runs the sign-in screen: onCreate reads the cached cloud configuration, keeps its entry with id
 * "3", picks the active cloud from the last saved account or that entry, copies its hosts into the
 * static Constant fields and re-initializes both API providers. The chosen cloud lives in shared
 * fields that EventBus events can replace and that signIn reads. signIn checks the agreement box,
 * network, school choice and input, then runs one login chain by cloudId: "4" fetches a token
 * first, "3" sends an RSA-encrypted password, others an MD5 or plain one. Each successful chain
 * saves an Account and opens UPMainActivity.
 */
package com.torletia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.database.AccountDataStore;
import com.torletia.app.model.Account;
import com.torletia.app.model.CloudBean;
import com.torletia.app.model.CloudInfo;
import com.torletia.app.model.CloudInfoBean;
import com.torletia.app.model.LoginResponse;
import com.torletia.app.model.ResponseData;
import com.torletia.app.model.SchoolInfo;
import com.torletia.app.model.WhResponseData;
import com.torletia.app.model.WuhanToken;
import com.torletia.app.network.ApiProvider;
import com.torletia.app.network.NoteApiProvider;
import com.torletia.app.service.AccountService;
import com.torletia.app.ui.newui.upclass.UPMainActivity;
import com.torletia.app.utils.AppUtil;
import com.torletia.app.utils.DesEncrypt;
import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.StringUtils;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.widget.CustomDialog;
import com.torletia.app.widget.MyClickSpan;
import com.torletia.app.widget.MyEditText;
import com.torletia.app.widget.SchoolCustomDialog;
import com.torletia.app.widget.SelectCloudDialog;
import com.torletia.commonlib.util.net.NetworkUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.SocketTimeoutException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * ButterKnife fills the BindView fields only when bind runs in onCreate, so the restore logic and
 * listeners that touch views all come after that call, and the login callbacks reach these same
 * views after the network answers.
 */
public class SignInActivity extends AppCompatActivity {

    private static final String TAG = "SignInActivity";
    /**
     * Bundle key under which onSaveInstanceState stores the action panel's Y offset, read back in
     * onCreate so a recreated screen keeps the panel where it was; 0 is used when there is no
     * saved state.
     */
    private static final String EXT_ACTION_PANEL_OFFSET_Y = "ext_host_et_height";
    @BindView(R.id.ll_action)
    View mActionPanel;
    @BindView(R.id.et_email)
    MyEditText mEmailEt;
    @BindView(R.id.et_password)
    MyEditText mPasswordEt;
    @BindView(R.id.tv_sign_in)
    View mSignInBtn;
    @BindView(R.id.progress_sign_in)
    ProgressBar mSignInProgress;
    @BindView(R.id.remeber_password_cb)
    CheckBox remeber_password_cb;
    @BindView(R.id.read_cb)
    CheckBox read_cb;
    @BindView(R.id.tosigup)
    TextView tosigup;
    @BindView(R.id.tip)
    TextView tip;
    /**
     * True when the active cloud's ForbidRegister text is exactly "true"; it hides the sign-up
     * link and is saved on the account as "true" or "false" so the next start can restore it.
     */
    boolean forbidregister;
    @BindView(R.id.tip_ll)
    LinearLayout tip_ll;
    @BindView(R.id.cloundname)
    TextView cloundname;
    @BindView(R.id.changecloud)
    TextView changecloud;
    @BindView(R.id.user_iv)
    ImageView user_iv;
    /**
     * User type picked for the active cloud. Any edit of the username clears it, and signIn does
     * not send a login request while it is null and the cloud offers user types.
     */
    SchoolInfo schoolInfo;
    SelectCloudDialog selectCloudDialog;
    /**
     * Entries from the cached configuration. onCreate adds only the first entry whose id is "3"
     * and then stops, so this holds zero or one element; switchCloud and the account restore
     * search it by cloud name.
     */
    List<CloudBean> list = new ArrayList<>();
    /**
     * Name of the active cloud; the empty string means none was chosen. receiveAppinfoEvent acts
     * only while it is empty, onCreate runs an update check in that case, and successful logins
     * save it on the account and use it to look the account up.
     */
    String currentCloudname = "";
    /**
     * User types of the active cloud as shown by the picker; null or empty means signIn never asks
     * for a school.
     */
    ArrayList<SchoolInfo> userTypes;
    /**
     * Id of the active cloud; signIn compares it with "4" and "3" to choose the login chain, and
     * every other value takes the MD5 or plain-text chain.
     */
    private String cloudId;
    private String ClientID;
    private String ClientSecret;
    /**
     * True when the active cloud's PlainText text is "true"; then the general chain sends and
     * stores the password as typed instead of its MD5 hash.
     */
    private boolean PlainText;


    /**
     * Logs screen size in pixels and in dp, where dp is pixels divided by density, truncated by
     * the int cast: 1080 px at density 3.0 gives 360 dp, and 1080 px at 2.75 gives 392.
     */
    public void getAndroiodScreenProperty() {

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels; // 屏幕宽（像素，如：480px）

        int height = dm.heightPixels; // 屏幕高（像素，如：800px）

        float density = dm.density;

        int densityDpi = dm.densityDpi;

        Log.d("h_bl", "屏幕宽度（像素）：" + width);
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);

        int screenWidth = (int) (width / density); // 屏幕宽度(dp)

        int screenHeight = (int) (height / density); // 屏幕高度(dp)

        Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
        Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so the no-title request
        // and the fullscreen flag come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // Registration lets the two Subscribe methods receive cloud updates while the screen
        // lives; onDestroy unregisters to balance it.
        EventBus.getDefault().register(this);

        // Touching empty layout moves focus onto the root view, which takes it away from the two
        // edit fields; returning false leaves the touch unconsumed so normal handling continues.
        findViewById(R.id.mainlayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                return false;
            }
        });
        getAndroiodScreenProperty();

        ButterKnife.bind(this);


        // querySingle gives the first stored row or null; its JSON text is the cloud configuration
        // parsed below.
        final CloudInfo cloudInfo = SQLite.select().from(CloudInfo.class).querySingle();
        changecloud.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // With no stored configuration the list stays empty, so no cloud is chosen below and the
        // screen waits for receiveAppinfoEvent to supply one.
        if (cloudInfo == null || TextUtils.isEmpty(cloudInfo.getCloudinfo())) {
            DialogUtils.showProtocolDialog(SignInActivity.this, new CustomDialog.Callback() {
                @Override
                public void callback(int result) {


                }
            });
        } else {
            // Any failure here, such as malformed JSON or an entry without an id, lands in the
            // empty catch, leaving list as filled so far and the installed flag unchanged.
            try {
                Gson gson = new Gson();
                CloudInfoBean cloudInfoBean = gson.fromJson(cloudInfo.getCloudinfo(), CloudInfoBean.class);
                if (cloudInfoBean.getCloudlist() != null && cloudInfoBean.getCloudlist().size() > 0) {

                    // Only the first entry with id "3" is kept; every other cloud in the
                    // configuration is left out of list.
                    for (int i = 0; i < cloudInfoBean.getCloudlist().size(); i++) {
                        if (cloudInfoBean.getCloudlist().get(i).getCloudId().equals("3")) {
                            list.add(cloudInfoBean.getCloudlist().get(i));
                            break;
                        }
                    }
                }
                // The protocol dialog is shown once per stored configuration: setting and saving
                // the installed flag keeps it from appearing on the next start.
                if (!cloudInfo.isInstalled()) {
                    DialogUtils.showProtocolDialog(SignInActivity.this, new CustomDialog.Callback() {
                        @Override
                        public void callback(int result) {

                        }
                    });
                    cloudInfo.setInstalled(true);
                    cloudInfo.update();
                }
            } catch (Exception e) {

            }
        }

        int offsetY = 0;
        if (savedInstanceState != null) {
            offsetY = savedInstanceState.getInt(EXT_ACTION_PANEL_OFFSET_Y);
        }
        //获取最后一次登录
        Account current = null;
        // The last signed-in account decides which cloud is restored; each branch below fills the
        // same shared fields and copies the cloud hosts into Constant before the providers are
        // initialized later in onCreate.
        current = AccountDataStore.getlastCurrent();
        // No saved account: the entry with id "3" is used, as on a first start.
        if (current == null) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getCloudId(), "3")) {
                    Constant.noteHost = list.get(i).getCloudnotehost();
                    Constant.host = list.get(i).getCloudaccounthost();
                    userTypes = list.get(i).getUserTypes();
                    if (TextUtils.equals("true", list.get(i).getForbidRegister())) {
                        forbidregister = true;
                    } else {
                        forbidregister = false;
                    }
                    if (TextUtils.equals("true", list.get(i).getPlainText())) {
                        PlainText = true;
                    } else {
                        PlainText = false;
                    }
                    currentCloudname = list.get(i).getCloudName();
                    cloudId = list.get(i).getCloudId();
                    ClientID = list.get(i).getClientID();
                    ClientSecret = list.get(i).getClientSecret();
                    break;
                }
            }
            // Runs only when the loop above left the name empty while list has entries, for
            // example when that entry has an empty name; the first entry is used then.
            if (TextUtils.isEmpty(currentCloudname) && list.size() > 0) {
                Constant.noteHost = list.get(0).getCloudnotehost();
                Constant.host = list.get(0).getCloudaccounthost();
                userTypes = list.get(0).getUserTypes();
                if (TextUtils.equals("true", list.get(0).getForbidRegister())) {
                    forbidregister = true;
                } else {
                    forbidregister = false;
                }
                if (TextUtils.equals("true", list.get(0).getPlainText())) {
                    PlainText = true;
                } else {
                    PlainText = false;
                }
                currentCloudname = list.get(0).getCloudName();
                cloudId = list.get(0).getCloudId();
                ClientID = list.get(0).getClientID();
                ClientSecret = list.get(0).getClientSecret();
            }
        } else {
            // The account remembers its cloud name. If it also stored an account host, the cloud
            // is matched by name in list, or, when list is empty, rebuilt from the account's own
            // saved fields.
            if (current.getCloudname() != null) {
                if (!TextUtils.isEmpty(current.getCloudaccounthost())) {
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getCloudName().equals(current.getCloudname())) {
                                Constant.noteHost = list.get(i).getCloudnotehost();
                                Constant.host = list.get(i).getCloudaccounthost();
                                userTypes = list.get(i).getUserTypes();
                                CloudBean cloudBean = list.get(i);
                                if (TextUtils.equals("true", cloudBean.getForbidRegister())) {
                                    forbidregister = true;
                                } else {
                                    forbidregister = false;
                                }
                                if (TextUtils.equals("true", cloudBean.getPlainText())) {
                                    PlainText = true;
                                } else {
                                    PlainText = false;
                                }
                                currentCloudname = cloudBean.getCloudName();
                                cloudId = cloudBean.getCloudId();
                                ClientID = list.get(i).getClientID();
                                ClientSecret = list.get(i).getClientSecret();
                                break;
                            }
                        }
                    } else {
                        // Restores from what the last login saved on the account; ClientID,
                        // ClientSecret and userTypes are not set here, and with list empty the
                        // lookup below finds nothing, so userTypes stays null and no school is
                        // restored.
                        Constant.noteHost = current.getCloudnotehost();
                        Constant.host = current.getCloudaccounthost();
                        if (TextUtils.equals("true", current.getForbidRegister())) {
                            forbidregister = true;
                        } else {
                            forbidregister = false;
                        }
                        if (TextUtils.equals("true", current.getPlainText())) {
                            PlainText = true;
                        } else {
                            PlainText = false;
                        }
                        currentCloudname = current.getCloudname();
                        cloudId = current.getCloudId();
                    }

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCloudName().equals(current.getCloudname())) {
                            userTypes = list.get(i).getUserTypes();
                            break;
                        }
                    }
                    // Restores the school the account used, matched by id; the loop does not
                    // break, so with duplicate ids the last match wins.
                    if (!TextUtils.isEmpty(current.getSchoolId()) && userTypes != null) {
                        for (int i = 0; i < userTypes.size(); i++) {
                            if (TextUtils.equals(userTypes.get(i).getID(), current.getSchoolId())) {
                                schoolInfo = userTypes.get(i);
                                changecloud.setText(schoolInfo.getUserTypeName());
                            }
                        }
                    }
                } else {
                    // Account has a cloud name but no account host: only a name match in list is
                    // used, and with no match every cloud field keeps its default, leaving
                    // currentCloudname empty.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCloudName().equals(current.getCloudname())) {
                            Constant.noteHost = list.get(i).getCloudnotehost();
                            Constant.host = list.get(i).getCloudaccounthost();
                            userTypes = list.get(i).getUserTypes();
                            if (TextUtils.equals("true", list.get(i).getForbidRegister())) {
                                forbidregister = true;
                            } else {
                                forbidregister = false;
                            }
                            if (TextUtils.equals("true", list.get(i).getPlainText())) {
                                PlainText = true;
                            } else {
                                PlainText = false;
                            }
                            currentCloudname = list.get(i).getCloudName();
                            cloudId = list.get(i).getCloudId();
                            ClientID = list.get(i).getClientID();
                            ClientSecret = list.get(i).getClientSecret();
                            break;
                        }
                    }
                }
            } else {
                // Account without a cloud name falls back to the entry with id "3", as for a first
                // start.
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getCloudId(), "3")) {
                        Constant.noteHost = list.get(i).getCloudnotehost();
                        Constant.host = list.get(i).getCloudaccounthost();
                        if (TextUtils.equals("true", list.get(i).getForbidRegister())) {
                            forbidregister = true;
                        } else {
                            forbidregister = false;
                        }
                        if (TextUtils.equals("true", list.get(i).getPlainText())) {
                            PlainText = true;
                        } else {
                            PlainText = false;
                        }
                        userTypes = list.get(i).getUserTypes();
                        currentCloudname = list.get(i).getCloudName();
                        cloudId = list.get(i).getCloudId();
                        ClientID = list.get(i).getClientID();
                        ClientSecret = list.get(i).getClientSecret();
                        break;
                    }
                }

            }

            // Prefills the username and, when the account was saved with its password, the typed
            // password it kept; the checkbox mirrors that saved choice.
            if (current != null) {
                if (!TextUtils.isEmpty(current.getUserName())) {
                    mEmailEt.setIsshow(true);
                    mEmailEt.setText(current.getUserName());
                }
                if (current.isIssavedpassword()) {
                    if (TextUtils.isEmpty(current.getPassword())) {
                        mPasswordEt.setIsshow(true);
                    }
                    mPasswordEt.setText(current.getOriginPassword());
                }
                remeber_password_cb.setChecked(current.isIssavedpassword());
            } else {
                mEmailEt.setIsshow(true);
                mPasswordEt.setIsshow(false);
            }
        }
        // Focus follows the field being edited: a change in one field clears focus from the other.
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mEmailEt.clearFocus();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mPasswordEt.clearFocus();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any username edit drops the chosen school, since it belonged to the previous
            // account. This watcher is attached after the prefill above, so restoring the saved
            // username does not undo the restored school.
            @Override
            public void afterTextChanged(Editable editable) {
                schoolInfo = null;
            }
        });

        // IME_NULL comes with a hardware Enter key and IME_ACTION_DONE with the keyboard's done
        // key; returning false keeps the default editor action.
        mPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_NULL || i == EditorInfo.IME_ACTION_DONE) {
                    mPasswordEt.clearFocus();
                }
                return false;
            }
        });
        mEmailEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_NULL || i == EditorInfo.IME_ACTION_DONE) {
                    mEmailEt.clearFocus();
                }
                return false;
            }
        });


        cloundname.setText(currentCloudname);
        getIntent();
        // The offset is kept as an Integer tag because onSaveInstanceState reads it back with an
        // int cast; without this tag that cast would fail.
        mActionPanel.setTag(offsetY);
        mActionPanel.setY(offsetY);
        // INVISIBLE rather than GONE keeps the link's space in the layout when sign-up is
        // forbidden.
        tosigup.setVisibility(forbidregister ? View.INVISIBLE : View.VISIBLE);
        // Both providers are initialized after Constant.host and Constant.noteHost were set by the
        // branches above.
        ApiProvider.getInstance().init();
        NoteApiProvider.getInstance().init();
        // Runs only when no cloud could be chosen from the stored data.
        if (TextUtils.isEmpty(currentCloudname)) {
            AppUtil.checkUpdate(this);
        }

        user_iv.setFocusableInTouchMode(true);

        cloundname.setVisibility(View.GONE);

        // Clears and drops the static Constant.list so nothing from an earlier session stays in
        // it.
        if (Constant.list != null) {
            Constant.list.clear();
            Constant.list = null;
        }
        // Offsets count single characters of this text: indices 8 to 11 hold the four characters
        // of the first bracketed title and 15 to 18 those of the second, so the spans 8–12 and
        // 15–19, end exclusive, cover the titles without their brackets; changing the text means
        // recounting them.
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》和《隐私政策》");
        spannableString.setSpan(new MyClickSpan(SignInActivity.this, Color.parseColor("#ffff4444"), false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                mPasswordEt.clearFocus();
                mEmailEt.clearFocus();
                // Web2Activity receives the span's own title text as its "title" extra.
                Intent intent = new Intent(SignInActivity.this, Web2Activity.class);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        }, 8, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MyClickSpan(SignInActivity.this, Color.parseColor("#ffff4444"), false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                mPasswordEt.clearFocus();
                mEmailEt.clearFocus();
                Intent intent = new Intent(SignInActivity.this, Web2Activity.class);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        }, 15, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the TextView to the click spans; without it the two
        // titles would not react.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        tip.setHintTextColor(Color.TRANSPARENT);
        tip.setText(spannableString);
        mEmailEt.requestFocus();
        mPasswordEt.clearFocus();
    }

    /**
     * Fills in the active cloud from a configuration event only while none is chosen, preferring
     * the entry with id "3" and otherwise the first entry. The entry is not added to list, so a
     * later switchCloud still searches only what onCreate loaded. An empty or missing cloud list
     * returns early without touching the providers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppinfoEvent(CloudInfoBean cloudInfoBean) {
        if (TextUtils.isEmpty(currentCloudname)) {
            List<CloudBean> list1 = new ArrayList<>();
            if (cloudInfoBean.getCloudlist() != null && cloudInfoBean.getCloudlist().size() > 0) {

                for (int i = 0; i < cloudInfoBean.getCloudlist().size(); i++) {
                    if (cloudInfoBean.getCloudlist().get(i).getCloudId().equals("3")) {
                        list1.add(cloudInfoBean.getCloudlist().get(i));
                        break;
                    }
                }
                // Falls back to the first cloud when no entry has id "3".
                CloudBean cloudBean = list1.isEmpty() ? cloudInfoBean.getCloudlist().get(0) : list1.get(0);
                cloundname.setText(cloudBean.getCloudName());
                userTypes = cloudBean.getUserTypes();
                currentCloudname = cloudBean.getCloudName();
                Constant.noteHost = cloudBean.getCloudnotehost();
                Constant.host = cloudBean.getCloudaccounthost();
                if (TextUtils.equals("true", cloudBean.getForbidRegister())) {
                    forbidregister = true;
                } else {
                    forbidregister = false;
                }
                if (TextUtils.equals("true", cloudBean.getPlainText())) {
                    PlainText = true;
                } else {
                    PlainText = false;
                }
                cloudId = cloudBean.getCloudId();
                ClientID = cloudBean.getClientID();
                ClientSecret = cloudBean.getClientSecret();
            } else {
                return;
            }


            // Refreshes the sign-up link and both providers with the hosts just set.
            tosigup.setVisibility(forbidregister ? View.INVISIBLE : View.VISIBLE);
            ApiProvider.getInstance().init();
            NoteApiProvider.getInstance().init();
        }

    }

    /**
     * Makes the event's cloud active, but only if its name matches an entry in list; otherwise
     * only the hidden name label changes. Hosts and flags come from the matching list entry, while
     * user types come from the event object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchCloud(CloudBean cloudBean) {
        mPasswordEt.clearFocus();
        mEmailEt.clearFocus();
        cloundname.setText(cloudBean.getCloudName());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCloudName().equals(cloudBean.getCloudName())) {
                currentCloudname = cloudBean.getCloudName();
                Constant.noteHost = list.get(i).getCloudnotehost();
                Constant.host = list.get(i).getCloudaccounthost();
                if (TextUtils.equals("true", list.get(i).getForbidRegister())) {
                    forbidregister = true;
                } else {
                    forbidregister = false;
                }
                userTypes = cloudBean.getUserTypes();
                if (TextUtils.equals("true", list.get(i).getPlainText())) {
                    PlainText = true;
                } else {
                    PlainText = false;
                }
                cloudId = list.get(i).getCloudId();
                ClientID = list.get(i).getClientID();
                ClientSecret = list.get(i).getClientSecret();
                tosigup.setVisibility(forbidregister ? View.INVISIBLE : View.VISIBLE);
                ApiProvider.getInstance().init();
                NoteApiProvider.getInstance().init();
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The tag set in onCreate holds the panel offset; it must be an Integer for the unboxing cast
     * to work.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPasswordEt.clearFocus();
        mEmailEt.clearFocus();
        outState.putInt(EXT_ACTION_PANEL_OFFSET_Y, (int) mActionPanel.getTag());
    }

    /**
     * The remember flag is read only when a login succeeds, to decide whether the password is
     * saved on the account.
     */
    @OnClick(R.id.remeber_password_cb)
    void rememberPassword() {
        mPasswordEt.clearFocus();
        mEmailEt.clearFocus();
        remeber_password_cb.setChecked(!remeber_password_cb.isChecked());
    }

    /**
     * Opens the user-type picker for the active cloud, preselecting the current choice; nothing
     * happens when the cloud has no user types, and closing the picker without a SchoolInfo keeps
     * the old choice.
     */
    @OnClick(R.id.changecloud)
    void changeCloud() {
        if (userTypes != null && userTypes.size() > 0) {
            DialogUtils.showSchoolDialog(SignInActivity.this, userTypes, schoolInfo, new SchoolCustomDialog.Callback2() {
                @Override
                public void callback(Object result) {
                    if (result instanceof SchoolInfo) {
                        schoolInfo = (SchoolInfo) result;
                        changecloud.setText(schoolInfo.getUserTypeName());
                    }
                }
            });
        }
    }

    @OnClick(R.id.tosigup)
    void toSigup() {
        mPasswordEt.clearFocus();
        mEmailEt.clearFocus();
        Intent intent = new Intent(this, SignUpWithUserInfoActivity.class);
        startActivityForResult(intent, 202);
    }


    /**
     * Encrypts data with an RSA public key given as Base64 X.509 SubjectPublicKeyInfo bytes, using
     * PKCS#1 v1.5 padding, and returns the ciphertext as Base64. The string's bytes use the
     * platform default charset. Any key or cipher error is thrown to the caller, which in signIn
     * sends the login through the general chain instead.
     */
    public String Encrypt(String data) throws Exception {
        java.util.Base64.Decoder decoder = Base64.getDecoder();
        byte[] keyBytes = decoder.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxjDO52hkQVjNrKSiqixMrEhcX9GJ1ZX09ewMRjm0Q6Y4Gqw1Ha5jaKjG7BCrQasocMyLcgHHJjlUuQxSBipxI7ChPlk17tCOnt71VsZzGVwTwiYIEMlqlfeA6XH3ASh4Qw0AQJFtplTS6u/XtMaNbElfuQWkNYW0J8DLeEDzvB/gbkGAFy5Bl4mnM6Lh5OhLrA11yJ9cXsWDoLfysO8hdu5FTloUmn4B4iIMYa7mOpz/Bo4gZZ+MCaFA+5Hc3BzN9l0+XHFt8oP+pQxP0tw1W2u0s1pjNv22KgqJQPfU9Vi9/q030l7TLgztuyFlfNjyRlgaaT0T0mBuZG/pAC0GmwIDAQAB");
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] keyBytess = cipher.doFinal(data.getBytes());
        java.util.Base64.Encoder encoder = Base64.getEncoder();
        String reStr = encoder.encodeToString(keyBytess);

        return reStr;
    }

    /**
     * Removes all whitespace: \s* also matches empty spans, and replacing those with nothing
     * changes nothing, so only whitespace runs are dropped. For example " a b\n" becomes "ab";
     * null gives the empty string.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Plays the shake animation on the given view; signIn uses it on the agreement row when
     * sign-in is tried without accepting.
     */
    void shakeView(View view) {
        //加载动画资源文件
        final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(shake);
    }

    /**
     * Checks run in a fixed order, each returning early with a message: agreement box, network,
     * school choice, empty username, empty password. Only then is one login chain picked by
     * cloudId. The method can run again from the school picker's callback, so every check repeats
     * on that pass.
     */
    @OnClick(R.id.tv_sign_in)
    void signIn() {
        mPasswordEt.clearFocus();
        mEmailEt.clearFocus();
        if (!read_cb.isChecked()) {
            DialogUtils.showToastTip(SignInActivity.this);
            shakeView(tip_ll);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(SignInActivity.this)) {
            ToastUtils.showNetworkUnavailable(this);
            return;
        }
        String username = mEmailEt.getText().toString();
        // Editing the username clears schoolInfo, so when the typed name equals the current
        // account's name its saved school is looked up again in userTypes.
        if (Account.getCurrent() != null) {
            String email = Account.getCurrent().getUserName();
            if (TextUtils.equals(username, email) && !TextUtils.isEmpty(email)) {
                String schoolId = Account.getCurrent().getSchoolId();
                if (userTypes != null && !TextUtils.isEmpty(schoolId)) {

                    for (int i = 0; i < userTypes.size(); i++) {
                        if (TextUtils.equals(userTypes.get(i).getID(), schoolId)) {
                            schoolInfo = userTypes.get(i);
                            changecloud.setText(schoolInfo.getUserTypeName());
                        }
                    }
                }
            }
        }


        // Without a school the picker is shown and this call ends; choosing one calls signIn
        // again, which now passes this check.
        if (schoolInfo == null && userTypes != null && userTypes.size() > 0) {


            DialogUtils.showSchoolDialog(SignInActivity.this, userTypes, schoolInfo, new SchoolCustomDialog.Callback2() {
                @Override
                public void callback(Object result) {
                    if (result instanceof SchoolInfo) {
                        schoolInfo = (SchoolInfo) result;
                        changecloud.setText(schoolInfo.getUserTypeName());
                        signIn();
                    }
                }
            });

            return;
        }
        final String email = mEmailEt.getText().toString();
        final String password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(this, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        // Two requests in a row: a token is fetched, then the login call sends the username, the
        // DES-encrypted password and that token. Of the two observeOn calls the last one decides,
        // so all callbacks run on the main thread and may touch views.
        if (TextUtils.equals(cloudId, "4")) {
            AccountService.getWuhanToken().subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                            animateFinish(mSignInBtn, mSignInProgress);
                        }


                        @Override
                        public void onError(Throwable e) {
                            animateFinish(mSignInBtn, mSignInProgress);
                            ToastUtils.show(SignInActivity.this, "登录失败");

                        }

                        @Override
                        public void onNext(String response) {
                            if (TextUtils.isEmpty(response)) {
                                ToastUtils.show(SignInActivity.this, "登录失败");
                                return;
                            }
                            // The DES output is both sent to the server and, when remember is
                            // checked, stored as the account password.
                            DesEncrypt desEncrypt = new DesEncrypt("YOUR_DES_KEY");
                            String mStr = desEncrypt.encrypt(password);
                            WuhanToken whResponseData = new Gson().fromJson(response, WuhanToken.class);
                            AccountService.loginByWuhanToken(email, mStr, whResponseData.getAccess_token()).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {
                                            animateFinish(mSignInBtn, mSignInProgress);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ToastUtils.show(SignInActivity.this, "登录失败");
                                        }

                                        @Override
                                        public void onNext(String response) {
                                            if (TextUtils.isEmpty(response)) {
                                                ToastUtils.show(SignInActivity.this, "登录失败");
                                                return;
                                            }
                                            try {
                                                WhResponseData whResponseData1 = new Gson().fromJson(response, WhResponseData.class);
                                                // An error_code other than "0" is a refusal from the
                                                // server; its message is shown and nothing is saved.
                                                if (!TextUtils.equals(whResponseData1.getError_code(), "0")) {
                                                    ToastUtils.show(SignInActivity.this, whResponseData1.getError_msg());
                                                    return;
                                                }

                                                WhResponseData.DataDTO.UserDTO user = whResponseData1.getData().getUser();
                                                // An existing account for this user id and cloud
                                                // name is updated in place; otherwise a new one is
                                                // made.
                                                Account current = AccountDataStore.getCurrent("" + user.getUid(), currentCloudname);
                                                if (current == null) {
                                                    current = new Account();
                                                }
                                                // Type "1" maps to role 0 and "2" to role 1; any
                                                // other type leaves the role as it was.
                                                if (TextUtils.equals(user.getType(), "1")) {
                                                    current.setRole(0);
                                                } else if (TextUtils.equals(user.getType(), "2")) {
                                                    current.setRole(1);
                                                }
                                                AccountDataStore.deleteAccount();
                                                current.setAccessToken(whResponseData1.getData().getAccess_token());
                                                if (!TextUtils.isEmpty(user.getLogin())) {
                                                    current.setEmail(user.getLogin());
                                                    current.setUserName(user.getLogin());
                                                }
                                                if (!TextUtils.isEmpty(user.getLogo())) {
                                                    current.setAvatar(user.getLogo());
                                                }

                                                // setCloudId(cloudId) further down overwrites this,
                                                // so the account ends up stored with the active
                                                // cloud's id, which is "4" on this chain.
                                                current.setCloudId("3");
                                                current.setUserId("" + user.getUid());
                                                if (!TextUtils.isEmpty(user.getName())) {
                                                    current.setNickname("" + user.getName());
                                                }

                                                if (remeber_password_cb.isChecked()) {
                                                    current.setPassword(mStr);
                                                    current.setOriginPassword(password);
                                                }

                                                current.updateLastUseTime();
                                                current.setIssavedpassword(remeber_password_cb.isChecked());
                                                // Cloud name, hosts, id and the two flags are saved
                                                // with the account so the restore branch in onCreate
                                                // can rebuild the active cloud on the next start.
                                                current.setCloudname(currentCloudname);
                                                current.setCloudaccounthost(Constant.host);
                                                current.setCloudnotehost(Constant.noteHost);
                                                current.setCloudId(cloudId);
                                                current.setForbidRegister("" + forbidregister);
                                                current.setPlainText("" + PlainText);
                                                // The raw response text is kept as the account's
                                                // login data.
                                                current.setLoginData(response);
                                                current.save();
                                                ToastUtils.show(SignInActivity.this, "登录成功");
                                                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                                                // finish removes the sign-in screen, so Back from
                                                // the main screen does not return here.
                                                Intent intent = new Intent(SignInActivity.this, UPMainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } catch (Exception e) {
                                                ToastUtils.show(SignInActivity.this, "登录失败");
                                            }
                                        }
                                    });

                        }

                    });
            return;
        }
        //md5
        String md5;
        // md5 holds what the general chain sends and what both later chains store as the saved
        // password: the typed password when PlainText is true, else its StringUtils.md5 hash.
        if (PlainText) {
            md5 = password;
        } else {
            md5 = StringUtils.md5(password);
        }
        // schoolInfo is null here when the cloud offers no user types, so getUserTag throws and
        // the catch sends the login to the general chain, just as an encryption error does.
        if (TextUtils.equals(cloudId, "3")) {
            // 加密或请求构建失败时，继续走下面的普通登录
            try {
                AccountService.loginByusernameHuaLing(email, Encrypt(password), schoolInfo.getUserTag())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                mSignInBtn.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        animateProgress(mSignInBtn, mSignInProgress);
                                    }
                                });

                            }
                        })
                        .subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).doOnNext(new Action1<String>() {
                            @Override
                            public void call(String s) {


                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                                animateFinish(mSignInBtn, mSignInProgress);
                            }

                            @Override
                            public void onError(Throwable e) {


                                animateFinish(mSignInBtn, mSignInProgress);
                                ToastUtils.show(SignInActivity.this, "登录失败");

                            }

                            @Override
                            public void onNext(String response) {
                                if (TextUtils.isEmpty(response)) {
                                    ToastUtils.show(SignInActivity.this, "登录失败");
                                    return;
                                }
                                try {


                                    // This chain's success code is the string "0"; any other code
                                    // shows the server message and saves nothing.
                                    ResponseData responseData = new Gson().fromJson(response, ResponseData.class);
                                    if (!TextUtils.equals(responseData.getCode(), "0")) {
                                        ToastUtils.show(SignInActivity.this, responseData.getMessage());
                                        return;
                                    }
                                    Account current = AccountDataStore.getCurrent("" + responseData.getUser().getId(), currentCloudname);
                                    if (current == null) {
                                        current = new Account();
                                    }
                                    // Role 0 for user type "u0" or school role 教师 (teacher), role
                                    // 1 for "u1" or 学生 (student); anything else keeps the stored
                                    // role.
                                    if (TextUtils.equals(responseData.getUser().getUserType(), "u0") || TextUtils.equals(responseData.getUser().getSchoolRoleValue(), "教师")) {
                                        current.setRole(0);
                                    } else if (TextUtils.equals(responseData.getUser().getUserType(), "u1") || TextUtils.equals(responseData.getUser().getSchoolRoleValue(), "学生")) {
                                        current.setRole(1);
                                    }
                                    // Stores the chosen school so the next start can preselect it.
                                    if (schoolInfo != null) {
                                        current.setSchoolId(schoolInfo.getID());
                                    }
                                    AccountDataStore.deleteAccount();
                                    current.setAccessToken(responseData.getAccess_token());
                                    if (!TextUtils.isEmpty(responseData.getUser().getEmail())) {
                                        current.setEmail(responseData.getUser().getEmail());
                                    }
                                    if (!TextUtils.isEmpty(responseData.getUser().getLogo())) {
                                        current.setAvatar(responseData.getUser().getLogo());
                                    }

                                    current.setCloudId("3");
                                    current.setUserId("" + responseData.getUser().getId());
                                    current.setNickname("" + responseData.getUser().getUcName());
                                    current.setUserName("" + responseData.getUser().getUserName());

                                    if (remeber_password_cb.isChecked()) {
                                        current.setPassword(md5);
                                        current.setOriginPassword(password);
                                    }

                                    current.updateLastUseTime();
                                    current.setIssavedpassword(remeber_password_cb.isChecked());
                                    current.setCloudname(currentCloudname);
                                    current.setCloudaccounthost(Constant.host);
                                    current.setCloudnotehost(Constant.noteHost);
                                    current.setForbidRegister("" + forbidregister);
                                    current.setPlainText("" + PlainText);
                                    current.setLoginData(response);

                                    current.save();
                                    ToastUtils.show(SignInActivity.this, "登录成功");
                                    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
                                    Intent intent = new Intent(SignInActivity.this, UPMainActivity.class);
                                    startActivity(intent);
                                    finish();

                                } catch (Exception e) {
                                    ToastUtils.show(SignInActivity.this, "登录失败");
                                }
                            }
                        });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long threadId = Thread.currentThread().getId();

        Log.i(TAG, "onCreate: 我是子线程111");
        // General chain: sends the username with md5, which is the typed password when PlainText
        // is true. onCompleted does nothing, so onNext and onError are the callbacks that end the
        // progress animation.
        AccountService.loginByusername(email, md5)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mSignInBtn.post(new Runnable() {
                            @Override
                            public void run() {

                                animateProgress(mSignInBtn, mSignInProgress);
                            }
                        });

                    }
                })
                .subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {


                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {


                        animateFinish(mSignInBtn, mSignInProgress);
                        String message = e.getMessage();
                        // A DNS failure, whose message starts with "Unable to resolve host", or a
                        // socket timeout gets the cannot-reach-server message; every other error
                        // gets the generic failure text.
                        if ((message != null && message.startsWith("Unable to resolve host")) || e instanceof SocketTimeoutException) {
                            ToastUtils.show(SignInActivity.this, "无法连接到云服务器");
                        } else {
                            ToastUtils.show(SignInActivity.this, "登录失败");
                        }

                    }

                    @Override
                    public void onNext(String response) {


                        // The animation ends before the body is inspected, so every outcome,
                        // including a refused login, restores the button.
                        animateFinish(mSignInBtn, mSignInProgress);

                        Log.i(TAG, "onCreate: 我是子线程111222");
                        // An empty body, or one that parses to null, shows nothing at all; a
                        // non-zero int code shows the server message through the main-thread toast
                        // helper.
                        if (!TextUtils.isEmpty(response)) {
                            LoginResponse responseData = new Gson().fromJson(response, LoginResponse.class);
                            if (responseData != null) {
                                if (responseData.getCode() == 0) {
                                    Account current = AccountDataStore.getCurrent("" + responseData.getUser().getId(), currentCloudname);
                                    if (current == null) {
                                        current = new Account();
                                    }
                                    // Role 0 for school role "teacher" or 教师, role 1 for "student"
                                    // or 学生; other values keep the stored role.
                                    if (TextUtils.equals(responseData.getUser().getSchoolRole(), "teacher") || TextUtils.equals(responseData.getUser().getSchoolRoleValue(), "教师")) {
                                        current.setRole(0);
                                    } else if (TextUtils.equals(responseData.getUser().getSchoolRole(), "student") || TextUtils.equals(responseData.getUser().getSchoolRoleValue(), "学生")) {
                                        current.setRole(1);
                                    }
                                    if (schoolInfo != null) {
                                        current.setSchoolId(schoolInfo.getID());
                                    }
                                    AccountDataStore.deleteAccount();
                                    current.setAccessToken(responseData.getAccess_token());
                                    if (!TextUtils.isEmpty(responseData.getUser().getEmail())) {
                                        current.setEmail(responseData.getUser().getEmail());
                                    }
                                    if (!TextUtils.isEmpty(responseData.getUser().getLogo())) {
                                        current.setAvatar(responseData.getUser().getLogo());
                                    }

                                    current.setUserId("" + responseData.getUser().getId());
                                    current.setNickname("" + responseData.getUser().getUcName());
                                    current.setUserName("" + responseData.getUser().getUserName());
                                    // Unlike the other two chains, the cloud id is taken directly
                                    // from the active cloud and set only once.
                                    current.setCloudId(cloudId);

                                    if (remeber_password_cb.isChecked()) {
                                        current.setPassword(md5);
                                        current.setOriginPassword(password);
                                    }

                                    current.updateLastUseTime();
                                    current.setIssavedpassword(remeber_password_cb.isChecked());
                                    current.setCloudname(currentCloudname);
                                    current.setCloudaccounthost(Constant.host);
                                    current.setCloudnotehost(Constant.noteHost);
                                    current.setForbidRegister("" + forbidregister);
                                    current.setPlainText("" + PlainText);
                                    current.setLoginData(response);

                                    current.save();
                                    ToastUtils.show(SignInActivity.this, "登录成功");
                                    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
                                    SignInActivity.this.startActivity(new Intent(SignInActivity.this, UPMainActivity.class));
                                    SignInActivity.this.finish();
                                } else {
                                    ToastUtils.showMainUiToast(SignInActivity.this, responseData.getMessage());
                                }
                            }
                        }
                    }
                });


    }

    /**
     * Collapses the button horizontally from full width to zero about its center over 200 ms, then
     * shows the progress bar if it was GONE. setFillAfter keeps the button collapsed after the
     * animation until animateFinish starts a new one.
     */
    private void animateProgress(final View originalView, final View progressView) {
        ScaleAnimation shrinkAnim = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnim.setDuration(200);
        shrinkAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (progressView.getVisibility() == View.GONE) {
                    progressView.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shrinkAnim.setFillAfter(true);
        originalView.startAnimation(shrinkAnim);
    }

    /**
     * Reverses animateProgress: hides the progress bar and grows the button back from zero to full
     * width about its center in 200 ms. Without setFillAfter the button simply stays at its normal
     * size afterwards; calling this when no progress was shown still replays the grow animation.
     */
    private void animateFinish(View originalView, View progressView) {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
        ScaleAnimation shrinkAnim = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnim.setDuration(200);
        shrinkAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        originalView.startAnimation(shrinkAnim);
    }

}
