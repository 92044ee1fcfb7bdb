/*
 * Implements a clickable progress button on a TextView. Each of five states sets the text, text
 * color and background from three ProgressState-keyed resource maps. While the state is running,
 * paused or waiting, onDraw paints the left part of a stretched background bitmap in proportion to
 * progress / maxValue, underneath the text. setProgress clamps to maxValue and switches to
 * complete when it reaches it, and start, pause, showWaiting, complete and reset move between the
 * states. Clicks are routed back to this view, which calls the OnStateClickListener method for the
 * current state.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.AppResources;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class NeuProgressBar extends TextView implements View.OnClickListener{
    
    private static final String TAG = "NeuProgressBar";
    
    /**
     * The current value selects the text, color and background through the maps and decides what
     * onDraw and onClick do.
     */
    enum ProgressState {init, running, pause, waiting, complete}
    private ProgressState state;
    
    private final int minProgress = 0;
    private final int stepSize = 1;
    /**
     * Stored as an int but returned as a float by getMaxValue; onDraw divides by it.
     */
    private int maxValue;
    private float progress;

    private Paint paint;
    private Rect bounds;
    
    private float leftMargin;
    private float topMargin;
    private float rightMargin;
    private float space;
    private int width;
    private int height;
    private float textSize;
    
    /**
     * Each map must hold every ProgressState, because applyState unboxes the resource id it looks
     * up.
     */
    private Map<ProgressState, Integer> stateTextMap = new ProgressTextMap(this);
    private Map<ProgressState, Integer> stateColorMap = new ProgressTextColorMap(this);
    private Map<ProgressState, Integer> stateBackgroundMap = new ProgressBackgroundMap(this);
    
    private Bitmap background;
    
    private OnStateClickListener listener;

    public NeuProgressBar(Context context) {
        super(context);
        leftMargin = 8;
        topMargin = 7;
        rightMargin = 7;
        space = 6;
        textSize = 11;
        background = loadBitmap(getContext(), R.drawable.loading_bg);
        init(context);
    }
    
    public NeuProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftMargin = 8;
        topMargin = 7;
        rightMargin = 7;
        space = 6;
        textSize = 11;
        TypedArray array = context.obtainStyledAttributes(attrs,
                AppResources.Styleable.NeuProgressBar);
        // Index 0 is the first attribute of the NeuProgressBar styleable. When it is true, every
        // state except complete uses the big frame, complete uses the big open button, and the big
        // background bitmap is loaded.
        boolean isPhone = array.getBoolean(0, false);
        if(isPhone){
            // Clearing first ensures that only the five ids put below remain in the map.
            stateBackgroundMap.clear();
            stateBackgroundMap.put(ProgressState.init, R.drawable.loading_frame_big);
            stateBackgroundMap.put(ProgressState.running, R.drawable.loading_frame_big);
            stateBackgroundMap.put(ProgressState.pause, R.drawable.loading_frame_big);
            stateBackgroundMap.put(ProgressState.waiting, R.drawable.loading_frame_big);
            stateBackgroundMap.put(ProgressState.complete, R.drawable.btn_open_big);
            background = loadBitmap(getContext(), R.drawable.loading_bg_big);            
        }else{
            // Every constructor loads background; onDraw reads it in the running,
            // pause and waiting states.
            background = loadBitmap(getContext(), R.drawable.loading_bg);
        }
        // Recycled before init, which does not read the attributes.
        array.recycle();
        init(context);
    }
    
    public NeuProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        leftMargin = 8;
        topMargin = 7;
        rightMargin = 7;
        space = 6;
        textSize = 11;
        TypedArray array = context.obtainStyledAttributes(attrs,
                AppResources.Styleable.NeuProgressBar);
        boolean isPhone = array.getBoolean(0, false);
        
        if(isPhone){
            stateBackgroundMap.clear();
            stateBackgroundMap.put(ProgressState.init, R.drawable.loading_frame_big);
            stateBackgroundMap.put(ProgressState.running, R.drawable.loading_frame_big);
            stateBackgroundMap.put(ProgressState.pause, R.drawable.loading_frame_big);
            stateBackgroundMap.put(ProgressState.waiting, R.drawable.loading_frame_big);
            stateBackgroundMap.put(ProgressState.complete, R.drawable.btn_open_big);
            background = loadBitmap(getContext(), R.drawable.loading_bg_big);            
        }else{
            background = loadBitmap(getContext(), R.drawable.loading_bg);
        }
        array.recycle();
        init(context);
    }
    
    private void init(Context context) {
        // maxValue must be set before setProgress(0): while the field is still 0, a progress of 0
        // would equal it and switch straight to complete.
        setMaxValue(100);
        setProgress(0);
        // These density-based sizes overwrite the values each constructor assigned, so editing
        // those constructor values changes nothing once init has run.
        if (AppUtils.isTablet(context)) {
            leftMargin = dpToPx(4.4f);
            topMargin = dpToPx(4.4f);
            rightMargin = dpToPx(4.4f);
            space = dpToPx(4.4f);
            textSize = dpToPx(6.2f);
        } else {
            leftMargin = dpToPx(2.5f);
            topMargin = dpToPx(2.5f);
            rightMargin = dpToPx(2.5f);
            space = dpToPx(2.5f);
            textSize = dpToPx(3);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        bounds = new Rect();
        applyState(ProgressState.init);
        // The view listens to its own clicks and forwards them by state in onClick; calling
        // setOnClickListener later replaces this listener and stops those callbacks.
        setOnClickListener(this);
    }
    
    public Bitmap loadBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // decodeStream returns null if the resource cannot be decoded, and onDraw would then
            // fail on it.
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                // A failure while closing the stream is ignored, so the decoded bitmap is still
                // returned.
                is.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode1 = MeasureSpec.getMode(widthMeasureSpec);
        int size1 = MeasureSpec.getSize(widthMeasureSpec);
        int mode2 = MeasureSpec.getMode(heightMeasureSpec);
        int size2 = MeasureSpec.getSize(heightMeasureSpec);
        // Width uses the spec size under EXACTLY or AT_MOST and 100 dp only when unspecified.
        // Height uses the spec size only under EXACTLY and 30 dp otherwise. onDraw relies on the
        // width and height fields set here.
        if (mode1 == MeasureSpec.EXACTLY || mode1 == MeasureSpec.AT_MOST) {
            width = size1;
        } else {
            width = dpToPx(100);
        }
        if (mode2 == MeasureSpec.AT_MOST || mode2 == MeasureSpec.UNSPECIFIED) {
            height = dpToPx(30);
        } else {
            height = size2;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        
        switch(state){
            case init:
                break;
            case running:
            case pause:
            case waiting:
                // Fill fraction: with width 200, space 10 and progress 50 of 100, the right edge
                // is 0.5 * 190 = 95. Row 0 and the bottom row are left unpainted.
                float pro = progress / (float) maxValue;
                bounds.set(0, 1, (int) (pro * (width-space) - 0f), height - 1);

                Matrix matrix = new Matrix();
                // The whole bitmap is stretched to the view size, and the same bounds serve as
                // both source and destination, so the fill reveals the left slice of the stretched
                // image instead of squeezing the whole image into it.
                float xScale = (float)width / (float)background.getWidth();
                float yScale = (float)height / (float)background.getHeight();
                matrix.postScale(xScale, yScale);
                
                // A new scaled copy is created on every draw in these three states.
                final Bitmap bg = Bitmap.createBitmap(background, 0, 0,
                        background.getWidth(), background.getHeight(), matrix, true);
                
                canvas.drawBitmap(bg, bounds, bounds, paint);
                break;
            case complete:
                break;
        }
        // Called after the fill so that the state text is drawn on top of it.
        super.onDraw(canvas);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public float getMaxValue() {
        return maxValue;
    }
    
    public void  setProgress(int progress){
        // Values above maxValue are clamped and values below minProgress pass through unchanged.
        // Reaching maxValue moves the bar to complete; for example, setProgress(150) with max 100
        // stores 100 and completes.
        this.progress = progress>maxValue?maxValue:progress;
        if(this.progress == maxValue){
            complete();
        }
        invalidate();
    }
    
    public float getProgress() {
        return progress;
    }
    
    public void reset(){
        // Applies init first, and setProgress(0) then invalidates; with a maxValue of 0 this would
        // still end in complete.
        applyState(ProgressState.init);
        setProgress(minProgress);
    }
    
    public void start(){
        setState(ProgressState.running);
    }
    
    public void showWaiting(){
        setState(ProgressState.waiting);
    }
    
    public void pause(){
        setState(ProgressState.pause);
    }
    
    public void complete(){
        setState(ProgressState.complete);
    }
    
    private void setState(ProgressState state){
        // setState adds an invalidate so onDraw picks up the new fill mode; init uses applyState
        // on its own.
        applyState(state);
        invalidate();
    }
    
    private void applyState(ProgressState state){
        this.state = state;
        // setText and setBackgroundResource take the mapped resource ids, while setTextColor
        // receives the color state list for its mapped id.
        setText(stateTextMap.get(state));
        setTextColor(getResources().getColorStateList(stateColorMap.get(state)));
        setBackgroundResource(stateBackgroundMap.get(state));
    }
    
    
    public void setOnStateClickListener(OnStateClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * One callback per state; onClick calls only the one that matches the state at the time of the
     * click.
     */
    public static interface OnStateClickListener{
        void onInit(View v);
        void onWaiting(View v);
        void onRunning(View v);
        void onPause(View v);
        void onComplete(View v);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored.
        if(listener != null){
            switch(state){
                case init:
                    listener.onInit(v);
                    break;
                case running:
                    listener.onRunning(v);
                    break;
                case pause:
                    listener.onPause(v);
                    break;
                case waiting:
                    listener.onWaiting(v);
                    break;
                case complete:
                    listener.onComplete(v);
                    break;
            }
        }
    }
    
    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero; 4.4 dp at density 2 gives 8.8 + 0.5, truncated to 9 px.
        return (int) (dp * scale + 0.5f * (dp >= 0 ? 1 : -1));
    }

}
