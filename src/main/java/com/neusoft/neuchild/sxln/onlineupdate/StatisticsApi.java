/*
 * Static client for a statistics server: each public method builds a request to BASE_URL plus one
 * path, sends it with a client from createHttpClient, reads the whole reply as one JSON object and
 * turns its status into a return value. Most calls are GET requests with values in the query
 * string, while the batch page upload and the crash upload POST URL-encoded forms. Each call that
 * reaches the network blocks the caller's thread, builds and shuts down its own connection pool,
 * and catches exceptions, printing them and returning its failure value ("" for ids, 3 or "3" for
 * result codes). The batch upload parses records in the layout that
 * BookStatisticPageReadTimeService writes.
 */
package com.neusoft.neuchild.sxln.onlineupdate;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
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

import android.os.Environment;
import android.text.TextUtils;

import com.neusoft.neuchild.sxln.utils.Constants2;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.TextFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsApi {
    /**
     * Sent as the client and platform values on every request that identifies the user.
     */
    public static final String PLATFORM = "android";
    public static final String CLIENT_ID = "sxln";

    /**
     * Both are milliseconds, so connection setup and each socket read give up after 10 seconds;
     * createHttpClient applies them.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 10000;

    /**
     * Server root, taken from the sxln.stats.url system property when it is set; it must end with
     * "/" because each path below is appended directly, so a root R/ plus PATH_QUIT gives
     * R/client/quit.
     */
    private static final String BASE_URL = System.getProperty("sxln.stats.url", "http://stats.example/");

    private static final String PATH_SIGNUP = "client/signup";
    private static final String PATH_STARTUP = "client/startup";
    private static final String PATH_QUIT = "client/quit";
    private static final String PATH_PURCHASE = "client/purchase";
    private static final String PATH_DOWNLOAD = "client/download";
    private static final String PATH_DOWNLOADED = "client/downloaded";
    private static final String PATH_TURN_TO_PAGE = "client/turn_to_page";
    /**
     * Same path as PATH_TURN_TO_PAGE; the batch upload differs only in posting a form whose "list"
     * field holds a JSON array, where turnToPage sends one page as GET parameters.
     */
    private static final String PATH_TURN_TO_PAGE_BATCH = "client/turn_to_page";  //批量发送翻页统计
    private static final String PATH_QUIT_READING = "client/quit_reading";
    private static final String PATH_CRASH = "client/crash";      //上报程序奔溃信息


    /**
     * Field names used both in GET query strings and in POST form bodies.
     */
    private static final String KEY_USER = "user";
    private static final String KEY_CLIENT = "client";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CHANNEL = "channel";

    /**
     * Replies are read through these keys: a "status" of 0 marks success and "result" holds the id
     * returned to the caller; the batch page upload reads "statuscode" instead.
     */
    private static final String KEY_RESULT = "result";

    private static final String KEY_STATUS = "status";
    private static final String KEY_STARTUP_ID = "startupId";

    private static final String KEY_GOODS = "goods";
    private static final String KEY_PRICE = "price";
    private static final String KEY_DOWNLOAD_ID = "downloadId";

    private static final String KEY_PUBLISHER = "publisher";
    /**
     * Category is never a parameter: purchase hard-codes 8, while download, turnToPage and the
     * batch upload hard-code 1008.
     */
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_SERIES = "series";
    private static final String KEY_CHAPTER = "chapter";
    private static final String KEY_PAGE = "page";
    private static final String KEY_TIME = "time";
    private static final String KEY_LOG = "log";
    private static final String KEY_PREVIOUS_READ_ID = "previousReadId";

    /**
     * 上报用户注册的统计信息
     *
     * @return 服务器返回的result，失败时返回空
     */
    public static String signUp(int userId, String version, String channelId) {
        // Stays empty unless the call gets HTTP 200 and a JSON status of 0, in which case it holds
        // the reply's "result" text.
        String signUpId = "";
        try {
            StringBuffer url = new StringBuffer();
            url.append(BASE_URL).append(PATH_SIGNUP);
            // Parameters are appended as given in the fixed order user, client, platform, version,
            // channel; the first follows "?" and the rest "&".
            url.append("?").append(KEY_USER + "=" + userId);
            url.append("&").append(KEY_CLIENT + "=" + CLIENT_ID);
            url.append("&").append(KEY_PLATFORM + "=" + PLATFORM);
            url.append("&").append(KEY_VERSION + "=" + version);
            url.append("&").append(KEY_CHANNEL + "=" + channelId);
            HttpGet getRequest = new HttpGet(url.toString());
            // The version also becomes part of the User-Agent header built by createHttpClient.
            HttpClient httpClient = createHttpClient(version);
            HttpResponse httpResponse = httpClient.execute(getRequest);
            LogUtils.error("lisi", "httpResponse.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
            // Any code other than 200 counts as failure without the body being read.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                // Lines are joined with their breaks dropped and the whole text is parsed as one
                // JSON object; a reply that is not a JSON object throws JSONException, which ends
                // in the catch below.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }
                JSONObject jsonObject = new JSONObject(builder.toString());
                String status = getJsonString(jsonObject, KEY_STATUS);

                // A missing status comes back from getJsonString as "", which makes
                // Integer.valueOf throw NumberFormatException, so the id stays empty through the
                // catch.
                if (Integer.valueOf(status) == 0) {
                    signUpId = getJsonString(jsonObject, KEY_RESULT);
                } else {
                    signUpId = "";
                }
            } else {
                signUpId = "";
            }
            // abort releases the connection even when the body was never read, as on a non-200
            // reply, and shutdown then closes the pool created for this one call.
            getRequest.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signUpId;
    }

    /**
     * 上报用户开始使用的统计信息
     *
     * @return 返回startupId，失败时返回空
     */
    public static String startUp(int userId, String version, String channelId) {
        // Same request and parsing as signUp except for the path; the reply's "result" becomes the
        // returned id.
        String startUpId = "";
        try {
            StringBuffer url = new StringBuffer();
            url.append(BASE_URL).append(PATH_STARTUP);
            url.append("?").append(KEY_USER + "=" + userId);
            url.append("&").append(KEY_CLIENT + "=" + CLIENT_ID);
            url.append("&").append(KEY_PLATFORM + "=" + PLATFORM);
            url.append("&").append(KEY_VERSION + "=" + version);
            url.append("&").append(KEY_CHANNEL + "=" + channelId);

            HttpGet getRequest = new HttpGet(url.toString());
            HttpClient httpClient = createHttpClient(version);
            HttpResponse httpResponse = httpClient.execute(getRequest);
            LogUtils.error("lisi", "httpResponse.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }

                JSONObject jsonObject = new JSONObject(builder.toString());
                String status = getJsonString(jsonObject, KEY_STATUS);

                // Status 0 is the only success value; any other number clears the id to empty.
                if (Integer.valueOf(status) == 0) {
                    startUpId = getJsonString(jsonObject, KEY_RESULT);
                } else {
                    startUpId = "";
                }
            } else {
                startUpId = "";
            }
            getRequest.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startUpId;
    }

    /**
     * 上报用户停止使用的统计信息
     *
     * @return 成功返回0，失败返回3
     */
    public static int quit(String startupId, String version) {
        // 0 only for HTTP 200 with status 0; every other outcome, including a thrown exception,
        // leaves the default 3.
        int resultCode = 3;
        try {
            StringBuffer url = new StringBuffer();
            url.append(BASE_URL).append(PATH_QUIT);
            // Only the startup id goes into the query; user, client, platform, version and channel
            // are not sent, though version still shapes the User-Agent.
            url.append("?").append(KEY_STARTUP_ID + "=" + startupId);

            HttpGet getRequest = new HttpGet(url.toString());
            HttpClient httpClient = createHttpClient(version);
            HttpResponse httpResponse = httpClient.execute(getRequest);
            LogUtils.error("lisi", "httpResponse.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }

                JSONObject jsonObject = new JSONObject(builder.toString());
                String status = getJsonString(jsonObject, KEY_STATUS);

                // The reply's "result" is ignored here; only its status decides the code.
                if (Integer.valueOf(status) == 0) {
                    resultCode = 0;
                } else {
                    resultCode = 3;
                }
            } else {
                resultCode = 3;
            }
            getRequest.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 上报用户购买成功的统计信息
     *
     * @return 成功返回0，失败返回3
     */
    public static int purchase(int userId, String version, String channelId, int goodsId, float price, int publisherId, int seriesId) {
        // Uses the same 0 or 3 convention as quit.
        int resultCode = 3;
        try {
            StringBuffer url = new StringBuffer();
            url.append(BASE_URL).append(PATH_PURCHASE);
            url.append("?").append(KEY_USER + "=" + userId);
            url.append("&").append(KEY_CLIENT + "=" + CLIENT_ID);
            url.append("&").append(KEY_PLATFORM + "=" + PLATFORM);
            url.append("&").append(KEY_VERSION + "=" + version);
            url.append("&").append(KEY_CHANNEL + "=" + channelId);
            // Beyond the user fields, a purchase adds publisher, category, series, goods and price
            // in that order.
            url.append("&").append(KEY_PUBLISHER + "=" + publisherId);
            url.append("&").append(KEY_CATEGORY + "=" + "8");
            url.append("&").append(KEY_SERIES + "=" + seriesId);
            url.append("&").append(KEY_GOODS + "=" + goodsId);
            // price is a float and is written in Java's float text form, e.g. 2.5f gives "2.5" and
            // 3f gives "3.0".
            url.append("&").append(KEY_PRICE + "=" + price);

            HttpGet getRequest = new HttpGet(url.toString());
            HttpClient httpClient = createHttpClient(version);
            HttpResponse httpResponse = httpClient.execute(getRequest);
            LogUtils.error("lisi", "httpResponse.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }

                JSONObject jsonObject = new JSONObject(builder.toString());
                String status = getJsonString(jsonObject, KEY_STATUS);

                if (Integer.valueOf(status) == 0) {
                    resultCode = 0;
                } else {
                    resultCode = 3;
                }
            } else {
                resultCode = 3;
            }
            getRequest.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 上报用户开始下载的统计信息
     *
     * @return 返回downloadId，失败时返回空
     */
    public static String download(int userId, String version, String channelId, int goodsId, int publisherId, int seriesId) {
        // On success holds the server's "result" for this download; empty for a non-200 reply, a
        // non-zero status or an exception.
        String downLoadId = "";
        try {
            StringBuffer url = new StringBuffer();
            url.append(BASE_URL).append(PATH_DOWNLOAD);
            url.append("?").append(KEY_USER + "=" + userId);
            url.append("&").append(KEY_CLIENT + "=" + CLIENT_ID);
            url.append("&").append(KEY_PLATFORM + "=" + PLATFORM);
            url.append("&").append(KEY_VERSION + "=" + version);
            url.append("&").append(KEY_CHANNEL + "=" + channelId);
            url.append("&").append(KEY_PUBLISHER + "=" + publisherId);
            // Unlike purchase, no price is sent and the category is 1008.
            url.append("&").append(KEY_CATEGORY + "=" + "1008");
            url.append("&").append(KEY_SERIES + "=" + seriesId);
            url.append("&").append(KEY_GOODS + "=" + goodsId);

            HttpGet getRequest = new HttpGet(url.toString());
            HttpClient httpClient = createHttpClient(version);
            HttpResponse httpResponse = httpClient.execute(getRequest);
            LogUtils.error("lisi", "httpResponse.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }

                JSONObject jsonObject = new JSONObject(builder.toString());
                String status = getJsonString(jsonObject, KEY_STATUS);

                if (Integer.valueOf(status) == 0) {
                    downLoadId = getJsonString(jsonObject, KEY_RESULT);
                } else {
                    downLoadId = "";
                }
            } else {
                downLoadId = "";
            }
            getRequest.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downLoadId;
    }

    /**
     * 发送下载完成通知
     *
     * @return 成功返回0，失败返回3
     */
    public static int reportDownloaded(String downLoadId, String version) {
        // 0 or 3 as in quit; the downloadId is the only query parameter.
        int resultCode = 3;
        try {
            StringBuffer url = new StringBuffer();
            url.append(BASE_URL).append(PATH_DOWNLOADED);
            // An empty downLoadId is still sent, producing "downloadId=" with no value.
            url.append("?").append(KEY_DOWNLOAD_ID + "=" + downLoadId);

            HttpGet getRequest = new HttpGet(url.toString());
            HttpClient httpClient = createHttpClient(version);
            HttpResponse httpResponse = httpClient.execute(getRequest);
            LogUtils.error("lisi", "httpResponse.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }

                JSONObject jsonObject = new JSONObject(builder.toString());
                String status = getJsonString(jsonObject, KEY_STATUS);

                if (Integer.valueOf(status) == 0) {
                    resultCode = 0;
                } else {
                    resultCode = 3;
                }
            } else {
                resultCode = 3;
            }
            getRequest.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 发送用户翻页统计信息
     *
     * @return 服务器返回的result，失败时返回空
     */
    public static String turnToPage(int userId, String version, String channelId, int goodsId, long chapter, long page, String previousReadId, int publisherId, int seriesId) {
        String readId = "";
        try {
            StringBuffer url = new StringBuffer();
            url.append(BASE_URL).append(PATH_TURN_TO_PAGE);
            url.append("?").append(KEY_USER + "=" + userId);
            url.append("&").append(KEY_CLIENT + "=" + CLIENT_ID);
            url.append("&").append(KEY_PLATFORM + "=" + PLATFORM);
            url.append("&").append(KEY_VERSION + "=" + version);
            url.append("&").append(KEY_CHANNEL + "=" + channelId);
            url.append("&").append(KEY_PUBLISHER + "=" + publisherId);
            url.append("&").append(KEY_CATEGORY + "=" + "1008");
            url.append("&").append(KEY_SERIES + "=" + seriesId);
            url.append("&").append(KEY_GOODS + "=" + goodsId);
            url.append("&").append(KEY_CHAPTER + "=" + chapter);
            url.append("&").append(KEY_PAGE + "=" + page);
            // previousReadId is added only when it is neither null nor empty, so a caller with no
            // earlier id passes null or "" and the parameter is left out.
            if (!TextUtils.isEmpty(previousReadId))
                url.append("&").append(KEY_PREVIOUS_READ_ID + "=" + previousReadId);

            HttpGet getRequest = new HttpGet(url.toString());
            HttpClient httpClient = createHttpClient(version);
            HttpResponse httpResponse = httpClient.execute(getRequest);
            LogUtils.error("lisi", "httpResponse.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }

                JSONObject jsonObject = new JSONObject(builder.toString());
                String status = getJsonString(jsonObject, KEY_STATUS);

                if (Integer.valueOf(status) == 0) {
                    readId = getJsonString(jsonObject, KEY_RESULT);
                } else {
                    readId = "";
                }
            } else {
                readId = "";
            }
            getRequest.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readId;
    }

    /**
     * 批量发送用户翻页统计信息
     */
    public static String uploadPageStatistics(Set pages, int userId, String version, String channelId) {
        // Returned as text: "0" when the server accepts the batch, the server's "error" text when
        // it rejects it, and "3" for an empty batch, a non-200 reply or any exception.
        String errorCode = "3";
        try {
            String uploadURL = BASE_URL + PATH_TURN_TO_PAGE_BATCH;
            HttpPost post = new HttpPost(uploadURL);
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            JSONArray jsonArray = new JSONArray();
            // pages is a raw Set whose elements are cast to String, so any other element type
            // throws ClassCastException and abandons the whole upload with "3".
            Iterator it = pages.iterator();
            while (it.hasNext()) {
                JSONObject obj = new JSONObject();
                String page = (String) it.next();
                // Empty records are skipped; a record with fewer than six separator-delimited
                // parts throws ArrayIndexOutOfBoundsException at the first missing index, which
                // also abandons the batch.
                if (!page.isEmpty()) {
                    // String.split treats the separator as a regular expression; field order
                    // matches the layout written by BookStatisticPageReadTimeService, so "12",
                    // "3", "45", "0", "1", "t" joined by the separator become publisher 12, series
                    // 3, goods 45, chapter 0, page 1, time t, all kept as JSON strings.
                    String[] split = page.split(Constants2.SEPARATOR);//序列化之前设置的分隔符
                    obj.put(KEY_PUBLISHER, split[0]);         //出版社Id
                    obj.put(KEY_SERIES, split[1]);            //系列Id
                    obj.put(KEY_GOODS, split[2]);             //书籍Id
                    obj.put(KEY_CHAPTER, split[3]);           //章节Id
                    obj.put(KEY_PAGE, split[4]);              //页码
                    obj.put(KEY_TIME, split[5]);              //翻页时间
                    obj.put(KEY_CATEGORY, "1008");             //分类
                    jsonArray.put(obj);
                }
            }
            // User fields go once per batch rather than per record, and the form is encoded as
            // UTF-8 by UrlEncodedFormEntity below.
            params.add(new BasicNameValuePair(KEY_USER, "" + userId));
            params.add(new BasicNameValuePair(KEY_CLIENT, CLIENT_ID));
            params.add(new BasicNameValuePair(KEY_PLATFORM, PLATFORM));
            params.add(new BasicNameValuePair(KEY_VERSION, version));
            params.add(new BasicNameValuePair(KEY_CHANNEL, channelId));
            params.add(new BasicNameValuePair("list", jsonArray.toString()));

            // An empty set, or one holding only empty strings, returns "3" before any client is
            // created, so nothing is posted.
            if (jsonArray.length() == 0) {
                return "" + errorCode;
            }
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpClient httpClient = createHttpClient(version);
            // The post runs only after every record has been parsed, so one malformed record means
            // nothing from the set is sent.
            HttpResponse httpResponse = httpClient.execute(post);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }
                JSONObject object1 = new JSONObject(builder.toString());
                // This reply is read through "statuscode" and "error" with getString, which throws
                // when a needed key is missing; the catch then leaves "3".
                if (object1.getString("statuscode").equals("0")) {
                    errorCode = "0";
                } else {
                    errorCode = object1.getString("error");
                }
            } else {
                LogUtils.error("", "发送批量翻页统计失败，失败code = " + httpResponse.getStatusLine().getStatusCode());
                errorCode = "3";
            }
            post.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * 上传程序崩溃信息
     *
     * @return 成功返回"0"，否则返回错误信息或"3"
     */
    public static String uploadCrash(int userId, String version, String channelId) {
        // Same "0", error text or "3" convention as uploadPageStatistics.
        String errorCode = "3";
        try {
            String uploadURL = BASE_URL + PATH_CRASH;
            HttpPost post = new HttpPost(uploadURL);
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // Reads crash.log from the root of external storage through TextFileUtils; nothing
            // checks whether it holds any text, so a request is sent whatever the file contains.
            String data = TextFileUtils.readOrCreateText(Environment.getExternalStorageDirectory().getPath(), "crash.log");
            params.add(new BasicNameValuePair(KEY_USER, "" + userId));
            params.add(new BasicNameValuePair(KEY_CLIENT, CLIENT_ID));
            params.add(new BasicNameValuePair(KEY_PLATFORM, PLATFORM));
            params.add(new BasicNameValuePair(KEY_VERSION, version));
            params.add(new BasicNameValuePair(KEY_CHANNEL, channelId));
            // The whole log text travels in this one form field, so the request grows with the
            // file.
            params.add(new BasicNameValuePair(KEY_LOG, data));

            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpClient httpClient = createHttpClient(version);
            HttpResponse httpResponse = httpClient.execute(post);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }
                JSONObject object1 = new JSONObject(builder.toString());
                // The file is deleted whenever the server answers 200 with a readable status,
                // whether it accepts the log or not, so a rejected report is not sent again; on a
                // non-200 reply, or an exception before this point, the file is left in place.
                if (object1.getString("status").equals("0")) {
                    errorCode = "0";
                    TextFileUtils.deleteFile(new File(Environment.getExternalStorageDirectory(), "crash.log"));
                    errorCode = "0";
                } else {
                    TextFileUtils.deleteFile(new File(Environment.getExternalStorageDirectory(), "crash.log"));
                    errorCode = object1.getString("error");
                }
            } else {
                LogUtils.error("", "发送崩溃信息失败，失败code = " + httpResponse.getStatusLine().getStatusCode());
                errorCode = "3";
            }
            post.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * 用户退出阅读页面，结束统计
     *
     * @return 成功返回0，失败返回3
     */
    public static int quitReading(String previousReadId, String version) {
        // 0 or 3 as in quit; only previousReadId is sent, and unlike turnToPage it is appended
        // even when empty.
        int resultCode = 3;
        try {
            StringBuffer url = new StringBuffer();
            url.append(BASE_URL).append(PATH_QUIT_READING);
            url.append("?").append(KEY_PREVIOUS_READ_ID + "=" + previousReadId);

            HttpGet getRequest = new HttpGet(url.toString());
            HttpClient httpClient = createHttpClient(version);
            HttpResponse httpResponse = httpClient.execute(getRequest);
            LogUtils.error("lisi", "httpResponse.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }

                JSONObject jsonObject = new JSONObject(builder.toString());
                String status = getJsonString(jsonObject, KEY_STATUS);

                if (Integer.valueOf(status) == 0) {
                    resultCode = 0;
                } else {
                    resultCode = 3;
                }
            } else {
                resultCode = 3;
            }
            getRequest.abort();
            httpClient.getConnectionManager().shutdown();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * Builds a fresh client per call using HTTP/1.1, Expect: 100-continue for request bodies, the
     * two 10-second timeouts and a pooling manager that knows http on port 80 and https on port
     * 443.
     */
    private static HttpClient createHttpClient(String version) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        String userAgent = System.getProperty("http.agent");
        // Keeps the platform agent from its " (" onward and puts the app version in front, e.g.
        // agent "Name/1 (details)" with version "2" becomes "neuchild/2 (details)"; if the
        // property is missing or lacks " (" this line throws, and the caller's catch returns its
        // failure value.
        userAgent = "neuchild/" + version + userAgent.substring(userAgent.indexOf(" ("));
        HttpProtocolParams.setUserAgent(params, userAgent);
        HttpProtocolParams.setUseExpectContinue(params, true);

        params.setParameter("http.connection.timeout", Integer.valueOf(CONNECT_TIMEOUT));
        params.setParameter("http.socket.timeout", Integer.valueOf(SOCKET_TIMEOUT));

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));

        // With one manager per call and one request each, the limits of 20 per route and 100 in
        // total never come into play.
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager(schemeRegistry);
        manager.setDefaultMaxPerRoute(20);
        manager.setMaxTotal(100);

        return new DefaultHttpClient(manager, params);
    }

    /**
     * Returns "" rather than throwing when the key is missing, so callers only see an empty value,
     * which makes the status parse fail and the id stay empty.
     */
    private static String getJsonString(JSONObject jsonObject, String name) {
        String res = "";

        try {
            res = jsonObject.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }


}
