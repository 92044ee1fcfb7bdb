/*
 * Wraps the store server's JSON web API for an Android client. Each public method builds a
 * REST-style path by appending "/key/value" segments to STORE_BASE_URL and FORMAT_PATH, sends one
 * GET or form-encoded POST through a fresh HttpClient from createHttpClient, joins the body into
 * one string and parses it as a JSON object whose "statuscode" field decides the outcome. Results
 * go into caller-supplied lists and models, into the local book and user stores (BookDao, UserDao,
 * Session), or into preference state held by SharedPrefsHelper and AppUtils. The purchased-id
 * array that syncBoughtGoods stores under "good" is read by several list loaders to overwrite pay
 * flags, so those flags reflect the most recent sync. Many integer-returning methods share one
 * code scheme: 0 for success, 1 for a socket error (and sometimes for server statuscode 1), 2 for
 * any other exception, 3 for a server-reported failure and -1 for a non-200 HTTP status.
 */
package com.neusoft.neuchild.sxln.onlineupdate;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.neusoft.neuchild.sxln.activity.SeriesDetailPopup;
import com.neusoft.neuchild.sxln.data.Advertisement;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookGallery;
import com.neusoft.neuchild.sxln.data.BookLabel;
import com.neusoft.neuchild.sxln.data.BookPackage;
import com.neusoft.neuchild.sxln.data.BookTag;
import com.neusoft.neuchild.sxln.data.PublisherLogo;
import com.neusoft.neuchild.sxln.data.CashCoupon;
import com.neusoft.neuchild.sxln.data.ChatModel;
import com.neusoft.neuchild.sxln.data.Combination;
import com.neusoft.neuchild.sxln.data.CommentModel;
import com.neusoft.neuchild.sxln.data.DiscoveryModel;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.data.LimitedFree;
import com.neusoft.neuchild.sxln.data.PrivilegeGoods;
import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.data.ScreenModel;
import com.neusoft.neuchild.sxln.data.Series;
import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.data.SortDetailInfo;
import com.neusoft.neuchild.sxln.data.SortInfo;
import com.neusoft.neuchild.sxln.data.SubSortInfo;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.data.ValidationMobileModel;
import com.neusoft.neuchild.sxln.orm.Session;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.EngineAndWidgetUseCount;
import com.neusoft.neuchild.sxln.utils.ImageNetUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Talks to the book store server and stores the books it returns.
public class BookStoreClient {
    /**
     * Compared both with this class's own return codes and with the server's "statuscode". Some
     * methods compare it as an int, others as the string RESULT_OK + "", which is "0".
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_PARTIAL = 1;
    /**
     * Static, so every instance shares it. Each constructor call overwrites it with the app's
     * version name. Until the first instance exists it is empty, and syncBoughtGoods and
     * loadRecommendations then leave out their version segment.
     */
    public static String appVersion = "";
    /**
     * Resolved once at class load from the system property "sxln.store.url", with the literal as
     * fallback. Every path in the class is concatenated onto it, so a replacement value needs the
     * same trailing "/" for the relative endpoint names to join correctly.
     */
    public static final String STORE_BASE_URL = System.getProperty("sxln.store.url", "http://www.bookstore.example/store/");
    /**
     * Plain alias of STORE_BASE_URL. The methods use the two names interchangeably, and both
     * resolve to the same string.
     */
    private static final String STORE_ROOT_URL = STORE_BASE_URL;
    private static final String RETRIEVE_PWD_URL = STORE_BASE_URL + "userserver/retrievePwd/format/json/client/sxln/platform/android/";
    private static final String MODIFY_PWD_URL = STORE_BASE_URL + "userserver/modifyPwd/format/json/client/sxln/platform/android/";
    private static final String RETRIEVE_PWD_ALT_URL = STORE_BASE_URL + "userserver/retrievePwd/format/json/client/sxln/platform/android/";
    private static final String SET_USER_INFO_URL = STORE_BASE_URL + "userserver/set_user_info/format/json/client/sxln/platform/android/";
    private static final String SEND_SMS_CODE_URL = STORE_BASE_URL + "userserver/send_validation_sms/format/json/client/sxln/platform/android/";
    private static final String VALIDATE_MOBILE_URL = STORE_BASE_URL + "userserver/validate_mobile/format/json/client/sxln/platform/android/";
    private static final String ADD_PROPOSAL_URL = STORE_BASE_URL + "bookstoreserver/addProposal/format/json/client/sxln/platform/android/";
    /**
     * Starts and ends with "/". Segments added after it therefore yield either a double slash
     * (when they begin with "/") or a single one (when they don't), and both forms are used below.
     */
    public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";
    /**
     * The app version name must follow the trailing "/version/", which is how loadAds completes
     * it.
     */
    private static final String AD_URL = STORE_BASE_URL + "bookstoreserver/ad/catid/1008" + FORMAT_PATH + "/version/";
    private static final String RECOMMENDATIONS_URL = STORE_BASE_URL + "bookstoreserver/recommendations/format/json/client/sxln/platform/android/";
    private static final String BUNDLES_URL = STORE_BASE_URL + "bookstoreserver/bundles//format/json/client/sxln/platform/android/";
    private static final String CHILDREN_TAGS_URL = STORE_BASE_URL + "children/tags/category/1008/format/json/client/sxln/platform/android/";
    /**
     * Ends with "/sort/", so a sort direction value has to follow. Note the double slash before
     * "order_by".
     */
    private static final String CHILDREN_GOODS_URL = STORE_BASE_URL + "children/goods/category/1008/format/json/client/sxln/platform/android//order_by/publishing_time/sort/";
    private static final String BOUGHT_BOOK_IDS_URL = STORE_BASE_URL + "bookstoreserver/boughtBookIds//format/json/client/sxln/platform/android/";
    private static final String PRIVILEGE_GOODS_URL = STORE_BASE_URL + "children/privilege_goods/format/json/client/sxln/platform/android/";
    private static final String TAGS_URL = STORE_BASE_URL + "tag/tags/format/json/client/sxln/platform/android/";
    private static final String SERIES_URL = STORE_BASE_URL + "tag/series/format/json/client/sxln/platform/android/";
    private static final String PRODUCT_SERIES_URL = STORE_BASE_URL + "products/series/format/json/client/sxln/platform/android/series/";
    private static final String IS_PAID_URL = STORE_BASE_URL + "children/is_paid//format/json/client/sxln/platform/android/";
    private static final String HAS_NEW_URL = STORE_BASE_URL + "children/has_new/category/1008/format/json/client/sxln/platform/android/";
    private static final String HOT_TAGS_URL = STORE_BASE_URL + "tag/tags/hot/1/category/1008/format/json/client/sxln/platform/android/";
    /**
     * "#" stands for the app version name, the same placeholder loadSplashScreens fills.
     */
    private static final String SPLASH_SCREEN_URL = STORE_BASE_URL + "children/splash_screen/format/json/client/sxln/platform/android/version/#";
    /**
     * "$" is the offset, "*" the limit and "#" the user id, matching the replacements in
     * loadProposals.
     */
    private static final String GET_PROPOSAL_URL = STORE_BASE_URL + "bookstoreserver/getProposal/format/json/client/sxln/platform/android/offset/$/limit/*/user/#";
    /**
     * "#" is the user id, "*" the target book id and "$" the target type, matching the
     * replacements in hasRead.
     */
    private static final String HAS_READ_URL = STORE_BASE_URL + "score/has_read/format/json/client/sxln/platform/android/user/#/target/*/type/$";
    private static final String LIMITED_FREE_URL = STORE_BASE_URL + "bookstoreserver/limitedFree/client_id/sxln/format/json/client/sxln/platform/android/";
    private static final String DISCOVERY_LIST_URL = STORE_BASE_URL + "/discovery/discovery_list/format/json/client/sxln/platform/android//version/#";
    /**
     * A query-string URL rather than a path. "*" becomes the user id and "^" the version name, as
     * in loadPromotionUrl.
     */
    private static final String SHARED_ACTIVITY_URL = STORE_BASE_URL + "activity/shared/?client=sxln&platform=android&user=*&version=^";
    private static final String PUBLISHER_NAMES_URL = STORE_BASE_URL + "products/publisher_names/format/json/client/sxln/platform/android/ids/";
    private static final String SCORE_GOODS_URL = STORE_BASE_URL + "score/goods/format/json/client/sxln/platform/android/";
    /**
     * "#" is the user id and "$" the version name, as filled by loadAppStartupUrl.
     */
    private static final String APP_STARTUP_URL = STORE_BASE_URL + "activity/app_startup/format/json/client/sxln/platform/android/user/#/version/$";
    private static final String CHILD_CATEGORY_URL = STORE_BASE_URL + "category/child/format/json/client/sxln/platform/android//catid/1008/age/";
    /**
     * The six markers #, $, %, ^, & and * stand for cat, subcat, age, sort, limit and offset, in
     * the order loadSortDetails replaces them.
     */
    private static final String CATEGORY_BOOKS_URL = STORE_BASE_URL + "category/books/format/json/client/sxln/platform/android/mid/1008/cat/#/subcat/$/age/%/sort/^/limit/&/offset/*";
    private static final int TIMEOUT_MS = 20000;
    // 连接服务器超时时间
    private static final int CONNECT_TIMEOUT = 20000;
    /**
     * Socket read timeout in milliseconds, installed as "http.socket.timeout" by createHttpClient.
     * Both timeouts are 20 seconds, so a stalled server blocks the calling thread for up to that
     * long per phase.
     */
    private static final int READ_TIMEOUT = 20000;
    /**
     * Used for package lookups, system services, the stores and preferences. Every request method
     * reads it, so it has to stay valid for as long as this client is in use.
     */
    private final Context context;
    private final String serverUrl = "UpdateDatabase";
    private final String SIGNUP_URL = STORE_BASE_URL + "userserver/signup" + FORMAT_PATH;
    private final String MERGE_URL = STORE_BASE_URL + "userserver/merge" + FORMAT_PATH;
    // "#" is replaced with the goods id, "%" with the user id
    private final String BOOK_DETAIL_URL = STORE_BASE_URL + "children/book/category/1008" + FORMAT_PATH + "/goods/#/user/%";
    /**
     * "#" is replaced with the user id. fetchPurchasedBooks builds the same shape inline.
     */
    private final String MY_BOOKS_URL = STORE_BASE_URL + "bookstoreserver/my_books" + FORMAT_PATH + "/user/#";
    /**
     * "#" is the book id and "%" the update type, the same layout updateBookNum fills.
     */
    private final String UPDATE_NUM_URL = STORE_BASE_URL + "bookstoreserver/updateNum" + FORMAT_PATH + "/bookid/#/type/%";
    private static final String PURCHASE_URL = STORE_BASE_URL + "transaction/purchase/type/0//format/json/client/sxln/platform/android/";
    private static final String REGISTER_NOTIFICATION_URL = STORE_BASE_URL + "notification/register/" + FORMAT_PATH;
    private static final String USER_LOGIN_URL = STORE_BASE_URL + "userserver/userLogin/format/json/client/sxln/platform/android/";
    private static final String REGISTER_URL = STORE_BASE_URL + "userserver/userRegister/format/json/client/sxln/platform/android/";
    /**
     * Store instance used by updateAllTags to clear and rewrite labels. Most other book methods
     * create their own BookDao per call instead.
     */
    private BookDao bookDao = null;
    /**
     * User store, despite the name. The registration, login and merge methods write the resulting
     * User records through it.
     */
    private UserDao bookStore = null;
    /**
     * Preference helper that holds the badge timestamps, click flags and the comment timestamp
     * shared between checkNewState, saveBadgeState and loadComments.
     */
    private SharedPrefsHelper appConfig;

    /**
     * Builds both stores from the context, copies the version name of the running package into the
     * static appVersion, and obtains the shared preference helper. The version lookup is for the
     * app's own package, so it depends on the context belonging to that package.
     */
    public BookStoreClient(Context context) {
        this.context = context;
        bookDao = new BookDao(this.context);
        bookStore = new UserDao(this.context);
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context
                    .getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Written to the static field, so constructing any new client refreshes the version for
        // every existing instance.
        appVersion = packageInfo.versionName;
        appConfig = SharedPrefsHelper.getInstance(context);
    }

