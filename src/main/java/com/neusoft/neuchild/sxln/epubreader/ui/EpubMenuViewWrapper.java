/*
 * Builds and runs the EPUB reader's menu overlay: one main menu view plus four sub menus (page
 * seek, font, background colour, brightness) stacked in one frame, with only one visible at a
 * time. Taps either call back into the owning EpubReaderActivity or update the EpubReaderSetting
 * singleton. The page seek bar converts between a chapter/page pair and an absolute page of the
 * whole book, using per-chapter page counts stored as EpubPageInfo rows for the current book ID.
 * The listeners and helpers share currentChapter, currentPage, mCurPage and mTotalPage, and
 * onMenuWillAppear must run before each showing so these match the reader's position.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.EpubPageInfo;
import com.neusoft.neuchild.sxln.epubreader.EpubCatalogActivity;
import com.neusoft.neuchild.sxln.epubreader.EpubReaderActivity;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubKernel;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubReaderSetting;
import com.neusoft.neuchild.sxln.epubreader.util.BrightnessTools;

import java.util.List;

public class EpubMenuViewWrapper {
	
	EpubReaderActivity activity;
	private View mainView;
	private View blankArea;
	
	private FrameLayout subMenuFrame;
	private EpubLabelView backButton;
	ImageView markButton;
	private EpubLabelView catalogButton;
	private EpubLabelView fontSettingButton;
	private EpubLabelView backColorButton;
	private EpubLabelView brightnessButton;
	
	View seekPageView;
	EpubLabelView chapterPageTitle;
	private EpubLabelView chapterPageNum;
	private SeekBar chapterSeekBar;
	private EpubLabelView goPreChapterButton;
	private EpubLabelView goNextChapterButton;
	
	View fontSettingView;
	private ImageView fontIncreaseButton;
	private ImageView fontDecreaseButton; 
	private ImageView img_btn_row_space_1;
	private ImageView img_btn_row_space_2;
	private ImageView img_btn_row_space_3;
	
	View backColorView;
	private RadioGroup backColorGroup;
	RadioButton backColorRadio0;
	RadioButton backColorRadio1;
	RadioButton backColorRadio2;
	RadioButton backColorRadio3;
	RadioButton backColorRadio4;
	
	View brightnessView;
	SeekBar brightnessSeekBar;
	private Button systemBrightnessButton;
	
	/**
	 * currentChapter is a chapter index and currentPage a page inside that chapter, while mCurPage
	 * is the same position counted from the start of the book and mTotalPage is the page count of
	 * all chapters together; the seek code keeps the two forms in step.
	 */
	int currentChapter = 0;
	int currentPage = 0;
	int mCurPage = 0;
	int mTotalPage = 0;
	
	/**
	 * The back button finishes the reader activity rather than only closing the menu.
	 */
	private View.OnClickListener backButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			activity.activityFinish();
		}
	};
	
	/**
	 * The activity handles the bookmark itself, and the icon's selected state is then flipped
	 * locally to show the new state; onMenuMarkView sets the state directly when the menu is
	 * shown.
	 */
	private View.OnClickListener bookMarkButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			activity.bookMarkOnclick();
			if (markButton.isSelected()) {
				markButton.setSelected(false);
			} else {
				markButton.setSelected(true);
			}
		}
	};
	
	/**
	 * Keeps the seek page sub menu as the visible one, then opens the catalog with the reader's
	 * current chapter and book; the chosen entry returns to the activity's onActivityResult under
	 * CATALOG_REQUEST_CODE.
	 */
	private View.OnClickListener catalogButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			seekPageView.setVisibility(View.VISIBLE);
			fontSettingView.setVisibility(View.GONE);
			backColorView.setVisibility(View.GONE);
			brightnessView.setVisibility(View.GONE);
			
			Intent intent = new Intent(activity, EpubCatalogActivity.class);
	        Bundle bundle = new Bundle();
	        bundle.putInt("currentChapter", activity.getCurrentChapter());
	        bundle.putSerializable("book", activity.getBook());
	        intent.putExtras(bundle);

	        activity.startActivityForResult(intent, EpubReaderActivity.CATALOG_REQUEST_CODE);
		}
	};
	
	/**
	 * Each sub menu button shows its own panel and hides the other three, so exactly one panel in
	 * subMenuFrame is visible.
	 */
	private View.OnClickListener fontSettingButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			seekPageView.setVisibility(View.GONE);
			fontSettingView.setVisibility(View.VISIBLE);
			backColorView.setVisibility(View.GONE);
			brightnessView.setVisibility(View.GONE);
		}
	};
	
	private View.OnClickListener backColorButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			seekPageView.setVisibility(View.GONE);
			fontSettingView.setVisibility(View.GONE);
			backColorView.setVisibility(View.VISIBLE);
			brightnessView.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Fills the brightness slider before showing the panel: the system brightness when system mode
	 * is on, with the slider disabled, otherwise the stored reader brightness. Because setProgress
	 * is a programmatic change, brightnessSeekBarListener ignores it and nothing is written back
	 * to the setting.
	 */
	private View.OnClickListener brightnessButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			int brightness = 0;
			//更新亮度信息
			if (EpubReaderSetting.getInstance().isUseSystemBrightness()) {
				brightness = BrightnessTools.getSystemScreenBrightness(activity);
				
				brightnessSeekBar.setEnabled(false);
				setBrightBtn(true);
				
			}else {
				setBrightBtn(false);
				brightness = EpubReaderSetting.getInstance().getBrightness();
			}
			brightnessSeekBar.setProgress(brightness);
			
			
			seekPageView.setVisibility(View.GONE);
			fontSettingView.setVisibility(View.GONE);
			backColorView.setVisibility(View.GONE);
			brightnessView.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Font size changes go entirely through the activity; the menu keeps no font state of its own.
	 */
	private View.OnClickListener fontIncreateButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			activity.increaseFontSize();
		}
	};
	
	private View.OnClickListener fontDecreateButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			activity.decreaseFontSize();
		}
	};
	
	/**
	 * Line height style 0, 1 and 2 map to the three row space buttons. Tapping the button already
	 * selected does nothing; otherwise the old button's icon is reset before the new one is
	 * highlighted, the style is saved, and the activity relayouts the text.
	 */
	private View.OnClickListener rowSpaceButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			EpubReaderSetting mSetting = EpubReaderSetting.getInstance();
			int lintHeightStyle = mSetting.getLintHeightStyle();
			switch (v.getId()) {
			case R.id.img_btn_row_space_1:
				if (lintHeightStyle != 0) {
					setImageRowSpaceBG(lintHeightStyle, false);
					setImageRowSpaceBG(0, true);
					mSetting.setLintHeightStyle(0);
					activity.rowSpaceUpdate();
				}
				break;
			case R.id.img_btn_row_space_2:
				if (lintHeightStyle != 1) {
					setImageRowSpaceBG(lintHeightStyle, false);
					setImageRowSpaceBG(1, true);
					mSetting.setLintHeightStyle(1);
					activity.rowSpaceUpdate();
				}
				break;
			case R.id.img_btn_row_space_3:
				if (lintHeightStyle != 2) {
					setImageRowSpaceBG(lintHeightStyle, false);
					setImageRowSpaceBG(2, true);
					mSetting.setLintHeightStyle(2);
					activity.rowSpaceUpdate();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Moving to another chapter always starts at its first page, so the absolute position is
	 * rebuilt from the database before the title and percentage are refreshed. At chapter 0
	 * nothing changes, but the seek bar is still redrawn from the current values.
	 */
	private View.OnClickListener goPreChapterButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			if (currentChapter -1>= 0) {
				currentChapter --;
				currentPage = 0;
				initSeekBarInfo();
				chapterPageTitle.setText(getChapterString());
				activity.openPage(currentChapter, 0);
			}
			setSeekBarProgress();
			
		}
	};
	
	/**
	 * Same as the previous chapter button, bounded by the kernel's chapter count, so the last
	 * chapter cannot be passed.
	 */
	private View.OnClickListener goNextChapterButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			if (currentChapter + 1 < EpubKernel.getInstance().getTotalChapter()) {
				currentChapter ++;
				currentPage = 0;
				initSeekBarInfo();
				chapterPageTitle.setText(getChapterString());
				activity.openPage(currentChapter, 0);
			}
			setSeekBarProgress();
		}
	};
	
	/**
	 * While dragging, only the title and percentage follow the thumb; the reader opens the new
	 * page once, when the finger lifts.
	 */
	private SeekBar.OnSeekBarChangeListener chapterSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			activity.openPage(currentChapter, currentPage);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			
			// Maps the thumb position onto an absolute page of the whole book. For example,
			// progress 50 of max 100 with mTotalPage 240 gives mCurPage 120. Programmatic
			// setProgress calls are skipped, so setSeekBarProgress keeps the exact currentChapter
			// and currentPage.
			if (!fromUser) {
				return;
			}
			float tempProgress = (float)progress/seekBar.getMax();
			mCurPage = Math.round(tempProgress*mTotalPage);
			countChapterAndPage();
			chapterPageTitle.setText(getChapterString());
		}
	};
	
	/**
	 * Maps the checked radio button to a background style from 0 to 4. The setting and activity
	 * are only touched when the style differs, so the toggle in initView that restores the saved
	 * style causes no extra redraw.
	 */
	private RadioGroup.OnCheckedChangeListener backColorCheckListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			int background = 0;
			if (checkedId == backColorRadio0.getId()) {
				background = 0;
			} else if (checkedId == backColorRadio1.getId()) {
				background = 1;
			} else if (checkedId == backColorRadio2.getId()) {
				background = 2;
			} else if (checkedId == backColorRadio3.getId()) {
				background = 3;
			} else if (checkedId == backColorRadio4.getId()) {
				background = 4;
			}
			
			if (background != EpubReaderSetting.getInstance().getBackgroundStyleId()) {
				EpubReaderSetting.getInstance().setBackgroundStyleId(background);
				activity.changeBackgroundStyle(background);
			}
		}
	};
	
	//OnSeekBarChangeListener
	
	private SeekBar.OnSeekBarChangeListener brightnessSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			
		}
		
		// Only user drags are applied, so filling the slider in code never overwrites the stored
		// brightness or changes the window brightness.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			if (fromUser) {
				EpubReaderSetting.getInstance().setBrightness(progress);
				BrightnessTools.setActivityBrightness(activity, progress);
			}
		}
	};
	
	/**
	 * Switches between system brightness and the reader's own brightness. Turning system mode off
	 * just re-enables the slider and leaves the window brightness as it is until the user drags.
	 */
	private View.OnClickListener systemBrightnessButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			if (EpubReaderSetting.getInstance().isUseSystemBrightness()) {
				EpubReaderSetting.getInstance().setUseSystemBrightness(false);
				setBrightBtn(false);
				brightnessSeekBar.setEnabled(true);

			} else {
				// When switching system mode on, the activity is handed -1 first, and then the
				// slider is filled with the value read from the system so it matches what is in
				// effect.
				BrightnessTools.setActivityBrightness(activity, -1);
				int brightness = BrightnessTools.getSystemScreenBrightness(activity);
				brightnessSeekBar.setProgress(brightness);
				EpubReaderSetting.getInstance().setUseSystemBrightness(true);
				
				setBrightBtn(true);
				brightnessSeekBar.setEnabled(false);
			}
			
			
		}
	};
	
	
	/**
	 * All views and listeners are wired in initView, so the wrapper is usable as soon as it is
	 * built.
	 */
	public EpubMenuViewWrapper(EpubReaderActivity activity, View parentView)
	{
		this.activity = activity;
		this.mainView = parentView;
		
		initView();
	}
	
	/**
	 * Inflates the menu with no parent, so the caller must attach getMainView to its own
	 * hierarchy.
	 */
	@SuppressLint("InflateParams")
	public static EpubMenuViewWrapper create(EpubReaderActivity activity)
	{
		LayoutInflater inflater = LayoutInflater.from(activity);
		View parentView = inflater.inflate(R.layout.epubreader_menu_main,null);
		
		return new EpubMenuViewWrapper(activity, parentView);
	}
	
	public View getMainView()
	{
		return mainView;
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		blankArea = mainView.findViewById(R.id.reading__reading_menu_bottom_view__blank_area);
		
		subMenuFrame = (FrameLayout) mainView.findViewById(R.id.reading__reading_menu_bottom_view__sub_menu_frame);
		//菜单按钮
		backButton = (EpubLabelView) mainView.findViewById(R.id.reading__reading_menu_view__back);
		catalogButton = (EpubLabelView) mainView.findViewById(R.id.reading__reading_menu_bottom_view__navigation);
		fontSettingButton = (EpubLabelView) mainView.findViewById(R.id.reading__reading_menu_bottom_view__font);
		backColorButton = (EpubLabelView) mainView.findViewById(R.id.reading__reading_menu_bottom_view__backcolor);
		brightnessButton = (EpubLabelView) mainView.findViewById(R.id.reading__reading_menu_bottom_view__brightmode);
		
		markButton = (ImageView)mainView.findViewById(R.id.reading__reading_menu_view__bookmark);
		
		// Returning true consumes every touch on the menu root, including ones that fall between
		// the buttons.
		mainView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				//让触摸事件不会传到下面的底层上
				return true;
			}
		});
		
		// A tap on the blank area above the sub menus asks the activity to close the menu.
		blankArea.setClickable(true);
		blankArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				activity.quitMenu();
			}
		});
		
		//初始化seekPageView控件
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Each sub menu is inflated with no root and given explicit full-width, wrap-height layout
		// params when added to subMenuFrame; the seek page panel is the only one left visible.
		seekPageView = inflater.inflate(R.layout.epubreader_submenu_seek_page, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		subMenuFrame.addView(seekPageView, params);
		
		chapterPageTitle = (EpubLabelView) seekPageView.findViewById(R.id.epub_submenu_seek_page_title);
		chapterPageNum = (EpubLabelView) seekPageView.findViewById(R.id.epub_submenu_seek_page_num);
		chapterSeekBar = (SeekBar) seekPageView.findViewById(R.id.epub_submenu_seek_page_seek_bar);
		chapterSeekBar.setOnSeekBarChangeListener(chapterSeekBarListener);
		
		goPreChapterButton = (EpubLabelView) seekPageView.findViewById(R.id.epub_submenu_seek_page_prev_chapter);
		goPreChapterButton.setClickable(true);
		goPreChapterButton.setOnClickListener(goPreChapterButtonClickListener);
		
		goNextChapterButton = (EpubLabelView) seekPageView.findViewById(R.id.epub_submenu_seek_page_next_chapter);
		goNextChapterButton.setClickable(true);
		goNextChapterButton.setOnClickListener(goNextChapterButtonClickListener);
		
	
		//初始化fontSettingView控件
		fontSettingView = inflater.inflate(R.layout.epubreader_submenu_font, null);
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		subMenuFrame.addView(fontSettingView, params);
		// The font panel starts hidden; the row space icon for the stored line height style is
		// highlighted below.
		fontSettingView.setVisibility(View.GONE);
		
		fontIncreaseButton = (ImageView) fontSettingView.findViewById(R.id.act_novel_increase_btn);
		fontIncreaseButton.setOnClickListener(fontIncreateButtonClickListener);
		fontDecreaseButton = (ImageView) fontSettingView.findViewById(R.id.act_novel_decrease_btn);
		fontDecreaseButton.setOnClickListener(fontDecreateButtonClickListener);
		
		img_btn_row_space_1 = (ImageView) fontSettingView.findViewById(R.id.img_btn_row_space_1);
		img_btn_row_space_1.setOnClickListener(rowSpaceButtonClickListener);
		img_btn_row_space_2 = (ImageView) fontSettingView.findViewById(R.id.img_btn_row_space_2);
		img_btn_row_space_2.setOnClickListener(rowSpaceButtonClickListener);
		img_btn_row_space_3 = (ImageView) fontSettingView.findViewById(R.id.img_btn_row_space_3);
		img_btn_row_space_3.setOnClickListener(rowSpaceButtonClickListener);

		//初始化行间距
		setImageRowSpaceBG(EpubReaderSetting.getInstance().getLintHeightStyle(), true);
		
		//初始化backColorView子view
		backColorView = inflater.inflate(R.layout.epubreader_submenu_backcolor, null);
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		subMenuFrame.addView(backColorView, params);
		backColorView.setVisibility(View.GONE);
		
		backColorGroup = (RadioGroup) backColorView.findViewById(R.id.epub_submenu_backcolor_radiogroup);
		backColorRadio0 = (RadioButton) backColorView.findViewById(R.id.epub_submenu_backcolor_0);
		backColorRadio1 = (RadioButton) backColorView.findViewById(R.id.epub_submenu_backcolor_1);
		backColorRadio2 = (RadioButton) backColorView.findViewById(R.id.epub_submenu_backcolor_2);
		backColorRadio3 = (RadioButton) backColorView.findViewById(R.id.epub_submenu_backcolor_3);
		backColorRadio4 = (RadioButton) backColorView.findViewById(R.id.epub_submenu_backcolor_4);
		backColorGroup.setOnCheckedChangeListener(backColorCheckListener);
		
		// Restores the saved background style by checking its radio button. A style outside 0 to 4
		// leaves all buttons unchecked.
		RadioButton backColorRadio = null;
		switch (EpubReaderSetting.getInstance().getBackgroundStyleId()) {
		case 0:
			backColorRadio = backColorRadio0;
			break;
		case 1:
			backColorRadio = backColorRadio1;
			break;
		case 2:
			backColorRadio = backColorRadio2;
			break;
		case 3:
			backColorRadio = backColorRadio3;
			break;
		case 4:
			backColorRadio = backColorRadio4;
			break;
		default:
			break;
		}
		if (backColorRadio != null) {
			backColorRadio.toggle();
		}
		
		//初始化亮度调节子view
		brightnessView = inflater.inflate(R.layout.epubreader_submenu_brightness, null);
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		subMenuFrame.addView(brightnessView, params);
		brightnessView.setVisibility(View.GONE);
		
		systemBrightnessButton = (Button) brightnessView.findViewById(R.id.epub_submenu_system_bright_btn);
		systemBrightnessButton.setOnClickListener(systemBrightnessButtonClickListener);
		brightnessSeekBar = (SeekBar) brightnessView.findViewById(R.id.epub_submenu_brightness_progressbar);
		// Slider progress runs from 0 to 255, the same values passed to setBrightness and
		// setActivityBrightness.
		brightnessSeekBar.setMax(255);
	
		brightnessSeekBar.setOnSeekBarChangeListener(brightnessSeekBarListener);
		
		backButton.setClickable(true);
		backButton.setOnClickListener(backButtonClickListener);
		markButton.setOnClickListener(bookMarkButtonClickListener);
		catalogButton.setClickable(true);
		catalogButton.setOnClickListener(catalogButtonClickListener);
		fontSettingButton.setClickable(true);
		fontSettingButton.setOnClickListener(fontSettingButtonClickListener);
		backColorButton.setClickable(true);
		backColorButton.setOnClickListener(backColorButtonClickListener);
		brightnessButton.setClickable(true);
		brightnessButton.setOnClickListener(brightnessButtonClickListener);
	}
	
	/**
	 * 设置行间距图片背景
	 * @param type		line_height
	 * @param isFocus		是否是选中状态
	 */
	final void setImageRowSpaceBG(int type, Boolean isFocus) {
		// Type 0, 1 or 2 picks one of the three row space buttons, and isFocus picks the
		// highlighted or plain icon; any other type changes nothing.
		switch (type) {
		case 0:
			img_btn_row_space_1.setImageResource(isFocus?R.drawable.img_row_space_f_1:R.drawable.img_row_space_1);
			break;
		case 1:
			img_btn_row_space_2.setImageResource(isFocus?R.drawable.img_row_space_f_2:R.drawable.img_row_space_2);
			break;
		case 2:
			img_btn_row_space_3.setImageResource(isFocus?R.drawable.img_row_space_f_3:R.drawable.img_row_space_3);
			break;
		default:
			break;
		}
	}
	//对外提供接口-------------------------------------------------------------
	/**
	 * 在menu出现之前调用，初始化一下内容
	 */
	public void onMenuWillAppear()
	{
		// The chapter and page must be copied from the activity first, because initSeekBarInfo
		// builds mCurPage from them, and setSeekBarProgress and getChapterString both read the
		// values it computes.
		currentChapter = activity.getCurrentChapter();
		currentPage = activity.getCurrentPage();
		initSeekBarInfo();
		setSeekBarProgress();
		
		chapterPageTitle.setText(getChapterString());
		
		//显示章节按钮
		seekPageView.setVisibility(View.VISIBLE);
		fontSettingView.setVisibility(View.GONE);
		backColorView.setVisibility(View.GONE);
		brightnessView.setVisibility(View.GONE);
	}
	
	/**
	 * 切换书签显示hasMark为true则显示书签，false不显示书签
	 * @param hasMark  
	 */
	public void onMenuMarkView(boolean hasMark){
		// Sets the bookmark icon from the caller's state rather than flipping it, so it matches
		// whatever state it had before.
		if (hasMark) {
			markButton.setSelected(true);
		} else {
			markButton.setSelected(false);
		}
	}
	
	//内部方法--------------------------------------------------------------
	final String getChapterString()
	{
		// Returns the title of currentChapter and, as a side effect, writes the percentage label.
		// The percentage uses integer division on the absolute page: mCurPage 35 of mTotalPage 60
		// gives 3500 / 60 = 58, shown as "58%". A total of 0 shows "0%".
		String chapterTitle = EpubKernel.getInstance().getChapterTitle(currentChapter);
		
		StringBuffer buffer = new StringBuffer(chapterTitle);
		int tempProgress = 0 ;
		if (mTotalPage != 0) {
			tempProgress = mCurPage * 100 / mTotalPage;
		}
		chapterPageNum.setText(tempProgress+"%");
		return buffer.toString();
	}
	
	//改变系统亮度按钮的状态
	final void setBrightBtn(boolean enable)
	{
		// true gives the system brightness button the focused background and selected text colour,
		// false the unfocused ones.
		if (enable) {
			systemBrightnessButton.setBackgroundResource(R.drawable.epub_submenu_button_focus);
			systemBrightnessButton.setTextColor(activity.getResources().getColor(
					R.color.epub_submenu_button_text_select));
		}else {
			systemBrightnessButton.setBackgroundResource(R.drawable.epub_submenu_button_unfocus);
			systemBrightnessButton.setTextColor(activity.getResources().getColor(
					R.color.epub_submenu_button_text_unselect));
		}
	}
	
	/**
	 * Recomputes the absolute position from currentChapter and currentPage. It sums the page
	 * counts of all earlier chapters and adds the page inside the current one. For example,
	 * chapters 0, 1 and 2 with 10, 20 and 30 pages, at chapter 2 page 5, give mCurPage 10 + 20 + 5
	 * = 35 and mTotalPage 60. Both values are zeroed first, so on a DbException they hold whatever
	 * partial sums were reached.
	 */
	final void initSeekBarInfo()
	{
		mCurPage = 0;
		mTotalPage = 0;
		DbUtils dbManager = DbUtils.create(activity);
		try {
			EpubKernel kernel = EpubKernel.getInstance();
			Selector selector = Selector.from(EpubPageInfo.class)
					.where("bookId", "=", kernel.getBookID());
			List<EpubPageInfo> infos = dbManager.findAll(selector.orderBy("chapterNum"));
			EpubPageInfo info = null;
			// Rows come back ordered by chapterNum, but the comparison uses each row's chapter
			// number, so the sum does not depend on the order.
			for (int i=0; i<infos.size(); i++) {
				info = infos.get(i);
				if (info.getChapterNum() < currentChapter) {
					mCurPage += info.getPageNum();
				}
				mTotalPage += info.getPageNum();
			}
			// currentPage is a zero-based page inside the chapter, so adding it gives a zero-based
			// absolute page.
			mCurPage += currentPage;
			
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
	}
	
	//设置进度条的进度
	final void setSeekBarProgress() { 
		
		// Scales the absolute position to a 0 to 100 progress value, e.g. page 35 of 60 gives
		// round(0.583 * 100) = 58.
		int tempProgress = Math.round(( (float)mCurPage/mTotalPage )*100);

		chapterSeekBar.setProgress(tempProgress);
	}
	
	//根据seek的位置推算出章节和段落
	final  void countChapterAndPage(){
		// Does the reverse of initSeekBarInfo: it walks the chapters in chapterNum order with a
		// running page count, mTempCurpage, and stops at the chapter whose range contains
		// mCurPage. With pages 10, 20 and 30 and mCurPage 35, chapters 0 and 1 are passed (running
		// totals 10 and 30), and chapter 2 gives page 35 - 30 = 5.
		int mTempCurpage  = 0;
		currentChapter = 0;
		DbUtils dbManager = DbUtils.create(activity);
		try {
			EpubKernel kernel = EpubKernel.getInstance();
			Selector selector = Selector.from(EpubPageInfo.class)
					.where("bookId", "=", kernel.getBookID());
			List<EpubPageInfo> infos = dbManager.findAll(selector.orderBy("chapterNum"));
			EpubPageInfo info = null;
			for (int i=0; i<infos.size(); i++) {
				info = infos.get(i);
				// A chapter holds mCurPage when its start plus its page count is greater than
				// mCurPage, so its pages run from mTempCurpage to mTempCurpage + pageNum - 1.
				if ((info.getPageNum()+mTempCurpage) > mCurPage ) {
					currentPage = mCurPage - mTempCurpage;
					break;
				}else {
					// When a chapter is passed, the position moves provisionally to the next
					// chapter number. This relies on chapter numbers in the rows following each
					// other without gaps.
					currentChapter = info.getChapterNum() + 1;
					
					//防止最后一页的时候最后一章越界
					if (currentChapter>=EpubKernel.getInstance().getTotalChapter()) {
						currentChapter = EpubKernel.getInstance().getTotalChapter()-1;
					}
					
					// If no later chapter holds mCurPage, this provisional value ends up as the
					// result. With mCurPage 60 of 60, the last chapter is passed, the chapter
					// number 3 is clamped to 2, and the page becomes 60 - 30 - 1 = 29, which is
					// the last page of that chapter.
					currentPage = mCurPage - mTempCurpage -1;
				}
				mTempCurpage +=  info.getPageNum();
			}
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
		
		// The DbUtils instance is closed once the walk ends, after either a normal finish or a
		// caught DbException.
		dbManager.close();
	}
	
	
	
	
}
