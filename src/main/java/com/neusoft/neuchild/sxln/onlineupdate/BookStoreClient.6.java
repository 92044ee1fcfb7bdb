package com.neusoft.neuchild.sxln.onlineupdate;

import a.a.a.d.c.d;
import a.a.a.d.j;
import a.a.a.w;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookTag;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStoreClient {

	private final Context context;
	private static final String STORE_ROOT_URL =  "http://www.storefront.example/store/";
	private static final String AD_URL = STORE_ROOT_URL + "bookstoreserver/ad/catid/1008/format/json/client/sxln/platform/android/" + "/version/";

	private BookDao bookDao;
	public static final String STORE_BASE_URL = STORE_ROOT_URL;
	public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";

	public static final int RESULT_OK = 0;

	public Recommend fetchRecommendations(Map<String, String> params, int offSet, int limit, int userId, int recommendationId) {
		Recommend recental = new Recommend();
		try {
			String path = STORE_BASE_URL + "bookstoreserver/recommendations" + FORMAT_PATH + "/offset/" + offSet;
			if (limit != -1) {
				path += "/limit/" + limit;
			}
			if (userId != -1) {
				path += "/user/" + userId;
			}
			if (recommendationId != -1) {
				path += "/recommendation/" + recommendationId;
			}

			//传递时区
			if (params != null) {
				path += params.get("key_param_time_zone")!=null ? ("/time_zone/"+ AppUtils.encodeTimeZone((params.get("key_param_time_zone")))):"";
				path += params.get("key_param_osl")!=null ? ("/osl/"+params.get("key_param_osl")):"";
			}

			path = path + "/category/1008";
			LogUtils.debug("UpdateDatabase","请求推荐路径：" + path);
			d httpRequest = new d(path);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpRequest);
			if (httpResponse.a().b() == 200) {
				StringBuilder responseBody = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					responseBody.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(responseBody.toString());
				String statuscode = json.getString("statuscode");

				recental.setStatuscode(statuscode);
				if (Integer.valueOf(statuscode) != 0) {
					recental.setError(optString(json,"error"));
					httpRequest.k();
					httpClient.b().c();
					return recental;
				}
				List<Goods> goods = new ArrayList<Goods>();
				JSONObject recommendation = json.getJSONObject("recommendation");
				String id = recommendation.getString("id");
				String title = recommendation.getString("title");
				String type = recommendation.getString("type");
				JSONArray goodsArray = optJSONArray(recommendation,"goods");
				if (goodsArray == null) {
					return recental;
				}
				JSONArray paygoods = null;
				SharedPrefsHelper prefHelper = SharedPrefsHelper.getInstance(context);
				List<String> ids = new ArrayList<String>();
				try {
					paygoods = prefHelper.getJsonArray("good");
				} catch (Exception e) {
				}
				if (paygoods != null && paygoods.length() > 0) {
					ids.clear();
					for (int i = 0; i < paygoods.length(); i++) {
						ids.add(paygoods.getString(i));
					}
				}

				for (int i = 0; i < goodsArray.length(); i++) {
					JSONObject good = goodsArray.getJSONObject(i);
					String goodId = good.getString("id");
					String goodType = optString(good,"type");
					int bundle = optInt(good,"bundle");
					String price = good.getString("price");
					String name = good.getString("name");
					String pubdate = good.getString("pubdate");
					String orientation = good.getString("orientation");
					String thumb = good.getString("thumb");
					String image = good.getString("image");
					String des = optString(good,"description");
					String publisherName = optString(good,"publisher_name");
					String sections = optString(good,"ages_text");
					int seriesId = optInt(good,"series_id");
					int publisherId = optInt(good,"publisher_id");
					String regionalRestriction = optString(good,"regional_restriction");

					Goods goodsModel = new Goods();
					goodsModel.setId(Integer.valueOf(goodId));
					goodsModel.setName(name);
					goodsModel.setImage_url(image);
					goodsModel.setPrice(price);
					goodsModel.setBookstoreBook(1);
					goodsModel.setPublishing_time(pubdate);
					if (goodType.equals("bundle")) {
						goodsModel.setBundle_id(Integer.valueOf(goodId));
					} else {
						goodsModel.setBundle_id(bundle);
					}
					if (orientation != null && !orientation.equals("") && !orientation.equals("null")) {
						goodsModel.setOrientation(Integer.valueOf(orientation));
					}
					goodsModel.setPay_status(0);
					if (ids != null && ids.size() > 0) {
						for (int j = 0; j < ids.size(); j++) {
							if (ids.get(j).equals(goodId)) {
								goodsModel.setPay_status(1);
								break;
							}
						}
					}
					goodsModel.setThumb_url(thumb);
					goodsModel.setType(goodType);
					goodsModel.setDescription(des);
					goodsModel.setSeriesId(seriesId);
					goodsModel.setPublisherId(publisherId);
					goodsModel.setAge_text(sections);
					goodsModel.setPublisherName(publisherName);
					goodsModel.setRegionalRestriction(regionalRestriction);
					goodsModel.setFree_tag(optString(good,"free_tag"));//限时免费标签
					goodsModel.setOriginal_price(optString(good,"original_price"));//原价
					goodsModel.setSeriesName(optString(good,"series_name"));

					goods.add(goodsModel);
				}
				recental.setId(Integer.valueOf(id));
				recental.setName(title);
				recental.setType(type);
				recental.setGoodsList(goods);
				httpRequest.k();
				httpClient.b().c();
			} else {
				LogUtils.error("UpdateDatabase","打印Code:"+httpResponse.a().b());
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recental;
	}

	@Deprecated
	public Recommend fetchRecommendationsLegacy(int offSet, int limit, int userId, int recommendationId) {
		Recommend recental = new Recommend();
		try {
			String path = STORE_BASE_URL + "bookstoreserver/recommendations" + FORMAT_PATH + "/offset/" + offSet;
			if (limit != -1) {
				path += "/limit/" + limit;
			}
			if (userId != -1) {
				path += "/user/" + userId;
			}
			if (recommendationId != -1) {
				path += "/recommendation/" + recommendationId;
			}
			LogUtils.debug("UpdateDatabase","请求推荐路径："+path);
			d httpRequest = new d(path);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpRequest);
			if (httpResponse.a().b() == 200) {
				StringBuilder responseBody = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					responseBody.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(responseBody.toString());
				String statuscode = json.getString("statuscode");

				recental.setStatuscode(statuscode);
				if (Integer.valueOf(statuscode) != 0) {
					recental.setError(optString(json,"error"));
					httpRequest.k();
					httpClient.b().c();
					return recental;
				}
				List<Goods> goods = new ArrayList<Goods>();
				JSONObject recommendation = json.getJSONObject("recommendation");
				String id = recommendation.getString("id");
				String title = recommendation.getString("title");
				String type = recommendation.getString("type");
				JSONArray goodsArray = optJSONArray(recommendation,"goods");
				if (goodsArray == null) {
					return recental;
				}
				JSONArray paygoods = null;
				SharedPrefsHelper prefHelper = SharedPrefsHelper.getInstance(context);
				List<String> ids = new ArrayList<String>();
				try {
					paygoods = prefHelper.getJsonArray("good");
				} catch (Exception e) {
				}
				if (paygoods != null && paygoods.length() > 0) {
					ids.clear();
					for (int i = 0; i < paygoods.length(); i++) {
						ids.add(paygoods.getString(i));
					}
				}

				for (int i = 0; i < goodsArray.length(); i++) {
					JSONObject good = goodsArray.getJSONObject(i);
					String goodId = good.getString("id");
					String goodType = optString(good,"type");
					int bundle = optInt(good,"bundle");
					String price = good.getString("price");
					String name = good.getString("name");
					String pubdate = good.getString("pubdate");
					String orientation = good.getString("orientation");
					String thumb = good.getString("thumb");
					String image = good.getString("image");
					String des = optString(good,"description");
					String publisherName = optString(good,"publisher_name");
					String sections = optString(good,"ages_text");
					int seriesId = optInt(good,"series_id");
					int publisherId = optInt(good,"publisher_id");

					Goods goodsModel = new Goods();
					goodsModel.setId(Integer.valueOf(goodId));
					goodsModel.setName(name);
					goodsModel.setImage_url(image);
					goodsModel.setPrice(price);
					goodsModel.setBookstoreBook(1);
					goodsModel.setPublishing_time(pubdate);
					if (goodType.equals("bundle")) {
						goodsModel.setBundle_id(Integer.valueOf(goodId));
					} else {
						goodsModel.setBundle_id(bundle);
					}
					if (orientation != null && !orientation.equals("") && !orientation.equals("null")) {
						goodsModel.setOrientation(Integer.valueOf(orientation));
					}
					goodsModel.setPay_status(0);
					if (ids != null && ids.size() > 0) {
						for (int j = 0; j < ids.size(); j++) {
							if (ids.get(j).equals(goodId)) {
								goodsModel.setPay_status(1);
								break;
							}
						}
					}
					goodsModel.setThumb_url(thumb);
					goodsModel.setType(goodType);
					goodsModel.setDescription(des);
					goodsModel.setSeriesId(seriesId);
					goodsModel.setPublisherId(publisherId);
					goodsModel.setAge_text(sections);
					goodsModel.setPublisherName(publisherName);

					goods.add(goodsModel);
				}
				recental.setId(Integer.valueOf(id));
				recental.setName(title);
				recental.setType(type);
				recental.setGoodsList(goods);
				httpRequest.k();
				httpClient.b().c();
			} else {
				LogUtils.error("UpdateDatabase","打印Code:"+httpResponse.a().b());
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recental;
	}

	public int submitPurchase(int transactionId, int userId) {
		int statusCode = -1;

		try {
			PackageManager manager;
			PackageInfo info;
			String version = "3.0.0";
			manager = context.getPackageManager();
			try {
				info = manager.getPackageInfo(context.getPackageName(), 0x00004000);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String path = STORE_BASE_URL + "transaction/purchase/type/" + 0 + "/" + FORMAT_PATH + "user/" + userId + "/receipt/" + transactionId +"/version/"+version;
			LogUtils.debug("UpdateDatabase","请求推荐路径："+path);
			BookDao dao = new BookDao(context);
			d httpRequest = new d(path);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpRequest);
			if (httpResponse.a().b() == 200) {
				StringBuilder responseBody = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					responseBody.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(responseBody.toString());
				int statuscode = Integer.valueOf(json.getString("statuscode"));
				if (statuscode != 0) {
					httpRequest.k();
					httpClient.b().c();
					return 3;
				}
				JSONArray bookFiles = optJSONArray(json,"goods_files");
				for (int i = 0; i < bookFiles.length(); i++) {
					JSONObject bookFile = bookFiles.getJSONObject(i);
					int booId = optInt(bookFile,"goods_id");
					String loadUrl = optString(bookFile,"file");
					String loadUrlForSD = optString(bookFile,"file_sd");
					String loadUrlForProbation = optString(bookFile,"file_tr");// 试读
					String totalSize = optString(bookFile,"ext");
					String fileSize = optString(bookFile,"size");
					String fileSizeSd = optString(bookFile,"size_sd");
					String fileSizeProbation = optString(bookFile,"size_tr");
					String isCopySD = optString(bookFile,"is_copy_sd");
					String isCopy = optString(bookFile,"is_copy");
					String totalSizeSd = optString(bookFile,"ext_sd");
					String totalSizeProbation = optString(bookFile,"ext_tr");

					Book book = dao.getBook(Integer.valueOf(booId));
					if (book == null) {
						book = new Book();
					}

					book.setId(booId);
					book.setFilePath(loadUrl);
					book.setExt(totalSize);
					book.setTotalSize(fileSize);
					if (!TextUtils.isEmpty(loadUrlForSD)) {
						book.setFileUrlForSD(loadUrlForSD);
						book.setFileSizeSd(fileSizeSd);
					}
					if (!TextUtils.isEmpty(loadUrlForProbation)) {
						book.setFileUrlForProbation(loadUrlForProbation);
						book.setFileSizeProbation(fileSizeProbation);
					}
					book.setIsCopySd(isCopySD);
					book.setIsCopy(isCopy);
					book.setExtSd(totalSizeSd);
					book.setExtTr(totalSizeProbation);

					book.setPay_status(1);
					book.setFree_tag(optString(bookFile,"free_tag"));//限时免费标签
					dao.saveBook(book);
				}

				String url = optString(json,"url");
				if(!AppUtils.isBlank(url)){
					String shareUrl = url + "&userType=new";
					AppUtils.putString(context, "config_share_detail_url", url);//详情页分享地址
					AppUtils.putString(context, "config_share_url", shareUrl);
				}

				statusCode = 0;
				httpRequest.k();
				httpClient.b().c();
			} else {
				LogUtils.error("UpdateDatabase","打印Code:"+httpResponse.a().b());
			}
		} catch (SocketException e) {
			statusCode = 1;
			e.printStackTrace();
		} catch (Exception e) {
			statusCode = 2;
			e.printStackTrace();
		}
		return statusCode;
	}

	public int registerNotificationToken(String token) {
		int statusCode = -1;

		try {
			String path = STORE_BASE_URL + "notification/register/" + FORMAT_PATH + "token/" + token;
			LogUtils.debug("UpdateDatabase","请求推荐路径："+path);
			d httpRequest = new d(path);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpRequest);
			if (httpResponse.a().b() == 200) {
				StringBuilder responseBody = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					responseBody.append(line);
					line = reader.readLine();
				}
				JSONObject json = new JSONObject(responseBody.toString());
				int status = Integer.valueOf(json.getString("statuscode"));
				if (status == 0) {
					statusCode = 0;
				} else {
					httpRequest.k();
					httpClient.b().c();
					statusCode = 3;
				}

				httpRequest.k();
				httpClient.b().c();
			}
		} catch (SocketException e) {
			statusCode = 1;
			e.printStackTrace();
		} catch (Exception e) {
			statusCode = 2;
			e.printStackTrace();
		}

		return statusCode;
	}

	public synchronized boolean updateAllTags(int userId) {
		boolean isSuccess = false;
		d httpRequest;
		j httpClient;
		w httpResponse = null;
		String path = "";

		try {
			path = "http://www.storefront.example/store/children/tags/category/1008/format/json/client/sxln/platform/android/";
			path = path + "/charge/free";
			if (userId != -1) {
				path += "/user/" + userId;
			}

			httpRequest = new d(path);
			httpClient = createHttpClient();
			httpResponse = httpClient.a(httpRequest);
			if (httpResponse.a().b() == 200) {
				StringBuilder response = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					response.append(line);
					line = reader.readLine();
				}

				JSONObject json = new JSONObject(response.toString());
				String statuscode = json.getString("statuscode");

				if (Integer.valueOf(statuscode) != 0) {
					LogUtils.error("UpdateDatabase","更新标签失败！（标签）,statuscode = "+statuscode);
				} else {
					// 得到标签列表
					JSONArray tags = json.getJSONArray("tags");
					bookDao.clearTags();
					// 将json数据变成对像数据
					for (int i = 0; i < tags.length(); i++) {
						JSONObject tagObj = tags.getJSONObject(i);
						String tagId = tagObj.getString("id");
						String tagName = tagObj.getString("text");

						BookTag bookTag = new BookTag();
						bookTag.setId(Integer.valueOf(tagId));
						bookTag.setText(tagName);
					}
					isSuccess = true;
				}
				httpRequest.k();
				httpClient.b().c();
			}
		} catch (MalformedURLException e) {
			LogUtils.error("getAllTags", " --MalformedURLException-- ");
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.error("getAllTags", " --IOException-- ");
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtils.error("getAllTags", " --JSONException-- ");
			e.printStackTrace();
		}

		return isSuccess;
	}
}
