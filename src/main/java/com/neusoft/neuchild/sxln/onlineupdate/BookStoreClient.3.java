package com.neusoft.neuchild.sxln.onlineupdate;

import a.a.a.ab;
import a.a.a.d.c.d;
import a.a.a.d.c.h;
import a.a.a.d.j;
import a.a.a.f.c.e;
import a.a.a.f.c.f;
import a.a.a.i.b.q;
import a.a.a.i.c.s;
import a.a.a.k.n;
import a.a.a.l.i;
import a.a.a.l.l;
import a.a.a.w;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.BookLabel;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Store network client: fetches books, checks new-content states and purchases,
// and handles password changes and feedback.
public class BookStoreClient {
    /**
     * 正常结果
     */
    public static final int RESULT_OK = 0;
    // 书城服务器地址
    public static final String STORE_BASE_URL = "http://www.bookstore.example/store/";
    // 请求格式及客户端参数
    public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";
    // 连接服务器超时时间
    private static final int CONNECT_TIMEOUT = 20000;
    // 读取数据超时时间
    private static final int READ_TIMEOUT = 20000;
    // 书城前缀请求地址
    private static final String STORE_ROOT_URL = STORE_BASE_URL + "";
    // 用户登录
    private static final String USER_LOGIN_URL = STORE_ROOT_URL + "userserver/userLogin" + FORMAT_PATH;
    // 修改密码
    private static final String MODIFY_PWD_URL = STORE_ROOT_URL + "userserver/modifyPwd" + FORMAT_PATH;
    // 设置用户信息
    private static final String SET_USER_INFO_URL = STORE_ROOT_URL + "userserver/set_user_info" + FORMAT_PATH;
    // book ad
    private static final String AD_URL = STORE_ROOT_URL + "bookstoreserver/ad/catid/1008" + FORMAT_PATH + "/version/";
    /**
     * 应用版本号
     */
    public static String appVersion = "";
    private final String serverUrl;
    private final Context context;
    private SharedPrefsHelper appConfig;

