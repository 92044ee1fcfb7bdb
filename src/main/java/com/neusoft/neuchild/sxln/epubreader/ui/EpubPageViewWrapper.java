/*
 * Wraps one EpubPageView with an EpubWebView inside it and loads chapter positions into that web
 * view. When the web view reports a chapter's page count, or an already-loaded chapter is only
 * scrolled, a message reaches the main-thread handler. The handler updates an average
 * bytes-per-page figure and keeps per-chapter page estimates for the book in the EpubPageInfo
 * table. It then writes the absolute page number, total pages and chapter title into the page
 * header. It finishes by notifying the registered LoadPageFinishedListener, which lets the adapter
 * track outstanding loads.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.neuchild.sxln.data.EpubPageInfo;
import com.neusoft.neuchild.sxln.epubreader.FileSizeUtil;
import com.neusoft.neuchild.sxln.epubreader.engine.Chapter;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubKernel;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubReaderSetting;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubWebView;
import com.neusoft.neuchild.sxln.epubreader.util.UIHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EpubPageViewWrapper {
	EpubPageView mainView;
	Context context;
	private EpubWebView webcontent;
	/**
	 * Last chapter and page given to loadContent; null until the first load and after
	 * resetPosition.
	 */
	Chapter.ChapterPosition position;
	LoadPageFinishedListener pageLoadlistener;
	/**
	 * Starts true and is changed only through setSuccessLoad; goPrePage reads it to decide whether
	 * a view needs reloading.
	 */
	private boolean isSuccess = true;
	private int id = 0;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSuccessLoad(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public boolean getSuccessLoad() {
		return isSuccess;
	}



	public EpubPageViewWrapper(Context context, EpubPageView mainView) {
		super();
		this.context = context;
		this.mainView = mainView;

		webcontent = new EpubWebView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// Index 0 places the web view beneath any other children of the page view.
		this.mainView.addView(webcontent, 0, params);
		webcontent.setEpubProperties();
		EpubReaderSetting rs = EpubReaderSetting.getInstance();
		EpubReaderSetting.BackgroundStyle bs = rs.getCurrentBackgroundStyle();
		// 2: 纯色背景, 1: 图片背景
		if (bs.type == 2) {
			webcontent.setBackgroundResource(0);
			webcontent.setBackgroundColor(bs.backgroundColor);
		} else if (bs.type == 1) {
			webcontent.setBackgroundColor(0);
			UIHelper.setViewBackgroundDrawable(webcontent,
					UIHelper.getAssetsDrawable(context, bs.backgroundPic));
		}
		webcontent.setLoadListener(chapterLoadListener);

	}

	public static EpubPageViewWrapper create(Context context) {
		EpubPageView view = new EpubPageView(context);
		return new EpubPageViewWrapper(context, view);
	}

	public EpubPageView getMainView() {
		return this.mainView;
	}

	public EpubWebView getWebView() {
		return this.webcontent;
	}

	/**
	 * Returns false without doing anything for a null position or a chapter outside the book;
	 * otherwise it starts a load or scroll and records the position.
	 */
	public boolean loadContent(Chapter.ChapterPosition pos) {
		if (pos == null) {
			return false;
		}

		int chapterIndex = pos.chapterIndex;
		int pageIndex = pos.pageIndex;

		EpubKernel engine = EpubKernel.getInstance();
		if (chapterIndex < 0 || chapterIndex >= engine.getChapterList().size()) {
			return false;
		}
		// When this view already shows the chapter, it only scrolls and posts the header update
		// itself, since no new page-count callback is expected.
		if (this.position != null && this.position.chapterIndex == chapterIndex) {
			// The engine's start flag forces one full reload and is cleared here, so only the
			// first such call takes this path.
			if (engine.isStart()) {
				engine.setStart(false);
				webcontent.loadChapter(chapterIndex, pageIndex);
			} else {
				webcontent.scrollToPage(pageIndex);
				handler.sendEmptyMessage(chapterIndex);
			}

		} else {
			webcontent.loadChapter(chapterIndex, pageIndex);
		}

		if (this.position == null) {
			this.position = new Chapter.ChapterPosition();
		}

		this.position.chapterIndex = chapterIndex;
		this.position.pageIndex = pageIndex;

		return true;
	}

	/**
	 * Stores the measured page count on the chapter, then hands the rest to the handler on its
	 * thread.
	 */
	private EpubWebView.LoadPageCountListener chapterLoadListener = new EpubWebView.LoadPageCountListener() {
		@Override
		public void loadPageCount(EpubWebView engineView, int chapterNumber,
				int pageCount) {
			EpubKernel engine = EpubKernel.getInstance();
			Chapter chapter = engine.getChapter(chapterNumber);
			chapter.setPageCount(pageCount);

			handler.sendEmptyMessage(chapterNumber);

		}
	};
	/**
	 * msg.what carries the chapter number.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Returning here skips the listener call, so the adapter's pending count for this load
			// is not reduced.
			if (mainView == null || position == null)
				return;

			int chapterNumber = msg.what;
			EpubKernel engine = EpubKernel.getInstance();
			Chapter chapter = engine.getChapter(chapterNumber);
			String spinePath = chapter.getSpinePath();
			// Encrypted books are measured through the spine path with "@" appended, and the
			// chapter table below uses the same rule.
			if (engine.isEncrypt()) {
				spinePath += "@";
			}

			float _pageSize = (float) getTotalSize(spinePath);

			// 当前章节每页的平均大小
			float chapterAvlPageSize = _pageSize / chapter.getPageCount();

			// 更新每页的平均大小
			boolean isChange = false;// 是否更新了保存的每页平均大小
			// Example: a 40000-size chapter of 20 pages gives 2000 per page. This value is saved
			// when the chapter reaches the minimum book size and differs from the stored average;
			// a smaller chapter uses the stored average instead.
			float avlPageSize = AppUtils.getStoredPageAvgSize(context);
			if (_pageSize >= AppUtils.getMinBookSize(context)) {
				if (chapterAvlPageSize != avlPageSize) {
					AppUtils.saveAvgPageSize(context, _pageSize,
							chapterAvlPageSize);
					isChange = true;
				}
			} else {
				chapterAvlPageSize = AppUtils
						.getStoredPageAvgSize(context);
			}

			List<EpubPageInfo> infoList = null;
			int totalPages = 0;

			// 从数据库读取各章节页数之审

			DbUtils db = DbUtils.create(context);
			try {
				infoList = db.findAll(Selector.from(EpubPageInfo.class).where("bookId", "=", engine.getBookID()).orderBy("chapterNum"));

				// With no rows for this book yet, every chapter gets an estimated row of file size
				// divided by the average, truncated, and the new rows are saved together.
				if (infoList == null || infoList.size() == 0) {
					if (infoList == null) {
						infoList = new ArrayList<EpubPageInfo>();
					}

					for (int i = 0; i < engine.getChapterList().size(); i++) {
						Chapter ch = engine.getChapter(i);
						String path = ch.getSpinePath();
						if (engine.isEncrypt()) {
							path += "@";
						}

						double pageSize = getTotalSize(path);
						// Example: a chapter of size 60000 with an average of 2000 is estimated at
						// 30 pages.
						int num = (int) (pageSize / chapterAvlPageSize);
						totalPages += num;
						EpubPageInfo epubPageinfo = new EpubPageInfo();
						epubPageinfo.setBookId(engine.getBookID());
						epubPageinfo.setPath(ch.getSpinePath());
						epubPageinfo.setPageNum(num);
						epubPageinfo.setChapterNum(i);
						epubPageinfo.setUpdate(false);
						infoList.add(epubPageinfo);
					}
					db.saveAll(infoList);
				} else {
					for (int i = 0; i < infoList.size(); i++) {
						EpubPageInfo info = infoList.get(i);

						// Rows already marked updated hold a measured count and are never changed
						// again.
						if (info.isUpdate()) {
							totalPages += info.getPageNum();
							continue;
						}

						// Matched against the chapter whose page count was measured.
						if (info.getChapterNum() == chapterNumber) {
							// The reporting chapter's row takes the exact count and is marked
							// updated, so later average changes leave it alone.
							info.setPageNum(chapter.getPageCount());
							info.setUpdate(true);
							db.update(info);
							totalPages += chapter.getPageCount();
						} else {
							if (info.getPageNum() > 0) {

								if (isChange) {
									// Rescaled by old over new average when the average changed.
									// Example: 30 pages, 2000 before and 2500 now, adds 24 to the
									// total but stores 25.
									totalPages += (int) (info.getPageNum()
											* avlPageSize / chapterAvlPageSize);
									info.setPageNum((int) (info.getPageNum()
											* avlPageSize / chapterAvlPageSize + 1));
									db.update(info);
								} else
									totalPages += info.getPageNum();

							} else {
								// 获取其它章节页数量，根据当前（设备、字体大小）列表计算后预取
								Chapter ch = engine.getChapter(i);
								// Rows still at zero are estimated from their file size; the
								// chapter is looked up by the row's list index.
								double pageSize = getTotalSize(engine.isEncrypt()
										? ch.getSpinePath() + "@" : ch.getSpinePath());
								int num = (int) (pageSize / chapterAvlPageSize);
								info.setPageNum(num);
								db.update(info);
								totalPages += num;
							}
						}

					}
				}
			} catch (DbException e1) {
				// On a database failure the header is left unchanged, but the listener is still
				// called so the adapter does not keep waiting.
				e1.printStackTrace();
				db.close();
				if (pageLoadlistener != null) {
					pageLoadlistener.onPageLoaded(chapterNumber);
				}
				return;
			}
			// Absolute page number: the stored counts of all earlier chapters plus the page within
			// this one. With rows 10 and 12 before chapter 2 and page 3, the result is 25.
			int sum = 0;
			for (int i = 0; i < position.chapterIndex; i++) {
				EpubPageInfo info = infoList.get(i);
				sum += info.getPageNum();

			}

			sum += position.pageIndex;
			String chapterTitle = engine.getChapterTitle(chapterNumber);
			mainView.setChapterPageAndTitle(sum, totalPages, chapterTitle);

			if (pageLoadlistener != null) {
				pageLoadlistener.onPageLoaded(chapterNumber);
			}

			db.close();

			

		};

	};

	final double getTotalSize(String spinePath) {

		String filePath = spinePath;

		filePath = filePath.replace("file:///", "");
		return FileSizeUtil.getFileOrFilesSize(filePath, 1);

	}


	public void setPageLoadlistener(LoadPageFinishedListener pageLoadlistener) {
		this.pageLoadlistener = pageLoadlistener;
	}

	/**
	 * The next loadContent will then call loadChapter even for the same chapter.
	 */
	public void resetPosition() {
		this.position = null;
	}

	/**
	 * Called once per handled page-count message, with the chapter number that was processed.
	 */
	public interface LoadPageFinishedListener {
		void onPageLoaded(int chapterNumber);
	}

}