    // Returns 0 on success, 1 on a socket error, 2 on any other error, 3 when the server reports status 1.
    public synchronized int updateBook(Map<String, String> apiParamMap, int goodsId, int userId) {
        // Starts at success. Each catch below overwrites it, and a non-200 response leaves it at 0
        // because that branch skips parsing entirely.
        int result = RESULT_OK;
        // The "#" and "%" placeholders are filled in order. For goodsId 15 and userId 3 the path
        // ends ".../goods/15/user/3".
        String url = BOOK_DETAIL_URL.replace("#", String.valueOf(goodsId)).replace("%", String.valueOf(userId));
        if (apiParamMap != null) {
            // The time-zone value passes through AppUtils.formatTimeZone before it is added, while
            // osl is appended unchanged. Either segment is left out when its key is absent, and a
            // null map skips both.
            if (apiParamMap.get("key_param_time_zone") != null) {
                url += "/time_zone/" + AppUtils.formatTimeZone(apiParamMap.get("key_param_time_zone"));
            } else {
                url += "";
            }
            if (apiParamMap.get("key_param_osl") != null) {
                url += "/osl/" + apiParamMap.get("key_param_osl");
            } else {
                url += "";
            }

        }
        HttpClient DefaultHttpClient1 = null;
        try {
            // A new store is created for this call rather than reusing the bookDao field. The
            // saves below therefore go through this local instance.
            BookDao booksDataBase = new BookDao(context);
            HttpGet httpGet = new HttpGet(url);
            DefaultHttpClient1 = createHttpClient();
            HttpResponse response = DefaultHttpClient1.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder buffer = new StringBuilder();
                // Lines are joined with no separator, using the platform default charset. The JSON
                // parser does not depend on the newlines between tokens.
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String tempString = in.readLine();
                while (tempString != null) {
                    buffer.append(tempString);
                    tempString = in.readLine();
                }
                JSONObject json = new JSONObject(buffer.toString());
                // A missing or non-numeric statuscode throws here and ends in result 2, before
                // anything is written to the store.
                int statuscode = Integer.valueOf(json.getString("statuscode"));
                // Server statuscode 1 returns 3 at once, leaving the stored book untouched.
                if (statuscode == 1) {
                    httpGet.abort();
                    DefaultHttpClient1.getConnectionManager().shutdown();
                    return 3;
                }
                // Fields read with getString are required: any absent key throws JSONException,
                // giving result 2 with nothing saved. Fields read through optString default to "",
                // and those read through optInt default to -1.
                JSONObject book = json.getJSONObject("book");
                String id = book.getString("id");
                String desc = book.getString("desc");
                String name = book.getString("name");
                String image = book.getString("image");
                String file = book.getString("file");
                String size = book.getString("size");
                String file_sd = optString(book, "file_sd");
                String file_tr = optString(book, "file_tr");
                String size_sd = optString(book, "size_sd");
                String size_tr = optString(book, "size_tr");
                String is_copy_sd = optString(book, "is_copy_sd");
                String is_copy = optString(book, "is_copy");
                String ext_sd = optString(book, "ext_sd");
                String ext_tr = optString(book, "ext_tr");
                String price = book.getString("price");
                String payCode = book.getString("pay_code");
                String pubdate = book.getString("pubdate");
                String publisher = book.getString("publisher_name");
                String publisher_short_name = book.getString("publisher_short_name");
                String series_name = book.getString("series_name");
                String ages_to = book.getString("ages_to");
                String ages_from = book.getString("ages_from");
                String ages_text = book.getString("ages_text");
                String pay_status = book.getString("pay_status");
                String fileupdatetime = book.getString("fileupdatetime");
                String ext = book.getString("ext");
                String score_average = book.getString("score_average");
                String raters = book.getString("raters");
                int series_id = optInt(book, "series_id");
                int publisher_id = optInt(book, "publisher_id");
                String epub_list = optString(book, "epub_list");
                String regional_restriction = optString(book, "regional_restriction");
                String series_price = optString(book, "series_price");
                String series_original_price = optString(book, "series_original_price");
                // Reuses the stored record when one exists, so any Book field this method does not
                // set keeps its saved value. The id is then overwritten with the id the server
                // returned.
                Book bookItem = booksDataBase.getBookById(goodsId);
                if (bookItem == null) {
                    bookItem = new Book();
                }
                bookItem.setId(Integer.valueOf(id));
                bookItem.setDesc(desc);
                bookItem.setName(name);
                bookItem.setImagePath(image);
                bookItem.setFilePath(file);
                bookItem.setTotalSize(size);
                // formatPrice always renders two decimals: "12.5" becomes "12.50". A non-numeric
                // price throws and ends the call with result 2.
                bookItem.setPrice(formatPrice(price));
                bookItem.setPublisher(publisher);
                bookItem.setPublisher_short_name(publisher_short_name);
                bookItem.setPubdate(pubdate);
                bookItem.setAges(ages_text);
                bookItem.setAges_from(ages_from);
                bookItem.setAges_to(ages_to);
                // pay_status has to be an integer string. A JSON null reads back as "null", which
                // makes Integer.valueOf throw.
                bookItem.setPay_status(Integer.valueOf(pay_status));
                bookItem.setFileupdatetime(fileupdatetime);
                bookItem.setExt(ext);
                bookItem.setPayCode(payCode);

                // Keeps only the digits before the first ".", so "4.7" is stored as "4" because
                // the value is truncated, not rounded. An empty string or the text "null" (how a
                // JSON null reads back) stores "0".
                if (score_average != null && !score_average.equals("") && !score_average.equals("null")) {
                    bookItem.setScore_average(score_average.indexOf(".") >= 0 ? score_average.substring(0, score_average.indexOf(".")) : score_average);
                } else {
                    bookItem.setScore_average("0");
                }
                if (raters != null && !raters.equals("") && !raters.equals("null")) {
                    bookItem.setRaters(raters);
                } else {
                    bookItem.setRaters("0");
                }
                // Series prices are formatted only when non-empty, because formatPrice would throw
                // on the "" that optString returns for a missing key.
                if (!AppUtils.isEmpty(series_price)) {
                    series_price = formatPrice(series_price);
                }
                if (!AppUtils.isEmpty(series_original_price)) {
                    series_original_price = formatPrice(series_original_price);
                }


                // Fills id, name and both series prices on the book's existing Series object, or
                // on a new one if the book has none.
                attachSeriesDetail(bookItem, series_id, series_name, series_price, series_original_price);

                bookItem.setPublisherId(publisher_id);
                // The SD file URL and its size are set together, and only when the URL is
                // non-empty. Otherwise a reused record keeps its previously stored values.
                if (!TextUtils.isEmpty(file_sd)) {
                    bookItem.setFileUrlForSD(file_sd);
                    bookItem.setFileSizeSd(size_sd);
                }

                if (!TextUtils.isEmpty(file_tr)) {
                    bookItem.setFileUrlForProbation(file_tr);
                    bookItem.setFileSizeProbation(size_tr);
                }

                // Copy flags, extensions, the epub list and the restriction are set
                // unconditionally, so a missing key stores "" over any earlier value.
                bookItem.setIsCopySd(is_copy_sd);
                bookItem.setIsCopy(is_copy);
                bookItem.setExtSd(ext_sd);
                bookItem.setExtTr(ext_tr);
                bookItem.setEpubList(epub_list);
                bookItem.setRegionalRestriction(regional_restriction);
                bookItem.setFree_tag(optString(book, "free_tag"));
                bookItem.setOriginal_price(optString(book, "original_price"));

                // The gallery is optional. Without it, no gallery rows are written and no Session
                // is opened.
                JSONArray galleryArray = optJSONArray(book, "gallery");
                if (galleryArray != null) {
                    for (int i = 0; i < galleryArray.length(); i++) {
                        JSONObject gallery = galleryArray.getJSONObject(i);
                        // Inside an entry, default, thumbnail_url, url and original_url are all
                        // required. A missing one throws partway through, and gallery rows saved
                        // earlier in the loop stay stored.
                        boolean isDefault = gallery.getBoolean("default");
                        String thumbnail_url = gallery.getString("thumbnail_url");
                        String imageUrl = gallery.getString("url");
                        String original_url = gallery.getString("original_url");

                        // gallery ids are derived from the book id and the image's position
                        BookGallery bookGallery = booksDataBase.getBookGallery(Integer.valueOf(id) * 10 + i);
                        if (bookGallery == null) {
                            bookGallery = new BookGallery();
                            bookGallery.setId(Integer.valueOf(id) * 10 + i);
                        }

                        // Linked through the requested goodsId, not the id parsed from the
                        // response.
                        bookGallery.setBookId(goodsId);

                        if (isDefault) {
                            bookGallery.setDefaultImg(1);
                        } else {
                            bookGallery.setDefaultImg(0);
                        }

                        bookGallery.setUrlPath(imageUrl);
                        bookGallery.setThumbnail_urlPath(thumbnail_url);
                        bookGallery.setOriginal_urlPath(original_url);
                        booksDataBase.saveBookGallery(bookGallery);

                        bookItem.getBookGallerys().add(bookGallery);
                    }

                }

                // The book is saved first. The Session then stores the link between the book and
                // its gallery list, and it is destroyed right after so it is not kept open.
                booksDataBase.saveBook(bookItem);

                if (galleryArray != null && galleryArray.length() > 0) {
                    Session session = new Session(context);
                    session.prepareSave(bookItem, bookItem.getBookGallerys(), BookGallery.class).save();
                    session.destroy();
                }

            }


            // Normal-path cleanup. The finally block below shuts the manager down again whether or
            // not this line was reached.
            httpGet.abort();
            DefaultHttpClient1.getConnectionManager().shutdown();

        } catch (SocketException e) {
            // A socket-level failure is reported as 1, separate from every other failure, which is
            // reported as 2.
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        } finally {
            if (DefaultHttpClient1 != null) {
                DefaultHttpClient1.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Fetches the same detail endpoint as updateBook and stores the book the same way, with four
     * differences: no time_zone or osl segments, no series prices, no regional restriction, and a
     * series that gets only id and name through attachSeries. Return codes match updateBook: 0, 1,
     * 2 or 3.
     */
    public synchronized int refreshBook(int goodsId, int userId) {
        int result = RESULT_OK;
        String url = BOOK_DETAIL_URL.replace("#", String.valueOf(goodsId)).replace("%", String.valueOf(userId));

        try {
            BookDao booksDataBase = new BookDao(context);
            HttpGet httpGet = new HttpGet(url);
            HttpClient DefaultHttpClient1 = createHttpClient();
            HttpResponse response = DefaultHttpClient1.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder buffer = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String tempString = in.readLine();
                while (tempString != null) {
                    buffer.append(tempString);
                    tempString = in.readLine();
                }
                JSONObject json = new JSONObject(buffer.toString());
                int statuscode = Integer.valueOf(json.getString("statuscode"));
                if (statuscode == 1) {
                    httpGet.abort();
                    DefaultHttpClient1.getConnectionManager().shutdown();
                    return 3;
                }
                JSONObject book = json.getJSONObject("book");
                String id = book.getString("id");
                String desc = book.getString("desc");
                String name = book.getString("name");
                String image = book.getString("image");
                String file = book.getString("file");
                String size = book.getString("size");
                String file_sd = optString(book, "file_sd");
                String file_tr = optString(book, "file_tr");
                String size_sd = optString(book, "size_sd");
                String size_tr = optString(book, "size_tr");
                String is_copy_sd = optString(book, "is_copy_sd");
                String is_copy = optString(book, "is_copy");
                String ext_sd = optString(book, "ext_sd");
                String ext_tr = optString(book, "ext_tr");
                String price = book.getString("price");
                String payCode = book.getString("pay_code");
                String pubdate = book.getString("pubdate");
                String publisher = book.getString("publisher_name");
                String publisher_short_name = book.getString("publisher_short_name");
                String series_name = book.getString("series_name");
                String ages_to = book.getString("ages_to");
                String ages_from = book.getString("ages_from");
                String ages_text = book.getString("ages_text");
                String pay_status = book.getString("pay_status");
                String fileupdatetime = book.getString("fileupdatetime");
                String ext = book.getString("ext");
                String score_average = book.getString("score_average");
                String raters = book.getString("raters");
                int series_id = optInt(book, "series_id");
                int publisher_id = optInt(book, "publisher_id");
                String epub_list = optString(book, "epub_list");
                Book bookItem = booksDataBase.getBookById(goodsId);
                if (bookItem == null) {
                    bookItem = new Book();
                }
                bookItem.setId(Integer.valueOf(id));
                bookItem.setDesc(desc);
                bookItem.setName(name);
                bookItem.setImagePath(image);
                bookItem.setFilePath(file);
                bookItem.setTotalSize(size);
                bookItem.setPrice(formatPrice(price));
                bookItem.setPublisher(publisher);
                bookItem.setPublisher_short_name(publisher_short_name);
                bookItem.setPubdate(pubdate);
                bookItem.setAges(ages_text);
                bookItem.setAges_from(ages_from);
                bookItem.setAges_to(ages_to);
                bookItem.setPay_status(Integer.valueOf(pay_status));
                bookItem.setFileupdatetime(fileupdatetime);
                bookItem.setExt(ext);
                bookItem.setPayCode(payCode);

                if (score_average != null && !score_average.equals("") && !score_average.equals("null")) {
                    bookItem.setScore_average(score_average.indexOf(".") >= 0 ? score_average.substring(0, score_average.indexOf(".")) : score_average);
                } else {
                    bookItem.setScore_average("0");
                }
                if (raters != null && !raters.equals("") && !raters.equals("null")) {
                    bookItem.setRaters(raters);
                } else {
                    bookItem.setRaters("0");
                }

                attachSeries(bookItem, series_id, series_name);

                bookItem.setPublisherId(publisher_id);
                if (!TextUtils.isEmpty(file_sd)) {
                    bookItem.setFileUrlForSD(file_sd);
                    bookItem.setFileSizeSd(size_sd);
                }

                if (!TextUtils.isEmpty(file_tr)) {
                    bookItem.setFileUrlForProbation(file_tr);
                    bookItem.setFileSizeProbation(size_tr);
                }

                bookItem.setIsCopySd(is_copy_sd);
                bookItem.setIsCopy(is_copy);
                bookItem.setExtSd(ext_sd);
                bookItem.setExtTr(ext_tr);
                bookItem.setEpubList(epub_list);
                bookItem.setFree_tag(optString(book, "free_tag"));
                bookItem.setOriginal_price(optString(book, "original_price"));

                JSONArray galleryArray = optJSONArray(book, "gallery");

                if (galleryArray != null) {
                    for (int i = 0; i < galleryArray.length(); i++) {
                        JSONObject gallery = galleryArray.getJSONObject(i);
                        boolean isDefault = gallery.getBoolean("default");
                        String thumbnail_url = gallery.getString("thumbnail_url");
                        String imageUrl = gallery.getString("url");
                        String original_url = gallery.getString("original_url");

                        BookGallery bookGallery = booksDataBase.getBookGallery(Integer.valueOf(id) * 10 + i);
                        if (bookGallery == null) {
                            bookGallery = new BookGallery();
                            bookGallery.setId(Integer.valueOf(id) * 10 + i);
                        }

                        bookGallery.setBookId(goodsId);

                        if (isDefault) {
                            bookGallery.setDefaultImg(1);
                        } else {
                            bookGallery.setDefaultImg(0);
                        }

                        bookGallery.setUrlPath(imageUrl);
                        bookGallery.setThumbnail_urlPath(thumbnail_url);
                        bookGallery.setOriginal_urlPath(original_url);
                        booksDataBase.saveBookGallery(bookGallery);

                        bookItem.getBookGallerys().add(bookGallery);
                    }

                }

                booksDataBase.saveBook(bookItem);

                if (galleryArray != null && galleryArray.length() > 0) {
                    Session session = new Session(context);
                    session.prepareSave(bookItem, bookItem.getBookGallerys(), BookGallery.class).save();
                    session.destroy();
                }

            }


            httpGet.abort();
            DefaultHttpClient1.getConnectionManager().shutdown();

        } catch (SocketException e) {
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        }
        return result;
    }

	/**
	 * 获取某一图书的最新详细信息(平均评分score_average、评分人数raters、免费标识free_tag与原价original_price)
	 */
	public synchronized int refreshBookDetail(Map<String,String> parmsMap, int bookId, int userId,boolean is_current_char_name) {
		// "#"为图书ID，"%"为用户ID
		String url = STORE_ROOT_URL + "children/book/category/1008" + FORMAT_PATH + "/goods/#/user/%";
		// bookId replaces "#" and userId replaces "%". For bookId 8 and userId 2 the path ends
		// "/goods/8/user/2".
		url = url.replace("#", String.valueOf(bookId));
		url = url.replace("%", String.valueOf(userId));
		// Same optional time_zone and osl segments as updateBook, appended only when the map has
		// the key.
		if(parmsMap != null){
			// 汇总时区参数
			url += parmsMap.get("key_param_time_zone")!=null ? "/time_zone/"+AppUtils.formatTimeZone(parmsMap.get("key_param_time_zone")) : "";
			// 汇总osl参数
			url += parmsMap.get("key_param_osl")!=null ? "/osl/"+parmsMap.get("key_param_osl") : "";
		}
		try {
			BookDao bookDao = new BookDao(context);
			HttpGet getRequest = new HttpGet(url);
			HttpClient httpClient = createHttpClient();
			HttpResponse response = httpClient.execute(getRequest);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				StringBuilder builder = new StringBuilder();
				InputStream content = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
				String line = bufferedReader.readLine();
				while (line != null) {
					builder.append(line);
					line = bufferedReader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());
				String statusCode1 = json.getString("statuscode");
				// Statuscode 1 returns 3 without touching the stored book, matching updateBook.
				if (Integer.valueOf(statusCode1) == 1) {
					getRequest.abort();
					httpClient.getConnectionManager().shutdown();
					return 3;
				}

				// Only the rating and price tags are read. The rest of the stored record is left
				// as it was.
				JSONObject bookObject = json.getJSONObject("book");
				String score_average = bookObject.getString("score_average");
				String raters = bookObject.getString("raters");
				// The book has to be stored locally already. When it isn't, the RuntimeException
				// below is caught by the general handler and the method returns 2.
				Book book = bookDao.getBookById(bookId);
				if (book != null) {
					// Same normalisation as updateBook: the score is truncated at the first "."
					// and an empty or "null" value becomes "0". For example, "3.9" is stored as
					// "3".
					if (score_average != null && !score_average.equals("") && !score_average.equals("null")) {
						book.setScore_average(score_average.indexOf(".") >= 0 ? score_average.substring(0, score_average.indexOf(".")) : score_average);
					} else {
						book.setScore_average("0");
					}

					if (raters != null && !raters.equals("") && !raters.equals("null")) {
						book.setRaters(raters);
					} else {
						book.setRaters("0");
					}

					book.setFree_tag(optString(bookObject, "free_tag"));
					book.setOriginal_price(optString(bookObject, "original_price"));
				} else {
					throw new RuntimeException("Book should not be null!");
				}

				// Runs only for a 200 response. A non-200 status falls through to return 0 with
				// nothing saved.
				bookDao.saveBook(book);
			}

			getRequest.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e) {
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		return 0;
	}

	/**
	 * Loads one page of store goods into dataList. itemCount is the offset, maxCountThisTime the
	 * limit, and clearData is sent as the "update" value and also decides whether the list is
	 * cleared. Returns 0 on success or an empty page, 1 on server statuscode 1 or a socket error,
	 * 2 on any other exception and -1 on a non-200 status.
	 */
	public synchronized int fetchGoodsList(Map<String,String> parmsMap, BookLabel bookLabel, boolean isToStart, String ages, String publisher,String tags,int itemCount, int maxCountThisTime, int userId, int clearData, boolean isMarkHit, String name, List<Goods> dataList, String order) {
		try {
			// The base sort is fixed to descending publishing time. With itemCount 20,
			// maxCountThisTime 10 and clearData 0, the path ends "/offset/20/limit/10/update/0".
			String url = STORE_ROOT_URL + "children/goods/category/1008" + FORMAT_PATH
					+ "/order_by/publishing_time" + "/sort/desc" + "/offset/" + itemCount + "/limit/" + maxCountThisTime
					+ "/update/" + clearData;
			// Each filter has a sentinel meaning "not set": ages "0", publisher "-1", tags "-1"
			// and userId -1. A null string is also treated as not set.
			if (ages != null && !ages.equals("0")) {
				url = url + "/ages/" + ages;
			}

			if (publisher != null && !publisher.equals("-1")) {
				url = url + "/publisher/" + publisher;
			}

			if (tags != null && !tags.equals("-1")) {
				url = url + "/tags/" + tags;
			}

			if (userId != -1) {
				url = url + "/user/" + userId;
			}
			
			// 若值为"free"，则只获取免费书籍
			if (isMarkHit) {
				// isMarkHit adds a fixed "/charge/free" segment, with no value taken from the
				// caller.
				url = url + "/charge/free";
			}
			
			if (order != null) {
				url = url + "/type/" + order;
			}
			
			if (name != null) {
				// URLEncoder writes spaces as "+", which is rewritten to "%20" because the value
				// lands in a path segment. "big bear" becomes "big%20bear". A literal "+" in the
				// name is already encoded as "%2B" and is not touched by the rewrite.
				String encode = URLEncoder.encode(name, "UTF-8");
				String temp = encode.replaceAll("[+]", "%20");
				url = url + "/content/" + temp;
			}
			
			if(parmsMap != null){
				// 汇总时区参数
				url += parmsMap.get("key_param_time_zone")!=null ? "/time_zone/"+AppUtils.formatTimeZone(parmsMap.get("key_param_time_zone")) : "";
				// 汇总osl参数
				url += parmsMap.get("key_param_osl")!=null ? "/osl/"+parmsMap.get("key_param_osl") : "";
			}
					
			LogUtils.debug("UpdateDatabase", "请求书籍路径：" + url);

			HttpGet getRequest = new HttpGet(url);
			HttpClient httpClient = createHttpClient();
			HttpResponse response;
			response = httpClient.execute(getRequest);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				StringBuilder builder = new StringBuilder();
				InputStream content = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
				String line = bufferedReader.readLine();
				while (line != null) {
					builder.append(line);
					line = bufferedReader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());

				String statusCode1 = json.getString("statuscode");
				// The list is neither cleared nor filled on statuscode 1, so the caller keeps the
				// previous page.
				if (Integer.valueOf(statusCode1) == 1) {
					getRequest.abort();
					httpClient.getConnectionManager().shutdown();
					return 1;
				}

				// Clearing happens only after a valid, successful reply, so a failed refresh does
				// not wipe what is on screen.
				if (clearData == 1) {
					dataList.clear();
				}

				// A reply with no goods array returns 0. If clearData was 1, the list has already
				// been emptied at that point.
				JSONArray array = optJSONArray(json, "goods");
				if (array == null) {
					getRequest.abort();
					httpClient.getConnectionManager().shutdown();
					return 0;
				}
				
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);

					// Every getString field in this block is required. A missing key throws, and
					// the items added so far stay in dataList while the method returns 2.
					String id = object.getString("id");
					String name1 = object.getString("name");
					String price = object.getString("price");
					String orientation = object.getString("orientation");
					String publishing_time = object.getString("publishing_time");
					String creation_time = object.getString("creation_time");
					String modification_time = object.getString("modification_time");
					String is_bundle = object.getString("is_bundle");
					String bundle_id = object.getString("bundle_id");
					String bundle_goods_num = object.getString("bundle_goods_num");
					String image_url = object.getString("image_url");
					String thumb_url = object.getString("thumb_url");
					String file_url = object.getString("file_url");
					String file_ext = object.getString("file_ext");
					String file_size = object.getString("file_size");
					
					// "pay_status"为"1"表示用户已付费，否则为未付费
					String pay_status = object.getString("pay_status");
					// optInt yields -1 when series_id or publisher_id is missing, empty, "null" or
					// not numeric.
					int seriesId = optInt(object,"series_id");
					int publisherId = optInt(object,"publisher_id");
					
					String regionalRestriction = optString(object, "regional_restriction");

					Goods good = new Goods();
					good.setId(Integer.valueOf(id));
					good.setName(name1);
					good.setPrice(price);
					// orientation is set only for a real value. An empty string or "null" leaves
					// the Goods default in place.
					if (orientation != null && !orientation.equals("") && !orientation.equals("null")) {
						good.setOrientation(Integer.valueOf(orientation));
					}
					good.setPublishing_time(publishing_time);
					good.setCreation_time(creation_time);
					good.setModification_time(modification_time);
					// is_bundle must be numeric. The bundle id and count are parsed only when it
					// equals 1, and for any other value those fields keep their defaults.
					int bundle = Integer.valueOf(is_bundle);
					if (bundle == 1) {
						good.setIs_bundle(bundle);
						good.setBundle_id(Integer.valueOf(bundle_id));
						good.setBundle_goods_num(Integer.valueOf(bundle_goods_num));
					}
					good.setImage_url(image_url);
					good.setThumb_url(thumb_url);
					good.setFile_url(file_url);
					good.setFile_ext(file_ext);
					good.setFile_size(file_size);
					// Only the exact string "1" counts as paid. Any other value, including "null",
					// is stored as 0.
					if (pay_status != null && pay_status.equals("1")) {
						good.setPay_status(1);
					} else {
						good.setPay_status(0);
					}
					// Every item on the page gets the same BookLabel instance.
					good.getBookLabels().add(bookLabel);
					good.setBookstoreBook(1);
					good.setRegionalRestriction(regionalRestriction);
					
					// Added before the series and publisher ids are set. The list holds the same
					// object, so the later setters still show up in it.
					dataList.add(good);

					good.setSeriesId(seriesId);
					good.setPublisherId(publisherId);
				}
			} else {
				// A non-200 status is logged and returns -1 without clearing the list.
				LogUtils.error("UpdateDatabase", "打印Code:" + response.getStatusLine().getStatusCode());
				getRequest.abort();
				httpClient.getConnectionManager().shutdown();
				return -1;
			}

