/*
 * Carries one reading session's book, start and end times, series, chapter and page inside a
 * Runnable, so that whatever executes it later passes them unchanged to
 * MainApplication.buildUploadUrl.
 */
package com.neusoft.neuchild.sxln.activity;

class ApplyParamsRunnable implements Runnable {
	final MainApplication application;
	private final int bookId;
	/**
	 * startTime and endTime are passed through as given; this class checks neither their order nor
	 * their unit.
	 */
	private final long startTime;
	private final long endTime;
	private final int seriesId;
	private final int chapterId;
	private final int pageIndex;
	
	ApplyParamsRunnable(MainApplication context, int bookId, long start, long end, int series,
			int chapter, int page) {
		application = context;
		this.bookId = bookId;
		startTime = start;
		endTime = end;
		seriesId = series;
		chapterId = chapter;
		pageIndex = page;
	}
	
	@Override
	public void run() {
		application.buildUploadUrl(bookId, startTime, endTime, seriesId, chapterId, pageIndex);
	}
}
