/*
 * Holds one package of books for sale: id and goods id, name, description, image and thumbnail
 * URLs, current and original price, pay status, a purchased value and the books it contains. Every
 * method only stores or returns one field.
 */
package com.neusoft.neuchild.sxln.data;

import java.util.List;

public class BookPackage {

	private int id;
	private int goods_id;
	private String name;
	private String description;
	private String image_url;
	private String thum_url;
	/**
	 * Prices are strings, so any arithmetic on them needs parsing first.
	 */
	private String price;
	private String original_price;
	private int pay_status;
	private int purchased;
	/**
	 * Null until setBooks runs, unlike Book's galleries, which start empty; the setter keeps the
	 * caller's list itself, so later edits to it show here.
	 */
	private List<Book> books;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setThum_url(String thum_url) {
		this.thum_url = thum_url;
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

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public void setPurchased(int purchased) {
		this.purchased = purchased;
	}

	public List<Book> getBooks() {
		return books;
	}

	public void setBooks(List<Book> books) {
		this.books = books;
	}
}