    /**
     * 获取书城图书列表
     */
    public synchronized BaseModel fetchGoods(BookLabel bookLabel, boolean isLogin, String age, String publisherId,
                                             String seriesId, int version, int bookCount, int page, int order, boolean isHot,
                                             String searchStr, List<Goods> allBooks, String mEnterScene)
    {
        BaseModel book = new BaseModel();
        try
        {
            // 构建请求地址
            String urlPath = BookStoreClient.STORE_BASE_URL
                    + "children/goods/category/1008"
                    + BookStoreClient.FORMAT_PATH
                    + "/order_by/"
                    + "publishing_time"
                    +"/sort/"
                    + "desc"
                    + "/offset/"
                    + version
                    + "/limit/"
                    + bookCount
                    + "/update/"
                    + order;

            // 年龄段
            if (age != null && !age.equals("0"))
            {
                urlPath += "/ages/" + age;
            }

            if (publisherId != null && !publisherId.equals("-1"))
            {
                urlPath += "/publisher/" + publisherId;
            }

            if (seriesId != null && !seriesId.equals("-1"))
            {
                urlPath += "/tags/" + seriesId;
            }

            if(isHot)
            {
                urlPath += "/charge/" + "free";
            }

            if(mEnterScene != null)
            {
                urlPath += "/type/" + mEnterScene;
            }

            // 名称
            if (searchStr != null)
            {
                // 名称(转码)
                String encodeStr = URLEncoder.encode(searchStr, "UTF-8");
                encodeStr = encodeStr.replaceAll("[+]", "%20");
                urlPath += "/content/" + encodeStr;
            }

            LogUtils.debug("UpdateDatabase", "请求书籍路径：" + urlPath);
            d dataRequest = new d(urlPath);
            j httpClient = createHttpClient();
            w response;
            response = httpClient.a(dataRequest);
            if (response.a().b() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.b().f()));
                String line = reader.readLine();
                while (line != null)
                {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject object = new JSONObject(sb.toString());
                String strStatuscode = object.getString("statuscode");
                book.setStatuscode(strStatuscode);
                int statuscode = Integer.valueOf(strStatuscode);
                if (statuscode == 1)
                {
                    dataRequest.k();
                    httpClient.b().c();
                    return book;
                }
                if (order == 1)
                {
                    allBooks.clear();
                }
                JSONArray booksArray = optJSONArray(object, "goods");
                if(booksArray == null)
                {
                    return book;
                }
                for (int i = 0; i < booksArray.length(); i++)
                {
                    JSONObject bookObjectJSONObject = booksArray.getJSONObject(i);
                    String id = bookObjectJSONObject.getString("id");
                    String name = bookObjectJSONObject.getString("name");
                    String pageCount = bookObjectJSONObject.getString("price");
                    String intro = bookObjectJSONObject.getString("orientation");
                    String version1 = bookObjectJSONObject.getString("publishing_time");
                    String cid = bookObjectJSONObject.getString("creation_time");
                    String gradeCode = bookObjectJSONObject.getString("modification_time");
                    String gradeName = bookObjectJSONObject.getString("is_bundle");
                    String version_string = bookObjectJSONObject.getString("bundle_id");
                    String type = bookObjectJSONObject.getString("bundle_goods_num");
                    String type_string = bookObjectJSONObject.getString("image_url");
                    String extra_id = bookObjectJSONObject.getString("thumb_url");
                    String extra_version1 = bookObjectJSONObject.getString("file_url");
                    String srcURL = bookObjectJSONObject.getString("file_ext");
                    String srcFileName = bookObjectJSONObject.getString("file_size");
                    String isPay = bookObjectJSONObject.getString("pay_status");
                    int series_id = optInt(bookObjectJSONObject, "series_id");
                    int publisher_id = optInt(bookObjectJSONObject, "publisher_id");
                    Goods goods = new Goods();
                    goods.setId(Integer.valueOf(id));
                    goods.setName(name);
                    goods.setPrice(pageCount);
                    if (intro != null && !intro.equals("") && !intro.equals("null"))
                    {
                        goods.setOrientation(Integer.valueOf(intro));
                    }
                    goods.setPublishing_time(version1);
                    goods.setCreation_time(cid);
                    goods.setModification_time(gradeCode);
                    int is_bundle = Integer.valueOf(gradeName);
                    if (is_bundle == 1)
                    {
                        goods.setIs_bundle(is_bundle);
                        goods.setBundle_id(Integer.valueOf(version_string));
                        goods.setBundle_goods_num(Integer.valueOf(type));
                    }
                    goods.setImage_url(type_string);
                    goods.setThumb_url(extra_id);
                    goods.setFile_url(extra_version1);
                    goods.setFile_ext(srcURL);
                    goods.setFile_size(srcFileName);
                    if (isPay != null && isPay.equals("1"))
                    {
                        goods.setPay_status(1);
                    }
                    else
                    {
                        goods.setPay_status(0);
                    }
                    goods.getBookLabels().add(bookLabel);
                    goods.setBookstoreBook(1);
                    allBooks.add(goods);
                    goods.setSeriesId(series_id);
                    goods.setPublisherId(publisher_id);
                }

                //获取付费商品列表
                SharedPrefsHelper sharedPrefshelper = SharedPrefsHelper.getInstance(context);

                List<String> paidBooks = new ArrayList<>();

                JSONArray goodArray = sharedPrefshelper.getArray("good");
                if (goodArray != null && goodArray.length() > 0)
                {
                    paidBooks.clear();
                    for (int i = 0; i < goodArray.length(); i++)
                    {
                        paidBooks.add(goodArray.getString(i));
                    }

                    if (paidBooks != null && paidBooks.size() > 0)
                    {
                        // 已购买列表中存在的图书标记为已支付
                        for (int j = 0; j < allBooks.size(); j++)
                        {
                            boolean paid = false;
                            for (int i = 0; i < paidBooks.size(); i++)
                            {
                                if (allBooks.get(j).getId() == Integer.parseInt(paidBooks
                                		.get(i)))
                                {
                                	paid = true;
                                }
                            }
                            allBooks.get(j).setPay_status(paid ? 1 : 0);
                        }
                    }
                }
                dataRequest.k();
                httpClient.b().c();
                return book;
            }
            else
            {
                LogUtils.error("UpdateDatabase", "打印Code:" + response.a().b());
            }
        }
        catch (SocketException e)
        {
            book.setStatuscode("1");
            return book;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            book.setStatuscode("2");
            return book;
        }
        return book;
    }

    /**
     * 检测各模块新内容更新状态
     */
    public int checkNewState(int ver)
    {
        try
        {
            int fo = 0;

            String str = "http://www.bookstore.example/store/";
            String url = str+"children" + "/has_new/category/1008" + BookStoreClient.FORMAT_PATH;
            if (ver != -1)
                url += "user/" + ver;

            // 1. 新内容模块的路径
            url += buildClickTrackingUrl("discoveryState", "discoveryState_flag", "/discovery/");

            // 2. 精品推荐的路径

            url += buildClickTrackingUrl("recommendationsState", "recommendationsState_flag", "/recommendations/");

            // 3. 免费资源的路径

            url += buildClickTrackingUrl("freeState", "freeState_flag", "/free/");

            // 4. 优惠充值
            url += buildClickTrackingUrl("rechargeState", "rechargeState_flag", "/recharge/");

            // 5. 惊喜代金券的路径
            url += buildClickTrackingUrl("cashCouponState", "cashCouponState_flag", "/cashcoupon/");

            //6.全部年龄段
            url += buildClickTrackingUrl("books_all", "books_all_flag", "/books_all/");

            //7.3到6岁
            url += buildClickTrackingUrl("books_3_6", "books_3_6_flag", "/books_3_6/");

            //8.6到9岁
            url += buildClickTrackingUrl("books_6_9", "books_6_9_flag", "/books_6_9/");

            //9.9到12岁
            url += buildClickTrackingUrl("books_9_12", "books_9_12_flag", "/books_9_12/");

            //10.12到15岁
            url += buildClickTrackingUrl("books_12_15", "books_12_15_flag", "/books_12_15/");

            //11.15到18岁
            url += buildClickTrackingUrl("books_15_18", "books_15_18_flag", "/books_15_18/");

            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String version = packInfo.versionName;

            // 12. 检查版本更新的路径
            url += "/verno/" + version;

            // 13. 获取最新意见反馈消息的路径
            String timestamp = decryptString("feedBackState");
            try
            {
                if (timestamp != null)
                {
                    if (appConfig.getString("feedBackState_flag").equals("clicked"))
                    {
                        timestamp = URLEncoder.encode(timestamp, "UTF-8");
                        timestamp = timestamp.replace("+", "%2B");
                        if(!AppUtils.isEmpty(timestamp))
                        {
                            url += "/proposal/" + timestamp;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            LogUtils.debug("UpdateDatabase", "请求书籍路径：" + url);
            // 发送请求
            d dataRequest = new d(url);
            j httpClient = createHttpClient();
            w response = httpClient.a(dataRequest);
            if (response.a().b() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.b().f()));
                String line = reader.readLine();
                while (line != null)
                {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject object = new JSONObject(sb.toString());
                if (object.getString("statuscode").equals("0"))
                {
                    JSONObject result = object.getJSONObject("result");
                    if (result != null)
                    {
                        // 反馈信息的聚点判断
                        try
                        {
                            JSONObject proposal = result.getJSONObject("proposal");
                            int count = proposal.getInt("count");
                            if (count > 0)
                            {
                                AppUtils.saveBoolean(context, "red_point_feedback", true);
                                appConfig.putString("feedBackState", proposal.getString("timestamp"));
                                appConfig.putString("feedBackState_flag", "unclicked");
                            }
                            else
                            {
                                AppUtils.saveBoolean(context, "red_point_feedback", false);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            AppUtils.saveBoolean(context, "red_point_feedback", false);
                        }
                        saveBadgeState(result, "recommendations", "red_point_recommend", "recommendationsState",
                                "recommendationsState_flag");
                        saveBadgeState(result, "free", "red_point_free", "freeState", "freeState_flag");
                        saveBadgeState(result, "coupons", "red_point_coupons","couponsState", "couponsState_flag");
                        saveBadgeState(result, "discovery", "red_point_discovery", "discoveryState", "discoveryState_flag");
                        saveBadgeState(result, "recharge", "red_point_recharge", "rechargeState", "rechargeState_flag");
                        saveBadgeState(result, "version", "red_point_aboutus", "aboutusState", "aboutusState_flag");
                    }
                    fo = 0;
                }
                else
                {
                    fo = 1;
                }
                dataRequest.k();
                httpClient.b().c();
                return fo;
            }
            else
            {
                LogUtils.error("UpdateDatabase", "打印Code:" + response.a().b());
            }
        }
        catch (SocketException e)
        {
            return 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 2;
        }
        return -1;
    }

    /**
     * 获取已购买图书的ID并保存到本地
     */
    public int syncBoughtGoods(List<Goods> list, int id)
    {
        List<String> buyBooks = new ArrayList<String>();
        try
        {
            String paramUrl = "";
            if (list != null && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    paramUrl += list.get(i).getId() + "%2C";
                }
            }

            // 构建请求地址
            String urlPath = BookStoreClient.STORE_BASE_URL + "bookstoreserver/boughtBookIds/"
                    + BookStoreClient.FORMAT_PATH;
            if (id != -1)
            {
                urlPath += "user/" + id;
            }
            if (!paramUrl.equals(""))
            {
                urlPath += "/goods/"+paramUrl;
            }
            if (!appVersion.equals(""))
            {
                urlPath += "/version/"+ appVersion+"/";
            }

            LogUtils.debug("UpdateDatabase", "请求书籍路径：" + urlPath);
            d dataRequest = new d(urlPath);
            j httpClient = createHttpClient();
            w response = httpClient.a(dataRequest);
            if (response.a().b() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.b().f()));
                String line = reader.readLine();
                while (line != null)
                {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject object = new JSONObject(sb.toString());
                String statusCode = object.getString("statuscode");
                if (Integer.valueOf(statusCode) == 1)
                {
                    dataRequest.k();
                    httpClient.b().c();
                }
                else if (Integer.valueOf(statusCode) == 0)
                {
                    buyBooks.clear();
                    JSONArray bookIds = optJSONArray(object, "goods_ids");
                    SharedPrefsHelper.getInstance(context).putArray("good", bookIds);
                }
                dataRequest.k();
                httpClient.b().c();
                return RESULT_OK;
            }
            else
            {
                LogUtils.error("UpdateDatabase", "打印Code:" + response.a().b());
            }
        }
        catch (SocketException e)
        {
            return 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 2;
        }
        return -1;
    }

    /**
     * 检测书是否支付
     */
    public int checkPaidStatus(int id, String goodId, String orderId, String tradeId, String orderType)
    {
        try
        {
            // 构建请求地址
            String urlPath = BookStoreClient.STORE_BASE_URL
                    + "children/is_paid/" + BookStoreClient.FORMAT_PATH;

            if (id != -1)
            {
                urlPath += "user/" + id;
            }

            if (!goodId.equals(""))
            {
                urlPath += "/goods/" + goodId;
            }

            // OrderId
            if (orderId != null && !orderId.equals(""))
            {
                urlPath += "/orderId/" + orderId + "/";
            }

            // TradeId
            if (tradeId != null && !tradeId.equals(""))
            {
                urlPath += "tradeId/" + tradeId + "/";
            }

            // OrderType
            if (orderType != null && !orderType.equals(""))
            {
                urlPath += "orderType/" + orderType + "/";
            }

            LogUtils.debug("UpdateDatabase", "请求书籍路径：" + urlPath);
            d dataRequest = new d(urlPath);
            j httpClient = createHttpClient();
            w response = httpClient.a(dataRequest);
            if (response.a().b() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.b().f()));
                String line = reader.readLine();
                while (line != null)
                {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject object = new JSONObject(sb.toString());
                String statusCode = object.getString("statuscode");
                if (Integer.valueOf(statusCode) == 1)
                {
                    dataRequest.k();
                    httpClient.b().c();
                }

                int status = Integer.parseInt(statusCode);
                dataRequest.k();
                httpClient.b().c();
                return status;
            }
            else
            {
                LogUtils.error("UpdateDatabase", "打印Code:" + response.a().b());
            }
        }
        catch (SocketException e)
        {
            return 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 2;
        }
        return -1;
    }

    /**
     * 提交意见反馈到服务器端
     */
    public synchronized int submitFeedback(String content, String ver)
    {
        int statuscode = -1;
        try
        {
            String urlPath = BookStoreClient.STORE_BASE_URL + "bookstoreserver/addProposal" + BookStoreClient.FORMAT_PATH;
            h dataRequest = new h(urlPath);
            List parames = new ArrayList();
            parames.add(new n("content", content));
            parames.add(new n("userid", ver));
            dataRequest.a(new a.a.a.d.b.d(parames, "UTF_8"));
            j httpClient = createHttpClient();
            w response = httpClient.a(dataRequest);
            if (response.a().b() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.b().f()));
                String line = reader.readLine();
                while (line != null)
                {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject object = new JSONObject(sb.toString());
                String statusCode = object.getString("statuscode");
                statuscode = Integer.valueOf(statusCode);
            }
            dataRequest.k();
            httpClient.b().c();
            return statuscode;
        }
        catch (SocketException e)
        {
            LogUtils.error("FeedBackSocketException", e.getMessage());
            return 1;
        }
        catch (Exception e)
        {
            LogUtils.error("FeedBackSocketException", e.getMessage());
            e.printStackTrace();
            return 2;
        }
    }

    /**
     * 修改密码
     */
    public synchronized int changePassword(String user, String pwd, String newPwd)
    {
        int statuscode = -1;
        try
        {
            String urlPath = BookStoreClient.MODIFY_PWD_URL;
            h dataRequest = new h(urlPath);
            List parames = new ArrayList();
            parames.add(new n("username", user));
            parames.add(new n("oldpwd", pwd));
            parames.add(new n("newpwd", newPwd));
            dataRequest.a(new a.a.a.d.b.d(parames, "UTF_8"));
            j httpClient = createHttpClient();
            w response = httpClient.a(dataRequest);
            if (response.a().b() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.b().f()));
                String line = reader.readLine();
                while (line != null)
                {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject object = new JSONObject(sb.toString());
                String statusCode = object.getString("statuscode");
                statuscode = Integer.valueOf(statusCode);
            }
            dataRequest.k();
            httpClient.b().c();
        }
        catch (SocketException e)
        {
            return 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 2;
        }
        return statuscode;
    }

    public String getStringPref(String key)
    {
        SharedPreferences preferences = context.getSharedPreferences("book_store", Context.MODE_PRIVATE);
        return preferences.getString(key, "-1");
    }

    public int getIntPref(String key)
    {
        SharedPreferences preferences = context.getSharedPreferences("book_store", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    public j createHttpClient()
    {
        i httpParams = new a.a.a.l.b_2();
        l.a(httpParams, ab.d);
        PackageManager packageManager = context.getPackageManager();
        String version = "3.0.0";
        try
        {
            version = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
        }
        String userAgent = System.getProperty("http.agent");
        userAgent = userAgent.substring(userAgent.indexOf(" ("));
        l.c(httpParams, "neuchild/" + version + userAgent);
        l.a(httpParams, true);
        httpParams.a("http.connection.timeout", Integer.valueOf(CONNECT_TIMEOUT));
        // 设置SO超时时间
        httpParams.a("http.socket.timeout", Integer.valueOf(READ_TIMEOUT));
        a.a.a.f.c.j registry = new a.a.a.f.c.j();
        registry.a(new f("http", 80, e.a()));
        registry.a(new f("https", 443, a.a.a.f.d.e.a()));
        s manager = new s(registry);
        manager.b(20);
        manager.a(100);
        q httpClient = new q(manager, httpParams);
        return httpClient;
    }

}
