// Stand-in for the app's cloud account server (sign-in, sign-up, region and school lists, tokens): plain in-memory data.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Users, tokens, regions and schools of the stand-in cloud, kept in memory.
 * Seeded accounts, so a run can sign in at once (both with password "123456"):
 * <ul>
 * <li>teacher / 123456: id 1001, 王老师, role teacher (app role 0)</li>
 * <li>student / 123456: id 1002, 李同学, role student (app role 1)</li>
 * </ul>
 * The sign-in of clouds "1" and "4" sends md5(password), which is what is stored and compared; cloud "2"
 * is PlainText, and CloudServer hashes its password before it gets here. Cloud "3" sends the password
 * RSA-encrypted with the public key embedded in SignInActivity, with the chosen user type's tag
 * ("teacher" or "student", which must be the user's role); the product ships no private key, so that
 * sign-in only checks that the user exists and that the password is one well-formed 2048-bit RSA block
 * (base64 of 256 bytes).
 */
public class CloudAccounts {
    public static final String SEED_PASSWORD = "123456";
    /** Cloud "4"'s client id and secret; AccountService sends exactly these placeholders as HTTP Basic. */
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    /** The DES key placeholder SignInActivity encrypts the cloud "4" password with. */
    public static final String DES_KEY = "YOUR_DES_KEY";
    /** Cloud "3"'s userTypes: ID, UserTypeName, UserTag (sent back as header schooltag). */
    static final String[][] USER_TYPES = {{"1", "教师", "teacher"}, {"2", "学生", "student"}};
    /** Region codes: PP0000 province, PPCC00 city, PPCCDD district. */
    static final String[] DISTRICTS = {
            "110000 北京市", "110100 市辖区", "110101 东城区", "110102 西城区", "110105 朝阳区",
            "420000 湖北省", "420100 武汉市", "420102 江岸区", "420106 武昌区", "420111 洪山区",
            "420500 宜昌市", "420502 西陵区", "420503 伍家岗区",
            "440000 广东省", "440100 广州市", "440104 越秀区", "440106 天河区",
            "440300 深圳市", "440304 福田区", "440305 南山区"};
    static final String[] SCHOOL_KINDS = {"第一中学", "实验小学", "职业技术学校"};

    public static class User {
        public final long id;
        public final String userName, md5Password, name, email, telephone, cardid, role, province, city, county, schoolId;

        User(long id, String userName, String md5Password, String name, String email, String telephone, String cardid,
             String role, String province, String city, String county, String schoolId) {
            this.id = id; this.userName = userName; this.md5Password = md5Password; this.name = name; this.email = email;
            this.telephone = telephone; this.cardid = cardid; this.role = role; this.province = province; this.city = city;
            this.county = county; this.schoolId = schoolId;
        }

        public boolean isTeacher() {
            return "teacher".equals(role);
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userTokens = new LinkedHashMap<>();
    private final List<String> clientTokens = new ArrayList<>();
    private final Map<String, String> names = new LinkedHashMap<>();
    private final String signSecret = UUID.randomUUID().toString();
    private long nextId = 1001;

    public CloudAccounts() {
        for (String d : DISTRICTS) names.put(d.substring(0, 6), d.substring(7));
        addUser("teacher", md5(SEED_PASSWORD), "王老师", "teacher@example.com", "13800000001", "420102198001010011",
                "teacher", "420000", "420100", "420102", schoolId("420102", 0));
        addUser("student", md5(SEED_PASSWORD), "李同学", "student@example.com", "13800000002", "420102200801010022",
                "student", "420000", "420100", "420102", schoolId("420102", 0));
    }

    public synchronized User addUser(String userName, String md5Password, String name, String email, String telephone,
                                     String cardid, String role, String province, String city, String county, String schoolId) {
        User u = new User(nextId++, userName, md5Password.toLowerCase(), name, email, telephone, cardid, role,
                province, city, county, schoolId);
        users.put(userName, u);
        return u;
    }

    public synchronized User getUser(String userName) {
        return users.get(userName);
    }

    public synchronized Collection<User> getUsers() {
        return new ArrayList<>(users.values());
    }

    /** The user a sign-in token belongs to, or null. */
    public synchronized User userForToken(String token) {
        String name = userTokens.get(stripScheme(token));
        return name == null ? null : users.get(name);
    }

    // ---- sign-in ----

    /** userWechatQq/v1/userValidate (code int) and, with standard, standardapi/... (code string, RSA password). */
    public synchronized JsonObject validate(String userName, String password, boolean standard, String schooltag) {
        User u = users.get(userName);
        String error = null;
        if (u == null) {
            error = "用户不存在";
        } else if (standard && !isKnownTag(schooltag)) {
            error = "学校标识无效";
        } else if (standard && !u.role.equals(schooltag)) {
            error = "用户类型不符";
        } else if (standard ? !isRsaBlock(password) : !u.md5Password.equalsIgnoreCase(password == null ? "" : password)) {
            error = "用户名或密码错误";
        }
        JsonObject r = new JsonObject();
        if (error != null) {
            if (standard) r.addProperty("code", "1"); else r.addProperty("code", 1);
            r.addProperty("message", error);
            return r;
        }
        if (standard) r.addProperty("code", "0"); else r.addProperty("code", 0);
        r.addProperty("message", "登录成功");
        r.addProperty("access_token", newUserToken(u));
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("userName", u.userName);
        user.addProperty("ucName", u.name);
        user.addProperty("email", u.email);
        user.addProperty("logo", "");
        user.addProperty("schoolRole", u.role);
        user.addProperty("schoolRoleValue", u.isTeacher() ? "教师" : "学生");
        user.addProperty("userType", u.isTeacher() ? "u0" : "u1");
        user.addProperty("userNo", (u.isTeacher() ? "T" : "S") + u.id);
        r.add("user", user);
        return r;
    }

    /** oauth/token: client credentials as HTTP Basic; null when the client is not cloud "4"'s. */
    public synchronized JsonObject clientToken(String authorization, String grantType, String scope) {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (CLIENT_ID + ":" + CLIENT_SECRET).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(authorization) || !"client_credentials".equals(grantType)) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        clientTokens.add(token);
        JsonObject r = new JsonObject();
        r.addProperty("access_token", token);
        r.addProperty("token_type", "bearer");
        r.addProperty("expires_in", 7200);
        r.addProperty("scope", scope);
        return r;
    }

    /** validate/sso/Api/login: the Bearer token must come from oauth/token; ey=1 means a DES-encrypted password. */
    public synchronized JsonObject ssoLogin(String userName, String password, String ey, String authorization) {
        JsonObject r = new JsonObject();
        String bearer = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        User u = users.get(userName);
        String plain = password;
        if ("1".equals(ey)) {
            try {
                plain = desDecrypt(DES_KEY, password);
            } catch (Exception e) {
                plain = null;
            }
        }
        String error = bearer == null || !clientTokens.contains(bearer) ? "token无效"
                : u == null ? "用户不存在"
                : plain == null || !u.md5Password.equals(md5(plain)) ? "用户名或密码错误" : null;
        if (error != null) {
            r.addProperty("error_code", "1");
            r.addProperty("error_msg", error);
            return r;
        }
        r.addProperty("error_code", "0");
        r.addProperty("error_msg", "");
        JsonObject data = new JsonObject();
        data.addProperty("access_token", newUserToken(u));
        JsonObject user = new JsonObject();
        user.addProperty("uid", u.id);
        user.addProperty("type", u.isTeacher() ? "1" : "2");
        user.addProperty("login", u.userName);
        user.addProperty("logo", "");
        user.addProperty("name", u.name);
        data.add("user", user);
        r.add("data", data);
        return r;
    }

    // ---- tokens ----

    /** standardapi/getCredentials: the raw token must be signed in and the body's username must be its user. */
    public synchronized JsonObject credentials(String authorization, JsonObject body) {
        User u = userForToken(authorization);
        JsonObject r = new JsonObject();
        if (u == null || body == null || !u.userName.equals(str(body, "username"))) {
            r.addProperty("code", "1");
            r.addProperty("message", u == null ? "token无效" : "用户不匹配");
            return r;
        }
        JsonObject p = new JsonObject();
        p.addProperty("username", u.userName);
        p.addProperty("roleName", str(body, "roleName"));
        p.addProperty("userNo", str(body, "userNo"));
        p.addProperty("timestamp", System.currentTimeMillis());
        String param = Base64.getUrlEncoder().withoutPadding().encodeToString(p.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject data = new JsonObject();
        data.addProperty("param", param);
        data.addProperty("sign", sign(param));
        r.addProperty("code", "0");
        r.addProperty("message", "ok");
        r.add("data", data);
        return r;
    }

    /** True when sign is what getCredentials computed for param. */
    public boolean checkSign(String param, String sign) {
        return sign(param).equals(sign);
    }

    /** standardapi/outdated: tells whether the token is no longer valid. */
    public synchronized JsonObject outdated(String authorization) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "0");
        r.addProperty("outdated", userForToken(authorization) == null);
        return r;
    }

    /** standardapi/refresh_token: a valid token is replaced by a new one; null for an unknown token. */
    public synchronized JsonObject refresh(String authorization) {
        User u = userForToken(authorization);
        if (u == null) return null;
        userTokens.remove(stripScheme(authorization));
        JsonObject r = new JsonObject();
        r.addProperty("code", "0");
        r.addProperty("access_token", newUserToken(u));
        return r;
    }

    // ---- sign-up, regions, schools ----

    /** userWechatQq/v1/userRegister result: 0 ok, 1 failed, 2 no school id, 3 user name, 4 phone, 5 email, 6 ID card taken. */
    public synchronized int register(JsonObject req) {
        if (req == null) return 1;
        JsonObject props = req.has("props") && req.get("props").isJsonObject() ? req.getAsJsonObject("props") : null;
        String userName = str(req, "username"), password = str(req, "password");
        if (empty(userName) || password == null || !password.matches("[0-9a-fA-F]{32}") || props == null) return 1;
        String schoolId = str(props, "schoolId");
        if (empty(schoolId)) return 2;
        String county = str(props, "county");
        if (!schools(str(props, "province"), str(props, "city"), county).contains(schoolId)) return 1;
        String phone = str(req, "telephone"), email = str(req, "email"), cardid = str(req, "cardid");
        if (users.containsKey(userName)) return 3;
        for (User u : users.values()) {
            if (!empty(phone) && phone.equals(u.telephone)) return 4;
        }
        for (User u : users.values()) {
            if (!empty(email) && email.equalsIgnoreCase(u.email)) return 5;
        }
        for (User u : users.values()) {
            if (!empty(cardid) && cardid.equalsIgnoreCase(u.cardid)) return 6;
        }
        String role = "student".equals(str(props, "role")) ? "student" : "teacher";
        addUser(userName, password, str(props, "name"), email, phone, cardid, role,
                str(props, "province"), str(props, "city"), county, schoolId);
        return 0;
    }

    /** queryChildrenByDistrictCode: "000000" gives the provinces, a province its cities, a city its districts. */
    public JsonObject children(String code) {
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        boolean known = "000000".equals(code) || names.containsKey(code);
        for (String c : names.keySet()) {
            boolean child = "000000".equals(code) ? c.endsWith("0000")
                    : code.endsWith("0000") ? c.startsWith(code.substring(0, 2)) && c.endsWith("00") && !c.endsWith("0000")
                    : code.endsWith("00") && c.startsWith(code.substring(0, 4)) && !c.endsWith("00");
            if (known && child) {
                JsonObject o = new JsonObject();
                o.addProperty("districtCode", c);
                o.addProperty("districtName", names.get(c));
                o.addProperty("parentCode", code);
                list.add(o);
            }
        }
        r.addProperty("code", known ? 0 : 1);
        r.addProperty("message", known ? "ok" : "地区编码不存在");
        r.add("list", list);
        return r;
    }

    /** querySchoolList: the schools of a district, when province, city and district belong together. */
    public JsonObject schoolList(JsonObject req) {
        String county = str(req, "county");
        List<String> ids = schools(str(req, "province"), str(req, "city"), county);
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Long.parseLong(ids.get(i)));
            o.addProperty("schoolName", names.get(county) + SCHOOL_KINDS[i]);
            o.addProperty("type", str(req, "type"));
            list.add(o);
        }
        r.addProperty("code", ids.isEmpty() ? 1 : 0);
        r.addProperty("message", ids.isEmpty() ? "地区不存在" : "ok");
        r.add("list", list);
        return r;
    }

    private List<String> schools(String province, String city, String county) {
        List<String> ids = new ArrayList<>();
        if (province == null || city == null || county == null || !names.containsKey(county) || county.endsWith("00")
                || !city.equals(county.substring(0, 4) + "00") || !province.equals(county.substring(0, 2) + "0000")) {
            return ids;
        }
        for (int i = 0; i < SCHOOL_KINDS.length; i++) ids.add(schoolId(county, i));
        return ids;
    }

    private static String schoolId(String county, int i) {
        return county + (i + 1);
    }

    // ---- helpers ----

    private String newUserToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        userTokens.put(token, u.userName);
        return token;
    }

    private static boolean isKnownTag(String tag) {
        for (String[] t : USER_TYPES) if (t[2].equals(tag)) return true;
        return false;
    }

    /** Base64 of exactly 256 bytes: one RSA/ECB/PKCS1 block under a 2048-bit key. */
    static boolean isRsaBlock(String s) {
        try {
            return s != null && Base64.getDecoder().decode(s.replace(' ', '+').trim()).length == 256;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Reverses the app's DesEncrypt: DES/ECB/PKCS5Padding, key from the first 8 UTF-8 bytes, base64 text. */
    static String desDecrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data.replace(' ', '+').trim())), StandardCharsets.UTF_8);
    }

    private String sign(String param) {
        return hex("SHA-256", param + "&" + signSecret);
    }

    public static String md5(String s) {
        return hex("MD5", s);
    }

    static String hex(String algorithm, String s) {
        return hex(algorithm, s.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String stripScheme(String token) {
        if (token == null) return "";
        return token.startsWith("Bearer ") ? token.substring(7) : token;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
