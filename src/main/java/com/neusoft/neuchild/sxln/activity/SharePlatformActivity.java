/*
 * Builds share data from the launching intent and wires a back button and five platform buttons to
 * listeners that each hold this activity. configureShare runs before setContentView, so share type
 * 2 can set fullscreen and a fixed orientation. restoreDownloads then binds the views and
 * registers a ShareFinishCallback with the ShareManager singleton, and onDestroy sets that
 * callback back to null.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.dialog.ShareManager;

public class SharePlatformActivity extends BaseActivity {
    private static final String TAG = "SharePlatformActivity";
    String shareUrl, shareTitle, shareContent, shareImage;
    Context context = this;
    private Button backButton;
    ShareManager shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "share_type" gives 0, which falls to default and leaves the URL, title, image
        // and content null.
        configureShare(getIntent().getIntExtra("share_type", 0));
        setContentView(R.layout.activity_share_platform);
        restoreDownloads();
    }

    private void configureShare(int aShareType) {
        switch (aShareType) {
            case 2:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
                // Passing false changes nothing, so the orientation from the "orientation" extra
                // stays in place; it is portrait when the extra is absent.
                setAutoRotate(false);
            // Case 2 has no break, so fullscreen shares fall through and build the same fields as
            // types 1 and 3.
            case 1:
            case 3:
                StringBuilder urlBuilder = new StringBuilder(
                        // 共享的url指向为通用url
                        1 != aShareType && 2 != aShareType ? com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient.STORE_BASE_URL + "intro/products.html?series="
                                : com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient.STORE_BASE_URL + "intro/products.html#");
                // 图书详细ID
                int bookId = getIntent().getIntExtra("book_id", -1);
                // Types 1 and 2 append the book id after "products.html#", and type 3 appends it
                // after "products.html?series=". For example, type 1 with book 42 gives
                // STORE_BASE_URL + "intro/products.html#42", and a missing id appends -1.
                urlBuilder.append(bookId);

                shareUrl = urlBuilder.toString();
                // 标题
                shareTitle = getIntent().getStringExtra("share_title");
                shareImage = getIntent().getStringExtra("share_image");
                // 内容
                shareContent = getIntent().getStringExtra("share_content");
                break;
            default:
                break;
        }
    }

    /**
     * With auto-rotate the screen follows the sensor; without it the requested orientation stays.
     */
    private void setAutoRotate(boolean autoRotate) {
        if (autoRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * 初始化界面
     */
    private void restoreDownloads() {
        // 返回
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new FinishClickListener(this));
        // 分享
        findViewById(R.id.sina).setOnClickListener(shareClickListener);
        findViewById(R.id.weixin).setOnClickListener(shareClickListener);
        findViewById(R.id.weixin_circle).setOnClickListener(shareClickListener);
        findViewById(R.id.qq).setOnClickListener(shareClickListener);
        findViewById(R.id.qzone).setOnClickListener(shareClickListener);

        shareManager = ShareManager.getInstance();
        shareManager.setCallback(new ShareFinishCallback(this));
    }

    /**
     * Field initializers run in the constructor, before onCreate, so this listener is already set
     * when restoreDownloads attaches it.
     */
    View.OnClickListener shareClickListener = new SharePlatformClickListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the callback stops the singleton from keeping a reference to this closed
        // activity.
        shareManager.setCallback(null);
    }

}
