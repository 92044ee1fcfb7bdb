/*
 * Holds one store entry with its name, prices, dates, bundle data, image and file URLs, pay
 * status, region value, series, publisher, age text, description, type, free tag, goods number and
 * labels. Only isRegionalRestriction computes anything; every other method reads or writes one
 * field. Prices, times and file size are strings, while ids, orientation and is_bundle are ints
 * that read 0 until set.
 */
package com.neusoft.neuchild.sxln.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One goods entry of the store (a book or a bundle; ORM entity). No static fields: OrmCursor reads every
 * declared field from a column.
 */
public class Goods implements Serializable {

	private int id;
	private String name;
	private String price;
	private String original_price;
	/**
	 * An int here while Book keeps orientation as a String, so copying the value between the two
	 * needs a conversion.
	 */
	private int orientation;
	private String publishing_time;
	private String creation_time;
	private String modification_time;
	/**
	 * An int; the class does not tie it to bundle_id or bundle_goods_num, so keeping them
	 * consistent is up to whoever sets them.
	 */
	private int is_bundle;
	private int bundle_id;
	private int bundle_goods_num;
	private String image_url;
	private String thumb_url;
	/**
	 * Only one file URL, unlike Book, which keeps separate URLs per download type.
	 */
	private String file_url;
	private String file_ext;
	private String file_size;
	private int pay_status;
	private int bookstoreBook;
	/**
	 * Only the exact string "1" makes isRegionalRestriction true; "01", " 1" or null all give
	 * false.
	 */
	private String regionalRestriction;
	private int seriesId;
	private String seriesName;
	private int publisherId;
	private String publisherName;
	private String age_text;
	private String description;
	private String type;
	/**
	 * Starts as an empty string, not null, so getFree_tag can be compared or measured before any
	 * setter runs; setFree_tag(null) still stores null.
	 */
	private String free_tag = "";
	private String goodsNum;
	/**
	 * Starts as an empty list with no setter, so it is never null; getBookLabels returns this same
	 * list, and callers fill it in place.
	 */
	private ArrayList<BookLabel> bookLabels = new ArrayList<BookLabel>();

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

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setPublishing_time(String publishing_time) {
		this.publishing_time = publishing_time;
	}

	public void setCreation_time(String creation_time) {
		this.creation_time = creation_time;
	}

	public void setModification_time(String modification_time) {
		this.modification_time = modification_time;
	}

	public int getIs_bundle() {
		return is_bundle;
	}

	public void setIs_bundle(int is_bundle) {
		this.is_bundle = is_bundle;
	}

	public int getBundle_id() {
		return bundle_id;
	}

	public void setBundle_id(int bundle_id) {
		this.bundle_id = bundle_id;
	}

	public void setBundle_goods_num(int bundle_goods_num) {
		this.bundle_goods_num = bundle_goods_num;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public void setFile_ext(String file_ext) {
		this.file_ext = file_ext;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public void setBookstoreBook(int bookstoreBook) {
		this.bookstoreBook = bookstoreBook;
	}

	public void setRegionalRestriction(String regionalRestriction) {
		this.regionalRestriction = regionalRestriction;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getAge_text() {
		return age_text;
	}

	public void setAge_text(String age_text) {
		this.age_text = age_text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFree_tag() {
		return free_tag;
	}

	public void setFree_tag(String free_tag) {
		this.free_tag = free_tag;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public ArrayList<BookLabel> getBookLabels() {
		// The live list: adding here changes this Goods, and BookLabel is Serializable, so the
		// labels serialise with it.
		return bookLabels;
	}

	/**
	 * "1" from the server marks goods that may not be sold in this region.
	 */
	public boolean isRegionalRestriction() {
		// The constant on the left keeps a null field from throwing; any value but "1" reads as
		// unrestricted.
		return "1".equals(regionalRestriction);
	}
}
