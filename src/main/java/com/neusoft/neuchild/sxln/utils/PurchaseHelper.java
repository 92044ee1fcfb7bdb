/*
 * Drives buying and downloading one book or a book series for the current user. beginBuy and
 * beginBuyWithMode check the SD card and network, show loading, and start BookBuyTask or
 * SeriesDownloadTask on a new thread. onBuyBookClick and buySeries either download straight away
 * or run PurchaseRequestTask, which can open the payment-mode dialog whose button calls
 * submitBookPurchase. Payment events return through PurchaseCallback and PurchaseVerifyTask, which
 * set purchased and report via handler. Worker threads reach the UI only through uiHandler
 * messages on the main looper, and fields such as itemId, book, bookPackage and purchased are
 * shared between those threads.
 */
package com.neusoft.neuchild.sxln.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.activity.ShareUrlActivity;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookPackage;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.payment.PaymentManager;
import com.neusoft.neuchild.sxln.payment.PaymentOrder;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;

import java.util.HashMap;
import java.util.Map;

public class PurchaseHelper {

    public interface OnPurchaseListener {
        void onResult(int result, Bundle data);
    }

    /**
     * Must be an Activity, because both constructors and the network checks cast it to Activity.
     */
    final Context context;
    /**
     * Not final: buySeries replaces it with the package's goods id, so later requests and
     * submissions use the series id.
     */
    int itemId;
    final boolean isSeries;

    final BookDao localBookStore;
    final BookStoreClient onlineBookService;
    final DownloadController downloadManager;
    final User user;
    final BaseAdapter adapter;

    BookDownloader purchaseFlow;
    OnPurchaseListener purchaseListener;

    private final int seriesId;
    private final String goodsName;

    // 购买所需的金额
    final String price;

    /**
     * Refreshed from the local book in onBuyBookClick; a value of 1 lets that method download
     * without a purchase check.
     */
    private int payStatus;
    final int publisherId;
    final int categoryId;

    Book book;
    BookPackage bookPackage;
    /**
     * Set by PurchaseVerifyTask once the server confirms payment; after that, onBuyBookClick and
     * buySeries skip purchasing.
     */
    boolean purchased = false;
    /**
     * 支付结果消息处理
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new PayResultHandler(this);

    private PaymentManager.PaymentListener payListener = new PurchaseCallback(this);

    /** 支付方式 Dialog */
    Dialog buyModeDialog = null;
    /** 支付方式 Dialog 上的View */
    private View.OnClickListener buyModeClickListener = new BuyModeClickListener(this);

    /** 需要返回到主线程刷新UI */
    Handler uiHandler = new UiMessageHandler(this, Looper.getMainLooper());
    /**
     * Read only by PayResultHandler's default case, which appends it to the failure text.
     */
    String errorCode;

    /**
     * Stores the listener for UiMessageHandler's 1000 messages and forwards it to purchaseFlow, so
     * both report to the same listener.
     */
    public void setPurchaseListener(OnPurchaseListener listener) {
        purchaseListener = listener;
        purchaseFlow.setListener(purchaseListener);
    }

    /**
     * Must be called on a thread with a Looper, since the handler field is created without one.
     * user is read once here and reused for every request. Without a ProgressListener, this
     * constructor falls back to EmptyBookAdapter.
     */
    public PurchaseHelper(Context activity, int goodsId, boolean isSeries, int seriesId, String goodsName,
                          String price, int payStatus, BaseAdapter adapter, int publisherId, int categoryId) {
        context = activity;
        this.itemId = goodsId;
        this.isSeries = isSeries;
        localBookStore = new BookDao(activity);
        onlineBookService = new BookStoreClient(activity);
        downloadManager = ((MainApplication) ((Activity) context).getApplication()).getDownloadManager();
        user = new UserDao(activity).getCurrentUser();
        if (adapter != null) {
            this.adapter = adapter;
        } else {
            this.adapter = new EmptyBookAdapter(this);
        }
        this.seriesId = seriesId;
        this.goodsName = goodsName;
        this.price = price;
        this.payStatus = payStatus;
        this.publisherId = publisherId;
        this.categoryId = categoryId;
        purchaseFlow = new BookDownloader(this.context, this.adapter, null);
    }

