package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.neusoft.bookengine.engine.data.Bookmark;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.EpubPageInfo;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The app's shared helpers: screen and device, input and click feedback, network state, settings
 * and red-point flags, users, text, storage and downloads, images, streams and dialogs.
 */
public class AppUtils {
    /** Download folder of book archives and their unpacked files; ends with "/". */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/NeuChild/books/";

    /** Settings and red-point flags. */
    private static final String PREFS_NAME = "app_settings";
    /** Page-read records: publisher, series, book, chapter, page, time joined by Constants2.SEPARATOR. */
    private static final String RECORDS_NAME = "page_records";
    private static final String KEY_RECORDS = "records";

    /** Set while a top-bar tap waits 500 ms for a second tap (DebounceClickListener). */
    static boolean debouncing = false;

    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
    private static SoundPool clickSoundPool;
    private static int clickSoundId;

    /** Called on a double tap of a bound top bar. */
    public interface ActionCallback {
        void onAction();
    }

    // ---- screen and device ----

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** 0 for a wide screen (16:9 backgrounds), 1 for a squarer one (4:3). */
    public static int getAspectRatioType() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        float ratio = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.max(1, Math.min(dm.widthPixels, dm.heightPixels));
        return ratio >= 1.55f ? 0 : 1;
    }

    /** Width and height (3:4) of a book cover in a grid: 5 columns on tablets, 3 on phones. */
    public static int[] getBookCoverSize(Context context) {
        int columns = isTablet(context) ? 5 : 3;
        int spacing = dpToPx(16, context);
        int width = (getScreenWidth() - spacing * (columns + 1)) / columns;
        return new int[] { width, width * 4 / 3 };
    }

    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isTablet(Context context) {
        return isLargeLayout(context.getResources().getConfiguration());
    }

    public static boolean isTablet() {
        return isLargeLayout(Resources.getSystem().getConfiguration());
    }

    private static boolean isLargeLayout(Configuration config) {
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Tablets run in landscape, phones in portrait; the activity is remembered for finishAll. */
    public static void initActivity(Activity activity) {
        activity.setRequestedOrientation(isTablet(activity) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        synchronized (activities) {
            activities.add(new WeakReference<Activity>(activity));
        }
    }

    /** Finishes every activity passed to initActivity, and the given one. */
    public static void finishAll(Activity activity) {
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity a = ref.get();
                if (a != null && !a.isFinishing()) {
                    a.finish();
                }
            }
            activities.clear();
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The top bar's back button. */
    public static void handleTopButtonClick(Activity activity) {
        playClickSound(activity);
        activity.finish();
    }

    public static void releaseBackground(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            view.setBackgroundDrawable(null);
        }
    }

    public static void releaseImage(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The system language, e.g. "zh_CN", sent to the store as "osl". */
    public static String getOsLanguage(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /** The device's current offset, e.g. "GMT+08:00". */
    public static String getTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }

    /** URL-encodes a time zone for a URL path segment, e.g. "GMT%2B08%3A00". */
    public static String formatTimeZone(String timeZone) {
        try {
            return URLEncoder.encode(timeZone, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return timeZone;
        }
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /** A device-bound key for one book, handed to the reader engine. */
    public static String getBookKey(Context context, String bookId) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return encodePassword(androidId + bookId);
    }

    // ---- input and feedback ----

    public static void hideSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                hideSoftKeyboard(focus);
            }
        }
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Plays the click sound unless it is switched off in the settings. */
    public static void playClickSound(Context context) {
        if (context == null || !isSoundOn(context)) {
            return;
        }
        if (clickSoundPool == null) {
            // The first click plays once the sample has loaded (SoundLoadCompleteListener).
            clickSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            clickSoundPool.setOnLoadCompleteListener(new SoundLoadCompleteListener());
            clickSoundId = clickSoundPool.load(context.getApplicationContext(), R.raw.click, 1);
        } else {
            clickSoundPool.play(clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    public static void playClickSound(View view) {
        if (view != null) {
            playClickSound(view.getContext());
        }
    }

    /** Disables the view for a second so a double tap acts once. */
    public static void preventDoubleClick(View view) {
        view.setEnabled(false);
        view.postDelayed(new EnableViewRunnable(view), 1000);
    }

    /** Makes the view unclickable for a second. */
    public static void lockView(View view) {
        view.setClickable(false);
        view.postDelayed(new ClickableViewRunnable(view), 1000);
    }

    /** Two taps on the bar within 500 ms run the callback (e.g. scroll the list to the top). */
    public static void bindTopBar(View bar, ActionCallback callback) {
        if (bar != null) {
            bar.setOnClickListener(new DebounceClickListener(callback));
        }
    }

    /** Scrolls smoothly to the first item, then selects it once the scroll time is over. */
    public static void scrollToTop(AbsListView view, int duration) {
        if (view == null) {
            return;
        }
        view.smoothScrollToPositionFromTop(0, 0, duration);
        view.postDelayed(new ScrollToTopRunnable(view), duration);
    }

    /** A short zoom of the cover as the book opens. */
    public static void animateCover(View cover) {
        ScaleAnimation zoom = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoom.setDuration(300);
        cover.startAnimation(zoom);
    }

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** True on a connected mobile-data network, where downloads ask first. */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ---- settings and flags ----

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isRedPointShown(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /** New things in the store since it was last shown (see setRedPointVisible). */
    public static boolean hasStoreRedPoint(Context context) {
        return isRedPointShown(context, "red_point_store");
    }

    /** Anything new in the user centre: feedback, coupons, cash coupons, recharge or a version. */
    public static boolean hasLoginRedPoint(Context context) {
        return isRedPointShown(context, "red_point_feedback") || isRedPointShown(context, "red_point_coupons")
                || isRedPointShown(context, "red_point_cashcoupon") || isRedPointShown(context, "red_point_recharge")
                || isRedPointShown(context, "red_point_aboutus");
    }

    /** A null value removes the key. */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getConfigValue(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean isSoundOn(Context context) {
        return prefs(context).getBoolean("sound_on", true);
    }

    public static void setSoundOn(Context context, boolean on) {
        saveBoolean(context, "sound_on", on);
    }

    public static boolean isWifiOn(Context context) {
        return prefs(context).getBoolean("wifi_on", true);
    }

    public static void setWifiOn(Context context, boolean on) {
        saveBoolean(context, "wifi_on", on);
    }

    /** The store's new-recommendations badge, not yet passed on to the store red point. */
    public static boolean isSyncEnabled(Context context) {
        return isRedPointShown(context, "red_point_recommend");
    }

    public static void setSyncEnabled(Context context, boolean enabled) {
        saveBoolean(context, "red_point_recommend", enabled);
    }

    /** The store red point read by hasStoreRedPoint. */
    public static void setRedPointVisible(Context context, boolean visible) {
        saveBoolean(context, "red_point_store", visible);
    }

    /**
     * True when the store flagged the category as new ("unclicked") or it was never loaded;
     * marks it "clicked" (see the has_new request).
     */
    public static boolean isCacheExpired(Context context, String category) {
        SharedPrefsHelper helper = SharedPrefsHelper.getInstance(context);
        boolean expired = !"clicked".equals(helper.getString(category + "_flag"));
        helper.putString(category + "_flag", "clicked");
        return expired;
    }

    public static boolean isFirstStart(Context context) {
        return context.getSharedPreferences("SettingGuide", Context.MODE_PRIVATE).getBoolean("firstLoginFlag", true);
    }

    /** Adds a page-read record, or with append false clears them all (after an upload). */
    public static void saveRecord(Context context, String record, boolean append) {
        SharedPreferences records = context.getSharedPreferences(RECORDS_NAME, Context.MODE_PRIVATE);
        Set<String> set = new HashSet<String>();
        if (append) {
            set.addAll(records.getStringSet(KEY_RECORDS, Collections.<String>emptySet()));
            set.add(record);
        }
        records.edit().putStringSet(KEY_RECORDS, set).apply();
    }

    public static Set<String> getPendingPages(Context context) {
        SharedPreferences records = context.getSharedPreferences(RECORDS_NAME, Context.MODE_PRIVATE);
        return new HashSet<String>(records.getStringSet(KEY_RECORDS, Collections.<String>emptySet()));
    }

    /** Average text size of an epub page, learned from the chapters read. */
    public static float getStoredPageAvgSize(Context context) {
        return prefs(context).getFloat("page_avg_size", 2000f);
    }

    /** Size of the chapter the stored average came from; smaller chapters do not replace it. */
    public static float getMinBookSize(Context context) {
        return prefs(context).getFloat("page_avg_sample", 0f);
    }

    public static void saveAvgPageSize(Context context, float chapterSize, float avgPageSize) {
        prefs(context).edit().putFloat("page_avg_sample", chapterSize).putFloat("page_avg_size", avgPageSize).apply();
    }

    // ---- users ----

    /** A missing user, or one without an account name (the visitor). */
    public static boolean isGuest(Context context, User user) {
        return getAccountName(user) == null;
    }

    public static boolean isRegisteredUser(Context context, User user) {
        return !isGuest(context, user);
    }

    public static boolean isLoggedIn(Context context) {
        return !isGuest(context, new UserDao(context).getCurrentUser());
    }

    /** The account name, or null for a missing user or the visitor. */
    public static String getAccountName(User user) {
        if (user == null || isEmpty(user.getName()) || Labels.GUEST_NAME.equals(user.getName())) {
            return null;
        }
        return user.getName();
    }

    /** MD5 of the text as 32 lower-case hex digits, as passwords are sent to the store. */
    public static String encodePassword(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- text and numbers ----

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean matches(String regex, String text) {
        return text != null && text.matches(regex);
    }

    /** Two decimals, e.g. "3" gives "3.00"; text that is no number is returned as it is. */
    public static String formatPrice(String price) {
        try {
            return String.format(Locale.US, "%.2f", Float.parseFloat(price));
        } catch (Exception e) {
            return price;
        }
    }

    /** A date text ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or epoch seconds/millis) in the pattern. */
    public static String formatDate(String date, String pattern) {
        Date parsed = parseDate(date);
        return parsed == null ? date : new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
    }

    /** Days from the date to now; 0 for an empty or unreadable date. */
    public static long daysSinceDate(String date) {
        Date parsed = parseDate(date);
        return parsed == null ? 0 : (System.currentTimeMillis() - parsed.getTime()) / (24L * 60 * 60 * 1000);
    }

    private static Date parseDate(String date) {
        if (isEmpty(date) || "null".equals(date)) {
            return null;
        }
        String text = date.trim();
        if (text.matches("\\d+")) {
            long value = Long.parseLong(text);
            return new Date(text.length() <= 10 ? value * 1000 : value);
        }
        String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** Bytes to megabytes, two decimals. */
    public static float toMegabytes(float bytes) {
        return Math.round(bytes / (1024f * 1024f) * 100) / 100f;
    }

    /** The id as a number, or -1 when it is none. */
    public static int parsePublisherId(String publisherId) {
        try {
            return Integer.parseInt(publisherId.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    // ---- storage and downloads ----

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getAvailableBytes() {
        File dir = new File(DOWNLOAD_DIR);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }

    /** Free megabytes on the download storage. */
    public static long getFreeSpace(Context context) {
        return getAvailableBytes() / (1024 * 1024);
    }

    /**
     * Whether the storage cannot hold the book's file of this type (11 SD, 12 probation, else the
     * full one) twice: the archive and its unpacked files are both kept until unzipping ends.
     */
    public static boolean isDiskFull(Book book, int type) {
        if (book == null) {
            return false;
        }
        String size = type == 11 ? book.getFileSizeSd() : type == 12 ? book.getFileSizeProbation() : book.getTotalSize();
        long bytes;
        try {
            bytes = (long) Float.parseFloat(size);
        } catch (Exception e) {
            bytes = 0;
        }
        return getAvailableBytes() < bytes * 2;
    }

    public static boolean hasRunningDownloads(Context context) {
        return !new BookDao(context).getDownloadingBooks().isEmpty();
    }

    /** 12 for a probation download, else 10 (full) on tablets and 11 (SD) on phones. */
    public static int getDownloadType(boolean probation) {
        if (probation) {
            return 12;
        }
        return isTablet() ? 10 : 11;
    }

    public static void createDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /** Keeps the media scanner out of the folder. */
    public static void addNoMediaFile(String dir) {
        createDirectory(dir);
        File nomedia = new File(dir, ".nomedia");
        try {
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static void deleteDirectory(String path) {
        deleteTree(new File(path));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    public static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** After new files are unpacked into dir, drops the page counts kept for the old ones. */
    public static void cleanBookDirectory(String dir, Context context, int bookId) {
        try {
            DbUtils db = DbUtils.create(context);
            List<EpubPageInfo> pages = db.findAll(Selector.from(EpubPageInfo.class).where("bookId", "=", bookId));
            db.deleteAll(pages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<Bookmark> getBookmarks(Context context, int userId) {
        ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
        try {
            List<Bookmark> found = DbUtils.create(context).findAll(Selector.from(Bookmark.class).where("userId", "=", userId));
            bookmarks.addAll(found);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookmarks;
    }

    public static ArrayList<Bookmark> getBookmarks(Context context, int userId, int bookId) {
        ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
        for (Bookmark bookmark : getBookmarks(context, userId)) {
            if (bookmark.bookId == bookId) {
                bookmarks.add(bookmark);
            }
        }
        return bookmarks;
    }

    public static void deleteBookmark(Context context, Bookmark bookmark) {
        try {
            DbUtils.create(context).deleteAll(Collections.singletonList(bookmark));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- images ----

    /** The power of two to sample by so the picture keeps within maxPixels (or minSide). */
    public static int computeSampleSize(BitmapFactory.Options options, int minSide, int maxPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int bound = 1;
        if (maxPixels > 0) {
            bound = Math.max(bound, (int) Math.ceil(Math.sqrt(w * h / maxPixels)));
        }
        if (minSide > 0) {
            bound = Math.max(bound, (int) Math.min(Math.floor(w / minSide), Math.floor(h / minSide)));
        }
        int sample = 1;
        while (sample < bound) {
            sample <<= 1;
        }
        return sample;
    }

    /** Decodes the file scaled down to about width x height pixels. */
    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeSampleSize(options, -1, width * height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // ---- streams, dialogs and processes ----

    /**
     * Joins all lines with their line breaks removed, using the platform default charset. A read
     * error returns what was read so far, and the stream is always closed.
     */
    public static String readStream(InputStream is) {
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Nothing is shown for an Activity that is finishing. Any other context always gets the
     * dialog.
     */
    public static void showAlert(Context activity, String title, String msg, int iconId) {
        if (activity instanceof Activity) {
            if (activity != null && ((Activity) activity).isFinishing()) {
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public static void noOp(String value, String query) {
    }

    /**
     * Starts chmod as a separate process and neither waits for it nor reads its exit status.
     */
    public static void chmodFile(String permission, String path) {
        try {
            Runtime.getRuntime().exec("chmod " + permission + " " + path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is always non-cancelable, whatever value cancelable has.
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Splits str on the regex token into key=value pairs. Each value is everything after the first
     * '=', so "x=1&y=a=b" with "&" gives x="1" and y="a=b". A pair without '=' throws, which ends
     * parsing and returns the pairs already added.
     */
    public static JSONObject parseParams(String str, String token) {
        JSONObject obj = new JSONObject();
        try {
            String[] pairs = str.split(token);
            for (int i = 0; i < pairs.length; i++) {
                String[] tmp = pairs[i].split("=");
                obj.put(tmp[0], pairs[i].substring(tmp[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