			getRequest.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e) {
			// A socket error shares code 1 with server statuscode 1, so callers cannot tell the
			// two apart by the return value.
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		return 0;
	}
	
	/**
	 * 获取书籍列表，同时读取free_tag、original_price、ages_text与series_name字段
	 */
	@SuppressLint({"ParserError", "ParserError"})
	public synchronized int fetchGoodsListDetailed(BookLabel bookLabel, boolean isToStart, String ages, String publisher,
			String tags,int itemCount, int maxCountThisTime, int userId, int clearData,
			boolean isMarkHit, String name, List<Goods> dataList, String order) {
		// Same request as fetchGoodsList without the time_zone and osl segments. Per item it also
		// reads free_tag, original_price, ages_text and series_name, but not regional_restriction.
		try {
			String url = STORE_ROOT_URL + "children/goods/category/1008" + FORMAT_PATH
					+ "/order_by/publishing_time" + "/sort/desc" + "/offset/" + itemCount + "/limit/" + maxCountThisTime
					+ "/update/" + clearData;
			if (ages != null && !ages.equals("0")) {
				url = url + "/ages/" + ages;
			}

			if (publisher != null && !publisher.equals("-1")) {
				url = url + "/publisher/" + publisher;
			}

			if (tags != null && !tags.equals("-1")) {
				url = url + "/tags/" + tags;
			}

			if (userId != -1) {
				url = url + "/user/" + userId;
			}
			
			// 若值为"free"，则只获取免费书籍
			if (isMarkHit) {
				url = url + "/charge/free";
			}
			
			if (order != null) {
				url = url + "/type/" + order;
			}
			
			if (name != null) {
				String encode = URLEncoder.encode(name, "UTF-8");
				String temp = encode.replaceAll("[+]", "%20");
				url = url + "/content/" + temp;
			}
					
			LogUtils.debug("UpdateDatabase", "请求书籍路径：" + url);

			HttpGet getRequest = new HttpGet(url);
			HttpClient httpClient = createHttpClient();
			HttpResponse response;
			response = httpClient.execute(getRequest);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				StringBuilder builder = new StringBuilder();
				InputStream content = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
				String line = bufferedReader.readLine();
				while (line != null) {
					builder.append(line);
					line = bufferedReader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());

				String statusCode1 = json.getString("statuscode");
				if (Integer.valueOf(statusCode1) == 1) {
					getRequest.abort();
					httpClient.getConnectionManager().shutdown();
					return 1;
				}

				if (clearData == 1) {
					dataList.clear();
				}

				JSONArray array = optJSONArray(json, "goods");
				if (array == null) {
					// An empty reply returns 0 here, before the explicit abort and shutdown calls
					// that the success path makes.
					return 0;
				}
				
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);

					String id = object.getString("id");
					String name1 = object.getString("name");
					String price = object.getString("price");
					String orientation = object.getString("orientation");
					String publishing_time = object.getString("publishing_time");
					String creation_time = object.getString("creation_time");
					String modification_time = object.getString("modification_time");
					String is_bundle = object.getString("is_bundle");
					String bundle_id = object.getString("bundle_id");
					String bundle_goods_num = object.getString("bundle_goods_num");
					String image_url = object.getString("image_url");
					String thumb_url = object.getString("thumb_url");
					String file_url = object.getString("file_url");
					String file_ext = object.getString("file_ext");
					String file_size = object.getString("file_size");
					
					// "pay_status"为"1"表示用户已付费，否则为未付费
					String pay_status = object.getString("pay_status");
					int seriesId = optInt(object,"series_id");
					int publisherId = optInt(object,"publisher_id");

					Goods good = new Goods();
					good.setId(Integer.valueOf(id));
					good.setName(name1);
					good.setPrice(price);
					if (orientation != null && !orientation.equals("") && !orientation.equals("null")) {
						good.setOrientation(Integer.valueOf(orientation));
					}
					good.setPublishing_time(publishing_time);
					good.setCreation_time(creation_time);
					good.setModification_time(modification_time);
					int bundle = Integer.valueOf(is_bundle);
					if (bundle == 1) {
						good.setIs_bundle(bundle);
						good.setBundle_id(Integer.valueOf(bundle_id));
						good.setBundle_goods_num(Integer.valueOf(bundle_goods_num));
					}
					good.setImage_url(image_url);
					good.setThumb_url(thumb_url);
					good.setFile_url(file_url);
					good.setFile_ext(file_ext);
					good.setFile_size(file_size);
					if (pay_status != null && pay_status.equals("1")) {
						good.setPay_status(1);
					} else {
						good.setPay_status(0);
					}
					good.getBookLabels().add(bookLabel);
					good.setBookstoreBook(1);
					
					dataList.add(good);

					good.setSeriesId(seriesId);
					good.setPublisherId(publisherId);
					
					// These four tags are optional and default to "" when absent.
					good.setFree_tag(optString(object, "free_tag"));
					good.setOriginal_price(optString(object, "original_price"));
					good.setAge_text(optString(object, "ages_text"));
					good.setSeriesName(optString(object, "series_name"));
				}
				getRequest.abort();
				httpClient.getConnectionManager().shutdown();
				return 0;
			} else {
				LogUtils.error("UpdateDatabase", "打印Code:" + response.getStatusLine().getStatusCode());
				return -1;
			}
		} catch (SocketException e) {
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}
	
	/**
	 * 获取书籍列表，服务器返回的状态码保存在返回的BaseModel中
	 */
	public synchronized BaseModel fetchGoodsModel(Map<String,String> parmsMap, BookLabel bookLabel, boolean isToStart, String ages, String publisher,String tags,int itemCount, int maxCountThisTime, int userId, int clearData, boolean isMarkHit, String name, List<Goods> dataList, String order) {
		// Carries the server's statuscode back to the caller as a string. Socket errors set "1"
		// and other exceptions "2". A non-200 reply returns the model exactly as constructed.
		BaseModel model = new BaseModel();
		try {
			// Builds the same path as fetchGoodsList except that no user segment is added. The
			// userId parameter is not part of the URL here.
			String url = STORE_ROOT_URL + "children/goods/category/1008" + FORMAT_PATH
					+ "/order_by/publishing_time" + "/sort/desc" + "/offset/" + itemCount + "/limit/" + maxCountThisTime
					+ "/update/" + clearData;
			if (ages != null && !ages.equals("0")) {
				url = url + "/ages/" + ages;
			}

			if (publisher != null && !publisher.equals("-1")) {
				url = url + "/publisher/" + publisher;
			}

			if (tags != null && !tags.equals("-1")) {
				url = url + "/tags/" + tags;
			}
			
			// 若值为"free"，则只获取免费书籍
			if (isMarkHit) {
				url = url + "/charge/free";
			}
			
			if (order != null) {
				url = url + "/type/" + order;
			}
			
			if (name != null) {
				String encode = URLEncoder.encode(name, "UTF-8");
				String temp = encode.replaceAll("[+]", "%20");
				url = url + "/content/" + temp;
			}
			
			if(parmsMap != null){
				// 汇总时区参数
				url += parmsMap.get("key_param_time_zone")!=null ? "/time_zone/"+AppUtils.formatTimeZone(parmsMap.get("key_param_time_zone")) : "";
				// 汇总osl参数
				url += parmsMap.get("key_param_osl")!=null ? "/osl/"+parmsMap.get("key_param_osl") : "";
			}
					
			LogUtils.debug("UpdateDatabase", "请求书籍路径：" + url);

			HttpGet getRequest = new HttpGet(url);
			HttpClient httpClient = createHttpClient();
			HttpResponse response;
			response = httpClient.execute(getRequest);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				StringBuilder builder = new StringBuilder();
				InputStream content = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
				String line = bufferedReader.readLine();
				while (line != null) {
					builder.append(line);
					line = bufferedReader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());

				String statusCode1 = json.getString("statuscode");
				// Copied onto the model before the check, so a statuscode-1 reply still reports
				// "1".
				model.setStatuscode(statusCode1);
				if (Integer.valueOf(statusCode1) == 1) {
					getRequest.abort();
					httpClient.getConnectionManager().shutdown();
					return model;
				}

				if (clearData == 1) {
					dataList.clear();
				}

				// A reply without goods returns the model with the server's statuscode, and the
				// list is already cleared if clearData was 1.
				JSONArray array = optJSONArray(json, "goods");
				if (array == null) {
					return model;
				}
				
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);

					String id = object.getString("id");
					String name1 = object.getString("name");
					String price = object.getString("price");
					String orientation = object.getString("orientation");
					String publishing_time = object.getString("publishing_time");
					String creation_time = object.getString("creation_time");
					String modification_time = object.getString("modification_time");
					String is_bundle = object.getString("is_bundle");
					String bundle_id = object.getString("bundle_id");
					String bundle_goods_num = object.getString("bundle_goods_num");
					String image_url = object.getString("image_url");
					String thumb_url = object.getString("thumb_url");
					String file_url = object.getString("file_url");
					String file_ext = object.getString("file_ext");
					String file_size = object.getString("file_size");
					
					// "pay_status"为"1"表示用户已付费，否则为未付费
					String pay_status = object.getString("pay_status");
					int seriesId = optInt(object,"series_id");
					int publisherId = optInt(object,"publisher_id");
					
					String regionalRestriction = optString(object, "regional_restriction");

					Goods good = new Goods();
					good.setId(Integer.valueOf(id));
					good.setName(name1);
					good.setPrice(price);
					if (orientation != null && !orientation.equals("") && !orientation.equals("null")) {
						good.setOrientation(Integer.valueOf(orientation));
					}
					good.setPublishing_time(publishing_time);
					good.setCreation_time(creation_time);
					good.setModification_time(modification_time);
					int bundle = Integer.valueOf(is_bundle);
					if (bundle == 1) {
						good.setIs_bundle(bundle);
						good.setBundle_id(Integer.valueOf(bundle_id));
						good.setBundle_goods_num(Integer.valueOf(bundle_goods_num));
					}
					good.setImage_url(image_url);
					good.setThumb_url(thumb_url);
					good.setFile_url(file_url);
					good.setFile_ext(file_ext);
					good.setFile_size(file_size);
					if (pay_status != null && pay_status.equals("1")) {
						good.setPay_status(1);
					} else {
						good.setPay_status(0);
					}
					good.getBookLabels().add(bookLabel);
					good.setBookstoreBook(1);
					good.setRegionalRestriction(regionalRestriction);
					
					dataList.add(good);

					good.setSeriesId(seriesId);
					good.setPublisherId(publisherId);
					good.setFree_tag(optString(object, "free_tag"));
					good.setOriginal_price(optString(object, "original_price"));
					good.setAge_text(optString(object, "ages_text"));
					good.setSeriesName(optString(object, "series_name"));
				}
				
				// Overlay from the locally stored purchase ids, the array syncBoughtGoods saves
				// under "good". It runs only when that array is non-empty, and then it rewrites
				// the pay status of every entry in dataList, including entries from earlier pages,
				// replacing the server's pay_status.
				SharedPrefsHelper sharedPrefs = SharedPrefsHelper.getInstance(context);
				List<String> bought = new ArrayList<String>();
				JSONArray good = sharedPrefs.getJSONArray("good");
				String string = null;
				if(good != null && good.length() > 0){
					bought .clear();
					for (int j = 0; j < good.length(); j++) {
						string = good.getString(j);
						bought.add(string);
					}
					//set book had payed
					if (bought != null && bought.size() > 0) {
						for (int j = 0; j < dataList.size(); j++) {
							boolean paid = false;
							for (int k = 0; k < bought.size(); k++) {
								// Ids are stored as strings and parsed per comparison. With stored
								// ids ["5","9"] and list ids 5 and 7, the flags become 1 and 0. A
								// non-numeric stored id throws, and the model's statuscode becomes
								// "2".
								if (dataList.get(j).getId() == Integer.parseInt(bought.get(k))) {
									paid = true;
									break;
								}
							}
							dataList.get(j)
									.setPay_status(paid ? 1 : 0);
						}
					}
				} 
			} else {
				LogUtils.error("UpdateDatabase", "打印Code:" + response.getStatusLine().getStatusCode());
				return model;
			}

			getRequest.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e) {
			model.setStatuscode("1");
		} catch (Exception e) {
			e.printStackTrace();
			model.setStatuscode("2");
		}
		return model;
	}

    /**
     * 获取书城图书列表
     */
    public synchronized BaseModel fetchGoods(BookLabel bookLabel, boolean isLogin, String age, String publisherId,
                                             String seriesId, int version, int bookCount, int page, int order, boolean isHot,
                                             String searchStr, List<Goods> allBooks, String mEnterScene)
    {
        // Returns the server's statuscode in the model. Socket errors set "1", other exceptions
        // "2", and a non-200 reply leaves the statuscode as constructed.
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
                // The parameters map to path segments by position, not by name: version is the
                // offset, bookCount the limit, and order is the update value, which also clears
                // allBooks when it is 1.
                urlPath += "/ages/" + age;
            }

            if (publisherId != null && !publisherId.equals("-1"))
            {
                urlPath += "/publisher/" + publisherId;
            }

            if (seriesId != null && !seriesId.equals("-1"))
            {
                // seriesId is sent as the "tags" filter, with "-1" or null meaning not set.
                urlPath += "/tags/" + seriesId;
            }

            if(isHot)
            {
                // isHot adds the same fixed "/charge/free" filter as isMarkHit does in the other
                // list loaders.
                urlPath += "/charge/" + "free";
            }

            if(mEnterScene != null)
            {
                // mEnterScene is sent as the "type" segment whenever it is non-null.
                urlPath += "/type/" + mEnterScene;
            }

            // 名称
            if (searchStr != null)
            {
                // 名称(转码)
                String encodeStr = URLEncoder.encode(searchStr, "UTF-8");
                // Same space handling as the other list loaders: "+" from URLEncoder becomes
                // "%20".
                encodeStr = encodeStr.replaceAll("[+]", "%20");
                urlPath += "/content/" + encodeStr;
            }

            LogUtils.debug("UpdateDatabase", "请求书籍路径：" + urlPath);
            HttpGet dataRequest = new HttpGet(urlPath);
            HttpClient httpClient = createHttpClient();
            HttpResponse response;
            response = httpClient.execute(dataRequest);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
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
                    dataRequest.abort();
                    httpClient.getConnectionManager().shutdown();
                    return book;
                }
                // Cleared only after a valid reply whose statuscode is not 1, so a failed refresh
                // keeps the old entries.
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
                    // The local variable names do not describe their values. Go by the JSON keys:
                    // pageCount holds "price", intro holds "orientation", gradeName holds
                    // "is_bundle", type holds "bundle_goods_num", and so on down the block.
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
                    // is_bundle (held in gradeName) must be numeric. The bundle id and count are
                    // parsed only when it is 1.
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

                JSONArray goodArray = sharedPrefshelper.getJSONArray("good");
                // Same purchase-id overlay as fetchGoodsModel. When the stored array is non-empty,
                // the whole allBooks list gets its pay flags from membership in it.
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
                            // Checks every stored id with no early exit. The result is the same as
                            // stopping at the first match; it only does more comparisons.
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
                dataRequest.abort();
                httpClient.getConnectionManager().shutdown();
                return book;
            }
            else
            {
                LogUtils.error("UpdateDatabase", "打印Code:" + response.getStatusLine().getStatusCode());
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

            // Builds the "has_new" query. ver is sent as the user segment when it is not -1. For
            // each module, buildClickTrackingUrl adds "/<module>/<encoded timestamp>" only when a
            // timestamp is stored for it and its flag is "clicked"; otherwise the module is left
            // out.
            String str = STORE_BASE_URL;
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

            // A failed version lookup throws NameNotFoundException, which the outer handler turns
            // into return code 2.
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String version = packInfo.versionName;

            // 12. 检查版本更新的路径
            url += "/verno/" + version;

            // 13. 获取最新意见反馈消息的路径
            String timestamp = decryptString("feedBackState");
            // The feedback timestamp is added only when one is stored and its flag reads
            // "clicked". Any failure in this block, such as a missing flag, just drops the
            // proposal segment and lets the request go ahead.
            try
            {
                if (timestamp != null)
                {
                    if (appConfig.getString("feedBackState_flag").equals("clicked"))
                    {
                        timestamp = URLEncoder.encode(timestamp, "UTF-8");
                        // URLEncoder already turns a literal "+" into "%2B". This step converts
                        // the "+" it produced for spaces as well, so "a b" becomes "a+b" and then
                        // "a%2Bb".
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
            HttpGet dataRequest = new HttpGet(url);
            HttpClient httpClient = createHttpClient();
            HttpResponse response = httpClient.execute(dataRequest);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = reader.readLine();
                while (line != null)
                {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject object = new JSONObject(sb.toString());
                // Only the string "0" counts as success. Any other statuscode returns 1 without
                // updating a badge.
                if (object.getString("statuscode").equals("0"))
                {
                    JSONObject result = object.getJSONObject("result");
                    if (result != null)
                    {
                        // 反馈信息的聚点判断
                        try
                        {
                            // A positive count turns on the feedback dot, stores the new timestamp
                            // and marks it "unclicked". Until the flag is set back to "clicked",
                            // later calls do not send that timestamp. A missing proposal object
                            // turns the dot off.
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
                        // Each module gets the same treatment: a positive count sets its dot,
                        // stores the badge object and marks it unclicked; anything else clears the
                        // dot. Stored data from earlier calls is left alone when the count is
                        // zero.
                        saveBadgeState(result, "recommendations", "red_point_recommend", "recommendationsState",
                                "recommendationsState_flag");
                        saveBadgeState(result, "free", "red_point_free", "freeState", "freeState_flag");
                        saveBadgeState(result, "coupons", "red_point_coupons","cashCouponState", "cashCouponState_flag");
                        saveBadgeState(result, "discovery", "red_point_discovery", "discoveryState", "discoveryState_flag");
                        saveBadgeState(result, "recharge", "red_point_recharge", "rechargeState", "rechargeState_flag");
                        // The "version" badge uses the about-us keys. Those keys are not among the
                        // modules this method sends timestamps for.
                        saveBadgeState(result, "version", "red_point_aboutus", "aboutusState", "aboutusState_flag");
                        // the latest version, shown on the about page
                        JSONObject latest = optJSONObject(result, "version");
                        // Passes the "version" string inside result.version to the application
                        // object through setSessionToken, doing nothing when that object is
                        // absent.
                        if (latest != null) ((com.neusoft.neuchild.sxln.activity.MainApplication) context.getApplicationContext()).setSessionToken(optString(latest, "version"));
                    }
                    // Returned only after the badge updates above. A missing "result" object
                    // throws before this point and returns 2.
                    fo = 0;
                }
                else
                {
                    fo = 1;
                }
                dataRequest.abort();
                httpClient.getConnectionManager().shutdown();
                return fo;
            }
            else
            {
                LogUtils.error("UpdateDatabase", "打印Code:" + response.getStatusLine().getStatusCode());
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
        // Reached only on a non-200 reply.
        return -1;
    }

    /**
     * 获取已购买图书的ID并保存到本地
     */
    public int syncBoughtGoods(List<Goods> list, int id)
    {
        // Unused list: the ids are saved straight to preferences below.
        List<String> buyBooks = new ArrayList<String>();
        try
        {
            String paramUrl = "";
            if (list != null && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    // Each id is followed by an encoded comma, the trailing one included. Ids 3
                    // and 8 give "3%2C8%2C".
                    paramUrl += list.get(i).getId() + "%2C";
                }
            }

            // 构建请求地址
            String urlPath = BookStoreClient.STORE_BASE_URL + "bookstoreserver/boughtBookIds/"
                    + BookStoreClient.FORMAT_PATH;
            if (id != -1)
            {
                // Added right after FORMAT_PATH's trailing slash. When id is -1, the goods segment
                // that follows produces a double slash.
                urlPath += "user/" + id;
            }
            if (!paramUrl.equals(""))
            {
                urlPath += "/goods/"+paramUrl;
            }
            if (!appVersion.equals(""))
            {
                // Depends on the static appVersion, which stays empty until some instance has been
                // constructed. In that case the segment is omitted.
                urlPath += "/version/"+ appVersion+"/";
            }

            LogUtils.debug("UpdateDatabase", "请求书籍路径：" + urlPath);
            HttpGet dataRequest = new HttpGet(urlPath);
            HttpClient httpClient = createHttpClient();
            HttpResponse response = httpClient.execute(dataRequest);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = reader.readLine();
                while (line != null)
                {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject object = new JSONObject(sb.toString());
                String statusCode = object.getString("statuscode");
                // Statuscode 1 only releases the connection. Both statuscode 1 and statuscode 0
                // still return RESULT_OK.
                if (Integer.valueOf(statusCode) == 1)
                {
                    dataRequest.abort();
                    httpClient.getConnectionManager().shutdown();
                }
                else if (Integer.valueOf(statusCode) == 0)
                {
                    buyBooks.clear();
                    JSONArray bookIds = optJSONArray(object, "goods_ids");
                    // Replaces the whole stored "good" array, which is read by fetchGoodsModel,
                    // fetchGoods, loadRecommendations, the recommendation fetchers and both series
                    // loaders to mark books as paid.
                    SharedPrefsHelper.getInstance(context).putArray("good", bookIds);
                }
                dataRequest.abort();
                httpClient.getConnectionManager().shutdown();
                return RESULT_OK;
            }
            else
            {
                LogUtils.error("UpdateDatabase", "打印Code:" + response.getStatusLine().getStatusCode());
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
        // Reached only on a non-200 reply.
        return -1;
    }

    /**
     * 检测书是否支付
     */
    public int checkPaidStatus(int id, String goodId, String orderId, String tradeId, String orderType)
    {
        // Returns the server's statuscode as an int for any 200 reply. A server statuscode of 1
        // therefore cannot be told apart from the socket-error code 1. A non-200 reply returns -1.
        try
        {
            // 构建请求地址
            String urlPath = BookStoreClient.STORE_BASE_URL
                    + "children/is_paid/" + BookStoreClient.FORMAT_PATH;

            if (id != -1)
            {
                urlPath += "user/" + id;
            }

            // goodId must not be null. An empty string leaves out the goods segment.
            if (!goodId.equals(""))
            {
                urlPath += "/goods/" + goodId;
            }

            // OrderId
            if (orderId != null && !orderId.equals(""))
            {
                // The trailing slashes chain the optional segments: orderId "A1" and tradeId "T9"
                // give ".../orderId/A1/tradeId/T9/".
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
            HttpGet dataRequest = new HttpGet(urlPath);
            HttpClient httpClient = createHttpClient();
            HttpResponse response = httpClient.execute(dataRequest);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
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
                    dataRequest.abort();
                    httpClient.getConnectionManager().shutdown();
                }

                int status = Integer.parseInt(statusCode);
                dataRequest.abort();
                httpClient.getConnectionManager().shutdown();
                return status;
            }
            else
            {
                LogUtils.error("UpdateDatabase", "打印Code:" + response.getStatusLine().getStatusCode());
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
        // Returns the server's statuscode, -1 on a non-200 reply, 1 on a socket error and 2 on any
        // other failure.
        int statuscode = -1;
        try
        {
            String urlPath = BookStoreClient.STORE_BASE_URL + "bookstoreserver/addProposal" + BookStoreClient.FORMAT_PATH;
            HttpPost dataRequest = new HttpPost(urlPath);
            List parames = new ArrayList();
            parames.add(new BasicNameValuePair("content", content));
            // The ver argument is sent as the "userid" form field.
            parames.add(new BasicNameValuePair("userid", ver));
            // UTF-8 form encoding, so non-ASCII feedback text reaches the server unchanged.
            dataRequest.setEntity(new UrlEncodedFormEntity(parames, "UTF-8"));
            HttpClient httpClient = createHttpClient();
            HttpResponse response = httpClient.execute(dataRequest);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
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
            dataRequest.abort();
            httpClient.getConnectionManager().shutdown();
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
        // Posts username, old password and new password as a UTF-8 form. It returns the server's
        // statuscode, or -1 for a non-200 reply, 1 for a socket error and 2 for any other failure.
        int statuscode = -1;
        try
        {
            String urlPath = BookStoreClient.MODIFY_PWD_URL;
            HttpPost dataRequest = new HttpPost(urlPath);
            List parames = new ArrayList();
            parames.add(new BasicNameValuePair("username", user));
            parames.add(new BasicNameValuePair("oldpwd", pwd));
            parames.add(new BasicNameValuePair("newpwd", newPwd));
            dataRequest.setEntity(new UrlEncodedFormEntity(parames, "UTF-8"));
            HttpClient httpClient = createHttpClient();
            HttpResponse response = httpClient.execute(dataRequest);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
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
            dataRequest.abort();
            httpClient.getConnectionManager().shutdown();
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

    /**
     * Reads from the private "book_store" preference file, which is separate from the store behind
     * appConfig. Missing keys return "-1".
     */
    public String getStringPref(String key)
    {
        SharedPreferences preferences = context.getSharedPreferences("book_store", Context.MODE_PRIVATE);
        return preferences.getString(key, "-1");
    }

    /**
     * Same "book_store" file, with 0 returned for a missing key.
     */
    public int getIntPref(String key)
    {
        SharedPreferences preferences = context.getSharedPreferences("book_store", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    /**
     * Every call builds a new client with its own connection pool, so callers must shut that pool
     * down themselves. The request methods do this through getConnectionManager().shutdown().
     */
    public HttpClient createHttpClient()
    {
        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        PackageManager packageManager = context.getPackageManager();
        // "3.0.0" is the fallback used when the package lookup fails.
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
        // Keeps the platform agent from " (" onward and prefixes it with a name and the app
        // version. For example, an agent "Dalvik/2.1.0 (Linux; U; Android 9)" contributes "
        // (Linux; U; Android 9)". The method expects the "http.agent" property to be present and
        // to contain " (".
        userAgent = userAgent.substring(userAgent.indexOf(" ("));
        HttpProtocolParams.setUserAgent(httpParams, "neuchild/" + version + userAgent);
        // Enables Expect: 100-continue, so POST bodies wait for the server's interim response
        // before they are sent.
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        httpParams.setParameter("http.connection.timeout", Integer.valueOf(CONNECT_TIMEOUT));
        // 设置SO超时时间
        httpParams.setParameter("http.socket.timeout", Integer.valueOf(READ_TIMEOUT));
        SchemeRegistry registry = new SchemeRegistry();
        // Registers plain sockets on port 80 and the library's default SSL socket factory on 443.
        // The request methods all use these two schemes.
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager(registry);
        // Allows up to 20 connections per route and 100 in total. Each method makes a single
        // request, so these limits are not reached within one call.
        manager.setDefaultMaxPerRoute(20);
        manager.setMaxTotal(100);
        DefaultHttpClient httpClient = new DefaultHttpClient(manager, httpParams);
        // Every request sent through this client passes through a RawPathInterceptor.
        httpClient.addRequestInterceptor(new RawPathInterceptor());
        return httpClient;
    }

    /**
     * 获取已购读物
     */
    public synchronized int fetchPurchasedBooks(int user_id, int limit, int offset, List<Book> list)
    {
        // "#" becomes the user id. Limit and offset are added only when they are not -1, and then
        // the version name follows when the package lookup succeeds.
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
            HttpGet request = new HttpGet(url);
            HttpClient httpClient = createHttpClient();

            HttpResponse response = httpClient.execute(request);
            // A non-200 reply skips parsing and keeps result 0, leaving the list untouched.
            if (response.getStatusLine().getStatusCode() == 200) {//当请求链接时,返回状态码
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = reader.readLine();
                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject json = new JSONObject(sb.toString());
                String error = json.getString("statuscode");
                // Statuscode 1 returns 1 without reading the book list. Any other statuscode
                // requires a "boughtbook" array.
                if (Integer.valueOf(error) == 1) {

                    //statuscode为1时不解析读物列表
                    result = 1;
                } else {
                    JSONArray jsonArray = json.getJSONArray("boughtbook");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each book is built fresh from the reply and only appended to the
                        // caller's list. Nothing is read from or written to the local store here.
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
                        // Publisher, price and update time are required. A missing one throws, and
                        // the books already added stay in the list while the result becomes 2.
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
                        // dTime is optional when read, but it is cut to its first ten characters
                        // below.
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
                        // The thumbnail set here is overwritten further down by the "image" value,
                        // which is "" when the key is absent.
                        book.setImagePath(bookThumb);
                        book.setFilePath(fileUrl);
                        book.setTotalSize(size);
                        book.setPrice(formatPrice(price));
                        book.setPublisher(publisher);
                        // Keeps the first ten characters, which is the date part of a "yyyy-MM-dd
                        // HH:mm:ss" value. A shorter or missing dTime throws, and the call returns
                        // 2.
                        book.setPurchaseTime(dTime.substring(0,10));
                        book.setPubdate(pubdetaildate);
                        book.setFileupdatetime(fileupdatetime);
                        book.setExt(ext);
                        book.setImagePath(image);
                        // Replaces the series that was just created with id only with one that
                        // carries both id and name, taken from "seriesname".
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

                        // A null list is allowed. The books are then parsed and discarded, and the
                        // call still returns 0.
                        if (list != null)
                            list.add(book);
                    }
                    result = 0;
                }
            }
            request.abort();
            httpClient.getConnectionManager().shutdown();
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

    /**
     * Sets only the series id, reusing the book's existing Series object when there is one, so a
     * name stored on it earlier survives.
     */
    private void attachSeriesId(Book book, int seriesId) {
        Series series = book.getSeries();
        if (series == null) {
            series = new Series();
        }
        series.setId(seriesId);
        book.setSeries(series);
    }

    /**
     * Sets id and name on the existing or a new Series. Either argument may be -1 or "" when the
     * reply lacked it.
     */
    private void attachSeries(Book book, int seriesId, String seriesName) {
        Series series = book.getSeries();
        if (series == null) {
            series = new Series();
        }
        series.setId(seriesId);// seiresid;

        series.setName(seriesName);// seiresName;
        book.setSeries(series);
    }

    /**
     * Like attachSeries, and it also stores the series price and original price as given. The
     * caller is expected to have formatted them.
     */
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
        // "#" becomes the book id and "%" the type. For book 40 and type 2 the path ends
        // "/bookid/40/type/2".
        String url = STORE_ROOT_URL + "bookstoreserver/updateNum" + FORMAT_PATH + "/bookid/#/type/%";
        url = url.replace("#",String.valueOf(bookId));
        url = url.replace("%",String.valueOf(type));
        // Starts at 1, but every branch below assigns its own value before return.
        int result = 1;

        try {
            HttpGet request = new HttpGet(url);
            HttpClient httpClient = createHttpClient();

            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {// 当请求链接时,返回状态码
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                String line = reader.readLine();

                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }
                // Logs the whole reply body at error level with the tag "chin".
                LogUtils.error("chin","更新次数："+sb.toString());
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
                // A non-200 reply is reported as 0, the same code as a successful update.
                result = 0;
            }
            request.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        }
        return result;
    }

    /**
     * Returns "" for a missing key. A key holding a JSON null comes back as the text "null", which
     * is why callers also test for "null".
     */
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

    /**
     * Returns -1 for a missing key, an empty string, "null" or anything Integer.valueOf rejects.
     * So "12" gives 12 while "1.5" gives -1.
     */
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

    /**
     * Returns null when the key is missing or does not hold an array, so callers must null-check
     * before they iterate.
     */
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

    /**
     * Returns null when the key is missing or does not hold an object.
     */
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

    /**
     * Returns the JSON object stored in appConfig under that key, or null when reading it throws.
     */
    private JSONObject decryptToJson(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = appConfig.getJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the string stored in appConfig under that key, or null when reading it throws.
     */
    private String decryptString(String data) {
        String decryptData = null;
        try {
            decryptData = appConfig.getString(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptData;
    }

    /**
     * Reads "timestamp", URL-encodes it and then turns the "+" that spaces became into "%2B".
     * Returns null when the key is missing.
     */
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

    /**
     * Produces a path fragment only when a badge object is stored under data, the flag under
     * adIdTag is exactly "clicked", and the encoded timestamp is non-empty. With clickedUrl
     * "/free/" and timestamp "a b" it returns "/free/a%2Bb". In every other case it returns "".
     */
    private String buildClickTrackingUrl(String data, String adIdTag, String clickedUrl) {
        String url = "";

        JSONObject jsonObject = decryptToJson(data);
        if (jsonObject != null) {
            // Expects the flag string to exist. A missing flag would stop checkNewState before its
            // request is sent.
            if (appConfig.getString(adIdTag).equals("clicked")) {
                String timestamp = encodeTimestamp(jsonObject);
                if(!AppUtils.isEmpty(timestamp))
                    url = clickedUrl + timestamp;
            }
        }
        return url;
    }

    /**
     * Mirrors one module of the has_new reply into local state. A positive count sets the dot
     * flag, stores the whole badge object and marks it "unclicked", so buildClickTrackingUrl sends
     * that module's timestamp only after the flag becomes "clicked" again. A missing object or
     * count, where optInt gives -1, clears the dot only.
     */
    private void saveBadgeState(JSONObject jsonObject, String badgesTag, String judgeTag,
            String badgesDataTag, String badgesClickedTag) {
        JSONObject badges = optJSONObject(jsonObject, badgesTag);
        if (badges != null) {
            int count = optInt(badges, "count");
            if (count > 0) {
                AppUtils.saveBoolean(context, judgeTag,true);
                // The object stored here is what buildClickTrackingUrl reads back, through
                // decryptToJson, to get the timestamp.
                appConfig.putJson(badgesDataTag,badges);
                appConfig.putString(badgesClickedTag, "unclicked");
            } else {
                AppUtils.saveBoolean(context, judgeTag,false);
            }
        } else {
            AppUtils.saveBoolean(context, judgeTag,false);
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
        // The initial value is returned unchanged when the reply is not 200, because that branch
        // only logs.
        String status = "successful";
        try {
            String requestUri = STORE_ROOT_URL + "userserver/signup"
                    + FORMAT_PATH;
            HttpPost request = new HttpPost(requestUri);
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            // Only non-empty arguments are posted. snsName and type are never sent; they are used
            // only for the local record.
            if (id != null && !"".equals(id)) {
                pairs.add(new BasicNameValuePair("id", id));
            }
            if (username != null && !"".equals(username)) {
                pairs.add(new BasicNameValuePair("username", username));
            }
            if (email != null && !"".equals(email)) {
                pairs.add(new BasicNameValuePair("email", email));
            }
            if (userpassword != null && !"".equals(userpassword)) {
                pairs.add(new BasicNameValuePair("password", userpassword));
            }
            if (gender != null && !"".equals(gender)) {
                pairs.add(new BasicNameValuePair("user_gender", gender));
            }
            if (ages != null && !"".equals(ages)) {
                pairs.add(new BasicNameValuePair("user_birthday", ages));
            }
            request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

            HttpClient httpClient = createHttpClient();
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));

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
                    // When no id was passed, the server-assigned user_id becomes the local id.
                    if (id == null || "".equals(id)) {
                        id_ = json.getString("user_id");
                    } else {
                        id_ = id;
                    }
                    // With a caller-supplied id, the account is saved with login state -1. Without
                    // one, the store's addUserAndDropVisitor runs first and then loginOrRegister
                    // with a null org id.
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
                        bookStore.saveUser(user);
                    } else {
                        bookStore.addUserAndDropVisitor(id_, username, email, snsName, type);
                        String password = userpassword;
                        String orgIdString = null;
                        bookStore.loginOrRegister(id_, username, email, snsName, type, password,
                                orgIdString);
                    }
                } else {
                    // A failed reply without an "error" key throws, and the generic network
                    // message is returned in its place.
                    status = json.getString("error");
                }
            } else {
                LogUtils.error("UpdateDatabase", "注册临时账号失败，失败code = "
                        + response.getStatusLine().getStatusCode());
            }
            request.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
            status = "网络请求失败，请稍后再试。";
        }
        return status;
    }

    /**
     * Posts the user's non-empty profile fields to signup. On statuscode "0" it saves a new User
     * built from the reply and the local values, as the logged-in user when isUpdate is true,
     * otherwise through saveUser.
     */
    public String submitRegistration(User user, boolean isUpdate) {
        String status = "successful";
        try {
            String requestUri = STORE_ROOT_URL + "userserver/signup"
                    + FORMAT_PATH;
            HttpPost request = new HttpPost(requestUri);
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            // An id of -1 means no existing account, so no "id" field is posted.
            if (user.getUserId() != -1) {
                pairs.add(new BasicNameValuePair("id", user.getUserId() + ""));
            }
            if (!AppUtils.isEmpty(user.getName()))
                pairs.add(new BasicNameValuePair("username", user.getName()));
            if (!AppUtils.isEmpty(user.getEmail())) {
                pairs.add(new BasicNameValuePair("email", user.getEmail()));
            }
            if (!AppUtils.isEmpty(user.getPassword())) {
                pairs.add(new BasicNameValuePair("password", user.getPassword()));
            }
            if (!AppUtils.isEmpty(user.getUser_truename()))
                pairs.add(new BasicNameValuePair("user_truename",
                        user.getUser_truename()));

            if (!AppUtils.isEmpty(user.getUser_ico())) {
                pairs.add(new BasicNameValuePair("user_ico", user.getUser_ico()));
            }

            if (!AppUtils.isEmpty(user.getUser_gender()))
                pairs.add(new BasicNameValuePair("user_gender", user
                        .getUser_gender()));
            if (!AppUtils.isEmpty(user.getUser_ages()))
                pairs.add(new BasicNameValuePair("user_birthday", user
                        .getUser_ages()));
            request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

            HttpClient httpClient = createHttpClient();
            HttpResponse  response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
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
                    // id_ is the int user id converted to text, so it is never empty and this
                    // branch is always the one taken.
                    if (!AppUtils.isEmpty(id_)) {
                        User newUser = new User();
                        // The id stored locally always comes from the server's user_id. A missing
                        // or non-integer value throws, and the generic failure message is
                        // returned.
                        newUser.setUserId(json.getInt("user_id"));
                        newUser.setName(user.getName());
                        newUser.setEmail(user.getEmail());
                        newUser.setPassword(user.getPassword());
                        // Login state 1 for an update of the current user, -1 for a plain
                        // registration.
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
                            // The server's values win. The local ones are used only when the reply
                            // left them empty.
                            newUser.setUser_ages(user.getUser_ages());
                        }
                        if (newUser.getUser_gender().equals("")) {
                            newUser.setUser_gender(user.getUser_gender());
                        }
                        if (isUpdate) {
                            bookStore.saveLoginUser(newUser);
                        } else {
                            bookStore.saveUser(newUser);
                        }
                    } else {
                        user.setUserId(Integer.valueOf(json
                                .getString("user_id")));

                        user.setUser_truename(optString(json,
                                "user_truename"));

                        user.setUser_ico(optString(json, "user_ico"));

                        user.setUser_gender(optString(json, "user_gender"));
                        user.setUser_ages(optString(json, "user_birthday"));
                        bookStore.saveLoginUser(user);
                        bookStore.saveLoginUser(user);
                    }
                } else {
                    status = json.getString("error");
                }
            } else {
                LogUtils.error("UpdateDatabase", "注册临时账号失败，失败code = "
                        + response.getStatusLine().getStatusCode());
            }
            request.abort();
            httpClient.getConnectionManager().shutdown();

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
        // Failure is reported as statuscode "101" with the generic network message, both for a
        // non-200 reply and for any exception.
        BaseModel baseReponse = new BaseModel();

        try {
            HttpPost request = new HttpPost(USER_LOGIN_URL);
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            pairs.add(new BasicNameValuePair("username", username));
            pairs.add(new BasicNameValuePair("password", password));
            String uid;
            // The device identifier sent as "uid" comes from the Wi-Fi MAC address on devices
            // isEmulator flags, and from the IMEI helper otherwise. When that is empty, a fallback
            // string is built from the screen width and height.
            if (isEmulator()) {
                WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                uid = wifiMng.getConnectionInfo().getMacAddress();
                if(uid == null || uid.equals(""))
                    uid = "unknown_emulator_" + "width:" + AppUtils.getScreenWidth() + "height:" + AppUtils.getScreenHeight();

            } else {
                uid = EngineAndWidgetUseCount.getIMEI(context);
               if (uid == null || uid.equals(""))
                    uid = "unknown_phoneOrPad_" + "width:" + AppUtils.getScreenWidth() + "height:" + AppUtils.getScreenHeight();
            }
            pairs.add(new BasicNameValuePair("uid", uid));
            // isEmulator is evaluated again here, giving "_vm" or "_pm" to match the choice made
            // above.
            pairs.add(new BasicNameValuePair("type", isEmulator() ? "_vm":"_pm"));
            request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

            HttpClient httpClient = createHttpClient();
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));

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
                    // userid must be numeric, and username, mobile and email must all be present,
                    // or the call ends in "101".
                    user.setUserId(Integer.valueOf(json.getString("userid")));
                    String userName = json.getString("username");
                    String mobile = json.getString("mobile");
                    String email = json.getString("email");
                    // The display name is the first real value among username, mobile and email,
                    // skipping empty strings and the text "null".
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
                    // The password is stored in the local user record as entered.
                    user.setPassword(password);

                    // The true name is the first non-empty value along the chain user_truename,
                    // username, mobile, email, then URL-decoded. For an empty user_truename and
                    // username "Tom", the chain passes "Tom" down and stores "Tom".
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
                    // Written only on statuscode "0". A failure sets only the server's error text
                    // on the returned model.
                    bookStore.saveLoginUser(user);
                } else {
                    baseReponse.setError(json.getString("error"));
                }
            } else {
                baseReponse.setStatuscode("101");
                baseReponse.setError("网络请求失败，请稍后再试。");
            }
            request.abort();
            httpClient.getConnectionManager().shutdown();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("e",e.getMessage()+"");
            baseReponse.setStatuscode("101");
            baseReponse.setError("网络请求失败，请稍后再试。");// 网络异常
        }
        return baseReponse;
    }

    /**
     * Reads the device id from the telephony service and treats a null id, or the fixed all-zero
     * string, as an emulator.
     */
    public boolean isEmulator() {
        //获取电话管理器服务
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        return imei == null || imei.equals("000000000000000");
    }

	/**
	 * 注册账号
	 *
	 */
	public String register(String Email, String Password, String Account,String snsName,int type) {
		// "9999" is returned unchanged when the reply is not 200.
		String error ="9999";
		try {
			String action = STORE_ROOT_URL + "userserver/userRegister" + FORMAT_PATH;
			StringBuilder sb = new StringBuilder();
			// 设置参数
			HttpPost post = new HttpPost(action);
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			// The Email argument is posted as "username" and Account as "email", and the local
			// record below uses the same mapping.
			list.add(new BasicNameValuePair("username", Email));
			list.add(new BasicNameValuePair("password", Password));
			list.add(new BasicNameValuePair("email", Account));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
			// 发送post请求
			post.setEntity(entity);
			HttpClient httpClient = createHttpClient();
			HttpResponse respost = httpClient.execute(post);
			if (respost.getStatusLine().getStatusCode() == 200) {
				String str;
				BufferedReader br = new BufferedReader(new InputStreamReader(respost.getEntity().getContent()));
				str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				JSONObject json = new JSONObject(sb.toString());
				//status标志是否请求成功
				if (json.getString("statuscode").equals("0")) {
					String uId = json.getString("userid");
					User user = new User();
					user.setUserId(Integer.valueOf(uId));
					user.setName(Email);
					user.setEmail(Account);
					user.setLoginState(-1);
					user.setSnsName(snsName);
					user.setType(type);
					// Saved with login state -1 and the server's numeric userid. A non-numeric id
					// throws, and the generic message is returned.
					bookStore.saveUser(user);
					error = "successful";
				}else{
					error = json.getString("error");
				}
			}else{
				LogUtils.error("UpdateDatabase", "注册失败，失败code = " + respost.getStatusLine().getStatusCode());
			}
			post.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			error = "网络请求失败，请稍后再试。";
		}
		return error;
	}

	/**
	 * 忘记密码
	 */
	public  int  retrievePassword(String username) {
        // Returns the server's statuscode, or -1 when the reply is not 200 or the call fails
        // before a statuscode is parsed.
        int statuscode = -1;
		try {
			String action = STORE_ROOT_URL + "userserver/retrievePwd" + FORMAT_PATH;
			StringBuilder sb = new StringBuilder();
			// 设置参数
			HttpPost post = new HttpPost(action);
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("username", username));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
			// 发送post请求
			post.setEntity(entity);
			HttpClient httpClient = createHttpClient();
			HttpResponse respost = httpClient.execute(post);
			if (respost.getStatusLine().getStatusCode() == 200) {
				String str;
				BufferedReader br = new BufferedReader(new InputStreamReader(
						respost.getEntity().getContent()));
				str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				JSONObject json = new JSONObject(sb.toString());
				statuscode = Integer.valueOf(json.getString("statuscode"));
			}else{
				LogUtils.error("UpdateDatabase", "注册失败，失败code = " + respost.getStatusLine().getStatusCode());
                statuscode = -1;
			}
			post.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
            e.printStackTrace();
		}
		return statuscode;
	}

    /**
     * 合并帐号
     * @return true 合并成功 false 合并失败
     */
    public  boolean mergeAccount(String fromId, String fromPwd,String toId,String toPwd) {
        // True only when the server answers statuscode "0" and every user field is present. Any
        // exception leaves it false.
        boolean mergeResult = false;
        try {
            String action = STORE_ROOT_URL + "userserver/merge" + FORMAT_PATH;
            StringBuilder sb = new StringBuilder();
            // 设置参数
            HttpPost post = new HttpPost(action);
            List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            list.add(new BasicNameValuePair("from_id", fromId));
            // A password is posted only when it is non-null, for either side of the merge.
            if (fromPwd != null)
                list.add(new BasicNameValuePair("from_pass", fromPwd));
            list.add(new BasicNameValuePair("to_id", toId));
            if (toPwd != null)
                list.add(new BasicNameValuePair("to_pass", toPwd));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
            // 发送post请求
            post.setEntity(entity);
            HttpClient httpClient = createHttpClient();
            HttpResponse respost = httpClient.execute(post);
            if (respost.getStatusLine().getStatusCode() == 200) {
                String str;
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        respost.getEntity().getContent()));
                str = br.readLine();
                while (str != null) {
                    sb.append(str);
                    str = br.readLine();
                }
                JSONObject json = new JSONObject(sb.toString());
                //status标志是否请求成功
                if (json.getString("statuscode").equals("0")) {
                    mergeResult = true;
                    String uId = json.getString("userid");
                    String uName = json.getString("username");
                    String uEmail = json.getString("email");
                    String uPhone = json.getString("mobile");
                    // Records the merged account locally with the server's id, name, email and
                    // mobile, no SNS name, type 0 and the target password.
                    bookStore.loginOrRegister(uId, uName, uEmail, null,0, toPwd, uPhone);
                    mergeResult = true;
                }
            }
            post.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mergeResult;
    }

	/**
	 * 获取广告列表
	 */
	public List<Advertisement> loadAds(String division) {
		// Returns null on a non-200 reply, on a nonzero statuscode, and on IO or JSON errors. The
		// client is shut down in the finally block in all of these cases.
		List<Advertisement> adlist = new ArrayList<Advertisement>();
		HttpClient httpClient = null;
		try {
            PackageManager manager = context.getPackageManager();
            String appVersion = "3.0.0";
            try {
                // The flag 0x4000 has the same value as PackageManager.GET_CONFIGURATIONS, which
                // the other lookups use. "3.0.0" is kept if the lookup fails.
                PackageInfo info = manager.getPackageInfo(
                        context.getPackageName(), 0x4000);
                appVersion = info.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

			String path = AD_URL + appVersion;
			// With division "1" the path gets "/division/1", and the share title and intro are
			// read for each ad below.
			if (division != null)
				path += "/division/" + division;

			HttpGet get = new HttpGet(path);
			// 发送请求并等待响应，new一个HttpClient出来，然后用得到的HttpResponse接收服务器返回过来的响应数据。
			httpClient = createHttpClient();
			HttpResponse response = httpClient.execute(get);
			// 如果得到的状态码是200说明正常返回了
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder sb = new StringBuilder();
				String str;
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				// new一个JSONObject对象，来解析得到的字符串数据，返回为一个json对象
				JSONObject json = new JSONObject(sb.toString());
				String statuscode = json.getString("statuscode");
				if (Integer.valueOf(statuscode) == 0) {
					JSONArray array = json.getJSONArray("ad");
					JSONObject object = null;
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						String id = object.getString("id");
						String image_url = object.getString("image_url");
						String description = object.getString("description");
						String type_code = object.getString("type_code");
						String external_url = object.getString("external_url");
						String target_id = object.getString("target_id");
						String title = object.getString("title");
						Advertisement advertisement = new Advertisement();
						// id and type_code must be numeric. A NumberFormatException is not one of
						// the caught types, so it reaches the caller.
						advertisement.setId(Integer.valueOf(id));
						advertisement.setImage_url(image_url);
						advertisement.setDescription(description);
						advertisement.setType_code(Integer.valueOf(type_code));
						advertisement.setExternal_url(external_url);
						// target_id is read again through optInt, which gives -1 for an empty or
						// non-numeric value rather than failing.
						advertisement.setTarget_id(optInt(object, "target_id"));
						advertisement.setTitle(title);
						// The local cache path is the ad directory plus the URL's last path
						// segment: an image URL ending "/ads/banner.png" maps to adDir +
						// "banner.png". URLs without a "." get no local path.
						if (image_url.lastIndexOf(".") >= 0) {
							String NewImage = image_url.substring(image_url
									.lastIndexOf("/") + 1);
							advertisement
									.setImagePathLocal(ImageNetUtils.adDir
											+ NewImage);
						}
						if("1".equals(division)){
							advertisement.setShare_active_title(optString(object,"share_active_title"));
							advertisement.setShare_active_intro(optString(object,"share_active_intro"));
						}
						adlist.add(advertisement);
					}
				} else {
					LogUtils.error("UpdateDatabase", "更新出版社标签失败！（出版社）,statuscode = "
							+ statuscode);
					// Returns null while the connection is still open. The finally block shuts it
					// down.
					return null;
				}
				get.abort();
				httpClient.getConnectionManager().shutdown();
			} else {
				adlist = null;
			}
		} catch (MalformedURLException e) {
			LogUtils.error("getAds", " --MalformedURLException-- ");
			e.printStackTrace();
			adlist = null;
		} catch (IOException e) {
			LogUtils.error("getAds", " --IOException-- ");
			e.printStackTrace();
			adlist = null;
		} catch (JSONException e) {
			LogUtils.error("getAds", " --JSONException-- ");
			e.printStackTrace();
			adlist = null;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return adlist;
	}

	/**
	 * 推荐列表
	 */

	public BaseModel loadRecommendations(List<Recommend> data,Map<String, String> map){
		// Reports the server's statuscode. A non-200 reply puts the HTTP status code itself in the
		// statuscode, and any exception sets "1" with the generic network message.
		BaseModel baseModel = new BaseModel();

		try {

			String strUrl = STORE_ROOT_URL + "bookstoreserver/recommendations" + FORMAT_PATH;

			// Keys are appended in a fixed order: user, client, version, recommendation, limit,
			// offset, time_zone, osl, then the category. With a null map only the trailing "/" is
			// added, and no category segment is sent.
			if(null != map){
				strUrl += (map.get("key_param_user")!= null?"/user/"+map.get("key_param_user"):"");
				strUrl += (map.get("key_param_client")!= null?"/client/"+map.get("key_param_client"):"");
				// Uses the static appVersion, so the segment is empty until some instance has been
				// constructed.
				strUrl += (appVersion.equals("")? "":"/version/"+appVersion);
				strUrl += (map.get("key_param_recommendation")!= null?"/recommendation/"+map.get("key_param_recommendation"):"");
				strUrl += (map.get("key_param_limit")!= null?"/limit/"+map.get("key_param_limit"):"");
				strUrl += (map.get("key_param_offset")!= null?"/offset/"+map.get("key_param_offset"):"");
				strUrl += (map.get("key_param_time_zone")!= null?"/time_zone/"+ AppUtils.formatTimeZone(map.get("key_param_time_zone")):"");
				strUrl += (map.get("key_param_osl")!= null?"/osl/"+map.get("key_param_osl"):"");
				strUrl += "/category/1008";
			}

			strUrl += "/";


			LogUtils.debug("UpdateDatabase","请求推荐路径："+strUrl);

			final HttpGet get = new HttpGet(strUrl);
			// 发送请求并等待响应，new一个HttpClient出来，然后用得到的HttpResponse接收服务器返回过来的响应数据。
			HttpClient httpClient = createHttpClient();
			HttpResponse Httpresponse = httpClient.execute(get);
			if(Httpresponse.getStatusLine().getStatusCode() == 200){
				StringBuilder sb = new StringBuilder();
				String str;
				BufferedReader br = new BufferedReader(new InputStreamReader(
						Httpresponse.getEntity().getContent()));
				str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				JSONObject json = new JSONObject(sb.toString());
				String statuscode = json.getString("statuscode");

				baseModel.setStatuscode(statuscode);

				if (Integer.valueOf(statuscode) == 0) {
					// A reply that lacks this array makes the loop below throw, and the catch-all
					// then returns statuscode "1".
					JSONArray bookStoreArray =optJSONArray(json,"recommendations");

					JSONObject object =  null;

					// Loads the purchased ids that syncBoughtGoods stored. A failure to read them
					// is ignored, so every item is then marked unpaid.
					SharedPrefsHelper sph = SharedPrefsHelper.getInstance(context);
					JSONArray jsonArray = null;
					List<String> paidBooks = new ArrayList<String >();
					try{
						jsonArray = sph.getJSONArray("good");
					}catch (Exception e){

					}

					if(jsonArray != null&&jsonArray.length()>0){
						paidBooks.clear();
						for(int j = 0;j<jsonArray.length();j++){
							paidBooks.add(jsonArray.getString(j));
						}
					}

					for(int i = 0;i<bookStoreArray.length();i++){
						//==Main=======
						Recommend child = new Recommend();
						List<Goods> goodsList = new ArrayList<Goods>();
						object =  bookStoreArray.getJSONObject(i);
						String id = object.getString("id");
						String title = object.getString("title");
						String type = object.getString("type");
						String gallery = object.getString("gallery");
						//Extra Goods
						JSONArray catJSONArray = optJSONArray(object,"goods");
						// A recommendation without a goods array still goes into the list, with an
						// empty goods list.
						if(null != catJSONArray){
							for(int j = 0;j<catJSONArray.length();j++){
								JSONObject goodsObject =  catJSONArray.getJSONObject(j);
								String goodsId =  goodsObject.getString("id");
								String price = goodsObject.getString("price");
								String goodsName = goodsObject.getString("name");
								String pubdate = goodsObject.getString("pubdate");
								String orientation = goodsObject.getString("orientation");
								String thumb = goodsObject.getString("thumb");
								String image  = goodsObject.getString("image");
								String goods_type = optString(goodsObject,"type");
								String description = optString(goodsObject, "description");
								String publisherName = optString(goodsObject, "publisher_name");
								String ages_text = optString(goodsObject, "ages_text");
								int bundle_id = -1;
								try{
									// optInt already returns -1 on any failure, so the surrounding
									// try never has anything to catch.
									bundle_id = optInt(goodsObject, "bundle");
								}catch (Exception e){
								}
								int series_id = optInt(goodsObject, "series_id");
								int publisher_id = optInt(goodsObject, "publisher_id");
								String regional_restriction = optString(goodsObject, "regional_restriction");
								Goods goods = new Goods();
								goods.setId(Integer.valueOf(goodsId));
								goods.setName(goodsName);
								goods.setImage_url(image);
								goods.setPrice(price);
								goods.setBookstoreBook(1);
								goods.setPublishing_time(pubdate);
								if(orientation!=null&&!orientation.equals("")&&!orientation.equals("null"))
									goods.setOrientation(Integer.valueOf(orientation));
								goods.setPay_status(0);
								// Compares the stored id strings with the raw id strings. "5"
								// matches "5", while "05" would not.
								for(int k = 0;paidBooks!=null&&k<paidBooks.size();k++){
									String paidBook = paidBooks.get(k);
									if(paidBook.equals(goodsId)){
										goods.setPay_status(1);
										break;
									}
								}
								goods.setThumb_url(thumb);
								goods.setType(goods_type);
								// A "bundle" entry uses its own id as its bundle id. Any other
								// entry takes the "bundle" field, or -1 when it is absent.
								if(goods_type.equals("bundle")){
									goods.setBundle_id(Integer.valueOf(goodsId));
								}else{
									goods.setBundle_id(bundle_id);
								}
								goods.setDescription(description);
                                goods.setSeriesId(series_id);
								goods.setPublisherId(publisher_id);
								goods.setAge_text(ages_text);
								goods.setPublisherName(publisherName);
								goods.setSeriesName(optString(goodsObject,"series_name"));
                                goods.setGoodsNum(optString(goodsObject, "goods_num"));
								goods.setRegionalRestriction(regional_restriction);
								goods.setFree_tag(optString(goodsObject, "free_tag"));
								goods.setOriginal_price(optString(goodsObject, "original_price"));

								goodsList.add(goods);
							}
						}
						//End Goods
						child.setId(Integer.valueOf(id));
						child.setName(title);
						child.setType(type);
						child.setGallery(gallery);
						child.setGoodsList(goodsList);
						// Each recommendation is appended to the caller's list. Nothing is cleared
						// first, so repeated calls accumulate entries.
						data.add(child);
					}

				}


				get.abort();
				httpClient.getConnectionManager().shutdown();
			} else {
				LogUtils.error("UpdateDatabase","Status Code : "+Httpresponse.getStatusLine().getStatusCode());
				// The HTTP status code itself, such as "500", becomes the statuscode.
				baseModel.setStatuscode(""+Httpresponse.getStatusLine().getStatusCode());
			}

		} catch (SocketException e) {
			e.printStackTrace();
			baseModel.setStatuscode("1");
			baseModel.setError("网络请求失败，请稍后再试。");
		}catch (Exception e) {
			e.printStackTrace();
			baseModel.setStatuscode("1");
			baseModel.setError("网络请求失败，请稍后再试。");
		}
		return baseModel;
	}

	/**
	 * Fetches one recommendation with its goods, paged by offSet and limit. The returned object
	 * carries the server's statuscode and error text. On a non-200 reply or an exception it comes
	 * back as constructed.
	 */
	public Recommend fetchRecommendations(Map<String, String> params, int offSet, int limit, int userId, int recommendationId) {
		Recommend recental = new Recommend();
		try {
			// The offset is always sent. limit, userId and recommendationId are added only when
			// they are not -1.
			String path = STORE_BASE_URL + "bookstoreserver/recommendations" + FORMAT_PATH + "/offset/" + offSet;
			if (limit != -1) {
				path += "/limit/" + limit;
			}
			if (userId != -1) {
				path += "/user/" + userId;
			}
			if (recommendationId != -1) {
				path += "/recommendation/" + recommendationId;
			}

			//传递时区
			if (params != null) {
				path += params.get("key_param_time_zone")!=null ? ("/time_zone/"+ AppUtils.formatTimeZone((params.get("key_param_time_zone")))):"";
				path += params.get("key_param_osl")!=null ? ("/osl/"+params.get("key_param_osl")):"";
			}

			path = path + "/category/1008";
			LogUtils.debug("UpdateDatabase","请求推荐路径：" + path);
			HttpGet httpRequest = new HttpGet(path);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder responseBody = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					responseBody.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(responseBody.toString());
				String statuscode = json.getString("statuscode");

				recental.setStatuscode(statuscode);
				// Any statuscode other than 0 returns at once, with the error text when the reply
				// has one.
				if (Integer.valueOf(statuscode) != 0) {
					recental.setError(optString(json,"error"));
					httpRequest.abort();
					httpClient.getConnectionManager().shutdown();
					return recental;
				}
				List<Goods> goods = new ArrayList<Goods>();
				JSONObject recommendation = json.getJSONObject("recommendation");
				String id = recommendation.getString("id");
				String title = recommendation.getString("title");
				String type = recommendation.getString("type");
				JSONArray goodsArray = optJSONArray(recommendation,"goods");
				// A recommendation without goods returns with statuscode "0" set, but without its
				// id, name or list.
				if (goodsArray == null) {
					return recental;
				}
				JSONArray paygoods = null;
				SharedPrefsHelper prefHelper = SharedPrefsHelper.getInstance(context);
				List<String> ids = new ArrayList<String>();
				try {
					paygoods = prefHelper.getJSONArray("good");
				} catch (Exception e) {
				}
				if (paygoods != null && paygoods.length() > 0) {
					ids.clear();
					for (int i = 0; i < paygoods.length(); i++) {
						ids.add(paygoods.getString(i));
					}
				}

				for (int i = 0; i < goodsArray.length(); i++) {
					JSONObject good = goodsArray.getJSONObject(i);
					String goodId = good.getString("id");
					String goodType = optString(good,"type");
					// The bundle id is -1 for a non-bundle item without a "bundle" value.
					int bundle = optInt(good,"bundle");
					String price = good.getString("price");
					String name = good.getString("name");
					String pubdate = good.getString("pubdate");
					String orientation = good.getString("orientation");
					String thumb = good.getString("thumb");
					String image = good.getString("image");
					String des = optString(good,"description");
					String publisherName = optString(good,"publisher_name");
					String sections = optString(good,"ages_text");
					int seriesId = optInt(good,"series_id");
					int publisherId = optInt(good,"publisher_id");
					String regionalRestriction = optString(good,"regional_restriction");

					Goods goodsModel = new Goods();
					goodsModel.setId(Integer.valueOf(goodId));
					goodsModel.setName(name);
					goodsModel.setImage_url(image);
					goodsModel.setPrice(price);
					goodsModel.setBookstoreBook(1);
					goodsModel.setPublishing_time(pubdate);
					if (goodType.equals("bundle")) {
						goodsModel.setBundle_id(Integer.valueOf(goodId));
					} else {
						goodsModel.setBundle_id(bundle);
					}
					if (orientation != null && !orientation.equals("") && !orientation.equals("null")) {
						goodsModel.setOrientation(Integer.valueOf(orientation));
					}
					// Paid only when the id appears among the stored purchase ids. The reply's own
					// pay fields are not read.
					goodsModel.setPay_status(0);
					if (ids != null && ids.size() > 0) {
						for (int j = 0; j < ids.size(); j++) {
							if (ids.get(j).equals(goodId)) {
								goodsModel.setPay_status(1);
								break;
							}
						}
					}
					goodsModel.setThumb_url(thumb);
					goodsModel.setType(goodType);
					goodsModel.setDescription(des);
					goodsModel.setSeriesId(seriesId);
					goodsModel.setPublisherId(publisherId);
					goodsModel.setAge_text(sections);
					goodsModel.setPublisherName(publisherName);
					goodsModel.setRegionalRestriction(regionalRestriction);
					goodsModel.setFree_tag(optString(good,"free_tag"));//限时免费标签
					goodsModel.setOriginal_price(optString(good,"original_price"));//原价
					goodsModel.setSeriesName(optString(good,"series_name"));

					goods.add(goodsModel);
				}
				recental.setId(Integer.valueOf(id));
				recental.setName(title);
				recental.setType(type);
				recental.setGoodsList(goods);
				httpRequest.abort();
				httpClient.getConnectionManager().shutdown();
			} else {
				LogUtils.error("UpdateDatabase","打印Code:"+httpResponse.getStatusLine().getStatusCode());
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On exceptions the object may already carry a statuscode from before the failure point.
		return recental;
	}

	@Deprecated
	public Recommend fetchRecommendationsLegacy(int offSet, int limit, int userId, int recommendationId) {
		Recommend recental = new Recommend();
		try {
			// Same request as fetchRecommendations without the time_zone, osl and category
			// segments. The items are built without regional restriction, free tag, original price
			// or series name.
			String path = STORE_BASE_URL + "bookstoreserver/recommendations" + FORMAT_PATH + "/offset/" + offSet;
			if (limit != -1) {
				path += "/limit/" + limit;
			}
			if (userId != -1) {
				path += "/user/" + userId;
			}
			if (recommendationId != -1) {
				path += "/recommendation/" + recommendationId;
			}
			LogUtils.debug("UpdateDatabase","请求推荐路径："+path);
			HttpGet httpRequest = new HttpGet(path);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder responseBody = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					responseBody.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(responseBody.toString());
				String statuscode = json.getString("statuscode");

				recental.setStatuscode(statuscode);
				if (Integer.valueOf(statuscode) != 0) {
					recental.setError(optString(json,"error"));
					httpRequest.abort();
					httpClient.getConnectionManager().shutdown();
					return recental;
				}
				List<Goods> goods = new ArrayList<Goods>();
				JSONObject recommendation = json.getJSONObject("recommendation");
				String id = recommendation.getString("id");
				String title = recommendation.getString("title");
				String type = recommendation.getString("type");
				JSONArray goodsArray = optJSONArray(recommendation,"goods");
				if (goodsArray == null) {
					return recental;
				}
				JSONArray paygoods = null;
				SharedPrefsHelper prefHelper = SharedPrefsHelper.getInstance(context);
				List<String> ids = new ArrayList<String>();
				try {
					paygoods = prefHelper.getJSONArray("good");
				} catch (Exception e) {
				}
				if (paygoods != null && paygoods.length() > 0) {
					ids.clear();
					for (int i = 0; i < paygoods.length(); i++) {
						ids.add(paygoods.getString(i));
					}
				}

				for (int i = 0; i < goodsArray.length(); i++) {
					JSONObject good = goodsArray.getJSONObject(i);
					String goodId = good.getString("id");
					String goodType = optString(good,"type");
					int bundle = optInt(good,"bundle");
					String price = good.getString("price");
					String name = good.getString("name");
					String pubdate = good.getString("pubdate");
					String orientation = good.getString("orientation");
					String thumb = good.getString("thumb");
					String image = good.getString("image");
					String des = optString(good,"description");
					String publisherName = optString(good,"publisher_name");
					String sections = optString(good,"ages_text");
					int seriesId = optInt(good,"series_id");
					int publisherId = optInt(good,"publisher_id");

					Goods goodsModel = new Goods();
					goodsModel.setId(Integer.valueOf(goodId));
					goodsModel.setName(name);
					goodsModel.setImage_url(image);
					goodsModel.setPrice(price);
					goodsModel.setBookstoreBook(1);
					goodsModel.setPublishing_time(pubdate);
					if (goodType.equals("bundle")) {
						goodsModel.setBundle_id(Integer.valueOf(goodId));
					} else {
						goodsModel.setBundle_id(bundle);
					}
					if (orientation != null && !orientation.equals("") && !orientation.equals("null")) {
						goodsModel.setOrientation(Integer.valueOf(orientation));
					}
					goodsModel.setPay_status(0);
					if (ids != null && ids.size() > 0) {
						for (int j = 0; j < ids.size(); j++) {
							if (ids.get(j).equals(goodId)) {
								goodsModel.setPay_status(1);
								break;
							}
						}
					}
					goodsModel.setThumb_url(thumb);
					goodsModel.setType(goodType);
					goodsModel.setDescription(des);
					goodsModel.setSeriesId(seriesId);
					goodsModel.setPublisherId(publisherId);
					goodsModel.setAge_text(sections);
					goodsModel.setPublisherName(publisherName);

					goods.add(goodsModel);
				}
				recental.setId(Integer.valueOf(id));
				recental.setName(title);
				recental.setType(type);
				recental.setGoodsList(goods);
				httpRequest.abort();
				httpClient.getConnectionManager().shutdown();
			} else {
				LogUtils.error("UpdateDatabase","打印Code:"+httpResponse.getStatusLine().getStatusCode());
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recental;
	}

	/**
	 * Confirms a purchase receipt. On success it marks every returned book file as paid in the
	 * local store and saves the share URLs. Returns 0 on success, 3 for a nonzero statuscode, -1
	 * for a non-200 reply, 1 for a socket error and 2 for anything else.
	 */
	public int submitPurchase(int transactionId, int userId) {
		int statusCode = -1;

		try {
			PackageManager manager;
			PackageInfo info;
			String version = "3.0.0";
			manager = context.getPackageManager();
			try {
				info = manager.getPackageInfo(context.getPackageName(), 0x00004000);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// "type/0/" followed by FORMAT_PATH gives a double slash. transactionId is sent as the
			// "receipt" segment.
			String path = STORE_BASE_URL + "transaction/purchase/type/" + 0 + "/" + FORMAT_PATH + "user/" + userId + "/receipt/" + transactionId +"/version/"+version;
			LogUtils.debug("UpdateDatabase","请求推荐路径："+path);
			BookDao dao = new BookDao(context);
			HttpGet httpRequest = new HttpGet(path);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder responseBody = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					responseBody.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(responseBody.toString());
				int statuscode = Integer.valueOf(json.getString("statuscode"));
				if (statuscode != 0) {
					httpRequest.abort();
					httpClient.getConnectionManager().shutdown();
					return 3;
				}
				JSONArray bookFiles = optJSONArray(json,"goods_files");
				// A reply without goods_files leaves bookFiles null. The loop then throws, and the
				// call returns 2 after the statuscode check has already passed.
				for (int i = 0; i < bookFiles.length(); i++) {
					JSONObject bookFile = bookFiles.getJSONObject(i);
					int booId = optInt(bookFile,"goods_id");
					String loadUrl = optString(bookFile,"file");
					String loadUrlForSD = optString(bookFile,"file_sd");
					String loadUrlForProbation = optString(bookFile,"file_tr");// 试读
					// The local names are swapped relative to the keys: totalSize holds "ext" and
					// fileSize holds "size". The setters below follow the keys.
					String totalSize = optString(bookFile,"ext");
					String fileSize = optString(bookFile,"size");
					String fileSizeSd = optString(bookFile,"size_sd");
					String fileSizeProbation = optString(bookFile,"size_tr");
					String isCopySD = optString(bookFile,"is_copy_sd");
					String isCopy = optString(bookFile,"is_copy");
					String totalSizeSd = optString(bookFile,"ext_sd");
					String totalSizeProbation = optString(bookFile,"ext_tr");

					// Updates the stored book when it exists, so fields not named here keep their
					// values. A missing goods_id makes this look up id -1.
					Book book = dao.getBookById(Integer.valueOf(booId));
					if (book == null) {
						book = new Book();
					}

					book.setId(booId);
					book.setFilePath(loadUrl);
					book.setExt(totalSize);
					book.setTotalSize(fileSize);
					if (!TextUtils.isEmpty(loadUrlForSD)) {
						book.setFileUrlForSD(loadUrlForSD);
						book.setFileSizeSd(fileSizeSd);
					}
					if (!TextUtils.isEmpty(loadUrlForProbation)) {
						book.setFileUrlForProbation(loadUrlForProbation);
						book.setFileSizeProbation(fileSizeProbation);
					}
					book.setIsCopySd(isCopySD);
					book.setIsCopy(isCopy);
					book.setExtSd(totalSizeSd);
					book.setExtTr(totalSizeProbation);

					// Pay status is forced to 1 for every file the server returned.
					book.setPay_status(1);
					book.setFree_tag(optString(bookFile,"free_tag"));//限时免费标签
					dao.saveBook(book);
				}

				String url = optString(json,"url");
				if(!AppUtils.isEmpty(url)){
					// The detail URL is stored as received. The share URL gets "&userType=new"
					// appended, so it expects the server URL to carry a query string already.
					String shareUrl = url + "&userType=new";
					AppUtils.putString(context, "config_share_detail_url", url);//详情页分享地址
					AppUtils.putString(context, "config_share_url", shareUrl);
				}

				statusCode = 0;
				httpRequest.abort();
				httpClient.getConnectionManager().shutdown();
			} else {
				LogUtils.error("UpdateDatabase","打印Code:"+httpResponse.getStatusLine().getStatusCode());
			}
		} catch (SocketException e) {
			statusCode = 1;
			e.printStackTrace();
		} catch (Exception e) {
			statusCode = 2;
			e.printStackTrace();
		}
		return statusCode;
	}

	public int registerNotificationToken(String token) {
		int statusCode = -1;

		try {
			// The token is appended as given, with no URL encoding.
			String path = STORE_BASE_URL + "notification/register/" + FORMAT_PATH + "token/" + token;
			LogUtils.debug("UpdateDatabase","请求推荐路径："+path);
			HttpGet httpRequest = new HttpGet(path);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder responseBody = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					responseBody.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(responseBody.toString());
				int status = Integer.valueOf(json.getString("statuscode"));
				// A nonzero statuscode gives 3. The second abort and shutdown below then run again
				// on the same request.
				if (status == 0) {
					statusCode = 0;
				} else {
					httpRequest.abort();
					httpClient.getConnectionManager().shutdown();
					statusCode = 3;
				}

				httpRequest.abort();
				httpClient.getConnectionManager().shutdown();
			}
		} catch (SocketException e) {
			statusCode = 1;
			e.printStackTrace();
		} catch (Exception e) {
			statusCode = 2;
			e.printStackTrace();
		}

		return statusCode;
	}

	/**
	 * Replaces the local label table with the tags the server returns. It returns true only when
	 * the table was rewritten.
	 */
	public synchronized boolean updateAllTags(int userId) {
		boolean isSuccess = false;
		HttpGet httpRequest;
		HttpClient httpClient;
		HttpResponse httpResponse = null;
		String path = "";

		try {
			path = STORE_BASE_URL + "children/tags/category/1008/format/json/client/sxln/platform/android/";
			// Appended after FORMAT_PATH's trailing slash, this gives "//charge/free".
			path = path + "/charge/free";
			if (userId != -1) {
				path += "/user/" + userId;
			}

			httpRequest = new HttpGet(path);
			httpClient = createHttpClient();
			httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder response = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					response.append(line);
					line = reader.readLine();
				}

				JSONObject json = new JSONObject(response.toString());
				String statuscode = json.getString("statuscode");

				// A non-numeric statuscode throws NumberFormatException, which is not among the
				// caught types and reaches the caller.
				if (Integer.valueOf(statuscode) != 0) {
					LogUtils.error("UpdateDatabase","更新标签失败！（标签）,statuscode = "+statuscode);
				} else {
					// 得到标签列表
					JSONArray tags = json.getJSONArray("tags");
					// The tags array has already been read when this runs, so a reply without it
					// throws before anything is cleared and the old labels stay.
					bookDao.clearTags();
					// 将json数据变成对像数据
					for (int i = 0; i < tags.length(); i++) {
						JSONObject tagObj = tags.getJSONObject(i);
						String tagId = tagObj.getString("id");
						String tagName = tagObj.getString("text");

						BookTag bookTag = new BookTag();
						// A non-numeric tag id throws after the clear, leaving the labels saved so
						// far. That exception type is not caught here.
						bookTag.setId(Integer.valueOf(tagId));
						bookTag.setText(tagName);
						// Kept as labels, the table that clearTags empties above.
						BookLabel label = new BookLabel();
						label.setId(bookTag.getId());
						label.setName(bookTag.getText());
						bookDao.saveLabel(label);
					}
					isSuccess = true;
				}
				httpRequest.abort();
				httpClient.getConnectionManager().shutdown();
			}
		} catch (MalformedURLException e) {
			LogUtils.error("getAllTags", " --MalformedURLException-- ");
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.error("getAllTags", " --IOException-- ");
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtils.error("getAllTags", " --JSONException-- ");
			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * 获取图书包及其中的图书
	 * 
	 * @param user_id
	 *            用户id，-1时不传
	 * @param bundle_id
	 *            图书包id
	 * @return 图书包，失败时为null
	 */
	public BookPackage fetchBookPackage(int user_id, int bundle_id) {
		BookPackage bookPackage = new BookPackage();
		try {
			// Always requests offset 0 and limit 100, so a bundle with more books returns only the
			// first 100.
			String bookInSerisPath = STORE_ROOT_URL + "bookstoreserver/bundles/" + FORMAT_PATH + "offset/0/limit/100/bundle/" + bundle_id;
			if (user_id != -1) {
				bookInSerisPath += "/user/" + user_id;
			}
			LogUtils.debug("UpdateDatabase", "请求推荐路径：" + bookInSerisPath);
			HttpGet getRerquest = new HttpGet(bookInSerisPath);
			HttpClient client = createHttpClient();

			HttpResponse response = client.execute(getRerquest);

			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder jsonStr = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					jsonStr.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(jsonStr.toString());
				int statuscode = Integer.valueOf(json.getString("statuscode")).intValue();
				// Any nonzero statuscode returns null.
				if (Integer.valueOf(statuscode) != 0) {
					getRerquest.abort();
					client.getConnectionManager().shutdown();
					return null;
				}
				JSONObject bundleJson = json.getJSONObject("bundle");
				List<Book> books = new ArrayList<Book>();
				if (bundleJson != null) {
					int id = optInt(bundleJson, "id");
					int goods_id = optInt(bundleJson, "goods_id");
					String name = optString(bundleJson, "name");
					String description = optString(bundleJson, "description");
					String image_url = optString(bundleJson, "image");
					String thum_url = optString(bundleJson, "thumb");
					String price = optString(bundleJson, "price");
					String original_price = optString(bundleJson, "original_price");
					int purchased = optInt(bundleJson, "purchased");
					int pay_status = optInt(bundleJson, "pay_status");
					JSONArray booksJson = optJSONArray(bundleJson, "goods");
					// A bundle without a goods array makes this throw, and the method returns
					// null.
					for (int k = 0; k < booksJson.length(); k++) {
						JSONObject bookJson = booksJson.getJSONObject(k);
						int book_id = optInt(bookJson, "id");
						String book_price = optString(bookJson, "price");
						String book_name = optString(bookJson, "name");
						String pubdate = optString(bookJson, "pubdate");
						String direction = optString(bookJson, "orientation");
						String thumbFilePath = optString(bookJson, "thumb");
						String imageFilePath = optString(bookJson, "image");
						String filePath = optString(bookJson, "file");
						String file_sd = optString(bookJson, "file_sd");
						String file_tr = optString(bookJson, "file_tr");
						String filesize_sd = optString(bookJson, "size_sd");
						String filesize_tr = optString(bookJson, "size_tr");
						String is_copy_sd = optString(bookJson, "is_copy_sd");
						String is_copy = optString(bookJson, "is_copy");
						String ext = optString(bookJson, "ext");
						String publisher_name = optString(bookJson, "publisher_name");
						String ages = optString(bookJson, "ages_text");
						// pay_status is required and must be numeric for each book. Every other
						// field is optional.
						String book_pay_status = bookJson.getString("pay_status");
						String size = optString(bookJson, "size");
						String extSd = optString(bookJson, "ext_sd");
						String extTr = optString(bookJson, "ext_tr");
						int series_id = optInt(bookJson, "series_id");
						int publisher_id = optInt(bookJson, "publisher_id");
						String series_name = optString(bookJson, "series_name");

						Book book = new Book();
						book.setId(book_id);
						book.setName(book_name);
						book.setImagePath(imageFilePath);
						// The book price is formatted to two decimals. The bundle price set
						// further down is stored raw, while its original price is formatted.
						book.setPrice(formatPrice(book_price));
						book.setPubdetaildate(pubdate);
						book.setPublisher(publisher_name);
						book.setFilePath(filePath);
						book.setExt(ext);
						book.setAges(ages);
						book.setPay_status(Integer.valueOf(book_pay_status));
						book.setThumbPath(thumbFilePath);
						book.setTotalSize(size);
						if (!TextUtils.isEmpty(file_sd)) {
							book.setFileUrlForSD(file_sd);
							book.setFileSizeSd(filesize_sd);
						}
						if (!TextUtils.isEmpty(file_tr)) {
							book.setFileUrlForProbation(file_tr);
							book.setFileSizeProbation(filesize_tr);
						}

						book.setIsCopySd(is_copy_sd);
						book.setIsCopy(is_copy);
						book.setExtSd(extSd);
						book.setExtTr(extTr);

						// 阅读方向
						if (direction != null && !direction.equals("") && !direction.equals("null")) {
							book.setOrientation(direction);
						}

						// 系列
						attachSeries(book, series_id, series_name);
						// 出版社ID
						book.setPublisherId(publisher_id);
						book.setFree_tag(optString(bookJson, "free_tag"));
						books.add(book);
					}
					bookPackage.setId(id);
					bookPackage.setGoods_id(goods_id);
					bookPackage.setName(name);
					bookPackage.setDescription(description);
					bookPackage.setImage_url(image_url);
					bookPackage.setThum_url(thum_url);
					bookPackage.setPrice(price);
					// An empty or non-numeric original_price throws here, so the whole call
					// returns null.
					bookPackage.setOriginal_price(formatPrice(original_price));
					bookPackage.setPurchased(purchased);
					bookPackage.setPay_status(pay_status);
					// The books are sorted with BookIdComparator before they are stored on the
					// package.
					Collections.sort(books, new BookIdComparator(this));
					bookPackage.setBooks(books);
				}
				getRerquest.abort();
				client.getConnectionManager().shutdown();
			} else {
				LogUtils.error("UpdateDatabase", "打印Code:" + response.getStatusLine().getStatusCode());
				bookPackage = null;
			}

		} catch (SocketException e) {
			e.printStackTrace();
			bookPackage = null;
		} catch (Exception e) {
			e.printStackTrace();
			bookPackage = null;
		}
		return bookPackage;
	}

	/**
	 * 获取图书列表
	 * 
	 * @param seriesContent
	 *            请求参数（系列id、time_zone、osl），可为null
	 * @param info
	 *            用于返回图书包id
	 * @return 图书列表，失败时为null
	 */
	public synchronized List<Book> fetchGoodsList(Map<String, String> seriesContent,
			SeriesDetailPopup.BundleInfo info) {
		// Lists up to 100 books in ascending publishing order and fills the caller's BundleInfo
		// with a bundle id found among them. Returns null on statuscode 1, on a reply without
		// goods and on any exception. A non-200 reply returns an empty list.
		List<Book> books = new ArrayList<Book>();
		try {
			// Stays -1 unless the map carries a series id. That value is then attached to every
			// returned book.
			int seriesId = -1;
			String GoodsListPath = "";
			if (seriesContent != null) {
				GoodsListPath = STORE_ROOT_URL + "children/goods/category/1008"
						+ FORMAT_PATH
						+ "/order_by/publishing_time/sort/asc"
						+ "/offset/0/limit/100";
				if(seriesContent.get("key_param_series_id") !=null){
					String series = seriesContent.get("key_param_series_id");
					GoodsListPath = GoodsListPath + "/series/" + series;
					// The series id must be numeric, or the call returns null.
					seriesId = Integer.valueOf(series);
				}
				if (seriesContent.get("key_param_time_zone") != null)
					GoodsListPath = GoodsListPath + "/time_zone/" + AppUtils.formatTimeZone(seriesContent.get("key_param_time_zone")) ;
				if (seriesContent.get("key_param_osl") != null)
					GoodsListPath = GoodsListPath + "/osl/" + seriesContent.get("key_param_osl");
			} else {
				GoodsListPath = STORE_ROOT_URL + "children/goods/category/1008"
						+ FORMAT_PATH
						+ "/order_by/publishing_time/sort/asc" + "/offset/0/limit/100";
			}
			LogUtils.debug("UpdateDatabase", "请求书籍路径：" + GoodsListPath);
			HttpGet getRerquest = new HttpGet(GoodsListPath);
			HttpClient client = createHttpClient();

			HttpResponse response = client.execute(getRerquest);
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder jsonStr = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					jsonStr.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(jsonStr.toString());
				int statuscode = Integer.valueOf(json.getString("statuscode"));
				// Only statuscode 1 is treated as failure. Any other value is parsed as a normal
				// reply.
				if (statuscode == 1) {
					getRerquest.abort();
					client.getConnectionManager().shutdown();
					return null;
				}
				JSONArray goods = optJSONArray(json, "goods");
				if (goods == null) {
					return null;
				}
				for (int i = 0; i < goods.length(); i++) {
					Book book;
					JSONObject goodsJson = goods.getJSONObject(i);
					String id = goodsJson.getString("id");
					String name = goodsJson.getString("name");
					String price = goodsJson.getString("price");

					String direction = goodsJson.getString("orientation");
					String pubdetaildate = goodsJson
							.getString("publishing_time");
					String bundle_id = optString(goodsJson, "bundle_id");
					String imageFilePath = goodsJson.getString("image_url");
					String thumbFilePath = goodsJson.getString("thumb_url");
					String filePath = goodsJson.getString("file_url");
					String ext = goodsJson.getString("file_ext");
					String filesize = goodsJson.getString("file_size");
					String pay_status = goodsJson.getString("pay_status");
					// This endpoint uses the "file_url_*" and "file_size_*" key names, not the
					// "file_sd"-style keys read by the detail methods.
					String file_sd = optString(goodsJson, "file_url_sd");
					String file_tr = optString(goodsJson, "file_url_tr");
					String filesize_sd = optString(goodsJson, "file_size_sd");
					String filesize_tr = optString(goodsJson, "file_size_tr");
					String is_copy_sd = optString(goodsJson, "is_copy_sd");
					String is_copy = optString(goodsJson, "is_copy");
					String extSd = optString(goodsJson, "file_ext_sd");
					String extTr = optString(goodsJson, "file_ext_tr");
					int publisher_id = optInt(goodsJson, "publisher_id");
					String restriction = optString(goodsJson, "regional_restriction");
					String free_tag = optString(goodsJson, "free_tag");
					String original_price = optString(goodsJson, "original_price");

					book = new Book();
					book.setId(Integer.valueOf(id));
					book.setName(name);
					book.setPrice(formatPrice(price));
					book.setPubdate(pubdetaildate);
					if (!TextUtils.isEmpty(file_sd)) {
						book.setFileUrlForSD(file_sd);
						book.setFileSizeSd(filesize_sd);
					}
					if (!TextUtils.isEmpty(file_tr)) {
						book.setFileUrlForProbation(file_tr);
						book.setFileSizeProbation(filesize_tr);
					}
					book.setIsCopySd(is_copy_sd);
					book.setIsCopy(is_copy);
					book.setExtSd(extSd);
					book.setExtTr(extTr);
					// 阅读方向
					if (direction != null && !direction.equals("")
							&& !direction.equals("null")) {
						book.setOrientation(direction);
					}
					book.setImagePath(imageFilePath);
					book.setThumbPath(thumbFilePath);
					book.setFilePath(filePath);
					book.setExt(ext);
					book.setTotalSize(filesize);
					if (pay_status != null && pay_status.equals("1")) {
						book.setPay_status(1);
					} else {
						book.setPay_status(0);
					}
					// 系列ID
					attachSeriesId(book, seriesId);
					// 出版社ID
					book.setPublisherId(publisher_id);
					book.setRegionalRestriction(restriction);
					book.setFree_tag(free_tag);
					// original_price must be present and numeric. An empty value makes formatPrice
					// throw, and the whole call returns null.
					book.setOriginal_price(formatPrice(original_price));
					book.setPublisher(optString(goodsJson, "publisher_name"));
					book.setAges(optString(goodsJson, "ages_text"));
					// Each item with a bundle id overwrites the caller's bundleId, so the last
					// such item wins. info must be non-null whenever any item has one.
					if( ! bundle_id.equals("null") && ! bundle_id.equals("")){
						info.bundleId = Integer.parseInt(bundle_id);
					}
					books.add(book);
				}
				// Same purchase-id overlay as the other list loaders: when the stored array is
				// non-empty, every book's pay flag is set from membership in it.
				SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(context);
				List<String> bookIds = new ArrayList<String>();
				JSONArray idArr = prefs.getJSONArray("good");
				if (idArr != null && idArr.length() > 0) {
					bookIds.clear();
					for (int i = 0; i < idArr.length(); i++) {
						bookIds.add(idArr.getString(i));
					}
					if (bookIds != null && bookIds.size() > 0) {
						// 已购买的图书标记为已付费
						for (int i2 = 0; i2 < books.size(); i2++) {
							boolean bought = false;
							for (int j = 0; j < bookIds.size(); j++) {
								if (books.get(i2).getId() == Integer.parseInt(bookIds.get(j))) {
									bought = true;
									break;
								}
							}
							books.get(i2).setPay_status(bought ? 1 : 0);
						}
					}
				}
				getRerquest.abort();
				client.getConnectionManager().shutdown();
			} else {
				LogUtils.error("UpdateDatabase",
						"打印Code:" + response.getStatusLine().getStatusCode());
			}

		} catch (SocketException e) {
			e.printStackTrace();
			books = null;
		} catch (Exception e) {
			e.printStackTrace();
			books = null;
		}
		return books;
	}

	/**
	 * 获取系列下的图书列表
	 * 
	 * @param user_id
	 *            用户id（未使用）
	 * @param series_id
	 *            系列id
	 * @return 图书列表，失败时为null
	 */
	@Deprecated
	public synchronized List<Book> fetchBooksInSeries(int user_id, int series_id) {
		// Same parsing as the map-based fetchGoodsList, for a fixed series id with no time_zone or
		// osl segments. It also skips the restriction, free tag, original price, publisher name,
		// ages and bundle id.
		List<Book> books = new ArrayList<Book>();
		try {
			String bookInSerisPath = STORE_ROOT_URL + "children/goods/category/1008" + FORMAT_PATH + "/order_by/publishing_time/sort/asc"
					+ "/offset/0/limit/100/series/" + series_id;

			LogUtils.debug("UpdateDatabase", "请求书籍路径：" + bookInSerisPath);
			HttpGet getRerquest = new HttpGet(bookInSerisPath);
			HttpClient client = createHttpClient();

			HttpResponse response = client.execute(getRerquest);
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder jsonStr = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					jsonStr.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(jsonStr.toString());
				int statuscode = Integer.valueOf(json.getString("statuscode"));
				if (statuscode == 1) {
					getRerquest.abort();
					client.getConnectionManager().shutdown();
					return null;
				}
				JSONArray goods = optJSONArray(json, "goods");
				if (goods == null) {
					return null;
				}
				for (int i = 0; i < goods.length(); i++) {
					Book book;
					JSONObject goodsJson = goods.getJSONObject(i);
					String id = goodsJson.getString("id");
					String name = goodsJson.getString("name");
					String price = goodsJson.getString("price");

					String direction = goodsJson.getString("orientation");
					String pubdetaildate = goodsJson.getString("publishing_time");
					String imageFilePath = goodsJson.getString("image_url");
					String thumbFilePath = goodsJson.getString("thumb_url");
					String filePath = goodsJson.getString("file_url");
					String ext = goodsJson.getString("file_ext");
					String filesize = goodsJson.getString("file_size");
					String pay_status = goodsJson.getString("pay_status");
					String file_sd = optString(goodsJson, "file_url_sd");
					String file_tr = optString(goodsJson, "file_url_tr");
					String filesize_sd = optString(goodsJson, "file_size_sd");
					String filesize_tr = optString(goodsJson, "file_size_tr");
					String is_copy_sd = optString(goodsJson, "is_copy_sd");
					String is_copy = optString(goodsJson, "is_copy");
					String extSd = optString(goodsJson, "file_ext_sd");
					String extTr = optString(goodsJson, "file_ext_tr");
					int publisher_id = optInt(goodsJson, "publisher_id");
					book = new Book();
					book.setId(Integer.valueOf(id));
					book.setName(name);
					book.setPrice(formatPrice(price));
					book.setPubdate(pubdetaildate);
					if (!TextUtils.isEmpty(file_sd)) {
						book.setFileUrlForSD(file_sd);
						book.setFileSizeSd(filesize_sd);
					}
					if (!TextUtils.isEmpty(file_tr)) {
						book.setFileUrlForProbation(file_tr);
						book.setFileSizeProbation(filesize_tr);
					}
					book.setIsCopySd(is_copy_sd);
					book.setIsCopy(is_copy);
					book.setExtSd(extSd);
					book.setExtTr(extTr);
					// 阅读方向
					if (direction != null && !direction.equals("") && !direction.equals("null")) {
						book.setOrientation(direction);
					}
					book.setImagePath(imageFilePath);
					book.setThumbPath(thumbFilePath);
					book.setFilePath(filePath);
					book.setExt(ext);
					book.setTotalSize(filesize);
					if (pay_status != null && pay_status.equals("1")) {
						book.setPay_status(1);
					} else {
						book.setPay_status(0);
					}
					// 系列ID
					attachSeriesId(book, series_id);
					// 出版社ID
					book.setPublisherId(publisher_id);
					
					books.add(book);
				}
				SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(context);
				List<String> bookIds = new ArrayList<String>();
				JSONArray idArr = prefs.getJSONArray("good");
				if (idArr != null && idArr.length() > 0) {
					bookIds.clear();
					for (int i = 0; i < idArr.length(); i++) {
						bookIds.add(idArr.getString(i));
					}
					if (bookIds != null && bookIds.size() > 0) {
						// 已购买的图书标记为已付费
						for (int i2 = 0; i2 < books.size(); i2++) {
							boolean bought = false;
							for (int j = 0; j < bookIds.size(); j++) {
								if (books.get(i2).getId() == Integer.parseInt(bookIds.get(j))) {
									bought = true;
									break;
								}
							}
							books.get(i2).setPay_status(bought ? 1 : 0);
						}
					}
				}
				getRerquest.abort();
				client.getConnectionManager().shutdown();
			} else {
				LogUtils.error("UpdateDatabase", "打印Code:" + response.getStatusLine().getStatusCode());
			}

		} catch (SocketException e) {
			e.printStackTrace();
			books = null;
		} catch (Exception e) {
			e.printStackTrace();
			books = null;
		}
		return books;
	}

	/**
	 * 要求密码重置
	 * 
	 * @param username
	 *            用户名
	 * @return statuscode，请求失败时为"9999"
	 */
	public String requestPasswordReset(String username) {

		// Returns the server's statuscode as a string, or "9999" when the reply is not 200 or the
		// request fails before parsing.
		String resultCode = "9999";
		try {
			String passwrodResetPath = STORE_ROOT_URL + "userserver/retrievePwd" + FORMAT_PATH;
			HttpPost postRequest = new HttpPost(passwrodResetPath);

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("username", username));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");

			postRequest.setEntity(entity);

			HttpClient client = createHttpClient();
			HttpResponse response = client.execute(postRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder jsonStr = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					jsonStr.append(line);
					line = reader.readLine();
				}

				JSONObject json = new JSONObject(jsonStr.toString());
				resultCode = json.getString("statuscode");
			} else {
				resultCode = "9999";
			}
			postRequest.abort();
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	public String fetchPublisherName(String ids) {
		String name = "";
		// ids is appended as given, with no encoding, and only the first entry of the reply is
		// used.
		String requestUrl = STORE_ROOT_URL
				+ "products/publisher_names" + FORMAT_PATH + "ids/" + ids;
		try{
			HttpGet getRequest = new HttpGet(requestUrl);
			HttpClient client = createHttpClient();			
			HttpResponse response = client.execute(getRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder jsonStr = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					jsonStr.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(jsonStr.toString());
				JSONArray names = optJSONArray(json, "names");
				// A reply without names, or with an empty array, throws here, and the method
				// returns "".
				JSONObject childJson = names.getJSONObject(0);
				name = childJson.getString("name");
			}
			getRequest.abort();
			client.getConnectionManager().shutdown();
		}
        catch (SocketException e) {
                // 网络异常时返回空字符串
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 获取全部出版社的图标（products/publisher_names 不带 ids），用于筛选页
	 *
	 * @return 0 成功，1 失败
	 */
	public int fetchPublisherLogos(List<PublisherLogo> logos) {
		String requestUrl = STORE_ROOT_URL + "products/publisher_names" + FORMAT_PATH;
		// Kept outside the try block so that the finally block can shut the pool down on every
		// return path.
		HttpClient client = null;
		try {
			HttpGet getRequest = new HttpGet(requestUrl);
			client = createHttpClient();
			HttpResponse response = client.execute(getRequest);
			// A non-200 reply returns 1 before anything is added to the caller's list.
			if (response.getStatusLine().getStatusCode() != 200) {
				return 1;
			}
			StringBuilder jsonStr = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = reader.readLine();
			while (line != null) {
				jsonStr.append(line);
				line = reader.readLine();
			}
			// Shut down before parsing, since the body is already read. The finally block shuts it
			// down again.
			client.getConnectionManager().shutdown();
			JSONArray names = optJSONArray(new JSONObject(jsonStr.toString()), "names");
			for (int i = 0; names != null && i < names.length(); i++) {
				PublisherLogo logo = new PublisherLogo();
				// Each entry must carry an integer id. The logo is optional and defaults to "".
				logo.setId(names.getJSONObject(i).getInt("id"));
				logo.setOriginal_url(optString(names.getJSONObject(i), "logo"));
				logos.add(logo);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

    /**
     * Loads tag counts filtered by series ids, age range and publisher, with -1 meaning "not set"
     * for each. Returns 0 on success or a non-200 reply, 3 on statuscode 1, 1 on a socket error
     * and 2 otherwise.
     */
    public int loadBookTags(List<Integer> SeriesIds, int ages_from, int ages_to,
	    int publisher, List<BookTag> listBookTag) {

	int result = RESULT_OK;

	String tagsUrl = STORE_ROOT_URL + "tag/tags" + FORMAT_PATH;
	String addrUrl = "";

	if (SeriesIds != null && !SeriesIds.isEmpty()) {
	    StringBuffer sb = new StringBuffer();
	    for (int SeriesID : SeriesIds) {
		sb.append(SeriesID + ",");
	    }
	    // Drops the trailing comma. The list is known to be non-empty here, so the buffer always
	    // has at least one character.
	    sb.deleteCharAt(sb.length() - 1);

	    try {
		// The commas are URL-encoded, so series ids [4, 7] become "/tags/4%2C7".
		addrUrl = tagsUrl
			+ "/tags/"
			+ URLEncoder.encode(sb.toString(),"UTF-8");
	    } catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
		addrUrl = tagsUrl;
	    }
	} else {
	    addrUrl = tagsUrl;
	}

	if(ages_from != -1){
	    addrUrl = addrUrl + "/age_from/" + ages_from;
	}

	if(ages_to != -1){
	    addrUrl = addrUrl + "/age_to/" + ages_to;
	}

	if(publisher != -1){
	    addrUrl = addrUrl + "/publisher/" + publisher;
	}

	try {
	    HttpGet request = new HttpGet(addrUrl);
	    HttpClient client = createHttpClient();

	    HttpResponse response = client.execute(request);
	    if (response.getStatusLine().getStatusCode() == 200) {

		final StringBuilder json = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
			response.getEntity().getContent()));
		String line = br.readLine();
		while (line != null) {
		    json.append(line);
		    line = br.readLine();
		}

		final JSONObject result_json = new JSONObject(json.toString());
		String status_code = result_json.getString("statuscode");
		if (Integer.valueOf(status_code) == 1) {

		    request.abort();
		    client.getConnectionManager().shutdown();

		    return 3;

		} else {
		    final JSONArray jsonarray = optJSONArray(result_json, "tags");
		    if (jsonarray == null) {
			return RESULT_OK;
		    }

		    for (int i = 0; i < jsonarray.length(); i++) {
			final JSONObject tag_item = jsonarray
				.getJSONObject(i);

			// id, text and goods are required integers and strings. A bad entry throws, the tags
			// already added stay in the caller's list, and the call returns 2.
			final int id = tag_item.getInt("id");
			final String text = tag_item.getString("text");
			final int goods = tag_item.getInt("goods");

			BookTag book_tag = new BookTag();
			book_tag.setId(id);
			book_tag.setText(text);
			book_tag.setGoodsCount(goods);

			listBookTag.add(book_tag);

		    }

		}
	    }
	    request.abort();
	    client.getConnectionManager().shutdown();
	} catch (SocketException e) {
	    result = 1;
	} catch (Exception e) {
	    e.printStackTrace();
	    result = 2;
	}
	return result;

    }

    /**
     * Same filter handling as loadBookTags, plus optional limit and offset, and the same return
     * codes.
     */
    public int loadSeriesList(List<Integer> listTagId, int ages_from,
	    int ages_to, int publisher, List<SeriesInfo> listSeries,
	    int limit,int offset) {

	String seriesUrl = "";
	if (listTagId != null && !listTagId.isEmpty()) {
	    StringBuffer sb = new StringBuffer();
	    for (int tagId : listTagId) {
		sb.append(tagId + ",");
	    }
	    sb.deleteCharAt(sb.length() - 1);
	    String series_list_url = STORE_ROOT_URL  + "tag/series" + FORMAT_PATH;
	    try {
		seriesUrl = series_list_url + "/tags/"
			+ URLEncoder.encode(sb.toString(), "UTF-8");
	    } catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
		seriesUrl = series_list_url;
	    }

	} else {
	    seriesUrl = STORE_ROOT_URL  + "tag/series" + FORMAT_PATH;
	}

	if(ages_from != -1){
	    seriesUrl = seriesUrl + "/age_from/" + ages_from;
	}

	if(ages_to != -1){
	    seriesUrl = seriesUrl + "/age_to/" + ages_to;
	}

	if(publisher != -1){
	    seriesUrl = seriesUrl + "/publisher/" + publisher;
	}

	if(limit != -1){
	    seriesUrl = seriesUrl + "/limit/" + limit;
	}

	if(offset != -1){
	    seriesUrl = seriesUrl + "/offset/" + offset;
	}

	int result = RESULT_OK;
	try {
	    HttpGet request = new HttpGet(seriesUrl);
	    HttpClient client = createHttpClient();

	    HttpResponse response = client.execute(request);
	    if (response.getStatusLine().getStatusCode() == 200) {

		final StringBuilder json = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
			response.getEntity().getContent()));
		String line = br.readLine();
		while (line != null) {
		    json.append(line);
		    line = br.readLine();
		}

		final JSONObject result_json = new JSONObject(json.toString());
		String status_code = result_json.getString("statuscode");
		if (Integer.valueOf(status_code) == 1) {

		    request.abort();
		    client.getConnectionManager().shutdown();

		    return 3;

		} else {
		    final JSONArray jsonarray = optJSONArray(result_json, "series");
		    if (jsonarray == null) {
			return RESULT_OK;
		    }

		    for (int i = 0; i < jsonarray.length(); i++) {
			final JSONObject series_item = jsonarray
				.getJSONObject(i);

			final int series_id = series_item
				.getInt("series_id");
			final String series_name = series_item
				.getString("series_name");
			final String desc = series_item.getString("desc");
			final String logo = series_item.getString("logo");
			final int category_id = series_item.getInt("category_id");
			final String category_name = series_item
				.getString("category_name");
			final int publisher_id = series_item.getInt("publisher_id");
			final String publisher_name = series_item.getString("publisher_name");
			final int ages_id = series_item.getInt("ages_id");
			final String ages_text = series_item.getString("ages_text");
			final int goods = series_item.getInt("goods");

			int bundleId = -1;
			// A series whose bundle is JSON null gets bundle id -1. A series with no "bundle" key
			// at all throws, and the call returns 2.
			if(!series_item.get("bundle").toString().equals("null")){
			    bundleId = series_item.getInt("bundle");
			}

			SeriesInfo series = new SeriesInfo();
			series.setId(series_id);
			series.setName(series_name);
			series.setDesc(desc);
			series.setLogo_path(logo);
			series.setAges_id(ages_id);
			series.setAges_text(ages_text);
			series.setCategory_id(category_id);
			series.setCategory_name(category_name);
			series.setPublisher_id(publisher_id);
			series.setPublisher_name(publisher_name);
			series.setGoodsCount(goods);
			series.setBundle(bundleId);

			listSeries.add(series);

		    }
		}
	    }
	    request.abort();
	    client.getConnectionManager().shutdown();

	} catch (SocketException e) {
	    result = 1;
	} catch (Exception e) {
	    e.printStackTrace();
	    result = 2;
	}
	return result;
    }


    /**
     * Loads a goods record with the user's balance, exchange rate and cash coupons, and saves the
     * book and its gallery locally. The returned statuscode is "3" for server statuscode 1, "1"
     * for a socket error and "2" for other failures or a null goods object. Otherwise it keeps the
     * server's value.
     */
    public PrivilegeGoods getPrivilegeGoods(int userId, int id) {

	PrivilegeGoods privilege_info = new PrivilegeGoods();

	String STORE_PRIVILEGE_GOODS_URL = STORE_ROOT_URL + "children/privilege_goods"
		+ FORMAT_PATH + "/user/" + userId + "/goods/" + id;

	try {

	    BookDao bd = new BookDao(context);
	    HttpGet request = new HttpGet(STORE_PRIVILEGE_GOODS_URL);
	    HttpClient client = createHttpClient();

	    HttpResponse response = client.execute(request);
	    if (response.getStatusLine().getStatusCode() == 200) {
		final StringBuilder json = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
			response.getEntity().getContent()));
		String line = br.readLine();
		while (line != null) {
		    json.append(line);
		    line = br.readLine();
		}
		final JSONObject result_json = new JSONObject(json.toString());
		// Read with optString, so a missing statuscode gives "". Parsing "" on the next line
		// throws, and the result is "2".
		String status_code = optString(result_json, "statuscode");
		privilege_info.setStatuscode(status_code);
		if (Integer.valueOf(privilege_info.getStatuscode()) == 1) {
		    request.abort();
		    client.getConnectionManager().shutdown();
		    privilege_info.setStatuscode("3");
		    return privilege_info;

		} else {

		    // A JSON-null goods object sets statuscode "2", but balance, exchange rate and coupons
		    // are still read below.
		    if(!result_json.get("goods").toString().equals("null")){

			JSONObject goods = result_json.getJSONObject("goods");

			final String goodsId = goods.getString("id");
			final String desc = goods.getString("desc");
			final String name = goods.getString("name");
			final String image_url = goods.getString("image");
			final String file_hq = goods.getString("file");
			final String size_hq = goods.getString("size");
			final String file_sd = optString(goods, "file_sd");
			final String file_tr = optString(goods, "file_tr");
			final String size_sd = optString(goods, "size_sd");
			final String size_tr = optString(goods, "size_tr");
			final String is_copy_sd = optString(goods, "is_copy_sd");
			final String is_copy = optString(goods, "is_copy");
			final String ext_sd = optString(goods, "ext_sd");
			final String ext_tr = optString(goods, "ext_tr");
			final String price = goods.getString("price");
			final String payCode = goods.getString("pay_code");
			final String pubdate = goods.getString("pubdate");
			final String owner = goods.getString("publisher_name");
			final String short_owner = goods.getString("publisher_short_name");
			final String ages_to = goods.getString("ages_to");
			final String ages_from = goods.getString("ages_from");
			final String ages = goods.getString("ages_text");
			final String pay_status = goods.getString("pay_status");
			final String fileupdatetime = goods.getString("fileupdatetime");
			final String ext = goods.getString("ext");
			final int seriesId = optInt(goods, "series_id");
			final int publisherId = optInt(goods, "publisher_id");

			// Looked up by the requested id. The id from the reply then overwrites it.
			Book book = bd.getBookById(id);
			if (book == null) {
			    book = new Book();
			}
			book.setId(Integer.valueOf(goodsId));
			book.setDesc(desc);
			book.setName(name);
			book.setImagePath(image_url);
			book.setFilePath(file_hq);
			book.setTotalSize(size_hq);
			book.setPrice(formatPrice(price));
			book.setPublisher(owner);
			book.setPublisher_short_name(short_owner);
			book.setPubdate(pubdate);
			book.setAges(ages);
			book.setAges_from(ages_from);
			book.setAges_to(ages_to);
			book.setPay_status(Integer.valueOf(pay_status));
			book.setFileupdatetime(fileupdatetime);
			book.setExt(ext);
			book.setPayCode(payCode);
			attachSeriesId(book,seriesId);
			book.setPublisherId(publisherId);
			if(!TextUtils.isEmpty(file_sd)){
			    book.setFileUrlForSD(file_sd);
			    book.setFileSizeSd(size_sd);
			}

			if(!TextUtils.isEmpty(file_tr)){
			    book.setFileUrlForProbation(file_tr);
			    book.setFileSizeProbation(size_tr);
			}

			book.setIsCopySd(is_copy_sd);
			book.setIsCopy(is_copy);
			book.setExtSd(ext_sd);
			book.setExtTr(ext_tr);

			// gallery is required here, unlike in updateBook. A missing array throws and ends in
			// statuscode "2".
			JSONArray gallery = goods.getJSONArray("gallery");
			for (int i = 0; i < gallery.length(); i++) {
			    JSONObject picture = gallery.getJSONObject(i);
			    final boolean isDefaultImg = picture
				    .getBoolean("default");
			    final String thumbnailImg = picture
				    .getString("thumbnail_url");
			    final String urlPath = picture.getString("url");
			    final String original_url = picture
				    .getString("original_url");

			    // gallery ids are derived from the book id and the picture index
			    BookGallery book_gallery = bd.getBookGallery(10 * Integer
				    .valueOf(goodsId) + i);
			    if (book_gallery == null) {
				book_gallery = new BookGallery();
				book_gallery.setId(10 * Integer.valueOf(goodsId) + i);
			    }
			    // Linked through the requested id, not the id from the reply.
			    book_gallery.setBookId(id);
			    if (isDefaultImg) {
				book_gallery.setDefaultImg(1);
			    } else {
				book_gallery.setDefaultImg(0);
			    }

			    book_gallery.setUrlPath(urlPath);
			    book_gallery.setThumbnail_urlPath(thumbnailImg);
			    book_gallery.setOriginal_urlPath(original_url);

				bd.saveBookGallery(book_gallery);
			    book.getBookGallerys().add(book_gallery);
			}


			bd.saveBook(book);

			if (gallery.length() > 0) {
			    Session session = new Session(context);
			    session.prepareSave(book, book.getBookGallerys(),
				    BookGallery.class).save();
			    session.destroy();
			}
		    }else{
			privilege_info.setStatuscode("2");
		    }

		    String balance = optString(result_json, "balance");
		    // A JSON-null value is skipped. A missing key gives "", which is stored.
		    if(!balance.equals("null")){
			privilege_info.setBalance(balance);
		    }

		    String exchangeRate = optString(result_json, "exchange_rate");
		    if(!exchangeRate.equals("null")){
			privilege_info.setExchange_rate(exchangeRate);
		    }

		    // 优惠券信息
		    JSONArray cashCoupon = optJSONArray(result_json, "cash_coupon");
		    if (cashCoupon != null){
			for (int i = 0; i < cashCoupon.length(); i++) {
			    JSONObject cashCouponJson = cashCoupon.getJSONObject(i);
			    final String couponId = optString(cashCouponJson, "id");
			    final String time_from = optString(cashCouponJson, "time_from");
			    final String time_to = optString(cashCouponJson, "time_to");
			    // The coupon value comes from the key "values". All coupon fields are optional
			    // strings.
			    final String value = optString(cashCouponJson, "values");

			    CashCoupon cashCouponInfo = new CashCoupon();
			    cashCouponInfo.setId(couponId);
			    cashCouponInfo.setTime_from(time_from);
			    cashCouponInfo.setTime_to(time_to);
			    cashCouponInfo.setValues(value);

			    privilege_info.addCashCoupon(cashCouponInfo);
			}
		    }

		}
	    }
	    request.abort();
	    client.getConnectionManager().shutdown();

	} catch (SocketException e) {
	    privilege_info.setStatuscode("1");
	} catch (Exception e) {
	    e.printStackTrace();
	    privilege_info.setStatuscode("2");
	}

	return privilege_info;

    }

    public Combination getBundleCombination(Map<String, String> seriesParams, int userId,  int bundleId) {

	Combination combination = new Combination();
	try {
	    // Fixed at offset 0 and limit 100. The user id is added when it is not -1, and time_zone
	    // and osl come from the optional map.
	    String addrUrl_combination_info = STORE_ROOT_URL + "bookstoreserver/bundles/" + FORMAT_PATH + "offset/"
		    + 0 + "/limit/"
		    + 100 + "/bundle/" + bundleId;
	    //追加用户信息
	    if(userId!=-1){
		addrUrl_combination_info += ("/user/"+userId);
	    }
	    //加入时区和osl参数
	    if (seriesParams != null) {
		addrUrl_combination_info += (seriesParams.get("key_param_time_zone") == null ? ""
			: "/time_zone/"
			+ AppUtils.formatTimeZone(seriesParams.get("key_param_time_zone")));
		addrUrl_combination_info += (seriesParams.get("key_param_osl") == null ? ""
			: ("/osl/" + seriesParams.get("key_param_osl")));
	    }

	    LogUtils.debug("UpdateDatabase", "请求推荐路径：" + addrUrl_combination_info);
	    HttpGet request = new HttpGet(addrUrl_combination_info);
	    HttpClient client = createHttpClient();
	    HttpResponse response = client.execute(request);

	    if (response.getStatusLine().getStatusCode() == 200) {
		final StringBuilder json = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
			response.getEntity().getContent()));

		String line = br.readLine();
		while (line != null) {
		    json.append(line);
		    line = br.readLine();
		}

		final JSONObject result_json = new JSONObject(json.toString());
		String status_code = result_json.getString("statuscode");
		// Any nonzero statuscode, any non-200 reply and any exception return null.
		if (Integer.valueOf(status_code) != 0) {
		    request.abort();
		    client.getConnectionManager().shutdown();
		    return null;
		} else {

		    JSONObject bundle = result_json.getJSONObject("bundle");
		    List<Goods> goods_list = new ArrayList<Goods>();
		    if (bundle != null) {
			// A bundle without a goods array throws, and the method returns null.
			final JSONArray goods_array = optJSONArray(bundle, "goods");
			for (int i = 0; i < goods_array.length(); i++) {
			    JSONObject goods = goods_array.getJSONObject(i);

			    final String id = goods.getString("id");
			    final String price = goods.getString("price");
			    final String name = goods.getString("name");
			    final String pubdate = goods.getString("pubdate");
			    final String orientation = goods
				    .getString("orientation");
			    final String thumb_url = goods.getString("thumb");
			    final String image_url = goods.getString("image");
			    final String pay_status = goods.getString("pay_status");
			    final String type = optString(goods, "type");
			    final String description = optString(goods, "description");
			    final String publisherName = optString(goods, "publisher_name");
			    final String agesText =  optString(goods, "ages_text");
			    final int seriesId = optInt(goods, "series_id");
			    final int publisherId = optInt(goods, "publisher_id");
			    final String restriction = optString(goods, "regional_restriction");


			    Goods bs = new Goods();
			    bs.setId(Integer.valueOf(id));
			    bs.setName(name);
			    bs.setImage_url(image_url);
			    bs.setPrice(price);
			    bs.setBookstoreBook(1);
			    bs.setPublishing_time(pubdate);
			    if (orientation != null && !orientation.equals("")
				    && !(orientation.equals("null"))) {
				bs.setOrientation(Integer.valueOf(orientation));
			    }
			    // pay_status must be numeric for every item.
			    bs.setPay_status(Integer.valueOf(pay_status));
			    bs.setThumb_url(thumb_url);
			    bs.setType(type);
			   // A "bundle" item uses its own id. Every other item gets the bundleId that was
			   // requested.
			   if (type.equals("bundle")) {
				bs.setBundle_id(Integer.valueOf(id));
			    } else {
				bs.setBundle_id(bundleId);
			    }
			    bs.setDescription(description);
			    bs.setSeriesId(seriesId);
			    bs.setPublisherId(publisherId);
			    bs.setAge_text(agesText);
			    bs.setPublisherName(publisherName);
			    bs.setRegionalRestriction(restriction);
                bs.setFree_tag(optString(goods, "free_tag"));

                bs.setOriginal_price(optString(goods, "original_price"));
                bs.setSeriesName(optString(goods, "series_name"));
			    goods_list.add(bs);
			}
			// Goods are set only when the reply has a bundle object, so a combination may come
			// back without a goods list.
			combination.setGoods(goods_list);
		    }
		    request.abort();
		    client.getConnectionManager().shutdown();
		    return combination;
		}
	    } else {
		LogUtils.error("UpdateDatabase",
			"打印Code:" + response.getStatusLine().getStatusCode());
		return null;
	    }
	} catch (SocketException e) {
	    e.printStackTrace();
	    return null;
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

    public SeriesInfo getSeriesInfo(String seriesId) {
	SeriesInfo seriesInfo = null;
	// seriesId is appended as given, with no encoding.
	String addrUrl_series_goods = STORE_ROOT_URL + "products/series" + FORMAT_PATH + "series/" + seriesId;

	try {
	    HttpGet request = new HttpGet(addrUrl_series_goods);
	    HttpClient client = createHttpClient();
	    HttpResponse response = client.execute(request);

	    if (response.getStatusLine().getStatusCode() == 200) {
		final StringBuilder json = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
			response.getEntity().getContent()));

		String line = br.readLine();
		while (line != null) {
		    json.append(line);
		    line = br.readLine();
		}

		final JSONObject result_json = new JSONObject(json.toString());

		String status_code = result_json.getString("statuscode");
		// A non-numeric statuscode throws NumberFormatException. That type is not among the caught
		// ones, so it reaches the caller.
		if (Integer.valueOf(status_code) == 0) {
		    JSONObject seriesJsonObject = result_json
			    .getJSONObject("series");
		    if (seriesJsonObject != null) {
			seriesInfo = new SeriesInfo();
			int seriesId1 = seriesJsonObject.getInt("id");
			String seriesName = seriesJsonObject.getString("name");
			String seriesDesc = seriesJsonObject
				.getString("description");
			String seriesLogoUrl = seriesJsonObject
				.getString("logoURL");
			String agesText =  seriesJsonObject
				.getString("agesText");

			String publisherName = seriesJsonObject.getString("publisherName");

			int bundleId = -1;
			try{
			    // bundle stays -1 when it is JSON null or missing. The catch also absorbs a
			    // non-integer value.
			    if(!seriesJsonObject.get("bundle").toString().equals("null")){
				bundleId = seriesJsonObject.getInt("bundle");
			    }
			}catch (Exception e){
			}


			seriesInfo = new SeriesInfo();
			seriesInfo.setId(seriesId1);
			seriesInfo.setName(seriesName);
			seriesInfo.setDesc(seriesDesc);
			seriesInfo.setLogo_path(seriesLogoUrl);
			seriesInfo.setPublisher_name(publisherName);
			seriesInfo.setAges_text(agesText);
			seriesInfo.setBundle(bundleId);
		    }
		} else {
		    LogUtils.error("UpdateDatabase", "取得优惠券优惠商品的信息失败！" + ",statuscode = "
			    + status_code);
		}
		request.abort();
		client.getConnectionManager().shutdown();
		// Returns null for a nonzero statuscode. A non-200 reply falls through to return null as
		// well.
		return seriesInfo;
	    }
	} catch (MalformedURLException e) {
	    LogUtils.error("getGoodsInfo", " --MalformedURLException-- ");
	    e.printStackTrace();
	} catch (IOException e) {
	    LogUtils.error("getGoodsInfo", " --IOException-- ");
	    e.printStackTrace();
	} catch (JSONException e) {
	    LogUtils.error("getGoodsInfo", " --JSONException-- ");
	    e.printStackTrace();
	}
	return seriesInfo;
    }

	/**
	 * 发送验证短信
	 */
	public synchronized String sendValidationSms(Map<String, String> map) {
		String error = "";
		// buildQuery starts with "/", so the path gets a double slash after FORMAT_PATH.
		String api_url = STORE_BASE_URL + "userserver/send_validation_sms" + FORMAT_PATH + buildQuery(map);
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(api_url);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				String statuscode = jobj.getString("statuscode");
				// Returns "0" for success, the server's error text (or "") for failure, and "" for
				// a non-200 reply or any exception.
				if (statuscode.equals(RESULT_OK + "")) {
					error = "0";
				} else {
					error = optString(jobj, "error");
				}
			}
			httpGet.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e1) {

		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * 验证短信
	 */
	public synchronized ValidationMobileModel validateMobile(Map<String, String> map) {
		ValidationMobileModel model = new ValidationMobileModel();
		// The query is built by buildQuery in key order, the same way as in sendValidationSms.
		String api_url = STORE_BASE_URL + "userserver/validate_mobile" + FORMAT_PATH + buildQuery(map);
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(api_url);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				model.statuscode = jobj.getString("statuscode");
				// The error text is read only on failure, and it must be present or the statuscode
				// becomes "-1".
				if (!model.statuscode.equals(RESULT_OK + "")) {
					model.error = jobj.getString("error");
				}
			}
			httpGet.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e1) {
			model.statuscode = "-1";
		} catch (Exception e) {
			e.printStackTrace();
			model.statuscode = "-1";
		}
		return model;
	}

	/**
	 * Appends the hot tag texts to the caller's list. Returns 0 on success, -1 for a nonzero
	 * statuscode or a non-200 reply, 1 for a socket error and 2 otherwise.
	 */
	public synchronized int loadHotTags(List<String> elements) {
		int state = 0;
		String api_url = STORE_BASE_URL + "tag/tags/hot/1/category/1008" + FORMAT_PATH;
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(api_url);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				// getInt also accepts a numeric string, so both 0 and "0" count as success.
				int statuscode = jobj.getInt("statuscode");
				if (statuscode == RESULT_OK) {
					JSONArray jArray = jobj.getJSONArray("tags");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						elements.add(obj.getString("text"));
					}
				} else {
					state = -1;
				}
			} else {
				state = -1;
			}
			httpGet.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e1) {
			state = 1;
		} catch (Exception e) {
			e.printStackTrace();
			state = 2;
		}
		return state;
	}

	public synchronized int loadSplashScreens(List<ScreenModel> elements) {
		int state = 0;
		// "#" is replaced with the version name. If the lookup fails, the "#" stays in the request
		// path.
		String api_url = STORE_BASE_URL + "children/splash_screen" + FORMAT_PATH + "version/#";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info;
		try {
			info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			api_url = api_url.replace("#", info.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(api_url);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				int statuscode = jobj.getInt("statuscode");
				if (statuscode == RESULT_OK) {
					JSONArray jArray = jobj.getJSONArray("imgs_info");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						ScreenModel model = new ScreenModel();
						// Every splash field is required. One missing key throws, and the screens
						// already added stay in the list.
						model.setId(obj.getInt("id"));
						model.setImg_mobile_url(obj.getString("img_mobile"));
						model.setImg_pad_url(obj.getString("img_pad"));
						model.setIs_pass(obj.getInt("is_pass"));
						model.setTime_from(obj.getString("time_from"));
						model.setTime_to(obj.getString("time_to"));
						model.setActivity_des_url(obj.getString("activity_des_url"));
						model.setShare_active_title(obj.getString("share_active_title"));
						model.setShare_active_intro(obj.getString("share_active_intro"));
						elements.add(model);
					}
				} else {
					state = -1;
				}
			} else {
				state = -1;
			}
			httpGet.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e1) {
			state = 1;
		} catch (Exception e) {
			e.printStackTrace();
			state = 2;
		}
		return state;
	}

	/**
	 * Merges a page of feedback messages into the displayed list. elements holds what is already
	 * shown, and elements1 collects the new items, which are then reversed, marked by markShowTime
	 * and merged: appended when refreshtype is 0, inserted at the front otherwise. elements1 is
	 * not cleared here, so anything it already holds is merged again.
	 */
	public synchronized int loadProposals(int refreshtype, int offset, int maxNumber, ArrayList<ChatModel> elements,
			ArrayList<ChatModel> elements1, int user_id, boolean isAdmin) {
		int state = 0;
		String api_url = STORE_BASE_URL + "bookstoreserver/getProposal" + FORMAT_PATH
				+ "offset/$/limit/*/user/#";
		// Fills "#" with the user id, "$" with the offset and "*" with maxNumber.
		api_url = api_url.replace("#", String.valueOf(user_id)).replace("$", String.valueOf(offset))
				.replace("*", String.valueOf(maxNumber));
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(api_url);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				int statuscode = jobj.getInt("statuscode");
				if (statuscode == RESULT_OK) {
					JSONArray jArray = jobj.getJSONArray("proposal");
					// On the first load every returned item is collected. Otherwise, with
					// refreshtype 0, only items newer than the last displayed item are kept.
					if (elements.size() == 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							ChatModel model = new ChatModel();
							model.setAddtime(obj.getString("addtime"));
							model.setAdmin_id(obj.getString("admin_id"));
							model.setContent(obj.getString("content"));
							model.setId(Integer.parseInt(obj.getString("id")));
							model.setUserid(obj.getString("userid"));
							model.setUsername(obj.getString("username"));
							model.setIsTwoDisensionCode(0);
							elements1.add(model);
						}
					} else {
						// Times must match "yyyy-MM-dd HH:mm:ss". An unparseable addtime throws,
						// and the call returns 2.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							ChatModel model = new ChatModel();
							Date pastTime = sdf.parse(obj.getString("addtime"));
							// The reference time is the addtime of the last entry in the displayed
							// list, and it is re-parsed for each item.
							Date laterTime = sdf.parse(elements.get(elements.size() - 1).getAddtime());
							if (refreshtype == 0) {
								if (pastTime.after(laterTime)) {
									model.setAddtime(obj.getString("addtime"));
									model.setAdmin_id(obj.getString("admin_id"));
									model.setContent(obj.getString("content"));
									model.setId(Integer.parseInt(obj.getString("id")));
									model.setUserid(obj.getString("userid"));
									model.setUsername(obj.getString("username"));
									model.setIsTwoDisensionCode(0);
									elements1.add(model);
								}
							} else {
								model.setAddtime(obj.getString("addtime"));
								model.setAdmin_id(obj.getString("admin_id"));
								model.setContent(obj.getString("content"));
								model.setId(Integer.parseInt(obj.getString("id")));
								model.setUserid(obj.getString("userid"));
								model.setUsername(obj.getString("username"));
								model.setIsTwoDisensionCode(0);
								elements1.add(model);
							}
						}
					}
					// The marked copy is what gets merged. elements1 keeps the collected items in
					// their original order.
					ArrayList<ChatModel> models = markShowTime(elements1, elements, isAdmin);
					if (refreshtype == 0) {
						elements.addAll(models);
					} else {
						elements.addAll(0, models);
					}
				} else {
					state = -1;
				}
			} else {
				state = -1;
			}
			httpGet.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e1) {
			state = 1;
		} catch (Exception e) {
			e.printStackTrace();
			state = 2;
		}
		return state;
	}

	/**
	 * 标页是否显示时间或者提问者
	 * 
	 * @param list
	 *            刷新 下拉 list
	 * @param listAll
	 *            现有所有问题
	 * @param isAdmin
	 *            是否为管理员视图
	 * @return 倒序后并已标记的列表
	 */
	private ArrayList<ChatModel> markShowTime(List<ChatModel> list, ArrayList<ChatModel> listAll, boolean isAdmin) {
		// Returns the items in reverse order with show-time flags set. In the non-admin branch,
		// the first item gets 0. Every later item with the same admin_id as the one before it gets
		// 1 if it is less than 300000 ms (five minutes) after the nearest earlier item whose flag
		// is not 1; otherwise it gets 0. Items at t, t+2 min and t+6 min therefore get 0, 1 and 0.
		ArrayList<ChatModel> models = new ArrayList<ChatModel>();
		for (int i = list.size() - 1; i > -1; i--) {
			models.add(list.get(i));
		}
		if (!isAdmin) {
			for (int i = 0; i < models.size(); i++) {
				if (i == 0) {
					models.get(i).setIsShowTime(0);
				} else {
					// Consecutive items from different senders always get 0.
					if (models.get(i).getAdmin_id().equals(models.get(i - 1).getAdmin_id())) {
						for (int j = i - 1; j > -1; j--) {
							if (models.get(j).getIsShowTime() == 1) {
								continue;
							} else {
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
											Locale.CHINA);
									Date d1 = sdf.parse(models.get(i).getAddtime());
									Date d2 = sdf.parse(models.get(j).getAddtime());
									if (d1.getTime() - d2.getTime() < 300000) {
										models.get(i).setIsShowTime(1);
									} else {
										models.get(i).setIsShowTime(0);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
								break;
							}
						}
					} else {
						models.get(i).setIsShowTime(0);
					}
				}
			}
			return models;
		} else {
			// Admin branch: only the last new item is marked, compared with the last displayed
			// item whose flag is not 1, and only when both share an admin_id. This branch needs at
			// least one new item, because it reads the last element of models.
			if (!listAll.isEmpty() && listAll.get(listAll.size() - 1).getAdmin_id()
					.equals(models.get(models.size() - 1).getAdmin_id())) {
				// Falls back to the last displayed index when every displayed item already has
				// flag 1.
				int lastIsOneDisensionCode = listAll.size() - 1;
				for (int j = listAll.size() - 1; j > -1; j--) {
					if (listAll.get(j).getIsShowTime() == 1) {
						continue;
					} else {
						lastIsOneDisensionCode = j;
						break;
					}
				}

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					Date d1 = sdf.parse(models.get(models.size() - 1).getAddtime());
					Date d2 = sdf.parse(listAll.get(lastIsOneDisensionCode).getAddtime());
					if (d1.getTime() - d2.getTime() < 300000) {
						models.get(models.size() - 1).setIsShowTime(1);
					} else {
						models.get(models.size() - 1).setIsShowTime(0);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				models.get(models.size() - 1).setIsShowTime(0);
			}
			return models;
		}
	}
		
	/**
	 * 修改用户信息
	 * 
	 * @param map
	 * @return 含状态码与错误信息的结果
	 */
	public synchronized BaseModel setUserInfo(Map<String, String> map) {
		// Posts every map entry as a form field. The model carries the server's statuscode and
		// error, "-1" after any exception, and stays as constructed on a non-200 reply.
		BaseModel model = new BaseModel();
		HttpPost httpPost;
		try {
			httpPost = new HttpPost(STORE_BASE_URL + "userserver/set_user_info" + FORMAT_PATH);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			Set<?> set = map.entrySet();
			Iterator<?> it = set.iterator();
			while (it.hasNext()) {
				@SuppressWarnings("unchecked") Map.Entry<String, String> mapentry = (Map.Entry<String, String>) it.next();
				params.add(new BasicNameValuePair(mapentry.getKey(), mapentry.getValue()));
			}
			UrlEncodedFormEntity post_entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(post_entity);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				model.statuscode = jobj.getString("statuscode");
				// On failure the reply must include "error", or the statuscode becomes "-1".
				if (!model.statuscode.equals(RESULT_OK + "")) {
					model.error = jobj.getString("error");
				}
			}
			httpPost.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e1) {
			model.statuscode = "-1";
		} catch (Exception e) {
			e.printStackTrace();
			model.statuscode = "-1";
		}
		return model;
	}

	/**
	 * 构造查询条件
	 * 
	 * @param params
	 *            参数列表
	 * @return 排序后的查询字符
	 */
	public static String buildQuery(Map<String, String> params) {
		// Keys are sorted through a TreeMap, so the output does not depend on the map's iteration
		// order. Entries with null or empty values are skipped, values are URL-encoded and keys
		// are not. For {b: "x y", a: "1", c: ""} the result is "/a/1/b/x+y".
		StringBuilder query = new StringBuilder();
		TreeMap<String, String> map = new TreeMap<String, String>(params);
		Set<String> entrys = map.keySet();
		for (String key : entrys) {
			String value = map.get(key);
			if (value != null && !"".equals(value)) {
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				query.append("/").append(key).append("/").append(value);
			}
		}
		return query.toString();
	}

	private String formatPrice(String finalPrice) {
		// Always gives exactly two decimals: "3" becomes "3.00" and "12.5" becomes "12.50". The
		// symbols come from the default locale, and an empty, "null" or non-numeric input throws
		// NumberFormatException.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(Double.parseDouble(finalPrice));
	}

	/**
	 * 是否已阅读过此书
	 * 
	 * @return 服务器返回的 has_read 值，出错时为 0
	 */
	public int hasRead(int userID, int bookId) {

		// Returns the server's has_read value, and 0 for a nonzero statuscode, a non-200 reply or
		// any exception.
		int status = 0;
		String api_url = STORE_BASE_URL + "score/has_read" + FORMAT_PATH + "user/#/target/*/type/$";
		// The target type is always "goods".
		api_url = api_url.replace("#", String.valueOf(userID)).replace("*", String.valueOf(bookId))
				.replace("$", "goods");
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(api_url);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			if (httpStatus == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				int statuscode = jobj.getInt("statuscode");
				if (statuscode == RESULT_OK) {
					status = jobj.getInt("has_read");
				} else {
					status = 0;
				}
			} else {
				status = 0;
			}
			httpGet.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (ClientProtocolException httpException) {
			httpException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public List<CommentModel> loadComments(Map<String, String> map) {
		List<CommentModel> lists = new ArrayList<CommentModel>();
		String api_url = STORE_BASE_URL + "score/goods" + FORMAT_PATH;
		// The map must be non-null. A user of "-1" is treated as absent.
		if (map.get("user") != null) {
			if (!map.get("user").equals("-1")) {
				api_url += "/user/" + map.get("user");
			}
		}
		if (map.get("goods") != null) {
			api_url += "/goods/" + map.get("goods");
		}
		if (map.get("timestamp") != null) {
			String timestamp = "";
			try {
				timestamp = URLEncoder.encode(map.get("timestamp"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Same encoding as the badge timestamps: a space becomes "+" and then "%2B".
			timestamp = timestamp.replace("+", "%2B");
			api_url += "/timestamp/" + timestamp;
		}
		if (map.get("limit") != null) {
			api_url += "/limit/" + map.get("limit");
		}
		if (map.get("offset") != null) {
			api_url += "/offset/" + map.get("offset");
		}
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(api_url);
			HttpClient httpClient = createHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				int statuscode = jobj.getInt("statuscode");
				if (statuscode == RESULT_OK) {
					JSONArray jArray = jobj.getJSONArray("comments");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						CommentModel model = new CommentModel();
						model.setId(obj.getString("id"));
						model.setUser_name(obj.getString("user_name"));
						model.setScore(obj.getString("score"));
						model.setCreation_time(obj.getString("creation_time"));
						model.setComment(obj.getString("comment"));
						lists.add(model);
					}
					// Read after the comments are added, so a reply without "timestamp" still
					// returns the parsed comments but stores no new timestamp.
					String ts = jobj.getString("timestamp");
					appConfig.putString("commentTimeStamp", ts);
				}
			}
			httpGet.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e1) {

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 评论
	 * 
	 * @param params
	 *            user、goods、score、comment
	 * @return 服务器状态码；HTTP 失败为 -1，网络异常为 1，其他异常为 2
	 */
	public int submitScore(Map<String, String> params) {
		// Starts as RESULT_OK, but is replaced first by the HTTP status and then by the server's
		// statuscode.
		int status = RESULT_OK;
		String api_url = STORE_BASE_URL + "score/goods" + FORMAT_PATH;

		try {
			HttpPost httpPost = new HttpPost(api_url);
			List<BasicNameValuePair> params_arr = new ArrayList<BasicNameValuePair>();
			// Missing map keys are posted as null-valued fields.
			params_arr.add(new BasicNameValuePair("user", params.get("user")));
			params_arr.add(new BasicNameValuePair("goods", params.get("goods")));
			params_arr.add(new BasicNameValuePair("score", params.get("score")));
			params_arr.add(new BasicNameValuePair("comment", params.get("comment")));
			// 已阅读标记
			params_arr.add(new BasicNameValuePair("read", String.valueOf(1)));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params_arr, "UTF-8");
			httpPost.setEntity(entity);
			HttpClient httpClient = createHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jsonResults = new JSONObject(builder.toString());
				// A 200 reply returns the server's statuscode, so 0 means success.
				status = Integer.valueOf(jsonResults.getString("statuscode"));
			} else {
				status = -1;
			}

			httpPost.abort();
			httpClient.getConnectionManager().shutdown();
		} catch (SocketException e1) {
			status = 1;
		} catch (Exception e) {
			status = 2;
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 获取限时免费信息
	 * 
	 * @param map 请求参数
	 */
	public LimitedFree fetchLimitedFree(
			Map<String, Object> map) {
		LimitedFree limitedFree = new LimitedFree();
		
		// list gathers the limited-time items (type "1") and list2 the permanent ones (type "2").
		// Each is attached only when its key is present in the reply.
		List<GoodsLimitFree> list = new ArrayList<GoodsLimitFree>();
		List<GoodsLimitFree> list2 = new ArrayList<GoodsLimitFree>();
		String path = STORE_BASE_URL + "bookstoreserver/limitedFree/client_id/sxln" +
				FORMAT_PATH;

		// Each paging key is appended only when present. The map is read here, so callers must
		// pass a non-null map. With limit_lim 10 and offset_lim 0 the path gains
		// "/limit_lim/10/offset_lim/0".
		if(map.get("limit_lim")!=null){
			path = path +"/limit_lim/"+map.get("limit_lim");
		}
		if(map.get("offset_lim")!=null){
			path = path +"/offset_lim/"+map.get("offset_lim");
		}
		if(map.get("limit_fre")!=null){
			path = path +"/limit_fre/"+map.get("limit_fre");
		}
		if(map.get("offset_fre")!=null){
			path = path +"/offset_fre/"+map.get("offset_fre");
		}
		if(map.get("queyFlg")!=null){
			path = path +"/queyFlg/"+map.get("queyFlg");
		}
		// The time zone and osl segments go after the paging segments, each only when its key is
		// present.
		String keyParamTimeZone = "";
		if(map!=null){
			if(map.get("key_param_time_zone")!=null){
				keyParamTimeZone = "/time_zone/" + AppUtils.formatTimeZone((String) map.get("key_param_time_zone"));
			}
			path += keyParamTimeZone;
			String keyParaOsl = "";
			if(map.get("key_param_osl")!=null){
				keyParaOsl = "/osl/" + map.get("key_param_osl");
			}
			path += keyParaOsl;
			
		}
		HttpClient client = null;
		HttpGet method = null;
		try {
			method = new HttpGet(path);

			client = createHttpClient();
			HttpResponse httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder sb = new StringBuilder();
				// Lines are joined without separators, and the reader uses the platform default
				// charset.
				BufferedReader br = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject json = new JSONObject(sb.toString());
				// A missing or non-numeric statuscode throws and is caught below, leaving the
				// result unfilled.
				if (json.getInt("statuscode") == BookStoreClient.RESULT_OK) {
					JSONArray array_lim = new JSONArray();
					JSONArray array_fre  = new JSONArray();
					// A missing array is ignored and the empty default stays, so a response may
					// carry either list alone.
					try {
						array_lim = json.getJSONArray("goods_limited_free");
					} catch (JSONException e) {
					}
					try {
						array_fre = json.getJSONArray("goods_permanent_free");
					} catch (JSONException e) {
					}
					
					//非永久免费
					for (int i = 0; i < array_lim.length(); i++) {
						JSONObject obj = array_lim.getJSONObject(i);
						GoodsLimitFree goodsLimitFree = new GoodsLimitFree();
						// Every field below is read with getString or getInt. One missing key in
						// any item throws, skips the setters after the loops, and returns a
						// LimitedFree with neither list set.
						goodsLimitFree.setId(obj.getInt("id"));
						goodsLimitFree.setName(obj.getString("name"));
						goodsLimitFree.setPrice(obj.getString("price"));
						goodsLimitFree.setDescription(obj.getString("description"));
						goodsLimitFree.setPubdate(obj.getString("pubdate"));
						goodsLimitFree.setUpdatetime(obj.getString("updatetime"));
						goodsLimitFree.setIs_bundle(obj.getString("is_bundle"));
						goodsLimitFree.setScore_average(obj.getString("score_average"));
						goodsLimitFree.setRaters(obj.getString("raters"));
						goodsLimitFree.setFree_tag(obj.getString("free_tag"));
						goodsLimitFree.setOriginal_price(obj.getString("original_price"));
						goodsLimitFree.setOrientation(obj.getString("orientation"));
						goodsLimitFree.setPay_code(obj.getString("pay_code"));
						goodsLimitFree.setImage(obj.getString("image"));
						goodsLimitFree.setThumb(obj.getString("thumb"));
						goodsLimitFree.setPublisher_name(obj.getString("publisher_name"));
						goodsLimitFree.setCategory_name(obj.getString("category_name"));
						
						goodsLimitFree.setPay_status(obj.getString("pay_status"));
						
						goodsLimitFree.setPublisher_id(obj.getString("publisher_id"));
						goodsLimitFree.setCategory_id(obj.getString("category_id"));
						goodsLimitFree.setSeries_id(obj.getString("series_id"));
						goodsLimitFree.setSeries_name(obj.getString("series_name"));
						goodsLimitFree.setAges_id(obj.getString("ages_id"));
						goodsLimitFree.setAge_text(obj.getString("ages_text"));
						
						
						goodsLimitFree.setFileupdatetime(obj.getString("fileupdatetime"));
						goodsLimitFree.setSize(obj.getString("size"));
						goodsLimitFree.setFile(obj.getString("file"));
						goodsLimitFree.setExt(obj.getString("ext"));
						goodsLimitFree.setIs_copy(obj.getString("is_copy"));
						
						
						goodsLimitFree.setFileupdatetime_sd(obj.getString("fileupdatetime_sd"));
						goodsLimitFree.setSize_sd(obj.getString("size_sd"));
						goodsLimitFree.setFile_sd(obj.getString("file_sd"));
						goodsLimitFree.setExt_sd(obj.getString("ext_sd"));
						goodsLimitFree.setIs_copy_sd(obj.getString("is_copy_sd"));
						
						goodsLimitFree.setFileupdatetime_tr(obj.getString("fileupdatetime_tr"));
						goodsLimitFree.setSize_tr(obj.getString("size_tr"));
						goodsLimitFree.setFile_tr(obj.getString("file_tr"));
						goodsLimitFree.setExt_tr(obj.getString("ext_tr"));
						// Type "1" marks limited-time free items. The permanent-free loop uses
						// "2".
						goodsLimitFree.setType("1");
						
						goodsLimitFree.setRegionalRestriction(obj.getString("regional_restriction"));
						
						list.add(goodsLimitFree);
					}
					//永久免费
					for (int fre = 0; fre < array_fre.length(); fre++) {
						JSONObject obj = array_fre.getJSONObject(fre);
						GoodsLimitFree goodsLimitFree = new GoodsLimitFree();
						goodsLimitFree.setId(obj.getInt("id"));
						goodsLimitFree.setName(obj.getString("name"));
						goodsLimitFree.setPrice(obj.getString("price"));
						goodsLimitFree.setDescription(obj.getString("description"));
						goodsLimitFree.setPubdate(obj.getString("pubdate"));
						goodsLimitFree.setUpdatetime(obj.getString("updatetime"));
						goodsLimitFree.setIs_bundle(obj.getString("is_bundle"));
						goodsLimitFree.setScore_average(obj.getString("score_average"));
						goodsLimitFree.setRaters(obj.getString("raters"));
						goodsLimitFree.setFree_tag(obj.getString("free_tag"));
						goodsLimitFree.setOriginal_price(obj.getString("original_price"));
						goodsLimitFree.setOrientation(obj.getString("orientation"));
						goodsLimitFree.setPay_code(obj.getString("pay_code"));
						goodsLimitFree.setImage(obj.getString("image"));
						goodsLimitFree.setThumb(obj.getString("thumb"));
						goodsLimitFree.setPublisher_name(obj.getString("publisher_name"));
						goodsLimitFree.setCategory_name(obj.getString("category_name"));
						goodsLimitFree.setPay_status(obj.getString("pay_status"));

						goodsLimitFree.setPublisher_id(obj.getString("publisher_id"));
						goodsLimitFree.setCategory_id(obj.getString("category_id"));
						goodsLimitFree.setSeries_id(obj.getString("series_id"));
						goodsLimitFree.setSeries_name(obj.getString("series_name"));
						goodsLimitFree.setAges_id(obj.getString("ages_id"));
						goodsLimitFree.setAge_text(obj.getString("ages_text"));
						
						goodsLimitFree.setFileupdatetime(obj.getString("fileupdatetime"));
						goodsLimitFree.setSize(obj.getString("size"));
						goodsLimitFree.setFile(obj.getString("file"));
						goodsLimitFree.setExt(obj.getString("ext"));
						goodsLimitFree.setIs_copy(obj.getString("is_copy"));
						
						
						goodsLimitFree.setFileupdatetime_sd(obj.getString("fileupdatetime_sd"));
						goodsLimitFree.setSize_sd(obj.getString("size_sd"));
						goodsLimitFree.setFile_sd(obj.getString("file_sd"));
						goodsLimitFree.setExt_sd(obj.getString("ext_sd"));
						goodsLimitFree.setIs_copy_sd(obj.getString("is_copy_sd"));
						
						goodsLimitFree.setFileupdatetime_tr(obj.getString("fileupdatetime_tr"));
						goodsLimitFree.setSize_tr(obj.getString("size_tr"));
						goodsLimitFree.setFile_tr(obj.getString("file_tr"));
						goodsLimitFree.setExt_tr(obj.getString("ext_tr"));
						goodsLimitFree.setType("2");
						
						goodsLimitFree.setRegionalRestriction(obj.getString("regional_restriction"));
						list2.add(goodsLimitFree);
					}
					
					// The lists and the statuscode are set only when statuscode is 0. On any other
					// outcome the caller gets the freshly constructed, unfilled object. A list the
					// reply does not carry (queyFlg 2 or 3 asks for one) stays null.
					if (json.has("goods_permanent_free")) limitedFree.setGoodsFrees(list2);
					if (json.has("goods_limited_free")) limitedFree.setGoodsLimits(list);
					limitedFree.setStatuscode(String.valueOf(json.getInt("statuscode")));
				}
			}
			// releaseConnection frees the request before the pool is shut down.
			method.releaseConnection();
			client.getConnectionManager().shutdown();
		}catch(SocketException e){
		} catch (Exception e) {
			e.printStackTrace();
		}

		return limitedFree;
	}
	
	/**
	 * 获取Discovery信息
	 * 
	 * @return 状态码<br/>
	 *         0--->成功<br/>
	 *         -1--->请求失败<br/>
	 *         1--->网络异常<br/>
	 *         2--->其他异常<br/>
	 */
	public synchronized int loadDiscovery(List<DiscoveryModel> discoveryNormalList,List<DiscoveryModel> discoveryMasterList) {
		// The "#" is replaced with the app's version name. If the package lookup fails, the
		// placeholder stays in the path.
		String discoveryPath = STORE_ROOT_URL + "/discovery/discovery_list"
				+ FORMAT_PATH + "/version/#";
		// The version lookup runs before the request. A failure is only printed and does not stop
		// the call.
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String versionName = info.versionName;
			discoveryPath = discoveryPath.replace("#", versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		
		HttpClient client = null;
		HttpGet method = null;
		// Every path below assigns result before the return: 0 on success, and -1 for a non-200
		// status or a nonzero statuscode.
		int result;
		try {
			method = new HttpGet(discoveryPath);

			client = createHttpClient();
			HttpResponse httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject json = new JSONObject(sb.toString());
				if (json.getInt("statuscode") == BookStoreClient.RESULT_OK) {
					JSONArray array = json.getJSONArray("discoveryArray");
					// Starts as an empty placeholder and is replaced by each array element in
					// turn.
					JSONObject jsonObject = new JSONObject();
					// Items are appended to the caller's lists as they are parsed. If a later item
					// fails, the earlier ones stay in the lists and the result is 2.
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						DiscoveryModel dm = new DiscoveryModel();
						dm.setAbstractString(jsonObject.getString("abstract"));
						dm.setId(jsonObject.getString("id"));
						// Image paths are rebased: a base URL ending in "/store/" becomes one
						// ending in "/manager/", and the server's relative img_url is appended. If
						// the base contains no "/store/", it is used unchanged.
						String imgUrl = STORE_ROOT_URL
								.replace("/store/", "/manager/");
						dm.setImg_url(imgUrl
								+ jsonObject.getString("img_url"));
						dm.setIs_headline(jsonObject.getString("is_headline"));
						dm.setLink_url(jsonObject.getString("link_url"));
						String thumb_url = STORE_ROOT_URL.replace("/store/",
								"/manager/");
						dm.setThumbnail_url(thumb_url
								+ (jsonObject.getString("thumbnail_url")));
						dm.setTitle(jsonObject.getString("title"));
						dm.setType(jsonObject.getString("type"));
						// Every item starts unselected.
						dm.setSelect(false);
						
						// 动态规则
						dm.setActive_id(optString(jsonObject,"active_id"));
						dm.setActive_type(optString(jsonObject,"active_type"));
						dm.setActive_type_id(optString(jsonObject,"active_type_id"));
						// 分享链接
						dm.setShare_url(optString(jsonObject,"share_url"));
						dm.setCat_type(optString(jsonObject,"cat_type"));
						// Only the exact string "1" sends an item to the master list. Any other
						// value goes to the normal list.
						if(jsonObject.getString("is_headline").equals("1")){
							discoveryMasterList.add(dm);
						}else{
							discoveryNormalList.add(dm);
						}
					
					}

					result = RESULT_OK;
				} else {
					result = -1;
				}
			} else {
				result = -1;
			}
			// 关闭连接
			method.releaseConnection();

			// 关闭客户端连接
			client.getConnectionManager().shutdown();
		}catch (SocketException e1){
			// SocketException is caught ahead of the general handler, so a dropped connection
			// reports 1 instead of 2.
			result = 1;
		} catch (Exception e2) {
			e2.printStackTrace();
			result = 2;
		}
		return result;
	}
	
	
	
	/**
	 * 获取活动推广链接
	 * @param userId
	 * @return 链接，无推广或请求失败时为空字符串
	 */
	public synchronized String loadPromotionUrl(int userId) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		// "3.0.0" is sent when the version lookup fails.
		String versionName = "3.0.0";
		try {
			info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The replace calls apply only to the literal, not to STORE_ROOT_URL. With userId 42 and
		// version "3.0.0" this gives
		// "activity/shared/?client=sxln&platform=android&user=42&version=3.0.0". If the package
		// lookup fails, "3.0.0" is sent.
		String urlpath = STORE_ROOT_URL+"activity/shared/?client=sxln&platform=android&user=*&version=^".
				replace("*", String.valueOf(userId)).
				replace("^", versionName);
		HttpClient client = null;
		HttpGet method = null;
		// Stays "" unless statuscode is 0 and promotion_exists is 1.
		String url = "";
		try {
			method = new HttpGet(urlpath);

			client = createHttpClient();
			HttpResponse httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject json = new JSONObject(sb.toString());
				if (json.getInt("statuscode") == BookStoreClient.RESULT_OK) {
					// A response without a "promotion" object throws and is caught, so the method
					// returns "".
					JSONObject pro = json.getJSONObject("promotion");
					// A URL is returned only when promotion_exists is 1.
					if(optInt(pro,"promotion_exists") ==1){
						// "" when the promotion has no url key.
						url = optString(pro,"url");
					}
				}
			}
			method.releaseConnection();
			client.getConnectionManager().shutdown();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * 获取应用启动时的活动页面链接
	 * @param userId
	 * @return 链接，请求失败时为空字符串
	 */
	public synchronized String loadAppStartupUrl(int userId) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		// Same "3.0.0" fallback as loadPromotionUrl.
		String versionName = "3.0.0";
		try {
			info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The replace calls bind to the last string literal only, so the placeholders are filled
		// before concatenation and STORE_ROOT_URL and FORMAT_PATH are never scanned. With userId 7
		// and version "3.0.0", the tail becomes "user/7/version/3.0.0".
		String urlpath = STORE_ROOT_URL+"activity/app_startup" + FORMAT_PATH + "user/#/version/$".
				replace("#", String.valueOf(userId)).
				replace("$", versionName);
		HttpClient client = null;
		HttpGet method = null;
		String url = "";
		try {
			method = new HttpGet(urlpath);

			client = createHttpClient();
			HttpResponse httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject json = new JSONObject(sb.toString());
				if (json.getInt("statuscode") == BookStoreClient.RESULT_OK) {
					// Returns "" for a missing url key, a nonzero statuscode, a non-200 reply or
					// any exception.
					url = optString(json,"url");
				}
			}
			method.releaseConnection();
			client.getConnectionManager().shutdown();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	
	/**
	 * 获取主分类页
	 * @param list	主分类
	 * @param siteID 站点编号（请求中固定使用 1008）
	 * @return 结果，statuscode 为 -1 表示请求异常
	 */
	public synchronized BaseModel loadCategories(ArrayList<SortInfo> list,int siteID) {
		BaseModel categorieModel = new BaseModel();
		// The path is fixed. The siteID argument does not appear in it.
		String path = STORE_ROOT_URL + "category/child" + FORMAT_PATH	+ "/catid/1008/age/0";
		HttpClient client = null;
		HttpGet method = null;
		try {
			method = new HttpGet(path);
			client = createHttpClient();
			HttpResponse httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回数据
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject jsonMap = new JSONObject(sb.toString());
				// Read with optString, so a missing statuscode gives "" and the list is left
				// untouched.
				categorieModel.statuscode = optString(jsonMap,"statuscode");
				if(categorieModel.statuscode.equals("0")){
					// A reply with statuscode "0" but no list throws, and the statuscode becomes
					// "-1".
					JSONArray listArray = optJSONArray(jsonMap,"list");
					
					JSONObject sublistObj = null;
					for (int i = 0; i < listArray.length(); i++) {
						SortInfo sortInfo = new SortInfo();
						sublistObj = listArray.getJSONObject(i);
						sortInfo.setCat(optString(sublistObj,"cat"));
						sortInfo.setName(optString(sublistObj,"name"));
						sortInfo.setLogo(optString(sublistObj,"logo"));
					
						// Every category must carry a sublist, or the loop throws partway through.
						JSONArray subArray = optJSONArray(sublistObj,"sublist");
						ArrayList<SubSortInfo> sublist = new ArrayList<SubSortInfo>();
						for (int j = 0; j < subArray.length(); j++) {
							JSONObject subObj = subArray.getJSONObject(j);
							SubSortInfo subSortInfo = new SubSortInfo();
							subSortInfo.setSubcat(optString(subObj,"subcat"));
							subSortInfo.setName(optString(subObj,"name"));
							subSortInfo.setLogo(optString(subObj,"logo"));
							sublist.add(subSortInfo);
						}
						sortInfo.setSubSortList(sublist);
						// Categories are appended without clearing the list. A failure partway
						// leaves the earlier entries in it while statuscode becomes "-1".
						list.add(sortInfo);
					}
					
				}
			}
			method.releaseConnection();
			client.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// A protocol error sets "-1" without an error message. Other exceptions also set the
			// generic network message.
			categorieModel.statuscode = "-1";
		} catch (Exception e) {
			e.printStackTrace();
			categorieModel.statuscode = "-1";
			categorieModel.error = "网络请求失败，请稍后再试。";
		}
		return categorieModel ;
	}
	
	/**
	 * 获取分类数据
	 * @param list		分类书籍列表
	 * @param cat		主分类编号
	 * @param subcat	子分类编号
	 * @param age		未使用，请求中固定为 0
	 * @param sort		排序
	 * @param limit		条数
	 * @param offset	偏移
	 * @param isRefresh 下拉刷新
	 * @return 结果，statuscode 为 -1 表示请求异常
	 */
	public synchronized BaseModel loadSortDetails(ArrayList<SortDetailInfo> list,String cat,String subcat, int age,int sort,int limit,int offset,boolean isRefresh) {
		// Fills list with one page of category books. isRefresh clears it first. The statuscode is
		// "0" on success, the server's value on a reported failure, the HTTP status for a non-200
		// reply and "-1" after any exception.
		BaseModel categorieModel = new BaseModel();
		HttpClient client = null;
		HttpGet method = null;
		try {
			// Placeholders are filled in the order #, $, %, ^, &, * and only inside the literal. A
			// cat or subcat that contains a later placeholder character is rewritten by the
			// following calls. With cat "3", subcat "12", age 0, sort 1, limit 20 and offset 40,
			// the tail is
			// "cat/3/subcat/12/age/0/sort/1/limit/20/offset/40". A null cat or subcat makes
			// replace throw, which ends in statuscode "-1".
			String urlpath = STORE_ROOT_URL + "category/books" + FORMAT_PATH + "mid/1008/cat/#/subcat/$/age/%/sort/^/limit/&/offset/*"
					.replace("#", cat).replace("$", subcat)
					.replace("%", String.valueOf(age)).replace("^", String.valueOf(sort))
					.replace("&", String.valueOf(limit)).replace("*", String.valueOf(offset));
			method = new HttpGet(urlpath);
			client = createHttpClient();
			HttpResponse httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回数据
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject json = new JSONObject(sb.toString());
				
				// The list is emptied only after a 200 response has parsed as JSON, and before the
				// statuscode is checked. A refresh answered with a server error therefore leaves
				// the list empty, while a network failure or a non-200 status keeps the old
				// entries.
				if(isRefresh){
					list.clear();
				}
				
				categorieModel.statuscode = optString(json,"statuscode");
				if(categorieModel.statuscode.equals("0")){
					
					JSONArray listArray = optJSONArray(json,"books");
					
					// A successful reply without a books array adds nothing, and a refresh has
					// already emptied the list by this point.
					if(listArray != null){
						for (int i = 0; i < listArray.length(); i++) {
							SortDetailInfo  sortDetailInfo = new SortDetailInfo();
							JSONObject book = listArray.getJSONObject(i);
							// An empty attrs string splits to a one-element array holding "", not
							// to an empty array. "a,b" gives ["a","b"].
							sortDetailInfo.setAttrs(optString(book,"attrs").split(","));
							// Every field except is_one_book is optional and defaults to "".
							sortDetailInfo.setBook_id(optString(book,"book_id"));
							sortDetailInfo.setBook_num(optString(book,"book_num"));
							sortDetailInfo.setCover(optString(book,"cover"));
							// is_one_book is required. A missing or non-boolean value aborts the
							// whole page with statuscode "-1", and the books already added stay in
							// the list.
							sortDetailInfo.setIs_one_book(book.getBoolean("is_one_book"));
							sortDetailInfo.setS_intro(optString(book,"s_intro"));
							sortDetailInfo.setSeries_id(optString(book,"series_id"));
							sortDetailInfo.setSeries_name(optString(book,"series_name"));
							list.add(sortDetailInfo);
						}
					}
					
				}else{
					// A failure response without an "error" key throws and ends with statuscode
					// "-1" and the generic message.
					categorieModel.error = json.getString("error");
				}
				
			}else{
				// The HTTP status itself becomes the statuscode, for example "500".
				categorieModel.setStatuscode(String.valueOf(httpresponse.getStatusLine().getStatusCode()));
				categorieModel.setError("网络请求失败，请稍后再试。");
			}
			// Reached only when nothing threw. The catch branches do not release the request or
			// the pool.
			method.releaseConnection();
			client.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			categorieModel.statuscode = "-1";
			categorieModel.error = "网络请求失败，请稍后再试。";
		} catch (Exception e) {
			e.printStackTrace();
			categorieModel.statuscode = "-1";
			categorieModel.error = "网络请求失败，请稍后再试。";
		}
		return categorieModel ;
	}
}
