/*
 * Keeps a sliding window of five reusable page views around the reading position, two behind the
 * current page in leftQueue and three in rightQueue with the current page first, and stacks them
 * all inside pageLayout. openPage sets the target chapter and page. It first has every chapter in
 * the window without a known page count loaded, tracking each in loadFlags. Once none is waiting
 * it calls openPageOnPrepared, which fills every slot with its position. chapterLoadListener
 * advances whichever phase is active, and the view drops its waiting state when the last counted
 * load reports back. goPrePage and goNextPage rotate one view between the queues, and reLayout
 * then places the rotated view.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.neusoft.neuchild.sxln.epubreader.engine.Chapter;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubKernel;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubReaderSetting;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubWebView;

import java.util.LinkedList;

public class EpubPageFrameLayoutAdapter {
	/**
	 * Window half-width: leftQueue gets bfcount views and rightQueue bfcount + 1, so with 2 there
	 * are five views and five loadFlags slots.
	 */
	int bfcount = 2;
	private LinkedList<EpubPageViewWrapper> leftQueue = new LinkedList<EpubPageViewWrapper>();
	private LinkedList<EpubPageViewWrapper> rightQueue = new LinkedList<EpubPageViewWrapper>();
	/**
	 * Views rotated by the last goPrePage (rbVM) or goNextPage (lbVM); reLayout gives them their
	 * frame and then clears them.
	 */
	protected EpubPageViewWrapper rbVM = null;
	protected EpubPageViewWrapper lbVM = null;
	EpubPageFrameLayout pageLayout;
	int loadingChapter = 0;
	private int loadingPage = 0;
	private Context context;
	/**
	 * Per-slot states in loadFlags; only LOAD_WAITING blocks isLoadingAllOver, so the initial
	 * zeros count as finished.
	 */
	private static final int LOAD_WAITING = 99;
	private static final int LOAD_OVER = 100;
	/**
	 * Slot i stands for chapter loadingChapter - bfcount + i; with loadingChapter 5, slots 0 to 4
	 * cover chapters 3 to 7.
	 */
	int[] loadFlags = new int[bfcount * 2 + 1];
	boolean preLoadingMode = false;// 是否预加载中
	boolean loadingMode = false;// 是否正在翻页中，加载中
	/**
	 * Number of loads openPageOnPrepared started that have not yet reported through
	 * chapterLoadListener.
	 */
	int loadingOverCounter = 0;

	public EpubPageFrameLayoutAdapter(Context context,
			EpubPageFrameLayout pageLayout) {
		super();
		this.context = context;
		this.pageLayout = pageLayout;
	}

	/**
	 * Must run before openPage, which indexes both queues. Each view is inserted at child index 0,
	 * beneath those added before it, so the left views end up drawn above the right ones. Within
	 * the right queue, earlier entries sit higher, with the current page directly under the left
	 * views.
	 */
	public void initViews() {
		for (int i = 0; i < bfcount; i++) {
			EpubPageViewWrapper pageView = this.createPageView();
			leftQueue.add(pageView);
		}

		for (int i = 0; i < bfcount + 1; i++) {
			EpubPageViewWrapper pageView = this.createPageView();
			pageView.setId(i+1);
			rightQueue.add(pageView);
		}

		for (int i = 0; i < leftQueue.size(); i++) {
			EpubPageViewWrapper pageView = leftQueue.get(i);			
			pageLayout.addView(pageView.getMainView(), 0,
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
		

		}

		for (int i = 0; i < rightQueue.size(); i++) {
			EpubPageViewWrapper pageView = rightQueue.get(i);
			pageLayout.addView(pageView.getMainView(), 0,
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
		

		}
	}

	public LinkedList<EpubPageViewWrapper> getLeftQueue() {
		return leftQueue;
	}

	public LinkedList<EpubPageViewWrapper> getRightQueue() {
		return rightQueue;
	}

	private EpubPageViewWrapper createPageView() {
		EpubPageViewWrapper pageView = EpubPageViewWrapper.create(context);
		pageView.setPageLoadlistener(chapterLoadListener);
		return pageView;

	}

	/**
	 * Shared by all five views. While preloading, it marks the reporting chapter done and starts
	 * the real placement once nothing is waiting. While placing, it counts down and clears the
	 * waiting state at zero. Calls arriving in neither mode are ignored.
	 */
	EpubPageViewWrapper.LoadPageFinishedListener chapterLoadListener = new EpubPageViewWrapper.LoadPageFinishedListener() {
		@Override
		public void onPageLoaded(int chapterIndex) {
			if (preLoadingMode) {
				if (chapterIndex >= (loadingChapter - bfcount)
						&& chapterIndex <= (loadingChapter + bfcount)) {
					// Example: loadingChapter 5 and chapter 6 reporting gives slot 6 - 3 = 3, the
					// rightQueue slot for the next chapter.
					int flagIndex = chapterIndex - (loadingChapter - bfcount);
					loadFlags[flagIndex] = LOAD_OVER;
				}

				if (isLoadingAllOver()) {
					preLoadingMode = false;
					openPageOnPrepared();
				}
			} else if (loadingMode) {
				loadingOverCounter--;
				if (loadingOverCounter <= 0) {
					loadingMode = false;
					pageLayout.setWaiting(false);
				}
			}

		}
	};

	/**
	 * Page counts feed the page numbering, so chapters near the target whose count is not yet
	 * known are loaded at page 0 first. The requested page is only shown after they report.
	 */
	public void openPage(int chapterIndex, int pageIndex) {
		loadingChapter = chapterIndex;
		loadingPage = pageIndex;

		EpubKernel engine = EpubKernel.getInstance();

		// Both early returns happen before setWaiting(true), yet loadingChapter and loadingPage
		// have already been overwritten.
		if (!engine.isOpened())
			return;

		if (chapterIndex < 0 || chapterIndex >= engine.getChapterList().size())
			return;

		pageLayout.setWaiting(true);

		// 页number可能尚未初始化，因此预装载

		for (int i = 0; i < bfcount; i++) {
			int c = chapterIndex - bfcount + i;
			if (c >= 0) {
				Chapter chapter = engine.getChapterList().get(c);
				// A count of 0 or less means the chapter has not been measured; loading it makes
				// its view report the count through the listener.
				if (chapter.getPageCount() <= 0) {
					// i = 0 is the chapter two back and uses leftQueue[1]; i = 1 uses
					// leftQueue[0], the view nearest the current page.
					EpubPageViewWrapper pageView = leftQueue.get(bfcount - 1
							- i);

					pageView.loadContent(new Chapter.ChapterPosition(c, 0));
					loadFlags[i] = LOAD_WAITING;
				} else {
					loadFlags[i] = LOAD_OVER;
				}

			} else {
				loadFlags[i] = LOAD_OVER;
			}
		}

		for (int i = 0; i < bfcount + 1; i++) {
			int c = chapterIndex + i;
			if (c < engine.getChapterList().size()) {
				Chapter chapter = engine.getChapterList().get(c);
				if (chapter.getPageCount() <= 0) {
					EpubPageViewWrapper pageView = rightQueue.get(i);
					pageView.loadContent(new Chapter.ChapterPosition(c, 0));
					loadFlags[bfcount + i] = LOAD_WAITING;
				} else {
					loadFlags[bfcount + i] = LOAD_OVER;
				}
			} else {
				loadFlags[bfcount + i] = LOAD_OVER;
			}
		}

		loadingMode = false;

		// With every window chapter already measured, or outside the book, the pages are placed
		// immediately without a preload round.
		if (isLoadingAllOver()) {
			openPageOnPrepared();
			preLoadingMode = false;
		} else {
			preLoadingMode = true;
		}

	}

	/**
	 * Clamps the requested page to the chapter's known count and writes it into pageLayout.curPos.
	 * It then loads the two positions before it into leftQueue, nearest first, and the position
	 * and its next two into rightQueue.
	 */
	final void openPageOnPrepared() {
		EpubKernel engine = EpubKernel.getInstance();

		// 预置正确的值
		int chapterIndex = loadingChapter;

		Chapter chapter = engine.getChapter(chapterIndex);

		int cpc = chapter.getPageCount();
		// Example: a chapter with 10 pages and a requested page of 12 is clamped to page 9; an
		// unmeasured chapter falls back to page 0.
		if (cpc <= 0) {
			loadingPage = 0;
			pageLayout.curPos.pageIndex = 0;
		} else if (loadingPage >= cpc) {
			loadingPage = cpc - 1;
			pageLayout.curPos.pageIndex = cpc - 1;
		} else {
			pageLayout.curPos.pageIndex = loadingPage;
		}

		loadingOverCounter = 0;

		// 重新赋值
		Chapter.ChapterPosition pos = new Chapter.ChapterPosition(chapterIndex, loadingPage);
		Chapter.ChapterPosition t = pos;

		// Once getPrePosition returns null at the start of the book, the remaining left views keep
		// their old content.
		for (int i = 0; i < leftQueue.size(); i++) {
			if (t != null) {
				t = t.getPrePosition();
				if (leftQueue.get(i).loadContent(t)) {
					loadingOverCounter++;
				}
			}
		}

		t = pos;

		for (int i = 0; i < rightQueue.size(); i++) {
			if (t != null) {
				if (rightQueue.get(i).loadContent(t)) {
					loadingOverCounter++;
				}

				t = t.getNextPosition();
			}
		}

		// Only loads that loadContent accepted are counted, so loadingMode stays on until that
		// many onPageLoaded calls arrive.
		if (loadingOverCounter > 0) {
			loadingMode = true;
		} else {
			loadingMode = false;
		}
	}

	/**
	 * Returns false as soon as any slot is still LOAD_WAITING.
	 */
	final boolean isLoadingAllOver() {

		for (int i = 0; i < loadFlags.length; i++) {
			if (loadFlags[i] == LOAD_WAITING) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Order matters: leftQueue[0] is the page just before the current one, and rightQueue[0] and
	 * [1] are the current and next pages.
	 */
	public EpubPageViewWrapper getPrePage() {
		return leftQueue.getFirst();
	}

	public EpubPageViewWrapper getCurrPage() {
		return rightQueue.getFirst();
	}

	public EpubPageViewWrapper getNextPage() {
		return rightQueue.get(1);
	}

	/** 前往上一页 */
	public void goPrePage() {
		// The previous page becomes current, and the farthest-ahead view is recycled to the far
		// back end of leftQueue.
		EpubPageViewWrapper prePage = getPrePage();

		EpubPageViewWrapper valPage = rightQueue.getLast();
		EpubPageViewWrapper remPage = leftQueue.getLast();

		{
			// A back view whose last load was marked unsuccessful is reloaded with the position
			// before curPos before the rotation.
			if (!remPage.getSuccessLoad()) {
				Chapter.ChapterPosition pos1 = pageLayout.curPos.getPrePosition();
				if (pos1 != null) {
					remPage.setSuccessLoad(pos1.isSuccess);
					remPage.loadContent(pos1);
				}
			}

			// 移除leftQueue
			pageLayout.removeView(leftQueue.getLast().getMainView());
			// addView without an index appends, so this view is now drawn above every other child.
			pageLayout.addView(leftQueue.getLast().getMainView());

			// rightQueue
			pageLayout.removeView(valPage.getMainView());
			// Child index bfcount + 1 puts the recycled view among the stacked views rather than
			// at either end.
			pageLayout.addView(valPage.getMainView(), bfcount + 1);

			// Moves leftQueue's head to the front of rightQueue and rightQueue's tail to the back
			// of leftQueue, keeping sizes 2 and 3.
			leftQueue.removeFirst();
			rightQueue.addFirst(prePage);
			rightQueue.removeLast();
			leftQueue.addLast(valPage);

			// The recycled view gets the position two steps before curPos, or null when either
			// step runs past the start of the book.
			Chapter.ChapterPosition pos = pageLayout.curPos.getPrePosition();
			if (pos != null) {
				Chapter.ChapterPosition pos1 = pos.getPrePosition();
				if (pos1 != null) {
					valPage.setSuccessLoad(pos1.isSuccess);
					valPage.loadContent(pos1);
				} else {
					valPage.loadContent(null);
				}
			} else {
				valPage.loadContent(null);
			}
		}

		// reLayout will move this view one page width to the left.
		rbVM = valPage;
	}

	public void goNextPage(Chapter.ChapterPosition pos) {
		// The current page moves to leftQueue's front, and the backmost left view is recycled to
		// the end of rightQueue.
		EpubPageViewWrapper valPage = getCurrPage();
		EpubPageViewWrapper remPage = leftQueue.getLast();

		{
			// 移除rightQueue
			pageLayout.removeView(valPage.getMainView());
			// Appending puts the page being left above all others, while the recycled view goes to
			// the bottom at index 0.
			pageLayout.addView(valPage.getMainView());

			// 排在leftQueue
			pageLayout.removeView(remPage.getMainView());
			pageLayout.addView(remPage.getMainView(), 0);

			// Rotation mirrors goPrePage, again keeping queue sizes 2 and 3.
			rightQueue.removeFirst();
			leftQueue.addFirst(valPage);
			leftQueue.removeLast();
			rightQueue.addLast(remPage);

			// The recycled view receives the position two steps after curPos; a null at either
			// step leaves it empty through loadContent(null).
			Chapter.ChapterPosition pos1 = pageLayout.curPos.getNextPosition();
			if (pos1 != null) {
				remPage.loadContent(pos1.getNextPosition());
			} else {
				remPage.loadContent(null);
			}

		}

		// reLayout will lay this view out over the full page area.
		lbVM = remPage;

	}

	/** 重上次进入和上上页 */
	public void reLayout() {
		// Places the rotated views directly: rbVM at one page width to the left of the visible
		// area, lbVM on it. Each is cleared so a later call does not move it again.
		if (rbVM != null) {
			rbVM.getMainView()
					.layout(-pageLayout.mWidth, 0, 0, pageLayout.mHeight);
			rbVM = null;
		}
		if (lbVM != null) {
			lbVM.getMainView().layout(0, 0, pageLayout.mWidth,
					pageLayout.mHeight);
			lbVM = null;
		}
	}
	
	/**修改段落间的间距后，重新布局*/
	public void changeRowSpace(){
		// Page counts change with the spacing, so cached counts are dropped before reopening.
		EpubKernel.getInstance().resetChapterPageData();
		
		// Clearing each view's position makes loadContent reload its chapter instead of only
		// scrolling within old layout.
		resetWebviewPos();
		
		openPage(pageLayout.curPos.chapterIndex, pageLayout.curPos.pageIndex);
	}
	
	/** 改变字体大小*/
	public void changeFontSize(int size){
		// 只允许 18 到 28 之间的字号
		if (size < 18 || size > 28) {
			return;
		}
		
		EpubKernel.getInstance().resetChapterPageData();
		
		resetWebviewPos();
		
		openPage(pageLayout.curPos.chapterIndex, pageLayout.curPos.pageIndex);
	}
	
	/**改变背景*/
	public void changeBackgroundStyle(int style){
		// An unknown style id changes nothing; otherwise all five views get the style's header
		// color and background.
		EpubReaderSetting rs=EpubReaderSetting.getInstance();
		EpubReaderSetting.BackgroundStyle bs=rs.getBackgroundStyleById(style);
		if(bs!=null){
			for (int i = 0; i < leftQueue.size(); i++) {
				EpubPageViewWrapper pageView = leftQueue.get(i);
				pageView.getMainView().setStatusColor(bs.headerColor);
				EpubWebView wv=pageView.getWebView();
				wv.changeBackgroundStyle(style);
			}
			for (int i = 0; i < rightQueue.size(); i++) {
				EpubPageViewWrapper pageView = rightQueue.get(i);
				pageView.getMainView().setStatusColor(bs.headerColor);					
				EpubWebView wv=pageView.getWebView();
				wv.changeBackgroundStyle(style);
			}		
		}
		
	}

	/**
	 * After this, every loadContent call reloads the chapter from scratch.
	 */
	private void resetWebviewPos() {
		for (int i = 0; i < leftQueue.size(); i++) {
			EpubPageViewWrapper pageView = leftQueue.get(i);
			pageView.resetPosition();
		}
		for (int i = 0; i < rightQueue.size(); i++) {
			EpubPageViewWrapper pageView = rightQueue.get(i);
			pageView.resetPosition();
		}
	}

}
