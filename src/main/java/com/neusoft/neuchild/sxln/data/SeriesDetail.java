/*
 * A Series plus its Book list, marked Serializable; the accessors store and return the very list
 * passed in.
 */
package com.neusoft.neuchild.sxln.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SeriesDetail extends Series implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<Book> mSeriesBooks;

	public ArrayList<Book> getmSeriesBooks() {
		return mSeriesBooks;
	}

	public void setmSeriesBooks(ArrayList<Book> mSeriesBooks) {
		this.mSeriesBooks = mSeriesBooks;
	}

}
