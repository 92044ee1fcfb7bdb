package com.neusoft.neuchild.sxln.onlineupdate;

import a.a.a.d.c.d;
import a.a.a.d.j;
import a.a.a.w;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookGallery;
import com.neusoft.neuchild.sxln.orm.Session;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// Talks to the book store server and stores the books it returns.
public class BookStoreClient {
    public static final int RESULT_OK = 0;
    public static final int RESULT_PARTIAL = 1;
    public static String appVersion = "";
    private static final String STORE_ROOT_URL = "http://www.bookstore.example/store/";
    public static final String STORE_BASE_URL = STORE_ROOT_URL;
    private static final String RETRIEVE_PWD_URL = STORE_BASE_URL + "userserver/retrievePwd/format/json/client/sxln/platform/android/";
    private static final String MODIFY_PWD_URL = STORE_BASE_URL + "userserver/modifyPwd/format/json/client/sxln/platform/android/";
    private static final String RETRIEVE_PWD_ALT_URL = STORE_BASE_URL + "userserver/retrievePwd/format/json/client/sxln/platform/android/";
    private static final String SET_USER_INFO_URL = STORE_BASE_URL + "userserver/set_user_info/format/json/client/sxln/platform/android/";
    private static final String SEND_SMS_CODE_URL = STORE_BASE_URL + "userserver/send_validation_sms/format/json/client/sxln/platform/android/";
    private static final String VALIDATE_MOBILE_URL = STORE_BASE_URL + "userserver/validate_mobile/format/json/client/sxln/platform/android/";
    private static final String ADD_PROPOSAL_URL = STORE_BASE_URL + "bookstoreserver/addProposal/format/json/client/sxln/platform/android/";
    public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";
    private static final String AD_URL = STORE_BASE_URL + "bookstoreserver/ad/catid/1008" + FORMAT_PATH + "/version/";
    private static final String RECOMMENDATIONS_URL = STORE_BASE_URL + "bookstoreserver/recommendations/format/json/client/sxln/platform/android/";
    private static final String BUNDLES_URL = STORE_BASE_URL + "bookstoreserver/bundles//format/json/client/sxln/platform/android/";
    private static final String CHILDREN_TAGS_URL = STORE_BASE_URL + "children/tags/category/1008/format/json/client/sxln/platform/android/";
    private static final String CHILDREN_GOODS_URL = STORE_BASE_URL + "children/goods/category/1008/format/json/client/sxln/platform/android//order_by/publishing_time/sort/";
    private static final String BOUGHT_BOOK_IDS_URL = STORE_BASE_URL + "bookstoreserver/boughtBookIds//format/json/client/sxln/platform/android/";
    private static final String PRIVILEGE_GOODS_URL = STORE_BASE_URL + "children/privilege_goods/format/json/client/sxln/platform/android/";
    private static final String TAGS_URL = STORE_BASE_URL + "tag/tags/format/json/client/sxln/platform/android/";
    private static final String SERIES_URL = STORE_BASE_URL + "tag/series/format/json/client/sxln/platform/android/";
    private static final String PRODUCT_SERIES_URL = STORE_BASE_URL + "products/series/format/json/client/sxln/platform/android/series/";
    private static final String IS_PAID_URL = STORE_BASE_URL + "children/is_paid//format/json/client/sxln/platform/android/";
    private static final String HAS_NEW_URL = STORE_BASE_URL + "children/has_new/category/1008/format/json/client/sxln/platform/android/";
    private static final String HOT_TAGS_URL = STORE_BASE_URL + "tag/tags/hot/1/category/1008/format/json/client/sxln/platform/android/";
    private static final String SPLASH_SCREEN_URL = STORE_BASE_URL + "children/splash_screen/format/json/client/sxln/platform/android/version/#";
    private static final String GET_PROPOSAL_URL = STORE_BASE_URL + "bookstoreserver/getProposal/format/json/client/sxln/platform/android/offset/$/limit/*/user/#";
    private static final String HAS_READ_URL = STORE_BASE_URL + "score/has_read/format/json/client/sxln/platform/android/user/#/target/*/type/$";
    private static final String LIMITED_FREE_URL = STORE_BASE_URL + "bookstoreserver/limitedFree/client_id/sxln/format/json/client/sxln/platform/android/";
    private static final String DISCOVERY_LIST_URL = STORE_BASE_URL + "/discovery/discovery_list/format/json/client/sxln/platform/android//version/#";
    private static final String SHARED_ACTIVITY_URL = STORE_BASE_URL + "activity/shared/?client=sxln&platform=android&user=*&version=^";
    private static final String PUBLISHER_NAMES_URL = STORE_BASE_URL + "products/publisher_names/format/json/client/sxln/platform/android/ids/";
    private static final String SCORE_GOODS_URL = STORE_BASE_URL + "score/goods/format/json/client/sxln/platform/android/";
    private static final String APP_STARTUP_URL = STORE_BASE_URL + "activity/app_startup/format/json/client/sxln/platform/android/user/#/version/$";
    private static final String CHILD_CATEGORY_URL = STORE_BASE_URL + "category/child/format/json/client/sxln/platform/android//catid/1008/age/";
    private static final String CATEGORY_BOOKS_URL = STORE_BASE_URL + "category/books/format/json/client/sxln/platform/android/mid/1008/cat/#/subcat/$/age/%/sort/^/limit/&/offset/*";
    private static final int TIMEOUT_MS = 20000;
    private static final int READ_TIMEOUT = 20000;
    private final Context context;
    private final String serverUrl = "UpdateDatabase";
    private final String SIGNUP_URL = STORE_BASE_URL + "userserver/signup" + FORMAT_PATH;
    private final String MERGE_URL = STORE_BASE_URL + "userserver/merge" + FORMAT_PATH;
    // "#" is replaced with the goods id, "%" with the user id
    private final String BOOK_DETAIL_URL = STORE_BASE_URL + "children/book/category/1008" + FORMAT_PATH + "/goods/#/user/%";
    private final String MY_BOOKS_URL = STORE_BASE_URL + "bookstoreserver/my_books" + FORMAT_PATH + "/user/#";
    private final String UPDATE_NUM_URL = STORE_BASE_URL + "bookstoreserver/updateNum" + FORMAT_PATH + "/bookid/#/type/%";
    private static final String PURCHASE_URL = STORE_BASE_URL + "transaction/purchase/type/0//format/json/client/sxln/platform/android/";
    private static final String REGISTER_NOTIFICATION_URL = STORE_BASE_URL + "notification/register/" + FORMAT_PATH;
    private static final String USER_LOGIN_URL = STORE_BASE_URL + "userserver/userLogin/format/json/client/sxln/platform/android/";
    private static final String REGISTER_URL = STORE_BASE_URL + "userserver/userRegister/format/json/client/sxln/platform/android/";
    private BookDao bookDao = null;
    private UserDao bookStore = null;
    private SharedPrefsHelper appConfig;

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
        appVersion = packageInfo.versionName;
        appConfig = SharedPrefsHelper.getInstance(context);
    }

    // Returns 0 on success, 1 on a socket error, 2 on any other error, 3 when the server reports status 1.
    public synchronized int updateBook(Map<String, String> apiParamMap, int goodsId, int userId) {
        int result = RESULT_OK;
        String url = BOOK_DETAIL_URL.replace("#", String.valueOf(goodsId)).replace("%", String.valueOf(userId));
        if (apiParamMap != null) {
            if (apiParamMap.get("key_param_time_zone") != null) {
                url += "/time_zone/" + AppUtils.encodeParam(apiParamMap.get("key_param_time_zone"));
            } else {
                url += "";
            }
            if (apiParamMap.get("key_param_osl") != null) {
                url += "/osl/" + apiParamMap.get("key_param_osl");
            } else {
                url += "";
            }

        }
        try {
            BookDao booksDataBase = new BookDao(context);
            d httpGet = new d(url);
            j DefaultHttpClient1 = createHttpClient();
            w response = DefaultHttpClient1.a(httpGet);
            if (response.a().b() == 200) {
                StringBuilder buffer = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(response.b().f()));
                String tempString = in.readLine();
                while (tempString != null) {
                    buffer.append(tempString);
                    tempString = in.readLine();
                }
                JSONObject json = new JSONObject(buffer.toString());
                int statuscode = Integer.valueOf(json.getString("statuscode"));
                if (statuscode == 1) {
                    httpGet.k();
                    DefaultHttpClient1.b().c();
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
                String regional_restriction = optString(book, "regional_restriction");
                String series_price = optString(book, "series_price");
                String series_original_price = optString(book, "series_original_price");
                Book bookItem = booksDataBase.getBook(goodsId);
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
                    bookItem.setScore_average(score_average.substring(0, score_average.indexOf(".")));
                } else {
                    bookItem.setScore_average("0");
                }
                if (raters != null && !raters.equals("") && !raters.equals("null")) {
                    bookItem.setRaters(raters);
                } else {
                    bookItem.setRaters("0");
                }
                if (!AppUtils.isEmpty(series_price)) {
                    series_price = formatPrice(series_price);
                }
                if (!AppUtils.isEmpty(series_original_price)) {
                    series_original_price = formatPrice(series_original_price);
                }


                attachSeriesDetail(bookItem, series_id, series_name, series_price, series_original_price);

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
                bookItem.setRegionalRestriction(regional_restriction);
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

                        // gallery ids are derived from the book id and the image's position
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


            httpGet.k();
            DefaultHttpClient1.b().c();

        } catch (SocketException e) {
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        }
        return result;
    }

    public synchronized int refreshBook(int goodsId, int userId) {
        int result = RESULT_OK;
        String url = BOOK_DETAIL_URL.replace("#", String.valueOf(goodsId)).replace("%", String.valueOf(userId));

        try {
            BookDao booksDataBase = new BookDao(context);
            d httpGet = new d(url);
            j DefaultHttpClient1 = createHttpClient();
            w response = DefaultHttpClient1.a(httpGet);
            if (response.a().b() == 200) {
                StringBuilder buffer = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(response.b().f()));
                String tempString = in.readLine();
                while (tempString != null) {
                    buffer.append(tempString);
                    tempString = in.readLine();
                }
                JSONObject json = new JSONObject(buffer.toString());
                int statuscode = Integer.valueOf(json.getString("statuscode"));
                if (statuscode == 1) {
                    httpGet.k();
                    DefaultHttpClient1.b().c();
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
                Book bookItem = booksDataBase.getBook(goodsId);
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
                    bookItem.setScore_average(score_average.substring(0, score_average.indexOf(".")));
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


            httpGet.k();
            DefaultHttpClient1.b().c();

        } catch (SocketException e) {
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        }
        return result;
    }
}
