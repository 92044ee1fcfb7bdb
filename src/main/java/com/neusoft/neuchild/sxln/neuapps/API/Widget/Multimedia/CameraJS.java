/*
 * Drives the device camera for a web page through a JavaScript bridge: it shows a preview on a
 * surface, takes JPEG stills and records 3GP video to paths the page supplies, then tells the page
 * the file name by calling cameracallback in the WebView. The usual order is setWindow, which
 * stores the window and clears bIfPreview, then surfaceCreated, whose initCamera opens the camera
 * and starts the preview. bIfPreview is the shared state: captureImage acts only when it is true,
 * while initCamera and startCameraAgain act only when it is false. Video recording releases the
 * preview camera through destroyCamera and gets it back through initCamera when recording stops or
 * fails.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.JavascriptInterface;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * As a SurfaceHolder.Callback, its surfaceCreated opens the camera and its surfaceDestroyed
 * releases both the camera and the recorder.
 */
public class CameraJS implements SurfaceHolder.Callback {
    private final static boolean LOG = false;
    /**
     * Preview bounds in pixels stored by setWindow; initCamera passes them to getBestPreviewSize
     * as the largest size allowed. While they are 0, every supported size is too large, so the
     * smallest one is chosen.
     */
    public int cameraWidth = 0;
    public int cameraHeight = 0;

    public int x = 0;
    public int y = 0;

    /**
     * Public so the host can set it; initCamera gives it to the camera as the preview display, and
     * initializeVideo records nothing while it is null.
     */
    public SurfaceHolder mSurfaceHolder01 = null;
    private MediaRecorder mMediaRecorder = null;
    private Camera mCamera01 = null;
    String TAG = "CameraJS";
    /**
     * Path of the last requested still or video; storeImage writes to it, and both the JPEG
     * callback and stopVideoCapture send it to the page.
     */
    private String mRawCaptureFileName;

    /**
     * Chosen preview size, computed once by initCamera and reused by startCameraAgain and
     * surfaceChanged; surfaceChanged does nothing while it is null.
     */
    public Camera.Size size = null;

    /**
     * Constructor
     **/
    public CameraJS(ApiJsBridge oApiJsBridge) {
        LogUtils.info(TAG, "CameraJS(oApiJsBridge)");
        m_oApiJsBridge = oApiJsBridge;
    }

    private SurfaceView mSurfaceView01 = null;
    /**
     * True while the preview runs. It starts true, so initCamera does nothing until setWindow
     * clears it; destroyCamera and captureImage also clear it.
     */
    private boolean bIfPreview = true;
    /**
     * Set by surfaceDestroyed so that stopVideoCapture does not reopen the camera without a
     * surface; surfaceCreated clears it.
     */
    private boolean destroyTag = false;
    private ApiJsBridge m_oApiJsBridge = null;

    @JavascriptInterface
    public SurfaceView getSurfaceView() {
        LogUtils.info(TAG, "getSurfaceView");
        return mSurfaceView01;
    }

    @JavascriptInterface
    public void onWidgetResume() {
    }

    @JavascriptInterface
    public void onWidgetPause() {
    }

    /**
     * API level string of the running device; the preview size is set explicitly only when it
     * equals one of the three version strings below, and otherwise the camera keeps its default
     * size.
     */
    private String SDKVersion = Build.VERSION.SDK;
    private String Version2_3 = "9";
    private String Version2_2 = "8";
    private String Version2_1 = "7";

    /**
     * 初始化摄像头
     */

