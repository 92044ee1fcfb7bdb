package com.neusoft.neuchild.sxln.onlineupdate;

import a.a.a.d.c.d;
import a.a.a.d.j;
import a.a.a.w;

import android.annotation.SuppressLint;
import android.content.Context;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookLabel;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStoreClient {

	private static final String STORE_ROOT_URL = "http://bookstore.example/store/";
	public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";
	// 广告数据接口
	private static final String AD_URL = STORE_ROOT_URL + "bookstoreserver/ad/catid/1008" + FORMAT_PATH + "/version/";
	public static final int RESULT_OK = 0;
	public static final String STORE_BASE_URL = "http://bookstore.example/store/";
	private final Context context;

	/**
	 * 获取某一图书的最新详细信息(平均评分score_average、评分人数raters、免费标识free_tag与原价original_price)
	 */
	public synchronized int refreshBookDetail(Map<String,String> parmsMap, int bookId, int userId,boolean is_current_char_name) {
		// "#"为图书ID，"%"为用户ID
		String url = STORE_ROOT_URL + "children/book/category/1008" + FORMAT_PATH + "/goods/#/user/%";
		url = url.replace("#", String.valueOf(bookId));
		url = url.replace("%", String.valueOf(userId));
		if(parmsMap != null){
			// 汇总时区参数
			url += parmsMap.get("key_param_time_zone")!=null ? "/time_zone/"+AppUtils.formatTimeZone(parmsMap.get("key_param_time_zone")) : "";
			// 汇总osl参数
			url += parmsMap.get("key_param_osl")!=null ? "/osl/"+parmsMap.get("key_param_osl") : "";
		}
		try {
			BookDao bookDao = new BookDao(context);
			d getRequest = new d(url);
			j httpClient = createHttpClient();
			w response = httpClient.a(getRequest);

			int statusCode = response.a().b();
			if (statusCode == 200) {
				StringBuilder builder = new StringBuilder();
				InputStream content = response.b().f();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
				String line = bufferedReader.readLine();
				while (line != null) {
					builder.append(line);
					line = bufferedReader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());
				String statusCode1 = json.getString("statuscode");
				if (Integer.valueOf(statusCode1) == 1) {
					getRequest.k();
					httpClient.b().c();
					return 3;
				}

				JSONObject bookObject = json.getJSONObject("book");
				String score_average = bookObject.getString("score_average");
				String raters = bookObject.getString("raters");
				Book book = bookDao.getBook(bookId);
				if (book != null) {
					if (score_average != null && !score_average.equals("") && !score_average.equals("null")) {
						book.setScore_average(score_average.substring(0, score_average.indexOf(".")));
					} else {
						book.setScore_average("0");
					}

					if (raters != null && !raters.equals("") && !raters.equals("null")) {
						book.setRaters(raters);
					} else {
						book.setRaters("0");
					}

					book.setFree_tag(optString(bookObject, "free_tag"));
					book.setOriginal_price(optString(bookObject, "original_price"));
				} else {
					throw new RuntimeException("Book should not be null!");
				}

				bookDao.updateScore(bookId, score_average, raters);
			}

			getRequest.k();
			httpClient.b().c();
		} catch (SocketException e) {
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		return 0;
	}

	public synchronized int fetchGoodsList(Map<String,String> parmsMap, BookLabel bookLabel, boolean isToStart, String ages, String publisher,String tags,int itemCount, int maxCountThisTime, int userId, int clearData, boolean isMarkHit, String name, List<Goods> dataList, String order) {
		try {
			String url = STORE_ROOT_URL + "children/goods/category/1008" + FORMAT_PATH
					+ "/order_by/publishing_time" + "/sort/desc" + "/offset/" + itemCount + "/limit/" + maxCountThisTime
					+ "/update/" + clearData;
			if (ages != null && !ages.equals("0")) {
				url = url + "/ages/" + ages;
			}

			if (publisher != null && !publisher.equals("-1")) {
				url = url + "/publisher/" + publisher;
			}

			if (tags != null && !tags.equals("-1")) {
				url = url + "/tags/" + tags;
			}

			if (userId != -1) {
				url = url + "/user/" + userId;
			}
			
			// 若值为"free"，则只获取免费书籍
			if (isMarkHit) {
				url = url + "/charge/free";
			}
			
			if (order != null) {
				url = url + "/type/" + order;
			}
			
			if (name != null) {
				String encode = URLEncoder.encode(name, "UTF-8");
				String temp = encode.replaceAll("[+]", "%20");
				url = url + "/content/" + temp;
			}
			
			if(parmsMap != null){
				// 汇总时区参数
				url += parmsMap.get("key_param_time_zone")!=null ? "/time_zone/"+AppUtils.formatTimeZone(parmsMap.get("key_param_time_zone")) : "";
				// 汇总osl参数
				url += parmsMap.get("key_param_osl")!=null ? "/osl/"+parmsMap.get("key_param_osl") : "";
			}
					
			LogUtils.debug("UpdateDatabase", "请求书籍路径：" + url);

			d getRequest = new d(url);
			j httpClient = createHttpClient();
			w response;
			response = httpClient.a(getRequest);

			int statusCode = response.a().b();
			if (statusCode == 200) {
				StringBuilder builder = new StringBuilder();
				InputStream content = response.b().f();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
				String line = bufferedReader.readLine();
				while (line != null) {
					builder.append(line);
					line = bufferedReader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());

				String statusCode1 = json.getString("statuscode");
				if (Integer.valueOf(statusCode1) == 1) {
					getRequest.k();
					httpClient.b().c();
					return 1;
				}

				if (clearData == 1) {
					dataList.clear();
				}

				JSONArray array = optJSONArray(json, "goods");
				if (array == null) {
					return 0;
				}
				
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);

					String id = object.getString("id");
					String name1 = object.getString("name");
					String price = object.getString("price");
					String orientation = object.getString("orientation");
					String publishing_time = object.getString("publishing_time");
					String creation_time = object.getString("creation_time");
					String modification_time = object.getString("modification_time");
					String is_bundle = object.getString("is_bundle");
					String bundle_id = object.getString("bundle_id");
					String bundle_goods_num = object.getString("bundle_goods_num");
					String image_url = object.getString("image_url");
					String thumb_url = object.getString("thumb_url");
					String file_url = object.getString("file_url");
					String file_ext = object.getString("file_ext");
					String file_size = object.getString("file_size");
					
					// "pay_status"为"1"表示用户已付费，否则为未付费
					String pay_status = object.getString("pay_status");
					int seriesId = optInt(object,"series_id");
					int publisherId = optInt(object,"publisher_id");
					
					String regionalRestriction = optString(object, "regional_restriction");

					Goods good = new Goods();
					good.setId(Integer.valueOf(id));
					good.setName(name1);
					good.setPrice(price);
					if (orientation != null && !orientation.equals("") && !orientation.equals("null")) {
						good.setOrientation(Integer.valueOf(orientation));
					}
					good.setPublishing_time(publishing_time);
					good.setCreation_time(creation_time);
					good.setModification_time(modification_time);
					int bundle = Integer.valueOf(is_bundle);
					if (bundle == 1) {
						good.setIs_bundle(bundle);
						good.setBundle_id(Integer.valueOf(bundle_id));
						good.setBundle_goods_num(Integer.valueOf(bundle_goods_num));
					}
					good.setImage_url(image_url);
					good.setThumb_url(thumb_url);
					good.setFile_url(file_url);
					good.setFile_ext(file_ext);
					good.setFile_size(file_size);
					if (pay_status != null && pay_status.equals("1")) {
						good.setPay_status(1);
					} else {
						good.setPay_status(0);
					}
					good.getBookLabels().add(bookLabel);
					good.setBookstoreBook(1);
					good.setRegionalRestriction(regionalRestriction);
					
					dataList.add(good);

					good.setSeriesId(seriesId);
					good.setPublisherId(publisherId);
				}
			} else {
				LogUtils.error("UpdateDatabase", "打印Code:" + response.a().b());
				return -1;
			}

			getRequest.k();
			httpClient.b().c();
		} catch (SocketException e) {
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		return 0;
	}
	
	/**
	 * 获取书籍列表，同时读取free_tag、original_price、ages_text与series_name字段
	 */
	@SuppressLint({"ParserError", "ParserError"})
	public synchronized int fetchGoodsListDetailed(BookLabel bookLabel, boolean isToStart, String ages, String publisher,
			String tags,int itemCount, int maxCountThisTime, int userId, int clearData,
			boolean isMarkHit, String name, List<Goods> dataList, String order) {
		try {
			String url = STORE_ROOT_URL + "children/goods/category/1008" + FORMAT_PATH
					+ "/order_by/publishing_time" + "/sort/desc" + "/offset/" + itemCount + "/limit/" + maxCountThisTime
					+ "/update/" + clearData;
			if (ages != null && !ages.equals("0")) {
				url = url + "/ages/" + ages;
			}

			if (publisher != null && !publisher.equals("-1")) {
				url = url + "/publisher/" + publisher;
			}

			if (tags != null && !tags.equals("-1")) {
				url = url + "/tags/" + tags;
			}

			if (userId != -1) {
				url = url + "/user/" + userId;
			}
			
			// 若值为"free"，则只获取免费书籍
			if (isMarkHit) {
				url = url + "/charge/free";
			}
			
			if (order != null) {
				url = url + "/type/" + order;
			}
			
			if (name != null) {
				String encode = URLEncoder.encode(name, "UTF-8");
				String temp = encode.replaceAll("[+]", "%20");
				url = url + "/content/" + temp;
			}
					
			LogUtils.debug("UpdateDatabase", "请求书籍路径：" + url);

			d getRequest = new d(url);
			j httpClient = createHttpClient();
			w response;
			response = httpClient.a(getRequest);

			int statusCode = response.a().b();
			if (statusCode == 200) {
				StringBuilder builder = new StringBuilder();
				InputStream content = response.b().f();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
				String line = bufferedReader.readLine();
				while (line != null) {
					builder.append(line);
					line = bufferedReader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());

				String statusCode1 = json.getString("statuscode");
				if (Integer.valueOf(statusCode1) == 1) {
					getRequest.k();
					httpClient.b().c();
					return 1;
				}

				if (clearData == 1) {
					dataList.clear();
				}

				JSONArray array = optJSONArray(json, "goods");
				if (array == null) {
					return 0;
				}
				
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);

					String id = object.getString("id");
					String name1 = object.getString("name");
					String price = object.getString("price");
					String orientation = object.getString("orientation");
					String publishing_time = object.getString("publishing_time");
					String creation_time = object.getString("creation_time");
					String modification_time = object.getString("modification_time");
					String is_bundle = object.getString("is_bundle");
					String bundle_id = object.getString("bundle_id");
					String bundle_goods_num = object.getString("bundle_goods_num");
					String image_url = object.getString("image_url");
					String thumb_url = object.getString("thumb_url");
					String file_url = object.getString("file_url");
					String file_ext = object.getString("file_ext");
					String file_size = object.getString("file_size");
					
					// "pay_status"为"1"表示用户已付费，否则为未付费
					String pay_status = object.getString("pay_status");
					int seriesId = optInt(object,"series_id");
					int publisherId = optInt(object,"publisher_id");

					Goods good = new Goods();
					good.setId(Integer.valueOf(id));
					good.setName(name1);
					good.setPrice(price);
					if (orientation != null && !orientation.equals("") && !orientation.equals("null")) {
						good.setOrientation(Integer.valueOf(orientation));
					}
					good.setPublishing_time(publishing_time);
					good.setCreation_time(creation_time);
					good.setModification_time(modification_time);
					int bundle = Integer.valueOf(is_bundle);
					if (bundle == 1) {
						good.setIs_bundle(bundle);
						good.setBundle_id(Integer.valueOf(bundle_id));
						good.setBundle_goods_num(Integer.valueOf(bundle_goods_num));
					}
					good.setImage_url(image_url);
					good.setThumb_url(thumb_url);
					good.setFile_url(file_url);
					good.setFile_ext(file_ext);
					good.setFile_size(file_size);
					if (pay_status != null && pay_status.equals("1")) {
						good.setPay_status(1);
					} else {
						good.setPay_status(0);
					}
					good.getBookLabels().add(bookLabel);
					good.setBookstoreBook(1);
					
					dataList.add(good);

					good.setSeriesId(seriesId);
					good.setPublisherId(publisherId);
					
					good.setFree_tag(optString(object, "free_tag"));
					good.setOriginal_price(optString(object, "original_price"));
					good.setAge_text(optString(object, "ages_text"));
					good.setSeriesName(optString(object, "series_name"));
				}
				getRequest.k();
				httpClient.b().c();
				return 0;
			} else {
				LogUtils.error("UpdateDatabase", "打印Code:" + response.a().b());
				return -1;
			}
		} catch (SocketException e) {
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}
	
	/**
	 * 获取书籍列表，服务器返回的状态码保存在返回的BaseModel中
	 */
	public synchronized BaseModel fetchGoodsModel(Map<String,String> parmsMap, BookLabel bookLabel, boolean isToStart, String ages, String publisher,String tags,int itemCount, int maxCountThisTime, int userId, int clearData, boolean isMarkHit, String name, List<Goods> dataList, String order) {
		BaseModel model = new BaseModel();
		try {
			String url = STORE_ROOT_URL + "children/goods/category/1008" + FORMAT_PATH
					+ "/order_by/publishing_time" + "/sort/desc" + "/offset/" + itemCount + "/limit/" + maxCountThisTime
					+ "/update/" + clearData;
			if (ages != null && !ages.equals("0")) {
				url = url + "/ages/" + ages;
			}

			if (publisher != null && !publisher.equals("-1")) {
				url = url + "/publisher/" + publisher;
			}

			if (tags != null && !tags.equals("-1")) {
				url = url + "/tags/" + tags;
			}
			
			// 若值为"free"，则只获取免费书籍
			if (isMarkHit) {
				url = url + "/charge/free";
			}
			
			if (order != null) {
				url = url + "/type/" + order;
			}
			
			if (name != null) {
				String encode = URLEncoder.encode(name, "UTF-8");
				String temp = encode.replaceAll("[+]", "%20");
				url = url + "/content/" + temp;
			}
			
			if(parmsMap != null){
				// 汇总时区参数
				url += parmsMap.get("key_param_time_zone")!=null ? "/time_zone/"+AppUtils.formatTimeZone(parmsMap.get("key_param_time_zone")) : "";
				// 汇总osl参数
				url += parmsMap.get("key_param_osl")!=null ? "/osl/"+parmsMap.get("key_param_osl") : "";
			}
					
			LogUtils.debug("UpdateDatabase", "请求书籍路径：" + url);

			d getRequest = new d(url);
			j httpClient = createHttpClient();
			w response;
			response = httpClient.a(getRequest);

			int statusCode = response.a().b();
			if (statusCode == 200) {
				StringBuilder builder = new StringBuilder();
				InputStream content = response.b().f();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
				String line = bufferedReader.readLine();
				while (line != null) {
					builder.append(line);
					line = bufferedReader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());

				String statusCode1 = json.getString("statuscode");
				model.setStatuscode(statusCode1);
				if (Integer.valueOf(statusCode1) == 1) {
					getRequest.k();
					httpClient.b().c();
					return model;
				}

				if (clearData == 1) {
					dataList.clear();
				}

				JSONArray array = optJSONArray(json, "goods");
				if (array == null) {
					return model;
				}
				
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);

					String id = object.getString("id");
					String name1 = object.getString("name");
					String price = object.getString("price");
					String orientation = object.getString("orientation");
					String publishing_time = object.getString("publishing_time");
					String creation_time = object.getString("creation_time");
					String modification_time = object.getString("modification_time");
					String is_bundle = object.getString("is_bundle");
					String bundle_id = object.getString("bundle_id");
					String bundle_goods_num = object.getString("bundle_goods_num");
					String image_url = object.getString("image_url");
					String thumb_url = object.getString("thumb_url");
					String file_url = object.getString("file_url");
					String file_ext = object.getString("file_ext");
					String file_size = object.getString("file_size");
					
					// "pay_status"为"1"表示用户已付费，否则为未付费
					String pay_status = object.getString("pay_status");
					int seriesId = optInt(object,"series_id");
					int publisherId = optInt(object,"publisher_id");
					
					String regionalRestriction = optString(object, "regional_restriction");

					Goods good = new Goods();
					good.setId(Integer.valueOf(id));
					good.setName(name1);
					good.setPrice(price);
					if (orientation != null && !orientation.equals("") && !orientation.equals("null")) {
						good.setOrientation(Integer.valueOf(orientation));
					}
					good.setPublishing_time(publishing_time);
					good.setCreation_time(creation_time);
					good.setModification_time(modification_time);
					int bundle = Integer.valueOf(is_bundle);
					if (bundle == 1) {
						good.setIs_bundle(bundle);
						good.setBundle_id(Integer.valueOf(bundle_id));
						good.setBundle_goods_num(Integer.valueOf(bundle_goods_num));
					}
					good.setImage_url(image_url);
					good.setThumb_url(thumb_url);
					good.setFile_url(file_url);
					good.setFile_ext(file_ext);
					good.setFile_size(file_size);
					if (pay_status != null && pay_status.equals("1")) {
						good.setPay_status(1);
					} else {
						good.setPay_status(0);
					}
					good.getBookLabels().add(bookLabel);
					good.setBookstoreBook(1);
					good.setRegionalRestriction(regionalRestriction);
					
					dataList.add(good);

					good.setSeriesId(seriesId);
					good.setPublisherId(publisherId);
					good.setFree_tag(optString(object, "free_tag"));
					good.setOriginal_price(optString(object, "original_price"));
					good.setAge_text(optString(object, "ages_text"));
					good.setSeriesName(optString(object, "series_name"));
				}
				
				SharedPrefsHelper sharedPrefs = SharedPrefsHelper.getInstance(context);
				List<String> bought = new ArrayList<String>();
				JSONArray good = sharedPrefs.getJSONArray("good");
				String string = null;
				if(good != null && good.length() > 0){
					bought .clear();
					for (int j = 0; j < good.length(); j++) {
						string = good.getString(j);
						bought.add(string);
					}
					//set book had payed
					if (bought != null && bought.size() > 0) {
						for (int j = 0; j < dataList.size(); j++) {
							boolean paid = false;
							for (int k = 0; k < bought.size(); k++) {
								if (dataList.get(j).getId() == Integer.parseInt(bought.get(k))) {
									paid = true;
									break;
								}
							}
							dataList.get(j)
									.setPay_status(paid ? 1 : 0);
						}
					}
				} 
			} else {
				LogUtils.error("UpdateDatabase", "打印Code:" + response.a().b());
				return model;
			}

			getRequest.k();
			httpClient.b().c();
		} catch (SocketException e) {
			model.setStatuscode("1");
		} catch (Exception e) {
			e.printStackTrace();
			model.setStatuscode("2");
		}
		return model;
	}

	
}
