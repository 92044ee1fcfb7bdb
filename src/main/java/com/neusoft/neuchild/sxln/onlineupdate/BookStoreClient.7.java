package com.neusoft.neuchild.sxln.onlineupdate;

import a.a.a.w;
import a.a.a.d.j;
import a.a.a.d.c.d;
import a.a.a.d.c.h;
import a.a.a.k.n;
import android.content.Context;
import android.text.TextUtils;

import com.neusoft.neuchild.sxln.activity.SeriesDetailPopup;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookPackage;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStoreClient {

	public final static int RESULT_OK = 0;

	/**
	 * 服务器地址
	 */
	public static final String STORE_BASE_URL = "http://www.bookstore.example/store/";

	/**
	 * 服务器URL格式（参数之间使用“/”分隔）
	 */
	public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";

	/**
	 * 服务器地址
	 */
	private static final String STORE_ROOT_URL = "http://www.bookstore.example/store/";

	/**
	 * 用户登录URL
	 */
	private static final String USER_LOGIN_URL = STORE_ROOT_URL + "userserver/userLogin" + FORMAT_PATH;

	/**
	 * 广告URL
	 */
	private static final String AD_URL = STORE_ROOT_URL + "bookstoreserver/ad/catid/1008" + FORMAT_PATH + "/version/";

	private static final int TIMEOUT_MS = 20000;

	private final Context context;

	private final String serverUrl;

	private SharedPrefsHelper appConfig;

	/**
	 * 获取图书包及其中的图书
	 * 
	 * @param user_id
	 *            用户id，-1时不传
	 * @param bundle_id
	 *            图书包id
	 * @return 图书包，失败时为null
	 */
	public BookPackage fetchBookPackage(int user_id, int bundle_id) {
		BookPackage bookPackage = new BookPackage();
		try {
			String bookInSerisPath = STORE_ROOT_URL + "bookstoreserver/bundles/" + FORMAT_PATH + "offset/0/limit/100/bundle/" + bundle_id;
			if (user_id != -1) {
				bookInSerisPath += "/user/" + user_id;
			}
			LogUtils.debug("UpdateDatabase", "请求推荐路径：" + bookInSerisPath);
			d getRerquest = new d(bookInSerisPath);
			j client = createHttpClient();

			w response = client.a(getRerquest);

			if (response.a().b() == 200) {
				StringBuilder jsonStr = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.b().f()));
				String line = reader.readLine();
				while (line != null) {
					jsonStr.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(jsonStr.toString());
				int statuscode = Integer.valueOf(json.getString("statuscode")).intValue();
				if (Integer.valueOf(statuscode) != 0) {
					getRerquest.k();
					client.b().c();
					return null;
				}
				JSONObject bundleJson = json.getJSONObject("bundle");
				List<Book> books = new ArrayList<Book>();
				if (bundleJson != null) {
					int id = optInt(bundleJson, "id");
					int goods_id = optInt(bundleJson, "goods_id");
					String name = optString(bundleJson, "name");
					String description = optString(bundleJson, "description");
					String image_url = optString(bundleJson, "image");
					String thum_url = optString(bundleJson, "thumb");
					String price = optString(bundleJson, "price");
					String original_price = optString(bundleJson, "original_price");
					int purchased = optInt(bundleJson, "purchased");
					int pay_status = optInt(bundleJson, "pay_status");
					JSONArray booksJson = optJSONArray(bundleJson, "goods");
					for (int k = 0; k < booksJson.length(); k++) {
						JSONObject bookJson = (JSONObject) booksJson.getJSONObject(k);
						int book_id = optInt(bookJson, "id");
						String book_price = optString(bookJson, "price");
						String book_name = optString(bookJson, "name");
						String pubdate = optString(bookJson, "pubdate");
						String direction = optString(bookJson, "orientation");
						String thumbFilePath = optString(bookJson, "thumb");
						String imageFilePath = optString(bookJson, "image");
						String filePath = optString(bookJson, "file");
						String file_sd = optString(bookJson, "file_sd");
						String file_tr = optString(bookJson, "file_tr");
						String filesize_sd = optString(bookJson, "size_sd");
						String filesize_tr = optString(bookJson, "size_tr");
						String is_copy_sd = optString(bookJson, "is_copy_sd");
						String is_copy = optString(bookJson, "is_copy");
						String ext = optString(bookJson, "ext");
						String publisher_name = optString(bookJson, "publisher_name");
						String ages = optString(bookJson, "ages_text");
						String book_pay_status = bookJson.getString("pay_status");
						String size = optString(bookJson, "size");
						String extSd = optString(bookJson, "ext_sd");
						String extTr = optString(bookJson, "ext_tr");
						int series_id = optInt(bookJson, "series_id");
						int publisher_id = optInt(bookJson, "publisher_id");
						String series_name = optString(bookJson, "series_name");

						Book book = new Book();
						book.setId(book_id);
						book.setName(book_name);
						book.setImagePath(imageFilePath);
						book.setPrice(formatPrice(book_price));
						book.setPubdetaildate(pubdate);
						book.setPublisher(publisher_name);
						book.setFilePath(filePath);
						book.setExt(ext);
						book.setAges(ages);
						book.setPay_status(Integer.valueOf(book_pay_status));
						book.setThumbPath(thumbFilePath);
						book.setTotalSize(size);
						if (!TextUtils.isEmpty(file_sd)) {
							book.setFileUrlForSD(file_sd);
							book.setFileSizeSd(filesize_sd);
						}
						if (!TextUtils.isEmpty(file_tr)) {
							book.setFileUrlForProbation(file_tr);
							book.setFileSizeProbation(filesize_tr);
						}

						book.setIsCopySd(is_copy_sd);
						book.setIsCopy(is_copy);
						book.setExtSd(extSd);
						book.setExtTr(extTr);

						// 阅读方向
						if (direction != null && !direction.equals("") && !direction.equals("null")) {
							book.setOrientation(direction);
						}

						// 系列
						attachSeries(book, series_id, series_name);
						// 出版社ID
						book.setPublisherId(publisher_id);
						book.setFree_tag(optString(bookJson, "free_tag"));
						books.add(book);
					}
					bookPackage.setId(id);
					bookPackage.setGoods_id(goods_id);
					bookPackage.setName(name);
					bookPackage.setDescription(description);
					bookPackage.setImage_url(image_url);
					bookPackage.setThum_url(thum_url);
					bookPackage.setPrice(price);
					bookPackage.setOriginal_price(formatPrice(original_price));
					bookPackage.setPurchased(purchased);
					bookPackage.setPay_status(pay_status);
					Collections.sort(books, new BookComparator(this));
					bookPackage.setBooks(books);
				}
				getRerquest.k();
				client.b().c();
			} else {
				LogUtils.error("UpdateDatabase", "打印Code:" + response.a().b());
				bookPackage = null;
			}

		} catch (SocketException e) {
			e.printStackTrace();
			bookPackage = null;
		} catch (Exception e) {
			e.printStackTrace();
			bookPackage = null;
		}
		return bookPackage;
	}

	/**
	 * 获取图书列表
	 * 
	 * @param seriesContent
	 *            请求参数（系列id、time_zone、osl），可为null
	 * @param info
	 *            用于返回图书包id
	 * @return 图书列表，失败时为null
	 */
	public synchronized List<Book> fetchGoodsList(Map<String, String> seriesContent,
			SeriesDetailPopup.BundleInfo info) {
		List<Book> books = new ArrayList<Book>();
		try {
			int seriesId = -1;
			String GoodsListPath = "";
			if (seriesContent != null) {
				GoodsListPath = STORE_ROOT_URL + "children/goods/category/1008"
						+ FORMAT_PATH
						+ "/order_by/publishing_time/sort/asc"
						+ "/offset/0/limit/100";
				if(seriesContent.get("key_param_series_id") !=null){
					String series = seriesContent.get("key_param_series_id");
					GoodsListPath = GoodsListPath + "/series/" + series;
					seriesId = Integer.valueOf(series);
				}
				if (seriesContent.get("key_param_time_zone") != null)
					GoodsListPath = GoodsListPath + "/time_zone/" + AppUtils.toUrlParam(seriesContent.get("key_param_time_zone")) ;
				if (seriesContent.get("key_param_osl") != null)
					GoodsListPath = GoodsListPath + "/osl/" + seriesContent.get("key_param_osl");
			} else {
				GoodsListPath = STORE_ROOT_URL + "children/goods/category/1008"
						+ FORMAT_PATH
						+ "/order_by/publishing_time/sort/asc" + "/offset/0/limit/100";
			}
			LogUtils.debug("UpdateDatabase", "请求书籍路径：" + GoodsListPath);
			d getRerquest = new d(GoodsListPath);
			j client = createHttpClient();

			w response = client.a(getRerquest);
			if (response.a().b() == 200) {
				StringBuilder jsonStr = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.b().f()));
				String line = reader.readLine();
				while (line != null) {
					jsonStr.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(jsonStr.toString());
				int statuscode = Integer.valueOf(json.getString("statuscode"));
				if (statuscode == 1) {
					getRerquest.k();
					client.b().c();
					return null;
				}
				JSONArray goods = optJSONArray(json, "goods");
				if (goods == null) {
					return null;
				}
				for (int i = 0; i < goods.length(); i++) {
					Book book;
					JSONObject goodsJson = goods.getJSONObject(i);
					String id = goodsJson.getString("id");
					String name = goodsJson.getString("name");
					String price = goodsJson.getString("price");

					String direction = goodsJson.getString("orientation");
					String pubdetaildate = goodsJson
							.getString("publishing_time");
					String bundle_id = optString(goodsJson, "bundle_id");
					String imageFilePath = goodsJson.getString("image_url");
					String thumbFilePath = goodsJson.getString("thumb_url");
					String filePath = goodsJson.getString("file_url");
					String ext = goodsJson.getString("file_ext");
					String filesize = goodsJson.getString("file_size");
					String pay_status = goodsJson.getString("pay_status");
					String file_sd = optString(goodsJson, "file_url_sd");
					String file_tr = optString(goodsJson, "file_url_tr");
					String filesize_sd = optString(goodsJson, "file_size_sd");
					String filesize_tr = optString(goodsJson, "file_size_tr");
					String is_copy_sd = optString(goodsJson, "is_copy_sd");
					String is_copy = optString(goodsJson, "is_copy");
					String extSd = optString(goodsJson, "file_ext_sd");
					String extTr = optString(goodsJson, "file_ext_tr");
					int publisher_id = optInt(goodsJson, "publisher_id");
					String restriction = optString(goodsJson, "regional_restriction");
					String free_tag = optString(goodsJson, "free_tag");
					String original_price = optString(goodsJson, "original_price");

					book = new Book();
					book.setId(Integer.valueOf(id));
					book.setName(name);
					book.setPrice(formatPrice(price));
					book.setPubdate(pubdetaildate);
					if (!TextUtils.isEmpty(file_sd)) {
						book.setFileUrlForSD(file_sd);
						book.setFileSizeSd(filesize_sd);
					}
					if (!TextUtils.isEmpty(file_tr)) {
						book.setFileUrlForProbation(file_tr);
						book.setFileSizeProbation(filesize_tr);
					}
					book.setIsCopySd(is_copy_sd);
					book.setIsCopy(is_copy);
					book.setExtSd(extSd);
					book.setExtTr(extTr);
					// 阅读方向
					if (direction != null && !direction.equals("")
							&& !direction.equals("null")) {
						book.setOrientation(direction);
					}
					book.setImagePath(imageFilePath);
					book.setThumbPath(thumbFilePath);
					book.setFilePath(filePath);
					book.setExt(ext);
					book.setTotalSize(filesize);
					if (pay_status != null && pay_status.equals("1")) {
						book.setPay_status(1);
					} else {
						book.setPay_status(0);
					}
					// 系列ID
					attachSeriesId(book, seriesId);
					// 出版社ID
					book.setPublisherId(publisher_id);
					book.setRegionalRestriction(restriction);
					book.setFree_tag(free_tag);
					book.setOriginal_price(formatPrice(original_price));
					book.setPublisher(optString(goodsJson, "publisher_name"));
					book.setAges(optString(goodsJson, "ages_text"));
					if( ! bundle_id.equals("null") && ! bundle_id.equals("")){
						info.bundleId = Integer.parseInt(bundle_id);
					}
					books.add(book);
				}
				SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(context);
				List<String> bookIds = new ArrayList<String>();
				JSONArray idArr = prefs.getJSONArray("good");
				if (idArr != null && idArr.length() > 0) {
					bookIds.clear();
					for (int i = 0; i < idArr.length(); i++) {
						bookIds.add(idArr.getString(i));
					}
					if (bookIds != null && bookIds.size() > 0) {
						// 已购买的图书标记为已付费
						for (int i2 = 0; i2 < books.size(); i2++) {
							boolean bought = false;
							for (int j = 0; j < bookIds.size(); j++) {
								if (books.get(i2).getId() == Integer.parseInt(bookIds.get(j))) {
									bought = true;
									break;
								}
							}
							books.get(i2).setPay_status(bought ? 1 : 0);
						}
					}
				}
				getRerquest.k();
				client.b().c();
			} else {
				LogUtils.error("UpdateDatabase",
						"打印Code:" + response.a().b());
			}

		} catch (SocketException e) {
			e.printStackTrace();
			books = null;
		} catch (Exception e) {
			e.printStackTrace();
			books = null;
		}
		return books;
	}

	/**
	 * 获取系列下的图书列表
	 * 
	 * @param user_id
	 *            用户id（未使用）
	 * @param series_id
	 *            系列id
	 * @return 图书列表，失败时为null
	 */
	@Deprecated
	public synchronized List<Book> fetchBooksInSeries(int user_id, int series_id) {
		List<Book> books = new ArrayList<Book>();
		try {
			String bookInSerisPath = STORE_ROOT_URL + "children/goods/category/1008" + FORMAT_PATH + "/order_by/publishing_time/sort/asc"
					+ "/offset/0/limit/100/series/" + series_id;

			LogUtils.debug("UpdateDatabase", "请求书籍路径：" + bookInSerisPath);
			d getRerquest = new d(bookInSerisPath);
			j client = createHttpClient();

			w response = client.a(getRerquest);
			if (response.a().b() == 200) {
				StringBuilder jsonStr = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.b().f()));
				String line = reader.readLine();
				while (line != null) {
					jsonStr.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(jsonStr.toString());
				int statuscode = Integer.valueOf(json.getString("statuscode"));
				if (statuscode == 1) {
					getRerquest.k();
					client.b().c();
					return null;
				}
				JSONArray goods = optJSONArray(json, "goods");
				if (goods == null) {
					return null;
				}
				for (int i = 0; i < goods.length(); i++) {
					Book book;
					JSONObject goodsJson = goods.getJSONObject(i);
					String id = goodsJson.getString("id");
					String name = goodsJson.getString("name");
					String price = goodsJson.getString("price");

					String direction = goodsJson.getString("orientation");
					String pubdetaildate = goodsJson.getString("publishing_time");
					String imageFilePath = goodsJson.getString("image_url");
					String thumbFilePath = goodsJson.getString("thumb_url");
					String filePath = goodsJson.getString("file_url");
					String ext = goodsJson.getString("file_ext");
					String filesize = goodsJson.getString("file_size");
					String pay_status = goodsJson.getString("pay_status");
					String file_sd = optString(goodsJson, "file_url_sd");
					String file_tr = optString(goodsJson, "file_url_tr");
					String filesize_sd = optString(goodsJson, "file_size_sd");
					String filesize_tr = optString(goodsJson, "file_size_tr");
					String is_copy_sd = optString(goodsJson, "is_copy_sd");
					String is_copy = optString(goodsJson, "is_copy");
					String extSd = optString(goodsJson, "file_ext_sd");
					String extTr = optString(goodsJson, "file_ext_tr");
					int publisher_id = optInt(goodsJson, "publisher_id");
					book = new Book();
					book.setId(Integer.valueOf(id));
					book.setName(name);
					book.setPrice(formatPrice(price));
					book.setPubdate(pubdetaildate);
					if (!TextUtils.isEmpty(file_sd)) {
						book.setFileUrlForSD(file_sd);
						book.setFileSizeSd(filesize_sd);
					}
					if (!TextUtils.isEmpty(file_tr)) {
						book.setFileUrlForProbation(file_tr);
						book.setFileSizeProbation(filesize_tr);
					}
					book.setIsCopySd(is_copy_sd);
					book.setIsCopy(is_copy);
					book.setExtSd(extSd);
					book.setExtTr(extTr);
					// 阅读方向
					if (direction != null && !direction.equals("") && !direction.equals("null")) {
						book.setOrientation(direction);
					}
					book.setImagePath(imageFilePath);
					book.setThumbPath(thumbFilePath);
					book.setFilePath(filePath);
					book.setExt(ext);
					book.setTotalSize(filesize);
					if (pay_status != null && pay_status.equals("1")) {
						book.setPay_status(1);
					} else {
						book.setPay_status(0);
					}
					// 系列ID
					attachSeriesId(book, series_id);
					// 出版社ID
					book.setPublisherId(publisher_id);
					
					books.add(book);
				}
				SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(context);
				List<String> bookIds = new ArrayList<String>();
				JSONArray idArr = prefs.getJSONArray("good");
				if (idArr != null && idArr.length() > 0) {
					bookIds.clear();
					for (int i = 0; i < idArr.length(); i++) {
						bookIds.add(idArr.getString(i));
					}
					if (bookIds != null && bookIds.size() > 0) {
						// 已购买的图书标记为已付费
						for (int i2 = 0; i2 < books.size(); i2++) {
							boolean bought = false;
							for (int j = 0; j < bookIds.size(); j++) {
								if (books.get(i2).getId() == Integer.parseInt(bookIds.get(j))) {
									bought = true;
									break;
								}
							}
							books.get(i2).setPay_status(bought ? 1 : 0);
						}
					}
				}
				getRerquest.k();
				client.b().c();
			} else {
				LogUtils.error("UpdateDatabase", "打印Code:" + response.a().b());
			}

		} catch (SocketException e) {
			e.printStackTrace();
			books = null;
		} catch (Exception e) {
			e.printStackTrace();
			books = null;
		}
		return books;
	}

	/**
	 * 要求密码重置
	 * 
	 * @param username
	 *            用户名
	 * @return statuscode，请求失败时为"9999"
	 */
	public String requestPasswordReset(String username) {

		String resultCode = "9999";
		try {
			String passwrodResetPath = STORE_ROOT_URL + "userserver/retrievePwd" + FORMAT_PATH;
			h postRequest = new h(passwrodResetPath);

			List<n> params = new ArrayList<n>();
			params.add(new n("username", username));

			a.a.a.d.b.d entity = new a.a.a.d.b.d(params, "UTF-8");

			postRequest.a(entity);

			j client = createHttpClient();
			w response = client.a(postRequest);
			if (response.a().b() == 200) {
				StringBuilder jsonStr = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.b().f()));
				String line = reader.readLine();
				while (line != null) {
					jsonStr.append(line);
					line = reader.readLine();
				}

				JSONObject json = new JSONObject(jsonStr.toString());
				resultCode = json.getString("statuscode");
			} else {
				resultCode = "9999";
			}
			postRequest.k();
			client.b().c();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	public String fetchPublisherName(String ids) {
		String name = "";
		String requestUrl = STORE_ROOT_URL
				+ "products/publisher_names" + FORMAT_PATH + "ids/" + ids;
		try{
			d getRequest = new d(requestUrl);
			j client = createHttpClient();			
			w response = client.a(getRequest);
			if (response.a().b() == 200) {
				StringBuilder jsonStr = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.b().f()));
				String line = reader.readLine();
				while (line != null) {
					jsonStr.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(jsonStr.toString());
				JSONArray names = optJSONArray(json, "names");
				JSONObject childJson = names.getJSONObject(0);
				name = childJson.getString("name");
			}
			getRequest.k();
			client.b().c();
		}
        catch (SocketException e) {
                // 网络异常时返回空字符串
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
}
