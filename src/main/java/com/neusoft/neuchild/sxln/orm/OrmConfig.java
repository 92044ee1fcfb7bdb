/*
 * Holds the database constants: the provider authority string, the database file name, the schema
 * version and the ordered list of data classes registered for the mapping layer.
 */
package com.neusoft.neuchild.sxln.orm;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookGallery;
import com.neusoft.neuchild.sxln.data.BookLabel;
import com.neusoft.neuchild.sxln.data.ChatModel;
import com.neusoft.neuchild.sxln.data.CouponInfo;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.DownloadState;
import com.neusoft.neuchild.sxln.data.EpubBookMark;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.GoodsInfo;
import com.neusoft.neuchild.sxln.data.Msg;
import com.neusoft.neuchild.sxln.data.PublisherLogo;
import com.neusoft.neuchild.sxln.data.ScreenModel;
import com.neusoft.neuchild.sxln.data.Series;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.data.UserBook;

import java.util.ArrayList;

public class OrmConfig {
	
	/**
	 * Authority string, given as a fully qualified provider class name in this package.
	 */
	public static final String AUTHORITIES = "com.neusoft.neuchild.sxln.orm.OrmProvider";
	
	public static final String DATABASE_NAME = "sxlnbookstore.db";
	
	/**
	 * Version number of the database schema, currently 1.
	 */
	public static final int DATABASE_VERSION = 1;
	
	/**
	 * Registered data classes, filled once by the static block when the class loads, so every
	 * reader sees the full list; insertion order is kept.
	 */
	public static final ArrayList<Class> sOrmClassList = new ArrayList<Class>();
	
	static {
		// The classes are added one after another in a fixed order, and no class appears twice.
		sOrmClassList.add(Book.class);
		sOrmClassList.add(User.class);
		sOrmClassList.add(DownloadState.class);
		sOrmClassList.add(Msg.class);
		sOrmClassList.add(BookLabel.class);
		sOrmClassList.add(UserBook.class);
		sOrmClassList.add(PublisherLogo.class);
    sOrmClassList.add(BookGallery.class);
    sOrmClassList.add(DownloadQueue.class);
    sOrmClassList.add(CouponInfo.class);
    sOrmClassList.add(GoodsInfo.class);
    sOrmClassList.add(Goods.class);
    sOrmClassList.add(Series.class);
    sOrmClassList.add(EpubBookMark.class);
    sOrmClassList.add(ScreenModel.class);
    sOrmClassList.add(ChatModel.class);
	}
	
}
