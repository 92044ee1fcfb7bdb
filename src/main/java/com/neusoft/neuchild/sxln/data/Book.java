/*
 * Holds what the app keeps about one book: store data such as name, publisher, prices and ratings,
 * the URL, size and extension of each downloadable file, and local state such as bytes downloaded
 * and the local path. Most members only read or write one field. The logic lies in
 * isRegionalRestriction, isHaveTrailFile, getExtByType and getFilePathByType, which map one type
 * number onto the normal, copyable or trial fields and never throw on a null field.
 */
package com.neusoft.neuchild.sxln.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A book as stored on the shelf (ORM entity, one row per book id). The download type picks the file:
 * 11 the copyable (SD) file, 12 the trial file, any other the normal file. No static fields: OrmCursor reads every
 * declared field from a column.
 */
public class Book implements Serializable {

	private int id;
	private String name;
	private String desc;
	private String imagePath;
	private String thumbPath;
	/**
	 * Private with a setter but no getter, so getFilePathByType is the only way it leaves the
	 * object, as the fallback for every type.
	 */
	private String filePath;
	/**
	 * Sizes here, in fileSizeSd and in fileSizeProbation are strings, so comparing one with
	 * currentSize needs parsing first.
	 */
	private String totalSize;
	private String publisher;
	private String publisher_short_name;
	private String pubdate;
	private String pubdetaildate;
	private String ages;
	private String ages_from;
	private String ages_to;
	private int pay_status;
	private String fileupdatetime;
	/**
	 * Extension of the normal file; getExtByType returns it for every type except 11 and 12.
	 */
	private String ext;
	private String extSd;
	/**
	 * Extension of the trial file, returned for type 12; isHaveTrailFile is true only when it is
	 * non-empty.
	 */
	private String extTr;
	private String payCode;
	private String price;
	private String original_price;
	private String score_average;
	private String raters;
	private int publisherId;
	/**
	 * Copyable-file URL used for type 11; when it is null or empty, getFilePathByType falls back
	 * to filePath.
	 */
	private String fileUrlForSD;
	private String fileSizeSd;
	/**
	 * Trial-file URL used for type 12, with the same fallback to filePath when null or empty.
	 */
	private String fileUrlForProbation;
	private String fileSizeProbation;
	private String isCopy;
	private String isCopySd;
	private String epubList;
	/**
	 * Only the exact value "1" makes isRegionalRestriction true.
	 */
	private String regionalRestriction;
	private String free_tag;
	private String orientation;
	private String purchaseTime;
	private Series series;
	// Bytes of the file already downloaded; a download resumes after them.
	private String currentSize = "0";
	private String decompressingFilesSize;
	private String filePathLocal;
	private int booshelfBook;
	private int bookstoreBook;
	private long operatetime;
	private int cateId;
	/**
	 * Starts as an empty list and has no setter, so it is never null; it holds BookGallery, which
	 * is Serializable, so it serialises with the book.
	 */
	private ArrayList<BookGallery> bookGallerys = new ArrayList<BookGallery>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setPublisher_short_name(String publisher_short_name) {
		this.publisher_short_name = publisher_short_name;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public void setPubdetaildate(String pubdetaildate) {
		this.pubdetaildate = pubdetaildate;
	}

	public void setAges(String ages) {
		this.ages = ages;
	}

	public void setAges_from(String ages_from) {
		this.ages_from = ages_from;
	}

	public void setAges_to(String ages_to) {
		this.ages_to = ages_to;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public void setFileupdatetime(String fileupdatetime) {
		this.fileupdatetime = fileupdatetime;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setExtSd(String extSd) {
		this.extSd = extSd;
	}

	public void setExtTr(String extTr) {
		this.extTr = extTr;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getScore_average() {
		return score_average;
	}

	public void setScore_average(String score_average) {
		this.score_average = score_average;
	}

	public String getRaters() {
		return raters;
	}

	public void setRaters(String raters) {
		this.raters = raters;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public String getFileUrlForSD() {
		return fileUrlForSD;
	}

	public void setFileUrlForSD(String fileUrlForSD) {
		this.fileUrlForSD = fileUrlForSD;
	}

	public String getFileSizeSd() {
		return fileSizeSd;
	}

	public void setFileSizeSd(String fileSizeSd) {
		this.fileSizeSd = fileSizeSd;
	}

	public String getFileUrlForProbation() {
		return fileUrlForProbation;
	}

	public void setFileUrlForProbation(String fileUrlForProbation) {
		this.fileUrlForProbation = fileUrlForProbation;
	}

	public String getFileSizeProbation() {
		return fileSizeProbation;
	}

	public void setFileSizeProbation(String fileSizeProbation) {
		this.fileSizeProbation = fileSizeProbation;
	}

	public void setIsCopy(String isCopy) {
		this.isCopy = isCopy;
	}

	public void setIsCopySd(String isCopySd) {
		this.isCopySd = isCopySd;
	}

	public String getEpubList() {
		return epubList;
	}

	public void setEpubList(String epubList) {
		this.epubList = epubList;
	}

	public void setRegionalRestriction(String regionalRestriction) {
		this.regionalRestriction = regionalRestriction;
	}

	public String getFree_tag() {
		return free_tag;
	}

	public void setFree_tag(String free_tag) {
		this.free_tag = free_tag;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public Series getSeries() {
		return series;
	}

	public void setSeries(Series series) {
		this.series = series;
	}

	public String getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(String currentSize) {
		this.currentSize = currentSize;
	}

	public String getDecompressingFilesSize() {
		return decompressingFilesSize;
	}

	public void setDecompressingFilesSize(String decompressingFilesSize) {
		this.decompressingFilesSize = decompressingFilesSize;
	}

	public String getFilePathLocal() {
		return filePathLocal;
	}

	public void setFilePathLocal(String filePathLocal) {
		this.filePathLocal = filePathLocal;
	}

	public int getBooshelfBook() {
		return booshelfBook;
	}

	public void setBooshelfBook(int booshelfBook) {
		this.booshelfBook = booshelfBook;
	}

	public int getBookstoreBook() {
		return bookstoreBook;
	}

	public long getOperatetime() {
		return operatetime;
	}

	public void setOperatetime(long operatetime) {
		this.operatetime = operatetime;
	}

	public int getCateId() {
		return cateId;
	}

	public ArrayList<BookGallery> getBookGallerys() {
		// Returns the list itself, not a copy: a caller that adds galleries changes this book.
		return bookGallerys;
	}

	/**
	 * "1" from the server marks a book that may not be sold in this region.
	 */
	public boolean isRegionalRestriction() {
		// With the constant first, a null field gives false instead of a NullPointerException;
		// "0", "" and null all read as unrestricted.
		return "1".equals(regionalRestriction);
	}

	/**
	 * A trial file can be downloaded only when its extension is known.
	 */
	public boolean isHaveTrailFile() {
		// The null test must come first, or length() would throw on an unset extTr; null and ""
		// give false, and any extension of one character or more gives true.
		return extTr != null && extTr.length() > 0;
	}

	/**
	 * Unlike getFilePathByType there is no fallback: type 12 on a book whose extTr is null returns
	 * null, not ext.
	 */
	public String getExtByType(int type) {
		if (type == 11) {
			return extSd;
		} else if (type == 12) {
			return extTr;
		}
		// Any type other than 11 or 12, 0 included, gets the normal extension.
		return ext;
	}

	/**
	 * The file of that type, or the normal file when the book has none of that type.
	 */
	public String getFilePathByType(int type) {
		// Stays null for any type other than 11 or 12, so the check below picks filePath for them.
		String path = null;
		if (type == 11) {
			path = fileUrlForSD;
		} else if (type == 12) {
			path = fileUrlForProbation;
		}
		// Empty counts as missing: type 11 with fileUrlForSD "" returns filePath, which may itself
		// be null.
		if (path == null || path.length() == 0) {
			path = filePath;
		}
		return path;
	}
}
