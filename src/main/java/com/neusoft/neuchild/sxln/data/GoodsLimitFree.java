/*
 * One goods record with its attributes kept as plain fields behind accessors; LimitedFree uses
 * this type for both its goodsFrees and goodsLimits lists. Apart from id, every field is held as
 * text, so numbers such as prices, ratings and sizes reach callers unparsed and read null when
 * never set. isRegionalRestriction is the one method that derives a value instead of returning a
 * field as stored.
 */
package com.neusoft.neuchild.sxln.data;

public class GoodsLimitFree {

	/**
	 * The only field held as an int, so it reads 0 when never set, while every String field reads
	 * null.
	 */
	private int id;
	private String name;
	/**
	 * Kept as text like original_price, so callers must parse it before comparing or doing
	 * arithmetic, and must expect null.
	 */
	private String price;
	private String description;
	private String pubdate;
	private String updatetime;
	private String is_bundle;
	/**
	 * Rating values are text too; a null or blank value has to be handled before it is turned into
	 * a number.
	 */
	private String score_average;
	private String raters;
	private String free_tag;
	private String original_price;
	private String orientation;
	private String pay_code;
	private String image;
	private String thumb;
	private String publisher_name;
	private String category_name;
	private String pay_status;
	private String publisher_id;
	private String category_id;
	private String series_id;
	private String series_name;
	private String ages_id;
	private String age_text;
	/**
	 * Three groups of file fields follow: an unsuffixed group, one suffixed _sd and one suffixed
	 * _tr. Each group has its own update time, size, file and extension. Only the first two groups
	 * have an is_copy value.
	 */
	private String fileupdatetime;
	private String size;
	private String file;
	private String ext;
	private String is_copy;
	private String fileupdatetime_sd;
	private String size_sd;
	private String file_sd;
	private String ext_sd;
	private String is_copy_sd;
	private String fileupdatetime_tr;
	private String size_tr;
	private String file_tr;
	private String ext_tr;
	private String type;
	/**
	 * Stored as the raw text given to the setter; isRegionalRestriction turns it into a boolean.
	 */
	private String regionalRestriction;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getIs_bundle() {
		return is_bundle;
	}

	public void setIs_bundle(String is_bundle) {
		this.is_bundle = is_bundle;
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

	public String getFree_tag() {
		return free_tag;
	}

	public void setFree_tag(String free_tag) {
		this.free_tag = free_tag;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPublisher_name() {
		return publisher_name;
	}

	public void setPublisher_name(String publisher_name) {
		this.publisher_name = publisher_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getPublisher_id() {
		return publisher_id;
	}

	public void setPublisher_id(String publisher_id) {
		this.publisher_id = publisher_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getSeries_id() {
		return series_id;
	}

	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}

	public void setAges_id(String ages_id) {
		this.ages_id = ages_id;
	}

	public String getAge_text() {
		return age_text;
	}

	public void setAge_text(String age_text) {
		this.age_text = age_text;
	}

	public void setFileupdatetime(String fileupdatetime) {
		this.fileupdatetime = fileupdatetime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setIs_copy(String is_copy) {
		this.is_copy = is_copy;
	}

	public void setFileupdatetime_sd(String fileupdatetime_sd) {
		this.fileupdatetime_sd = fileupdatetime_sd;
	}

	public void setSize_sd(String size_sd) {
		this.size_sd = size_sd;
	}

	public void setFile_sd(String file_sd) {
		this.file_sd = file_sd;
	}

	public void setExt_sd(String ext_sd) {
		this.ext_sd = ext_sd;
	}

	public void setIs_copy_sd(String is_copy_sd) {
		this.is_copy_sd = is_copy_sd;
	}

	public void setFileupdatetime_tr(String fileupdatetime_tr) {
		this.fileupdatetime_tr = fileupdatetime_tr;
	}

	public void setSize_tr(String size_tr) {
		this.size_tr = size_tr;
	}

	public void setFile_tr(String file_tr) {
		this.file_tr = file_tr;
	}

	public void setExt_tr(String ext_tr) {
		this.ext_tr = ext_tr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRegionalRestriction(String regionalRestriction) {
		this.regionalRestriction = regionalRestriction;
	}

	/**
	 * "1" from the server marks goods that may not be sold in this region.
	 */
	public boolean isRegionalRestriction() {
		// Calling equals on the constant returns false for null, so a value that was never set
		// counts as not restricted. Any text other than exactly "1", such as "0" or " 1", also
		// returns false.
		return "1".equals(regionalRestriction);
	}
}