    /**
     * Same setup, but listener is passed to BookDownloader and EmptySeriesAdapter is the fallback.
     */
    public PurchaseHelper(Context activity, int goodsId, boolean isSeries, int seriesId, String goodsName,
                          String price, int payStatus, BaseAdapter adapter, int publisherId, int categoryId, ProgressListener listener) {
        context = activity;
        this.itemId = goodsId;
        this.isSeries = isSeries;
        localBookStore = new BookDao(activity);
        onlineBookService = new BookStoreClient(activity);
        downloadManager = ((MainApplication) ((Activity) context).getApplication()).getDownloadManager();
        user = new UserDao(activity).getCurrentUser();
        if (adapter != null) {
            this.adapter = adapter;
        } else {
            this.adapter = new EmptySeriesAdapter(this);
        }
        this.seriesId = seriesId;
        this.goodsName = goodsName;
        this.price = price;
        this.payStatus = payStatus;
        this.publisherId = publisherId;
        this.categoryId = categoryId;
        purchaseFlow = new BookDownloader(this.context, this.adapter, listener);
    }

    /**
     * 跳转第三方支付
     */
    final void submitBookPurchase() {
        // Needs bookPackage (series) or book (single book) already set, because the analytics
        // values are read from them.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("bookName", isSeries ? bookPackage.getName() : book.getName());
        parameters.put("bookPrice", isSeries ? bookPackage.getPrice() : book.getPrice());
        com.stats.analytics.Analytics.onEvent(context, "PurchaseBookAnalytics", "PurchaseBookAnalytics", parameters);

        // payListener is registered before the order is submitted, so PaymentManager events for
        // this order reach PurchaseCallback.
        PaymentManager.getInstance().addListener(payListener);
        PaymentOrder orderRequest = new PaymentOrder(context);
        orderRequest.submit(user.getUserId(), itemId);
    }

    /**
     * 获取收费加密方式
     * 
     * @return String 加密方式
     */
    String getSignType() {
        return "sign_type=\"RSA\"";
    }

    final void startVerifyThread() {
        // Starts another BookBuyTask; PurchaseVerifyTask calls this after a confirmed payment.
        Thread verifyThread = new Thread(new BookBuyTask(this));
        verifyThread.start();
    }

    /**
     * 购买逻辑
     */
    final void onBuyBookClick() {
        try {
            // Looks the book up locally by itemId; when it is absent, nothing happens.
            Book book = localBookStore.getBookById(itemId);
            if (book != null) {
                payStatus = Integer.valueOf(book.getPay_status());
                // 需要检查购买
                if (!isFreePrice(price) && payStatus != 1 && !purchased) {
                    // Example: price "5.00", payStatus 0 and purchased false lead here; price "0"
                    // or payStatus 1 goes to the download branch instead.
                    startPurchaseRequest();
                }
                // 直接下载
                else {
                    // 统计事件-[单本购买]
                    if (payStatus == 1 || purchased) {
                        // The event fires only when payStatus is 1 or purchased is set, so a free
                        // book with neither is downloaded without it.
                        Map<String, Object> parameters = new HashMap<String, Object>();
                        parameters.put("bookName", book.getName());
                        com.stats.analytics.Analytics.onEvent(context, "BuybookBtnClick", "单本购买", parameters);
                    }
                    purchaseFlow.download(book);
                    hideLoading();
                }
            }
        } catch (NullPointerException e) {
            // A NullPointerException from any step above is printed and swallowed, and the method
            // returns without sending further messages.
            e.printStackTrace();
        }
    }

    /**
     * 检查临时用户，检查是否进行购买
     * 
     */
    private void startPurchaseRequest() {
        // A guest gets message 25, which closes the wait dialog and shows a toast, instead of a
        // server request.
        if (AppUtils.isGuest(context, user)) {
            uiHandler.sendEmptyMessage(25);
        } else {
            // An existing queue entry blocks the request unless its state is 0 or its type is 12;
            // when blocked, nothing further is sent.
            DownloadQueue downloadQueue = localBookStore.getDownloadQueueByBookId(itemId);
            // 下载任务不存在，或状态为0，或类型为12时发起请求
            if (downloadQueue == null || downloadQueue.getState() == 0
                || downloadQueue.getType() == 12) {
                Thread t = new Thread(new PurchaseRequestTask(this));
                t.start();
            }
        }
    }

    /**
     * 显示支付方式dialog
     */
    final void showBuyModeDialog() {
        // Runs on the main thread via ShowBuyModeTask. An open dialog is dismissed before the
        // field is replaced, so it is not left on screen.
        if (buyModeDialog != null && buyModeDialog.isShowing()) {
            buyModeDialog.dismiss();
        }
        buyModeDialog = new Dialog(context, R.style.Theme_Dialog);
        buyModeDialog.setContentView(R.layout.dialog_buy_mode);
        buyModeDialog.setCancelable(true);
        LinearLayout linear_buy_mode_3 = (LinearLayout) buyModeDialog.findViewById(R.id.linear_buy_mode_3);
        linear_buy_mode_3.setOnClickListener(buyModeClickListener);
        buyModeDialog.show();
    }