    @JavascriptInterface
    private void initCamera() {
        // Camera.open() with no argument returns the first back-facing camera, or null when there
        // is none, in which case the rest of the setup is skipped.
        if (!bIfPreview) {
            LogUtils.info("CameraJS", "initCamera");
            mCamera01 = Camera.open();
        }
        LogUtils.info("CameraJS", "initCamera_2");
        if (mCamera01 != null && !bIfPreview) {
            Camera.Parameters params = mCamera01.getParameters();
            LogUtils.info("CameraJS", "initCamera_3");
            try {
                LogUtils.info("CameraJS", "initCamera_4");
                params.setPictureFormat(ImageFormat.JPEG);
                LogUtils.info("CameraJS", "initCamera_5");
                LogUtils.info("CameraJS", "SDKVersion ："
                        + SDKVersion);
                // Each of the three version branches uses the same steps: compute the size once
                // into the field, then apply it only if getBestPreviewSize found one.
                if (SDKVersion.equals(Version2_2)) {
                    if (size == null)
                        size = getBestPreviewSize(cameraWidth, cameraHeight);
                    if (size != null)
                        params.setPreviewSize(size.width, size.height);
                } else if (SDKVersion.equals(Version2_1)) {
                    if (size == null)
                        size = getBestPreviewSize(cameraWidth, cameraHeight);
                    LogUtils.info("CameraJS", "setPreviewSize_1");

                    if (size != null)
                        params.setPreviewSize(size.width, size.height);
                    LogUtils.info("CameraJS", "setPreviewSize_2");
                } else if (SDKVersion.equals(Version2_3)) {
                    if (size == null)
                        size = getBestPreviewSize(cameraWidth, cameraHeight);
                    LogUtils.info("CameraJS", "setPreviewSize_1");

                    if (size != null)
                        params.setPreviewSize(size.width, size.height);
                    LogUtils.info("CameraJS", "setPreviewSize_2");
                }

                LogUtils.info("CameraJS", "initCamera_6");

                // Parameters are applied before the display is attached and the preview is
                // started, so the preview begins at the chosen size.
                mCamera01.setParameters(params);
                LogUtils.info("CameraJS", "initCamera_7");

                mCamera01.setPreviewDisplay(mSurfaceHolder01);
                LogUtils.info("CameraJS", "initCamera_8");

                mCamera01.startPreview();
                LogUtils.info("CameraJS", "initCamera_9");

                // Reached only when setPreviewDisplay and startPreview both succeed; an
                // IOException leaves the flag false.
                bIfPreview = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 摄像头参数设置
     */
    @JavascriptInterface
    public void setWindow(String x, String y, String cameraWidth,
                          String cameraHeight) {
        // Clearing the flag lets the next initCamera call, from surfaceCreated, open the camera.
        // Each stored int is whatever Dummy.lastIndexOf returns for the given string.
        bIfPreview = false;
        LogUtils.info(TAG, "setWindow");
        this.x = Dummy.lastIndexOf(x, "");
        this.y = Dummy.lastIndexOf(y, "");
        this.cameraWidth = Dummy.lastIndexOf(cameraWidth, "");
        this.cameraHeight = Dummy.lastIndexOf(cameraHeight, "");
    }

    /**
     * 拍照，并把文件名回传给网页
     **/
    @JavascriptInterface
    public String captureImage(String str, boolean bPreview) {
        // A name containing a backslash is refused and the literal Exception is returned;
        // otherwise the name is returned unchanged, whether or not a picture was taken.
        if (str.indexOf('\\') == -1) {
            mRawCaptureFileName = str;
            LogUtils.info(TAG, "captureImage");
            // A picture is taken only when Dummy.checkSDCard passes, the camera is open and the
            // preview is running. takePicture stops the preview, so the flag is cleared to let
            // startCameraAgain restart it from the JPEG callback.
            if (Dummy.checkSDCard() && mCamera01 != null && bIfPreview) {
                mCamera01.takePicture(shutterCallback, rawCallback, jpegCallback);
                bIfPreview = false;
            }
        } else str = "Exception";
        return str;
    }

    /**
     * 拍照之后重新启动摄像头
     */
    @JavascriptInterface
    public void startCameraAgain() {
        // Runs after a picture, when the flag is false. Only the two older version strings
        // re-apply the stored size. Any exception, such as a camera that was already released,
        // tears the camera down fully.
        if (!bIfPreview) {
            try {
                Camera.Parameters params = mCamera01.getParameters();
                if (SDKVersion.equals(Version2_2)) {
                    params.setPreviewSize(size.width, size.height);
                } else if (SDKVersion.equals(Version2_1)) {
                    params.setPreviewSize(size.width, size.height);
                }

                mCamera01.setParameters(params);
                mCamera01.startPreview();
                bIfPreview = true;
            } catch (Exception e) {
                destroyCamera();
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void destroyCamera() {
        try {
            // stopPreview comes before release, and the field is nulled so later calls see no
            // camera. Clearing bIfPreview lets the next initCamera open a new one.
            if (mCamera01 != null) {
                mCamera01.stopPreview();
                mCamera01.release();
                mCamera01 = null;
            }
            bIfPreview = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始视频录制
     */

    @JavascriptInterface
    public void startVideoCapture(String sFileName, boolean bSound, String strAlarm, boolean bPreview) {
        LogUtils.info(TAG, "startVideoCapture");
        // The recorder opens the camera itself as its video source, so the preview camera is
        // released first.
        if (mCamera01 != null)
            destroyCamera();

        // Failures in initializeVideo, such as a file name with no slash, are caught and printed
        // here; nothing reports them to the page.
        try {
            initializeVideo(sFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG, "startVideoCapture end");
    }

    @JavascriptInterface
    private boolean initializeVideo(String FileName) {
        String dir;
        mRawCaptureFileName = FileName;
        boolean mMediaRecorderRecording = false;
        // The parent directory is the text before the last slash, e.g. /sdcard/v/a.3gp gives
        // /sdcard/v; a name with no slash makes substring throw.
        dir = mRawCaptureFileName.substring(0, mRawCaptureFileName
                .lastIndexOf("/"));
        File folder = new File(dir);
        if (folder.exists()) {// 文件夹存在
            if (mSurfaceHolder01 != null) {
                // One recorder is reused across recordings; reset returns it to its initial state
                // so the sources can be set again.
                if (mMediaRecorder == null) {
                    mMediaRecorder = new MediaRecorder();
                } else
                    mMediaRecorder.reset();
                try {
                    // MediaRecorder needs this order: sources, then output format, then frame
                    // rate, size and encoders, then output file, prepare and start.
                    mMediaRecorder
                            .setVideoSource(MediaRecorder.VideoSource.CAMERA);// 视频源
                    mMediaRecorder
                            .setAudioSource(MediaRecorder.AudioSource.MIC);
                    // 音频源
                    mMediaRecorder
                            .setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    // 视频输出格式
                    mMediaRecorder.setVideoFrameRate(20);
                    mMediaRecorder.setVideoSize(320, 240);
                    mMediaRecorder
                            .setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                    // 视频录制格式
                    mMediaRecorder
                            .setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    mMediaRecorder.setPreviewDisplay(mSurfaceHolder01
                            .getSurface());
                    // A max duration of zero means no time limit.
                    mMediaRecorder.setMaxDuration(0);
                    mMediaRecorder.setOutputFile(mRawCaptureFileName);
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                    mMediaRecorderRecording = true;
                } catch (IOException e) {
                    // On failure the recorder is freed and the preview camera is reopened. This
                    // works because destroyCamera left the flag false.
                    e.printStackTrace();
                    LogUtils.info(TAG, "exception");
                    releaseMediaRecorder();
                    initCamera();
                }
            }
        } else {// 文件夹不存在
            // A missing folder records nothing and returns false, but the preview camera is still
            // restored.
            releaseMediaRecorder();
            initCamera();
        }
        return mMediaRecorderRecording;
    }

    /**
     * 停止视频录制
     */
    @JavascriptInterface
    public void stopVideoCapture() {
        LogUtils.info("CameraJS", "stopVideoCapture");
        // Stopping the recorder finishes the file before its name is sent to the page.
        releaseMediaRecorder();
        if (m_oApiJsBridge != null)
            m_oApiJsBridge.sendMsgToWebView("javascript:cameracallback('"
                    + escapeJsString(mRawCaptureFileName) + "')");
        // The preview is reopened only while the surface exists; after surfaceDestroyed the camera
        // stays closed until surfaceCreated runs.
        if (!destroyTag)
            initCamera();
        LogUtils.info(TAG, "stopVideoCapture end");
    }

    private static String escapeJsString(String s) {
        if (s == null)
            return "null";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9') || c == '/' || c == '.'
                    || c == '_' || c == '-' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @JavascriptInterface
    public void releaseMediaRecorder() {
        LogUtils.verbose(TAG, "Releasing media recorder.");
        if (mMediaRecorder != null) {
            try {
                // stop throws a RuntimeException when the recorder never started or captured no
                // data. It is only logged, so reset and release still run and the field is
                // cleared.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                LogUtils.error(TAG, "stop fail: " + e.getMessage());
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @JavascriptInterface
    private void delFile(String url) {
        LogUtils.info(TAG, "delFile");
        try {
            File f = new File(url);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Acts only after a size was chosen and while a camera is open. Only the Version2_1 branch
        // re-applies the size; otherwise the current parameters are set again and the preview is
        // restarted.
        if (size != null && mCamera01 != null) {
            LogUtils.info(TAG, "surfaceChanged()");
            Camera.Parameters params = mCamera01.getParameters();
            if (SDKVersion.equals(Version2_2)) {
            } else if (SDKVersion.equals(Version2_1)) {
                params.setPreviewSize(size.width, size.height);
            }
            mCamera01.setParameters(params);
            mCamera01.startPreview();
        }
    }

    @JavascriptInterface
    public Camera.Size getBestPreviewSize(int width, int height) {
        LogUtils.info("CameraJS", "getBestPreviewSize_1");
        LogUtils.info("CameraJS", "getBestPreviewSize_width： " + width);
        LogUtils.info("CameraJS", "getBestPreviewSize_height： " + height);
        // Reads the open camera's parameters, so mCamera01 must be non-null when this is called.
        Camera.Parameters p = mCamera01.getParameters();

        List<Camera.Size> pl = p.getSupportedPreviewSizes();

        if (pl == null) {
            return null;
        }

        Camera.Size result = null;
        // The supported list may be sorted either way, so the end with the smaller width is taken
        // as the smallest size.
        Camera.Size minSize = pl.get(pl.size() - 1);
        Camera.Size firstSize = pl.get(0);
        if (minSize.width > firstSize.width)
            minSize = firstSize;
        LogUtils.info("CameraJS", "getBestPreviewSize_minSize.width： " + minSize.width);
        LogUtils.info("CameraJS", "getBestPreviewSize_minSize.height： " + minSize.height);

        LogUtils.info("CameraJS", "getBestPreviewSize_minSize.width： " + minSize.width);
        LogUtils.info("CameraJS", "getBestPreviewSize_minSize.height： " + minSize.height);

        LogUtils.info("CameraJS", "getBestPreviewSize_minSize.width： " + minSize.width);
        LogUtils.info("CameraJS", "getBestPreviewSize_minSize.height： " + minSize.height);

        // 最小尺寸也超出范围时，直接使用最小尺寸
        if ((minSize.height > height) || (minSize.width > width)) {
            size = minSize;
            LogUtils.info("CameraJS", "getBestPreviewSize_result.width： " + minSize.width);
            LogUtils.info("CameraJS", "getBestPreviewSize_result.height： " + minSize.height);
            return minSize;
        }
        // Otherwise picks the largest-area size that fits within width by height. Example:
        // supported sizes 640x480, 320x240 and 176x144 with a 400x300 window; 640x480 is too big,
        // and 320x240 (76800) beats 176x144 (25344), so 320x240 is returned. The loop variable
        // hides the size field, so this path does not store its result; initCamera assigns it.
        for (Camera.Size size : p.getSupportedPreviewSizes()) {
            LogUtils.info("CameraJS", "getBestPreviewSize_size.width： " + size.width);
            LogUtils.info("CameraJS", "getBestPreviewSize_size.height： " + size.height);
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;

                    if (newArea > resultArea)
                        result = size;
                }
            }
        }
        LogUtils.info("CameraJS", "getBestPreviewSize_result.width： " + result.width);
        LogUtils.info("CameraJS", "getBestPreviewSize_result.height： " + result.height);
        return result;
    }

    @Override
    @JavascriptInterface
    public void surfaceCreated(SurfaceHolder holder) {
        // Clearing destroyTag lets stopVideoCapture reopen the camera again. The extra
        // setPreviewDisplay covers a camera that was already open, since initCamera skips it in
        // that case.
        destroyTag = false;
        LogUtils.info(TAG, "surfaceCreated");
        initCamera();
        try {
            if (mCamera01 != null) {
                mCamera01.setPreviewDisplay(mSurfaceHolder01);
            }
        } catch (IOException exception) {
            LogUtils.error(TAG, "IOException caused by setPreviewDisplay()",
                    exception);
        }
    }

    @Override
    @JavascriptInterface
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is marked gone first, so a later stopVideoCapture will not reopen the
        // camera; then the camera and the recorder are freed.
        destroyTag = true;
        if (mCamera01 != null) {
            destroyCamera();
        }
        if (mMediaRecorder != null) {
            releaseMediaRecorder();
        }
        LogUtils.info(TAG, "Surface Destroyed");
    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
            LogUtils.info(TAG, "shutterCallback");
        }

    };

    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            LogUtils.info(TAG, "rawCallback");
        }

    };

    /**
     * Receives the JPEG bytes after takePicture. The page is told even when data is null and
     * nothing was written; startCameraAgain then restarts the preview that takePicture stopped.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            LogUtils.info(TAG, "jpegCallback");
            try {
                if (null != data) {
                    storeImage(data);
                }
                // The page hears of the file once it is written.
                if (m_oApiJsBridge != null)
                    m_oApiJsBridge.sendMsgToWebView("javascript:cameracallback('"
                            + escapeJsString(mRawCaptureFileName) + "')");
                startCameraAgain();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @JavascriptInterface
    final void storeImage(byte[] data) {
        File imageFile = new File(mRawCaptureFileName);

        try {
            OutputStream imageFileOS;

            imageFileOS = new FileOutputStream(imageFile);

            imageFileOS.write(data);
            imageFileOS.close();
        } catch (Exception imageException) {
            imageFile.delete();
        }
    }
}
