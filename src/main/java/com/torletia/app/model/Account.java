package com.torletia.app.model;

import android.text.TextUtils;

import com.torletia.app.StarEtApplication;
import com.torletia.app.database.AccountDataStore;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;

/**
 * The signed-in user stored in the `Account` table (see Account_Table for the column of each
 * field): token, cloud hosts, pen configuration and the debug and auto-connect flags.
 */
public class Account extends BaseModel {

    long localUserId;
    String userId;
    String userName;
    String email;
    boolean verified;
    String avatar;
    String accessToken;
    String qqId;
    int isignoreversion;
    String unionId;
    boolean isAutoConnect;
    String userConfiguration;
    /**
     * 0 = teacher, 1 = student.
     */
    int role;
    int noteUsn;
    int notebookUsn;
    long lastUseTime;
    boolean isshowupdate;
    String nickname;
    String MulticastSocketAddress;
    boolean easytalkshortcut;
    boolean easyvideoshortcut;
    boolean easyphotoshortcut;
    boolean easydrawshortcut;
    boolean easywriteshortcut;
    String password;
    String originPassword;
    boolean isdebug;
    boolean issavedpassword;
    String cloudname;
    String cloudId;
    String schoolId;
    String loginData;
    String Cloudnotehost;
    String Cloudaccounthost;
    String forbidRegister;
    String plainText;
    String datapath;
    int lastSyncUsn;

    public Account() {
    }

    /**
     * The signed-in account: the most recently used one whose token is not empty, or null after
     * logout.
     */
    public static Account getCurrent() {
        return AccountDataStore.getCurrent();
    }

    public void updateLastUseTime() {
        lastUseTime = System.currentTimeMillis();
    }

    /**
     * The account's storage root. Nothing stores a path, so it defaults to the account's folder in
     * the app's files dir.
     */
    public String getDatapath() {
        if (!TextUtils.isEmpty(datapath)) {
            return datapath;
        }
        return new File(StarEtApplication.getContext().getFilesDir(), userId == null ? "" : userId).getAbsolutePath();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getIsignoreversion() {
        return isignoreversion;
    }

    public void setIsignoreversion(int isignoreversion) {
        this.isignoreversion = isignoreversion;
    }

    public boolean isAutoConnect() {
        return isAutoConnect;
    }

    public boolean isEasywriteshortcut() {
        return easywriteshortcut;
    }

    public void setEasywriteshortcut(boolean easywriteshortcut) {
        this.easywriteshortcut = easywriteshortcut;
    }

    public boolean isEasytalkshortcut() {
        return easytalkshortcut;
    }

    public void setEasytalkshortcut(boolean easytalkshortcut) {
        this.easytalkshortcut = easytalkshortcut;
    }

    public boolean isEasyphotoshortcut() {
        return easyphotoshortcut;
    }

    public void setEasyphotoshortcut(boolean easyphotoshortcut) {
        this.easyphotoshortcut = easyphotoshortcut;
    }

    public boolean isEasydrawshortcut() {
        return easydrawshortcut;
    }

    public void setEasydrawshortcut(boolean easydrawshortcut) {
        this.easydrawshortcut = easydrawshortcut;
    }

    public boolean isEasyvideoshortcut() {
        return easyvideoshortcut;
    }

    public void setEasyvideoshortcut(boolean easyvideoshortcut) {
        this.easyvideoshortcut = easyvideoshortcut;
    }

    public void setAutoConnect(boolean autoConnect) {
        isAutoConnect = autoConnect;
    }

    public String getUserConfiguration() {
        return userConfiguration;
    }

    public void setUserConfiguration(String userConfiguration) {
        this.userConfiguration = userConfiguration;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMulticastSocketAddress() {
        return MulticastSocketAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOriginPassword() {
        return originPassword;
    }

    public void setOriginPassword(String originPassword) {
        this.originPassword = originPassword;
    }

    public boolean isIsdebug() {
        return isdebug;
    }

    public void setIsdebug(boolean isdebug) {
        this.isdebug = isdebug;
    }

    public boolean isIssavedpassword() {
        return issavedpassword;
    }

    public void setIssavedpassword(boolean issavedpassword) {
        this.issavedpassword = issavedpassword;
    }

    public String getCloudname() {
        return cloudname;
    }

    public void setCloudname(String cloudname) {
        this.cloudname = cloudname;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getLoginData() {
        return loginData;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    public String getCloudnotehost() {
        return Cloudnotehost;
    }

    public void setCloudnotehost(String cloudnotehost) {
        Cloudnotehost = cloudnotehost;
    }

    public String getCloudaccounthost() {
        return Cloudaccounthost;
    }

    public void setCloudaccounthost(String cloudaccounthost) {
        Cloudaccounthost = cloudaccounthost;
    }

    public String getForbidRegister() {
        return forbidRegister;
    }

    public void setForbidRegister(String forbidRegister) {
        this.forbidRegister = forbidRegister;
    }

    public String getPlainText() {
        return plainText;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }
}
