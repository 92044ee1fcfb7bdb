package com.neusoft.neuchild.sxln.onlineupdate;
import a.a.a.d.c.d;
import a.a.a.d.c.h;
import a.a.a.d.j;
import a.a.a.k.n;
import a.a.a.w;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.Series;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;
import com.neusoft.neuchild.sxln.utils.DeviceHelper;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStoreClient {
    private static final int TIMEOUT_MS = 20000;

    private static final int READ_TIMEOUT = 20000;;

    /** 书城资源根目录 */
    private static final String STORE_ROOT_URL = "http://www.bookshop.example/store/";

    /** 用户登录请求URL */
    private static final String USER_LOGIN_URL = "http://www.bookshop.example/store/userserver/userLogin/format/json/client/sxln/platform/android/";

    /** 广告牌URL */
    private static final String AD_URL = STORE_ROOT_URL + "bookstoreserver/ad/catid/1008/format/json/client/sxln/platform/android//version/";

    public static final String STORE_BASE_URL = "http://www.bookshop.example/store/";

    public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";

    public static final int RESULT_OK = 0;

    private final Context context;

    private SharedPrefsHelper appConfig;

    private UserDao bookStore;

    /**
     * 获取已购读物
     */
    public synchronized int fetchPurchasedBooks(int user_id, int limit, int offset, List<Book> list)
    {
        String url = STORE_ROOT_URL + "bookstoreserver/my_books" + FORMAT_PATH + "/user/#";
        url = url.replace("#",String.valueOf(user_id));

        if(limit!=-1)
            url+="/limit/"+limit;
        if(offset!=-1)
            url+="/offset/"+offset;

        int result = 0;

        try {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo info = packageManager.getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                String version = info.versionName;
                url+="/version/"+version;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            d request = new d(url);
            j httpClient = createHttpClient();

            w response = httpClient.a(request);
            if (response.a().b() == 200) {//当请求链接时,返回状态码
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.b().f()));
                String line = reader.readLine();
                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject json = new JSONObject(sb.toString());
                String error = json.getString("statuscode");
                if (Integer.valueOf(error) == 1) {

                    //statuscode为1时不解析读物列表
                    result = 1;
                } else {
                    JSONArray jsonArray = json.getJSONArray("boughtbook");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonBok = jsonArray.getJSONObject(i);
                        //读物id，读物描述，读物名称，读物缩略图，读物本身下载地址，读物大小
                        String bookId = jsonBok.getString("id");
                        String bookDesc = jsonBok.getString("desc");
                        String bookName = jsonBok.getString("name");
                        String bookThumb = jsonBok.getString("thumb");

                        String fileUrl = jsonBok.getString("file");
                        String size = jsonBok.getString("size");

                        //对于是否复制读物的判断
                        String fileSdUrl = optString(jsonBok, "file_sd");
                        String fileProbationUrl = optString(jsonBok, "file_tr");
                        String fileSizeSd = optString(jsonBok, "size_sd");
                        String fileSizeProbation = optString(jsonBok, "size_tr");
                        String isCopySd_localString = optString(jsonBok, "is_copy_sd");//是否可复制标志
                        String isCopy_localString = optString(jsonBok, "is_copy");//是否可复制标志

                        String price = jsonBok.getString("price");
                        String publisher = jsonBok.getString("pubcompany");
                        String fileupdatetime = jsonBok.getString("fileupdatetime");
                        String ext = optString(jsonBok, "ext");
                        String ext_sd = optString(jsonBok, "ext_sd");
                        String ext_tr = optString(jsonBok, "ext_tr");

                        String image = optString(jsonBok,"image");
                        String orientation = optString(jsonBok,"orientation");
                        int series_id = optInt(jsonBok, "series_id");
                        int publisher_id = optInt(jsonBok, "publisher_id");
                        String seriesname = optString(jsonBok,"seriesname");
                        String pubdetaildate = optString(jsonBok, "pubdetaildate");
                        String dTime = optString(jsonBok, "dTime");

                        Book book = new Book();
                        book.setOrientation(orientation);
                        book.setPublisherId(publisher_id);
                        Series series = new Series();
                        series.setId(series_id);
                        book.setSeries(series);

                        book.setId(Integer.valueOf(bookId));
                        book.setDesc(bookDesc);
                        book.setName(bookName);
                        book.setImagePath(bookThumb);
                        book.setFilePath(fileUrl);
                        book.setTotalSize(size);
                        book.setPrice(formatPrice(price));
                        book.setPublisher(publisher);
                        book.setPurchaseTime(dTime.substring(0,10));
                        book.setPubdate(pubdetaildate);
                        book.setFileupdatetime(fileupdatetime);
                        book.setExt(ext);
                        book.setImagePath(image);
                        attachSeries(book, series_id, seriesname);
                        book.setPublisherId(publisher_id);

                        if (!TextUtils.isEmpty(fileSdUrl)) {
                            book.setFileUrlForSD(fileSdUrl);//可复制书的路径
                            book.setFileSizeSd(fileSizeSd);
                        }
                        if (!TextUtils.isEmpty(fileProbationUrl)) {
                            book.setFileUrlForProbation(fileProbationUrl);//试读读物的路径
                            book.setFileSizeProbation(fileSizeProbation);
                        }

                        book.setExtSd(ext_sd);
                        book.setExtTr(ext_tr);
                        book.setIsCopySd(isCopySd_localString);
                        book.setIsCopy(isCopy_localString);

                        // 免费书标签
                        book.setFree_tag(optString(jsonBok, "free_tag"));

                        if (list != null)
                            list.add(book);
                    }
                    result = 0;
                }
            }
            request.k();
            httpClient.b().c();
        }
        catch(SocketException e)
        {
            result = 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = 2;
        }
        return result;
    }

    private void attachSeriesId(Book book, int seriesId) {
        Series series = book.getSeries();
        if (series == null) {
            series = new Series();
        }
        series.setId(seriesId);
        book.setSeries(series);
    }

    private void attachSeries(Book book, int seriesId, String seriesName) {
        Series series = book.getSeries();
        if (series == null) {
            series = new Series();
        }
        series.setId(seriesId);// seiresid;

        series.setName(seriesName);// seiresName;
        book.setSeries(series);
    }

    private void attachSeriesDetail(Book book, int seriesId, String seriesName,
            String seriesPrice, String originalPrice) {
        Series series = book.getSeries();
        if (series == null) {
            series = new Series();
        }
        series.setId(seriesId);// seiresid;
        series.setName(seriesName);// seiresName;
        series.setPrice(seriesPrice);// seiresPrice;
        series.setOriginalPrice(originalPrice);
        book.setSeries(series);
    }

    /**
     * 上报读物的更新次数
     *
     * @return 0-请求完成
     *         1-statuscode为1或网络连接异常
     *         2-其他错误
     */
    public synchronized int updateBookNum(int bookId, int type) {
        String url = STORE_ROOT_URL + "bookstoreserver/updateNum" + FORMAT_PATH + "/bookid/#/type/%";
        url = url.replace("#",String.valueOf(bookId));
        url = url.replace("%",String.valueOf(type));
        int result = 1;

        try {
            d request = new d(url);
            j httpClient = createHttpClient();

            w response = httpClient.a(request);
            if (response.a().b() == 200) {// 当请求链接时,返回状态码
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.b().f()));

                String line = reader.readLine();

                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }
                LogUtils.e("chin","更新次数："+sb.toString());
                JSONObject json = new JSONObject(sb.toString());
                String error = json.getString("statuscode");

                if (Integer.valueOf(error) == 1) {
                    result = 1;
                } else {
                    result = 0;
                }
            }
            else
            {
                result = 0;
            }
            request.k();
            httpClient.b().c();
        } catch (SocketException e) {
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        }
        return result;
    }

    private String optString(JSONObject jsonObj, String tag) {
        String returnString = "";
        try {
            if (jsonObj.has(tag)) {
                returnString = jsonObj.getString(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnString;
    }

    private int optInt(JSONObject jsonObj, String tag) {
        int num = -1;
        try {
            if (jsonObj.has(tag)) {
                String str = jsonObj.getString(tag);
                if (!"".equals(str) && !"null".equals(str) && str != null) {
                    num = Integer.valueOf(str);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

    private JSONArray optJSONArray(JSONObject jsonObject, String key) {
        JSONArray mRetoriginalOrgMap = null;
        try {
            if (jsonObject.has(key)) {
                mRetoriginalOrgMap = jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mRetoriginalOrgMap;
    }

    private JSONObject optJSONObject(JSONObject jsonObject, String key) {
        JSONObject mRetoriginalOrgMap = null;
        try {
            if (jsonObject.has(key)) {
                mRetoriginalOrgMap = jsonObject.getJSONObject(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mRetoriginalOrgMap;
    }

    private JSONObject decryptToJson(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = appConfig.getJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private String decryptString(String data) {
        String decryptData = null;
        try {
            decryptData = appConfig.getString(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptData;
    }

    private String encodeTimestamp(JSONObject jsonObject) {
        String timestamp = null;
        try {
            timestamp = jsonObject.getString("timestamp");
            timestamp = URLEncoder.encode(timestamp,"UTF-8");
            timestamp = timestamp.replace("+", "%2B");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();// URLEncoder throw Exception
        }
        return timestamp;
    }

    private String buildClickTrackingUrl(String data, String adIdTag, String clickedUrl) {
        String url = "";

        JSONObject jsonObject = decryptToJson(data);
        if (jsonObject != null) {
            if (appConfig.getString(adIdTag).equals("clicked")) {
                String timestamp = encodeTimestamp(jsonObject);
                if(!AppUtils.isEmpty(timestamp))
                    url = clickedUrl + timestamp;
            }
        }
        return url;
    }

    private void saveBadgeState(JSONObject jsonObject, String badgesTag, String judgeTag,
            String badgesDataTag, String badgesClickedTag) {
        JSONObject badges = optJSONObject(jsonObject, badgesTag);
        if (badges != null) {
            int count = optInt(badges, "count");
            if (count > 0) {
                AppUtils.putBoolean(context, judgeTag,true);
                appConfig.putJson(badgesDataTag,badges);
                appConfig.putString(badgesClickedTag, "unclicked");
            } else {
                AppUtils.putBoolean(context, judgeTag,false);
            }
        } else {
            AppUtils.putBoolean(context, judgeTag,false);
        }
    }
    /**
     * 注册临时账号
     *
     * @return 成功时返回"successful"，否则返回错误信息
     */
    public String registerAccount(String id, String username, String email,
            String userpassword, String snsName, int type, String gender,
            String ages) {
        String status = "successful";
        try {
            String requestUri = STORE_ROOT_URL + "userserver/signup"
                    + FORMAT_PATH;
            h request = new h(requestUri);
            List<n> pairs = new ArrayList<n>();
            if (id != null && !"".equals(id)) {
                pairs.add(new n("id", id));
            }
            if (username != null && !"".equals(username)) {
                pairs.add(new n("username", username));
            }
            if (email != null && !"".equals(email)) {
                pairs.add(new n("email", email));
            }
            if (userpassword != null && !"".equals(userpassword)) {
                pairs.add(new n("password", userpassword));
            }
            if (gender != null && !"".equals(gender)) {
                pairs.add(new n("user_gender", gender));
            }
            if (ages != null && !"".equals(ages)) {
                pairs.add(new n("user_birthday", ages));
            }
            request.a(new a.a.a.d.b.d(pairs, "UTF_8"));

            j httpClient = createHttpClient();
            w response = httpClient.a(request);
            if (response.a().b() == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.b().f()));

                String line = reader.readLine();
                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }

                JSONObject json = new JSONObject(sb.toString());
                String statuscodeStr = json.getString("statuscode");
                if (statuscodeStr.equals("0")) {
                    status = "successful";
                    String id_;
                    if (id == null || "".equals(id)) {
                        id_ = json.getString("user_id");
                    } else {
                        id_ = id;
                    }
                    if (id != null && !"".equals(id)) {
                        User user = new User();
                        user.setUserId(Integer.valueOf(id_));
                        user.setName(username);
                        user.setEmail(email);
                        user.setLoginState(-1);
                        user.setSnsName(snsName);
                        user.setType(type);
                        user.setUser_gender(gender);
                        user.setUser_ages(ages);
                        bookStore.updateUser(user);
                    } else {
                        bookStore.addUser(id_, username, email, snsName, type);
                        String password = userpassword;
                        String orgIdString = null;
                        bookStore.addUserAccount(id_, username, email, snsName, type, password,
                                orgIdString);
                    }
                } else {
                    status = json.getString("error");
                }
            } else {
                LogUtils.e("UpdateDatabase", "注册临时账号失败，失败code = "
                        + response.a().b());
            }
            request.k();
            httpClient.b().c();
        } catch (Exception e) {
            e.printStackTrace();
            status = "网络请求失败，请稍后再试。";
        }
        return status;
    }

    public String submitRegistration(User user, boolean isUpdate) {
        String status = "successful";
        try {
            String requestUri = STORE_ROOT_URL + "userserver/signup"
                    + FORMAT_PATH;
            h request = new h(requestUri);
            List<n> pairs = new ArrayList<n>();
            if (user.getUserId() != -1) {
                pairs.add(new n("id", user.getUserId() + ""));
            }
            if (!AppUtils.isEmpty(user.getName()))
                pairs.add(new n("username", user.getName()));
            if (!AppUtils.isEmpty(user.getEmail())) {
                pairs.add(new n("email", user.getEmail()));
            }
            if (!AppUtils.isEmpty(user.getPassword())) {
                pairs.add(new n("password", user.getPassword()));
            }
            if (!AppUtils.isEmpty(user.getUser_truename()))
                pairs.add(new n("user_truename",
                        user.getUser_truename()));

            if (!AppUtils.isEmpty(user.getUser_ico())) {
                pairs.add(new n("user_ico", user.getUser_ico()));
            }

            if (!AppUtils.isEmpty(user.getUser_gender()))
                pairs.add(new n("user_gender", user
                        .getUser_gender()));
            if (!AppUtils.isEmpty(user.getUser_ages()))
                pairs.add(new n("user_birthday", user
                        .getUser_ages()));
            request.a(new a.a.a.d.b.d(pairs, "UTF_8"));

            j httpClient = createHttpClient();
            w  response = httpClient.a(request);
            if (response.a().b() == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.b().f()));
                String line = reader.readLine();
                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }

                JSONObject json = new JSONObject(sb.toString());
                String statuscodeStr = json.getString("statuscode");
                if (statuscodeStr.equals("0")) {
                    status = "successful";
                    String id_ = user.getUserId() + "";
                    if (!AppUtils.isEmpty(id_)) {
                        User newUser = new User();
                        newUser.setUserId(json.getInt("user_id"));
                        newUser.setName(user.getName());
                        newUser.setEmail(user.getEmail());
                        newUser.setPassword(user.getPassword());
                        if (isUpdate) {
                            newUser.setLoginState(1);
                        } else {
                            newUser.setLoginState(-1);
                        }
                        newUser.setSnsName(user.getSnsName());
                        newUser.setType(user.getType());

                        newUser.setUser_truename(optString(json,
                                "user_truename"));
                        newUser.setUser_ico(optString(json, "user_ico"));
                        newUser.setUser_gender(optString(json, "user_gender"));
                        newUser.setUser_ages(optString(json, "user_birthday"));

                        // 服务器返回的年龄、性别为空时保留本地的值
                        if (newUser.getUser_ages().equals("")) {
                            newUser.setUser_ages(user.getUser_ages());
                        }
                        if (newUser.getUser_gender().equals("")) {
                            newUser.setUser_gender(user.getUser_gender());
                        }
                        if (isUpdate) {
                            bookStore.updateLoginUser(newUser);
                        } else {
                            bookStore.updateUser(newUser);
                        }
                    } else {
                        user.setUserId(Integer.valueOf(json
                                .getString("user_id")));

                        user.setUser_truename(optString(json,
                                "user_truename"));

                        user.setUser_ico(optString(json, "user_ico"));

                        user.setUser_gender(optString(json, "user_gender"));
                        user.setUser_ages(optString(json, "user_birthday"));
                        bookStore.updateLoginUser(user);
                        bookStore.saveLoginUser(user);
                    }
                } else {
                    status = json.getString("error");
                }
            } else {
                LogUtils.e("UpdateDatabase", "注册临时账号失败，失败code = "
                        + response.a().b());
            }
            request.k();
            httpClient.b().c();

        } catch (Exception e) {
            e.printStackTrace();
            status = "网络请求失败，请稍后再试。";
        }
        return status;
    }

    /**
     * 登录请求
     *
     * @param username
     * @param password
     * @return BaseModel
     */
    public BaseModel login(String username, String password, String snsName, int type){
        BaseModel baseReponse = new BaseModel();

        try {
            h request = new h(USER_LOGIN_URL);
            List<n> pairs = new ArrayList<n>();
            pairs.add(new n("username", username));
            pairs.add(new n("password", password));
            String uid;
            if (isEmulator()) {
                WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                uid = wifiMng.getConnectionInfo().getMacAddress();
                if(uid == null || uid.equals(""))
                    uid = "unknown_emulator_" + "width:" + AppUtils.getScreenWidth() + "height:" + AppUtils.getScreenHeight();

            } else {
                DeviceHelper helper = new DeviceHelper(context);
                uid = helper.getDeviceId();
               if (uid == null || uid.equals(""))
                    uid = "unknown_phoneOrPad_" + "width:" + AppUtils.getScreenWidth() + "height:" + AppUtils.getScreenHeight();
            }
            pairs.add(new n("uid", uid));
            pairs.add(new n("type", isEmulator() ? "_vm":"_pm"));
            request.a(new a.a.a.d.b.d(pairs, "UTF_8"));

            j httpClient = createHttpClient();
            w response = httpClient.a(request);
            if (response.a().b() == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.b().f()));

                String line = reader.readLine();
                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject json = new JSONObject(sb.toString());
                String statuscode = json.getString("statuscode");
                baseReponse.statuscode = statuscode;

                if (statuscode.equals("0")) {
                    User user = new User();
                    user.setUserId(Integer.valueOf(json.getString("userid")));
                    String userName = json.getString("username");
                    String mobile = json.getString("mobile");
                    String email = json.getString("email");
                    if(!TextUtils.isEmpty(userName) && !userName.equals("null")) {
                        user.setName(userName);
                    } else if(!TextUtils.isEmpty(mobile) && !mobile.equals("null")) {
                        user.setName(mobile);
                    } else if(!TextUtils.isEmpty(email) && !email.equals("null")) {
                        user.setName(email);
                    }

                    if(!TextUtils.isEmpty(json.getString("email")) && !json.getString("email").equals("null")) {
                        user.setEmail(json.getString("email"));
                    }

                    if(!TextUtils.isEmpty(json.getString("mobile")) && !json.getString("mobile").equals("null")) {
                        user.setMobile(json.getString("mobile"));
                    }
                    user.setSnsName(snsName);
                    user.setType(type);
                    user.setPassword(password);

                    String trueName = optString(json, "user_truename");
                    if(!AppUtils.isEmpty(trueName)){
                        userName = trueName;
                    }
                    if(!AppUtils.isEmpty(userName)){
                        mobile = userName;
                    }
                    if(!AppUtils.isEmpty(mobile)){
                        email = mobile;
                    }
                    if(!AppUtils.isEmpty(email))
                        user.setUser_truename(URLDecoder.decode(email,"UTF-8"));

                    user.setUser_ico(optString(json, "user_ico"));
                    user.setUser_gender(optString(json, "user_gender"));
                    user.setUser_ages(optString(json, "user_birthday"));

                    user.setOrg_type(optString(json, "org_type"));
                    bookStore.saveLoginUser(user);
                } else {
                    baseReponse.setError(json.getString("error"));
                }
            } else {
                baseReponse.setStatuscode("101");
                baseReponse.setError("网络请求失败，请稍后再试。");
            }
            request.k();
            httpClient.b().c();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("e",e.getMessage()+"");
            baseReponse.setStatuscode("101");
            baseReponse.setError("网络请求失败，请稍后再试。");// 网络异常
        }
        return baseReponse;
    }

    public boolean isEmulator() {
        //获取电话管理器服务
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        return imei == null || imei.equals("000000000000000");
    }
}