    public void applyBookPurchase(Book book) {
        // Re-downloads the given book through BookDownloader, then hides loading.
        purchaseFlow.redownload(book);
        hideLoading();
    }

    public void beginBuy() {
        // 检查手机是否有SD卡
        if (!AppUtils.isSdCardAvailable()) {
            // The SD card is checked before the network. On either failure, a long toast is queued
            // through uiHandler and no worker thread starts.
            showMessageById(R.string.no_sdcard);
        }
        // 检查是否有网络
        else if (!AppUtils.isNetworkAvailable((Activity) context)) {
            showMessageById(R.string.please_check_net);
        } else {
            showLoading();
            Thread thread = new Thread(new BookBuyTask(this));
            thread.start();
        }
    }
    
    public void beginBuyWithMode(int mode, Book book){
    	// 检查手机是否有SD卡
		if (!AppUtils.isSdCardAvailable()) {
			showMessageById(R.string.no_sdcard);
		}
		// 检查是否有网络
		else if (!AppUtils.isNetworkAvailable((Activity) context)) {
			showMessageById(R.string.please_check_net);
		} else {
			showLoading();
			Thread thread = new Thread(new SeriesDownloadTask(this, mode, book));
			thread.start();
		}
    }


    /**
     * 购买业务逻辑
     */
    final void buySeries() {
        // 测试用户不能进行购买
        UserDao userDao = new UserDao(context);
        // The guest check reads the current user afresh, while the fetch below uses the user
        // captured at construction.
        User currentUser = userDao.getCurrentUser();
        if (AppUtils.isGuest(context, currentUser)) {
            uiHandler.sendEmptyMessage(25);
        } else {
            bookPackage = onlineBookService.fetchBookPackage(user.getUserId(), seriesId);
            if (bookPackage == null) {
                hideLoading();
                showMessageById(R.string.update_failed);
            } else {
                // From here on, itemId is the series' goods id, which PurchaseRequestTask and
                // submitPurchase then use.
                itemId = bookPackage.getGoods_id();
                if (isFreePrice(bookPackage.getPrice()) || purchased || bookPackage.getPay_status() == 1) {
                    purchaseFlow.downloadPackage(bookPackage);
                    // Calls the purchase listener's onResult(3, null) on the main thread.
                    uiHandler.sendMessage(uiHandler.obtainMessage(1000, 3, -1, null));
                    hideLoading();
                } else {
                    Map<String, Object> parameters = new HashMap<String, Object>();
                    parameters.put("seriesName", bookPackage.getName());
                    com.stats.analytics.Analytics.onEvent(context, "BuybookBtnClick", "系列购买", parameters);

                    Thread t = new Thread(new PurchaseRequestTask(this));
                    t.start();
                }
            }
        }

    }

    /**
     * 提交购买记录，成功后打开分享界面
     */
    final void checkAndShowShare() {
        // submitPurchase returning 0 counts as success; any other value skips the share screen.
        if (onlineBookService.submitPurchase(itemId, user.getUserId()) == 0) {
            openShareUrl();
        }
    }

    /** 启动显示分享界面 */
    final void openShareUrl() {
        // 是否有数据
        if (!AppUtils.isEmpty(AppUtils.getConfigValue(context, "config_share_detail_url"))) {
            Intent intent = new Intent(context, ShareUrlActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 判断图书是否免费
     */
    private boolean isFreePrice(String price) {
        // Literal string match: "0" and "0.00" are free, while "0.0" or "0.00 " are not; a null
        // price throws NullPointerException.
        if (price.equals("0.00") || price.equals("0")) {
            return true;
        }
        return false;
    }

    final void showLoading() {
        // Messages 13 and 14 are handled on the main looper, so these methods can be called from
        // worker threads.
        uiHandler.sendEmptyMessage(13);
    }

    final void hideLoading() {
        uiHandler.sendEmptyMessage(14);
    }

    /**
     * 显示错误信息
     * 
     * @param resId
     *            资源ID
     */
    private void showMessageById(int resId) {
        String message = context.getString(resId);
        showMessage(message);
    }

    /**
     * 显示错误信息
     * 
     * @param message
     *            错误信息
     */
    private void showMessage(String message) {
        // Message 23 carries the text in obj, and UiMessageHandler shows it as a long toast.
        uiHandler.sendMessage(uiHandler.obtainMessage(23, message));
    }

}
