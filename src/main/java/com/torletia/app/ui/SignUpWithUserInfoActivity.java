/*
 * Collects the details for a new account, checks them in a fixed order and sends a registration
 * request, reporting each outcome with a toast. The region comes in as a county-level ProvinceBean
 * through onNewIntent. Its parent chain supplies the province, city and county codes used both to
 * load the school list and to build the request. getSchoolData fills schoolSelecterDialog,
 * SelectSchool shows it, and the chosen school comes back through the EventBus subscriber
 * getSchool, which sets school. SignUp sends nothing until region, role and school are all set,
 * and onDestroy undoes the EventBus registration and cancels both pending requests.
 */
package com.torletia.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.model.ProvinceBean;
import com.torletia.app.model.QuerySchoolBean;
import com.torletia.app.model.RegisterRequest;
import com.torletia.app.model.RegisterRequestUserinfo;
import com.torletia.app.model.RegisterResponse;
import com.torletia.app.model.SchoolResponse;
import com.torletia.app.service.AccountService;
import com.torletia.app.utils.StringUtils;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.widget.SchoolSelecterDialog;
import com.torletia.commonlib.util.net.NetworkUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SignUpWithUserInfoActivity extends BaseActivity {
    @BindView(R.id.username_et)
    EditText username_et;
    @BindView(R.id.real_username_et)
    EditText real_username_et;
    @BindView(R.id.cardid_et)
    EditText cardid_et;
    @BindView(R.id.telephone_et)
    EditText telephone_et;
    @BindView(R.id.email_et)
    EditText email_et;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_sure_password)
    EditText et_sure_password;
    @BindView(R.id.address_iv)
    ImageView address_iv;
    @BindView(R.id.address_et)
    EditText address_et;
    @BindView(R.id.school_iv)
    ImageView school_iv;
    @BindView(R.id.school_et)
    EditText school_et;
    @BindView(R.id.signup)
    TextView signup;
    @BindView(R.id.db_password_visbility)
    CheckBox db_password_visbility;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.role_rg)
    RadioGroup role_rg;

    /**
     * Last role computed by SignUp: "teacher", "student", or empty when neither radio button is
     * checked.
     */
    String role = "";

    /**
     * School picked through getSchool. SignUp rejects the form while this is null, and tapping the
     * address icon resets it.
     */
    SchoolResponse.ListBean school;
    /**
     * Null until a school list with at least one entry has loaded, and set back to null whenever a
     * new list is requested.
     */
    SchoolSelecterDialog schoolSelecterDialog;
    /**
     * County-level node. getParentName() gives its city and getParentName().getParentName() gives
     * its province, so all three levels must be present before any code is read.
     */
    private ProvinceBean selectedProvince;
    /**
     * Held so onDestroy can cancel a registration that is still running.
     */
    private Subscription registerSubscription;
    /**
     * Held so that a newer school query, or onDestroy, can cancel the one that is still running.
     */
    private Subscription schoolSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signupwithuserinfo);
        // Paired with unregister in onDestroy; getSchool only receives events while this
        // registration holds.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // The toolbar title is chosen by comparing Constant.host with one fixed host string.
        if(Constant.host.equals("http://user.edu-cloud.example/")){
            initToolBar(toolbar,true,"注册ExampleEdu教育云");
        }else{
            initToolBar(toolbar,true,"注册示范教育云");
        }

        setTitle("");

        address_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A school belongs to a region, so choosing the region again clears the earlier
                // school. SignUp then asks for a school until a new one arrives through getSchool.
                school = null;
                // 选择地区页面
                Intent intent = new Intent(SignUpWithUserInfoActivity.this, ProvinceListActivity.class);
                startActivityForResult(intent, 33);
            }
        });

        db_password_visbility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both password fields switch together: checked shows plain text in each,
                // unchecked masks both.
                if (isChecked) {
                    //如果选中，显示密码
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_sure_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_sure_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @OnClick(R.id.school_iv)
    protected void SelectSchool() {
        // Once a list has loaded, a tap only shows the dialog and makes no new request.
        if(schoolSelecterDialog!=null){
            if(schoolSelecterDialog.getList().size()==0)
                ToastUtils.show(SignUpWithUserInfoActivity.this, "暂无学校数据");
            else
                schoolSelecterDialog.show();
        } else {
            // With no dialog yet, a tap either asks for a region or starts loading schools for it.
            // getSchoolData only builds the dialog, so a further tap is needed to open it.
            if(selectedProvince==null || selectedProvince.getParentName()==null||selectedProvince.getParentName().getParentName()==null)
                ToastUtils.show(SignUpWithUserInfoActivity.this,"请选择地区");
            else {
                getSchoolData(selectedProvince.getParentName().getParentName().getDistrictCode(), selectedProvince.getParentName().getDistrictCode() , selectedProvince.getDistrictCode(), "2");
            }
        }
    }

    @OnClick(R.id.signup)
    protected void SignUp() {
        // No field is read while the device is offline; only the network toast is shown.
        if(!NetworkUtils.isNetworkAvailable(SignUpWithUserInfoActivity.this)){
            ToastUtils.showNetworkUnavailable(SignUpWithUserInfoActivity.this);
            return;
        }

        // Every value is trimmed, passwords included. The checks below run in order and stop at
        // the first failure, each showing one toast and, for text fields, shaking that field.
        String username = username_et.getText().toString().trim();
        String real_username = real_username_et.getText().toString().trim();
        String telephone = telephone_et.getText().toString().trim();
        String cardid = cardid_et.getText().toString().trim();
        String email = email_et.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String password_sure = et_sure_password.getText().toString().trim();

        if(TextUtils.isEmpty(username)){
            shakeView(username_et);
            ToastUtils.show(SignUpWithUserInfoActivity.this, "用户名不能为空");
            return;
        }

        if(TextUtils.isEmpty(real_username)){
            shakeView(real_username_et);
            ToastUtils.show(SignUpWithUserInfoActivity.this, "真实姓名不能为空");
            return;
        }

        if(TextUtils.isEmpty(cardid)){
            shakeView(cardid_et);
            ToastUtils.show(SignUpWithUserInfoActivity.this, "身份证号不能为空");
            return;
        }

        if(TextUtils.isEmpty(telephone)){
            shakeView(telephone_et);
            ToastUtils.show(SignUpWithUserInfoActivity.this, "手机号不能为空");
            return;
        }

        // Only the format is checked here. A number already in use comes back from the server as
        // code 4.
        if(!checkCellphone(telephone)){
            shakeView(telephone_et);
            ToastUtils.show(SignUpWithUserInfoActivity.this,"手机号格式不正确");
            return;
        }

        if(TextUtils.isEmpty(email)){
            shakeView(email_et);
            ToastUtils.show(SignUpWithUserInfoActivity.this,"邮箱号不能为空");
            return;
        }

        if( !checkEmaile(email)){
            shakeView(email_et);
            ToastUtils.show(SignUpWithUserInfoActivity.this,"邮箱号格式不正确");
            return;
        }

        // The same three-level check as in SelectSchool; the request below reads codes from all
        // three levels of this chain.
        if(selectedProvince==null || selectedProvince.getParentName()==null||selectedProvince.getParentName().getParentName()==null) {
            ToastUtils.show(SignUpWithUserInfoActivity.this,"请选择地区");
            return;
        }


        // Example: with the student button checked, role becomes "student"; with neither checked
        // it stays empty and the toast below is shown.
        role = role_rg.getCheckedRadioButtonId() == R.id.role_teacher_rb ? "teacher" : role_rg.getCheckedRadioButtonId() == R.id.role_student_rb ? "student" : "";
        if(TextUtils.isEmpty(role)){
            ToastUtils.show(SignUpWithUserInfoActivity.this,"请选择角色");
            return;
        }

        if (school == null) {
            ToastUtils.show(SignUpWithUserInfoActivity.this, "请选择学校");
            return;
        }


        // Length is counted after trimming, so "  abc12  " counts 5 characters and is rejected;
        // the minimum is 6.
        if(password.toCharArray().length<6){
            shakeView(et_password);
            ToastUtils.show(this,R.string.passwordtooshort);
            return;
        }

        if(password_sure.toCharArray().length<6){
            shakeView(et_sure_password);
            ToastUtils.show(this,R.string.passwordtooshort);
            return;
        }

        // The two fields are compared only after both pass the length check; a mismatch shakes
        // both.
        if (!TextUtils.equals(password, password_sure)) {
            shakeView(et_sure_password);
            shakeView(et_password);
            ToastUtils.show(SignUpWithUserInfoActivity.this, "密码不一致请重新输入");
            return;
        }


        RegisterRequestUserinfo props = null;
        // Region codes go in province, city, county order, and the school id becomes a String by
        // concatenation. The request then carries StringUtils.md5 of the trimmed password in its
        // password position.
        props = new RegisterRequestUserinfo(
                real_username,
                selectedProvince.getParentName().getParentName().getDistrictCode(),
                selectedProvince.getParentName().getDistrictCode(),
                selectedProvince.getDistrictCode(),
                role,
                school.getId()+"");

        //请求注册服务器
        registerSubscription = AccountService.register(
                new RegisterRequest(
                        username,
                        email,
                        telephone,
                        cardid,
                        props,
                        StringUtils.md5(password)
                )
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<String>() {//切换至io线程
                    @Override
                    public void call(String s) {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // The last observeOn moves delivery to the main thread, so the toasts and
                    // shakeView calls in this subscriber run on the UI thread.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request ends here with the generic failure toast.
                        ToastUtils.show(SignUpWithUserInfoActivity.this, "注册失败");
                    }

                    @Override
                    public void onNext(String s) {
                        // An empty body counts as a failure; otherwise the code field of the JSON
                        // picks the message.
                        if (!TextUtils.isEmpty(s)) {
                            RegisterResponse registerResponse = new Gson().fromJson(s, RegisterResponse.class);
                            // Code 0 only shows a success toast and the activity stays open. Codes
                            // 3 to 6 each name a duplicate field and shake it; a code outside 0 to
                            // 6 produces no message.
                            if (registerResponse.code == 0) {
                                ToastUtils.show(SignUpWithUserInfoActivity.this, "注册成功");
                            } else if (registerResponse.code == 1) {
                                ToastUtils.show(SignUpWithUserInfoActivity.this, "注册失败");
                            } else if (registerResponse.code == 2){
                                ToastUtils.show(SignUpWithUserInfoActivity.this, "学校主键为空");
                            } else if (registerResponse.code == 3){

                                shakeView(username_et);
                                ToastUtils.show(SignUpWithUserInfoActivity.this, "该用户名已存在");
                            } else if (registerResponse.code == 4){
                                shakeView(telephone_et);
                                ToastUtils.show(SignUpWithUserInfoActivity.this, "该手机号已绑定其他账户");
                            } else if (registerResponse.code == 5){
                                shakeView(email_et);
                                ToastUtils.show(SignUpWithUserInfoActivity.this, "该邮箱已绑定其他账户");
                            } else if (registerResponse.code == 6){
                                shakeView(cardid_et);
                                ToastUtils.show(SignUpWithUserInfoActivity.this, "该身份证号已绑定其他账户");
                            }
                        } else {
                            ToastUtils.show(SignUpWithUserInfoActivity.this, "注册失败");
                        }

                    }
                });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The region arrives as the "province" extra. Its schools are fetched at once, and the
        // address field shows the province, city and county names joined with no separator.
        if (intent.getSerializableExtra("province")!=null) {
            selectedProvince = ((ProvinceBean) intent.getSerializableExtra("province"));
            getSchoolData(selectedProvince.getParentName().getParentName().getDistrictCode(), selectedProvince.getParentName().getDistrictCode() , selectedProvince.getDistrictCode(), "2");
            address_et.setText(selectedProvince.getParentName().getParentName().getDistrictName() + selectedProvince.getParentName().getDistrictName() + selectedProvince.getDistrictName());
        }
    }

    public boolean checkCellphone(String cellphone) {
        // Eleven digits: a 1, then a digit from 3 to 9, then nine more. "13912345678" matches;
        // "12912345678" and "1391234567" do not.
        String regex = "^1[3-9]\\d{9}$";

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        Matcher m = p.matcher(cellphone);

        return m.matches();

    }

    public  boolean checkEmaile(String email) {

        // The local part is word characters in groups joined by a single hyphen or dot. The domain
        // is letters or digits in labels joined by a dot or hyphen, ending in a dot and a final
        // label. Two dots in a row before the @, or a domain with no dot, fail.
        String regex ="^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";

        Pattern p = Pattern.compile(regex);

        Matcher m = p.matcher(email);

        return m.matches();

    }


    public void getSchoolData(String provinceCode,String cityCode, String countyCode, String typeCode) {

        // Dropping the old dialog first keeps SelectSchool from showing the previous region's list
        // while the new one loads. Unsubscribing stops an older reply from overwriting the newer
        // one.
        schoolSelecterDialog = null;
        if (schoolSubscription != null) {
            schoolSubscription.unsubscribe();
        }
        // The query runs on the io scheduler and its reply is handled on the main thread, where
        // the dialog is built.
        schoolSubscription = AccountService.GetSchoolList(new QuerySchoolBean(provinceCode,cityCode,countyCode,typeCode))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SchoolResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show(SignUpWithUserInfoActivity.this, "获取学校数据失败");
                    }

                    @Override
                    public void onNext(SchoolResponse schoolResponse) {
                        // Only code 0 with a non-empty list creates the dialog. Every other reply
                        // leaves schoolSelecterDialog null and shows a toast, so SelectSchool
                        // requests the list again on the next tap.
                        if(schoolResponse != null && schoolResponse.getCode() == 0){
                            List<SchoolResponse.ListBean> list = schoolResponse.getList();
                            if(list==null || list.size()==0){
                                ToastUtils.show(SignUpWithUserInfoActivity.this, "暂无学校数据");
                                return;
                            }


                            // The dialog is created but not shown here; SelectSchool opens it.
                            schoolSelecterDialog = new SchoolSelecterDialog(SignUpWithUserInfoActivity.this,R.style.BottomDialog,list);
                            schoolSelecterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });

                        }else {
                            ToastUtils.show(SignUpWithUserInfoActivity.this, "获取学校数据失败");
                            return;
                        }

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling both requests keeps callbacks from reaching this activity's
        // views after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (registerSubscription != null) {
            registerSubscription.unsubscribe();
        }
        if (schoolSubscription != null) {
            schoolSubscription.unsubscribe();
        }
    }

    /**
     * Takes any SchoolResponse.ListBean posted on the default EventBus and handles it on the main
     * thread. It shows the school name in school_et and sets the school that SignUp requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSchool(SchoolResponse.ListBean school) {
        school_et.setText(school.getSchoolName());
        this.school = school;

    }

    /**
     * Plays the shake animation with the white_red_shape background while it runs. At the end the
     * background is set to null, so the view is left with no background rather than the one it had
     * before.
     */
    void shakeView(final View view){
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                view.setBackgroundResource(R.drawable.white_red_shape);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation){
                view.setBackground(null);
            }
        });
        view.startAnimation(shakeAnim);//开始动画
    }


}
