package com.neusoft.neuchild.sxln.onlineupdate;

import a.a.a.d.c.d;
import a.a.a.d.j;
import a.a.a.w;
import android.content.Context;
import android.text.TextUtils;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookGallery;
import com.neusoft.neuchild.sxln.data.BookTag;
import com.neusoft.neuchild.sxln.data.CashCoupon;
import com.neusoft.neuchild.sxln.data.Combination;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.PrivilegeGoods;
import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.orm.Session;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStoreClient {

    public final static int RESULT_OK = 0;

    public static final String STORE_BASE_URL = "http://www.bookshop.example/store/";
    public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";


    private final Context context;
    private final String serverUrl;
    private SharedPrefsHelper appConfig;

    private static final int TIMEOUT_MS = 20000;

    private static final String STORE_ROOT_URL = "http://www.bookshop.example/store/";

    private static final String AD_URL = STORE_ROOT_URL
	    + "bookstoreserver/ad/catid/1008/format/json/client/sxln/platform/android//version/";
    private static final String CHILDREN_TAGS_URL = STORE_ROOT_URL + "children/tags/category/1008"
	    + FORMAT_PATH;


    public int loadBookTags(List<Integer> SeriesIds, int ages_from, int ages_to,
	    int publisher, List<BookTag> listBookTag) {

	int result = RESULT_OK;

	String tagsUrl = STORE_ROOT_URL + "tag/tags" + FORMAT_PATH;
	String addrUrl = "";

	if (SeriesIds != null && !SeriesIds.isEmpty()) {
	    StringBuffer sb = new StringBuffer();
	    for (int SeriesID : SeriesIds) {
		sb.append(SeriesID + ",");
	    }
	    sb.deleteCharAt(sb.length() - 1);

	    try {
		addrUrl = tagsUrl
			+ "/tags/"
			+ URLEncoder.encode(sb.toString(),"UTF-8");
	    } catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
		addrUrl = tagsUrl;
	    }
	} else {
	    addrUrl = tagsUrl;
	}

	if(ages_from != -1){
	    addrUrl = addrUrl + "/age_from/" + ages_from;
	}

	if(ages_to != -1){
	    addrUrl = addrUrl + "/age_to/" + ages_to;
	}

	if(publisher != -1){
	    addrUrl = addrUrl + "/publisher/" + publisher;
	}

	try {
	    d request = new d(addrUrl);
	    j client = createHttpClient();

	    w response = client.a(request);
	    if (response.a().b() == 200) {

		final StringBuilder json = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
			response.b().f()));
		String line = br.readLine();
		while (line != null) {
		    json.append(line);
		    line = br.readLine();
		}

		final JSONObject result_json = new JSONObject(json.toString());
		String status_code = result_json.getString("statuscode");
		if (Integer.valueOf(status_code) == 1) {

		    request.k();
		    client.b().c();

		    return 3;

		} else {
		    final JSONArray jsonarray = optJSONArray(result_json, "tags");
		    if (jsonarray == null) {
			return RESULT_OK;
		    }

		    for (int i = 0; i < jsonarray.length(); i++) {
			final JSONObject tag_item = jsonarray
				.getJSONObject(i);

			final int id = tag_item.getInt("id");
			final String text = tag_item.getString("text");
			final int goods = tag_item.getInt("goods");

			BookTag book_tag = new BookTag();
			book_tag.setId(id);
			book_tag.setText(text);
			book_tag.setGoodsCount(goods);

			listBookTag.add(book_tag);

		    }

		}
	    }
	    request.k();
	    client.b().c();
	} catch (SocketException e) {
	    result = 1;
	} catch (Exception e) {
	    e.printStackTrace();
	    result = 2;
	}
	return result;

    }

    public int loadSeriesList(List<Integer> listTagId, int ages_from,
	    int ages_to, int publisher, List<SeriesInfo> listSeries,
	    int limit,int offset) {

	String seriesUrl = "";
	if (listTagId != null && !listTagId.isEmpty()) {
	    StringBuffer sb = new StringBuffer();
	    for (int tagId : listTagId) {
		sb.append(tagId + ",");
	    }
	    sb.deleteCharAt(sb.length() - 1);
	    String series_list_url = STORE_ROOT_URL  + "tag/series" + FORMAT_PATH;
	    try {
		seriesUrl = series_list_url + "/tags/"
			+ URLEncoder.encode(sb.toString(), "UTF-8");
	    } catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
		seriesUrl = series_list_url;
	    }

	} else {
	    seriesUrl = STORE_ROOT_URL  + "tag/series" + FORMAT_PATH;
	}

	if(ages_from != -1){
	    seriesUrl = seriesUrl + "/age_from/" + ages_from;
	}

	if(ages_to != -1){
	    seriesUrl = seriesUrl + "/age_to/" + ages_to;
	}

	if(publisher != -1){
	    seriesUrl = seriesUrl + "/publisher/" + publisher;
	}

	if(limit != -1){
	    seriesUrl = seriesUrl + "/limit/" + limit;
	}

	if(offset != -1){
	    seriesUrl = seriesUrl + "/offset/" + offset;
	}

	int result = RESULT_OK;
	try {
	    d request = new d(seriesUrl);
	    j client = createHttpClient();

	    w response = client.a(request);
	    if (response.a().b() == 200) {

		final StringBuilder json = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
			response.b().f()));
		String line = br.readLine();
		while (line != null) {
		    json.append(line);
		    line = br.readLine();
		}

		final JSONObject result_json = new JSONObject(json.toString());
		String status_code = result_json.getString("statuscode");
		if (Integer.valueOf(status_code) == 1) {

		    request.k();
		    client.b().c();

		    return 3;

		} else {
		    final JSONArray jsonarray = optJSONArray(result_json, "series");
		    if (jsonarray == null) {
			return RESULT_OK;
		    }

		    for (int i = 0; i < jsonarray.length(); i++) {
			final JSONObject series_item = jsonarray
				.getJSONObject(i);

			final int series_id = series_item
				.getInt("series_id");
			final String series_name = series_item
				.getString("series_name");
			final String desc = series_item.getString("desc");
			final String logo = series_item.getString("logo");
			final int category_id = series_item.getInt("category_id");
			final String category_name = series_item
				.getString("category_name");
			final int publisher_id = series_item.getInt("publisher_id");
			final String publisher_name = series_item.getString("publisher_name");
			final int ages_id = series_item.getInt("ages_id");
			final String ages_text = series_item.getString("ages_text");
			final int goods = series_item.getInt("goods");

			int bundleId = -1;
			if(!series_item.get("bundle").toString().equals("null")){
			    bundleId = series_item.getInt("bundle");
			}

			SeriesInfo series = new SeriesInfo();
			series.setId(series_id);
			series.setName(series_name);
			series.setDesc(desc);
			series.setLogo_path(logo);
			series.setAges_id(ages_id);
			series.setAges_text(ages_text);
			series.setCategory_id(category_id);
			series.setCategory_name(category_name);
			series.setPublisher_id(publisher_id);
			series.setPublisher_name(publisher_name);
			series.setGoodsCount(goods);
			series.setBundle(bundleId);

			listSeries.add(series);

		    }
		}
	    }
	    request.k();
	    client.b().c();

	} catch (SocketException e) {
	    result = 1;
	} catch (Exception e) {
	    e.printStackTrace();
	    result = 2;
	}
	return result;
    }


    public PrivilegeGoods getPrivilegeGoods(int userId, int id) {

	PrivilegeGoods privilege_info = new PrivilegeGoods();

	String STORE_PRIVILEGE_GOODS_URL = STORE_ROOT_URL + "children/privilege_goods"
		+ FORMAT_PATH + "/user/" + userId + "/goods/" + id;

	try {

	    BookDao bd = new BookDao(context);
	    d request = new d(STORE_PRIVILEGE_GOODS_URL);
	    j client = createHttpClient();

	    w response = client.a(request);
	    if (response.a().b() == 200) {
		final StringBuilder json = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
			response.b().f()));
		String line = br.readLine();
		while (line != null) {
		    json.append(line);
		    line = br.readLine();
		}
		final JSONObject result_json = new JSONObject(json.toString());
		String status_code = optString(result_json, "statuscode");
		privilege_info.setStatuscode(status_code);
		if (Integer.valueOf(privilege_info.getStatuscode()) == 1) {
		    request.k();
		    client.b().c();
		    privilege_info.setStatuscode("3");
		    return privilege_info;

		} else {

		    if(!result_json.get("goods").toString().equals("null")){

			JSONObject goods = result_json.getJSONObject("goods");

			final String goodsId = goods.getString("id");
			final String desc = goods.getString("desc");
			final String name = goods.getString("name");
			final String image_url = goods.getString("image");
			final String file_hq = goods.getString("file");
			final String size_hq = goods.getString("size");
			final String file_sd = optString(goods, "file_sd");
			final String file_tr = optString(goods, "file_tr");
			final String size_sd = optString(goods, "size_sd");
			final String size_tr = optString(goods, "size_tr");
			final String is_copy_sd = optString(goods, "is_copy_sd");
			final String is_copy = optString(goods, "is_copy");
			final String ext_sd = optString(goods, "ext_sd");
			final String ext_tr = optString(goods, "ext_tr");
			final String price = goods.getString("price");
			final String payCode = goods.getString("pay_code");
			final String pubdate = goods.getString("pubdate");
			final String owner = goods.getString("publisher_name");
			final String short_owner = goods.getString("publisher_short_name");
			final String ages_to = goods.getString("ages_to");
			final String ages_from = goods.getString("ages_from");
			final String ages = goods.getString("ages_text");
			final String pay_status = goods.getString("pay_status");
			final String fileupdatetime = goods.getString("fileupdatetime");
			final String ext = goods.getString("ext");
			final int seriesId = optInt(goods, "series_id");
			final int publisherId = optInt(goods, "publisher_id");

			Book book = bd.getBook(id);
			if (book == null) {
			    book = new Book();
			}
			book.setId(Integer.valueOf(goodsId));
			book.setDesc(desc);
			book.setName(name);
			book.setImagePath(image_url);
			book.setFilePath(file_hq);
			book.setTotalSize(size_hq);
			book.setPrice(formatPrice(price));
			book.setPublisher(owner);
			book.setPublisher_short_name(short_owner);
			book.setPubdate(pubdate);
			book.setAges(ages);
			book.setAges_from(ages_from);
			book.setAges_to(ages_to);
			book.setPay_status(Integer.valueOf(pay_status));
			book.setFileupdatetime(fileupdatetime);
			book.setExt(ext);
			book.setPayCode(payCode);
			attachSeriesId(book,seriesId);
			book.setPublisherId(publisherId);
			if(!TextUtils.isEmpty(file_sd)){
			    book.setFileUrlForSD(file_sd);
			    book.setFileSizeSd(size_sd);
			}

			if(!TextUtils.isEmpty(file_tr)){
			    book.setFileUrlForProbation(file_tr);
			    book.setFileSizeProbation(size_tr);
			}

			book.setIsCopySd(is_copy_sd);
			book.setIsCopy(is_copy);
			book.setExtSd(ext_sd);
			book.setExtTr(ext_tr);

			JSONArray gallery = goods.getJSONArray("gallery");
			for (int i = 0; i < gallery.length(); i++) {
			    JSONObject picture = gallery.getJSONObject(i);
			    final boolean isDefaultImg = picture
				    .getBoolean("default");
			    final String thumbnailImg = picture
				    .getString("thumbnail_url");
			    final String urlPath = picture.getString("url");
			    final String original_url = picture
				    .getString("original_url");

			    // gallery ids are derived from the book id and the picture index
			    BookGallery book_gallery = bd.getBookGallery(10 * Integer
				    .valueOf(goodsId) + i);
			    if (book_gallery == null) {
				book_gallery = new BookGallery();
				book_gallery.setId(10 * Integer.valueOf(goodsId) + i);
			    }
			    book_gallery.setBookId(id);
			    if (isDefaultImg) {
				book_gallery.setDefaultImg(1);
			    } else {
				book_gallery.setDefaultImg(0);
			    }

			    book_gallery.setUrlPath(urlPath);
			    book_gallery.setThumbnail_urlPath(thumbnailImg);
			    book_gallery.setOriginal_urlPath(original_url);

				bd.saveBookGallery(book_gallery);
			    book.getBookGallerys().add(book_gallery);
			}


			bd.saveBook(book);

			if (gallery.length() > 0) {
			    Session session = new Session(context);
			    session.prepareSave(book, book.getBookGallerys(),
				    BookGallery.class).save();
			    session.destroy();
			}
		    }else{
			privilege_info.setStatuscode("2");
		    }

		    String balance = optString(result_json, "balance");
		    if(!balance.equals("null")){
			privilege_info.setBalance(balance);
		    }

		    String exchangeRate = optString(result_json, "exchange_rate");
		    if(!exchangeRate.equals("null")){
			privilege_info.setExchange_rate(exchangeRate);
		    }

		    // 优惠券信息
		    JSONArray cashCoupon = optJSONArray(result_json, "cash_coupon");
		    if (cashCoupon != null){
			for (int i = 0; i < cashCoupon.length(); i++) {
			    JSONObject cashCouponJson = cashCoupon.getJSONObject(i);
			    final String couponId = optString(cashCouponJson, "id");
			    final String time_from = optString(cashCouponJson, "time_from");
			    final String time_to = optString(cashCouponJson, "time_to");
			    final String value = optString(cashCouponJson, "values");

			    CashCoupon cashCouponInfo = new CashCoupon();
			    cashCouponInfo.setId(couponId);
			    cashCouponInfo.setTime_from(time_from);
			    cashCouponInfo.setTime_to(time_to);
			    cashCouponInfo.setValues(value);

			    privilege_info.addCashCoupon(cashCouponInfo);
			}
		    }

		}
	    }
	    request.k();
	    client.b().c();

	} catch (SocketException e) {
	    privilege_info.setStatuscode("1");
	} catch (Exception e) {
	    e.printStackTrace();
	    privilege_info.setStatuscode("2");
	}

	return privilege_info;

    }

    public Combination getBundleCombination(Map<String, String> seriesParams, int userId,  int bundleId) {

	Combination combination = new Combination();
	try {
	    String addrUrl_combination_info = STORE_ROOT_URL + "bookstoreserver/bundles/" + FORMAT_PATH + "offset/"
		    + 0 + "/limit/"
		    + 100 + "/bundle/" + bundleId;
	    //追加用户信息
	    if(userId!=-1){
		addrUrl_combination_info += ("/user/"+userId);
	    }
	    //加入时区和osl参数
	    if (seriesParams != null) {
		addrUrl_combination_info += (seriesParams.get("key_param_time_zone") == null ? ""
			: "/time_zone/"
			+ AppUtils.toUrlParam(seriesParams.get("key_param_time_zone")));
		addrUrl_combination_info += (seriesParams.get("key_param_osl") == null ? ""
			: ("/osl/" + seriesParams.get("key_param_osl")));
	    }

	    LogUtils.debug("UpdateDatabase", "请求推荐路径：" + addrUrl_combination_info);
	    d request = new d(addrUrl_combination_info);
	    j client = createHttpClient();
	    w response = client.a(request);

	    if (response.a().b() == 200) {
		final StringBuilder json = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
			response.b().f()));

		String line = br.readLine();
		while (line != null) {
		    json.append(line);
		    line = br.readLine();
		}

		final JSONObject result_json = new JSONObject(json.toString());
		String status_code = result_json.getString("statuscode");
		if (Integer.valueOf(status_code) != 0) {
		    request.k();
		    client.b().c();
		    return null;
		} else {

		    JSONObject bundle = result_json.getJSONObject("bundle");
		    List<Goods> goods_list = new ArrayList<Goods>();
		    if (bundle != null) {
			final JSONArray goods_array = optJSONArray(bundle, "goods");
			for (int i = 0; i < goods_array.length(); i++) {
			    JSONObject goods = goods_array.getJSONObject(i);

			    final String id = goods.getString("id");
			    final String price = goods.getString("price");
			    final String name = goods.getString("name");
			    final String pubdate = goods.getString("pubdate");
			    final String orientation = goods
				    .getString("orientation");
			    final String thumb_url = goods.getString("thumb");
			    final String image_url = goods.getString("image");
			    final String pay_status = goods.getString("pay_status");
			    final String type = optString(goods, "type");
			    final String description = optString(goods, "description");
			    final String publisherName = optString(goods, "publisher_name");
			    final String agesText =  optString(goods, "ages_text");
			    final int seriesId = optInt(goods, "series_id");
			    final int publisherId = optInt(goods, "publisher_id");
			    final String restriction = optString(goods, "regional_restriction");


			    Goods bs = new Goods();
			    bs.setId(Integer.valueOf(id));
			    bs.setName(name);
			    bs.setImage_url(image_url);
			    bs.setPrice(price);
			    bs.setBookstoreBook(1);
			    bs.setPublishing_time(pubdate);
			    if (orientation != null && !orientation.equals("")
				    && !(orientation.equals("null"))) {
				bs.setOrientation(Integer.valueOf(orientation));
			    }
			    bs.setPay_status(Integer.valueOf(pay_status));
			    bs.setThumb_url(thumb_url);
			    bs.setType(type);
			   if (type.equals("bundle")) {
				bs.setBundle_id(Integer.valueOf(id));
			    } else {
				bs.setBundle_id(bundleId);
			    }
			    bs.setDescription(description);
			    bs.setSeriesId(seriesId);
			    bs.setPublisherId(publisherId);
			    bs.setAge_text(agesText);
			    bs.setPublisherName(publisherName);
			    bs.setRegionalRestriction(restriction);
                bs.setFree_tag(optString(goods, "free_tag"));

                bs.setOriginal_price(optString(goods, "original_price"));
                bs.setSeriesName(optString(goods, "series_name"));
			    goods_list.add(bs);
			}
			combination.setGoods(goods_list);
		    }
		    request.k();
		    client.b().c();
		    return combination;
		}
	    } else {
		LogUtils.error("UpdateDatabase",
			"打印Code:" + response.a().b());
		return null;
	    }
	} catch (SocketException e) {
	    e.printStackTrace();
	    return null;
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

    public SeriesInfo getSeriesInfo(String seriesId) {
	SeriesInfo seriesInfo = null;
	String addrUrl_series_goods = STORE_ROOT_URL + "products/series" + FORMAT_PATH + "series/" + seriesId;

	try {
	    d request = new d(addrUrl_series_goods);
	    j client = createHttpClient();
	    w response = client.a(request);

	    if (response.a().b() == 200) {
		final StringBuilder json = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
			response.b().f()));

		String line = br.readLine();
		while (line != null) {
		    json.append(line);
		    line = br.readLine();
		}

		final JSONObject result_json = new JSONObject(json.toString());

		String status_code = result_json.getString("statuscode");
		if (Integer.valueOf(status_code) == 0) {
		    JSONObject seriesJsonObject = result_json
			    .getJSONObject("series");
		    if (seriesJsonObject != null) {
			seriesInfo = new SeriesInfo();
			int seriesId1 = seriesJsonObject.getInt("id");
			String seriesName = seriesJsonObject.getString("name");
			String seriesDesc = seriesJsonObject
				.getString("description");
			String seriesLogoUrl = seriesJsonObject
				.getString("logoURL");
			String agesText =  seriesJsonObject
				.getString("agesText");

			String publisherName = seriesJsonObject.getString("publisherName");

			int bundleId = -1;
			try{
			    if(!seriesJsonObject.get("bundle").toString().equals("null")){
				bundleId = seriesJsonObject.getInt("bundle");
			    }
			}catch (Exception e){
			}


			seriesInfo = new SeriesInfo();
			seriesInfo.setId(seriesId1);
			seriesInfo.setName(seriesName);
			seriesInfo.setDesc(seriesDesc);
			seriesInfo.setLogo_path(seriesLogoUrl);
			seriesInfo.setPublisher_name(publisherName);
			seriesInfo.setAges_text(agesText);
			seriesInfo.setBundle(bundleId);
		    }
		} else {
		    LogUtils.error("UpdateDatabase", "取得优惠券优惠商品的信息失败！" + ",statuscode = "
			    + status_code);
		}
		request.k();
		client.b().c();
		return seriesInfo;
	    }
	} catch (MalformedURLException e) {
	    LogUtils.error("getGoodsInfo", " --MalformedURLException-- ");
	    e.printStackTrace();
	} catch (IOException e) {
	    LogUtils.error("getGoodsInfo", " --IOException-- ");
	    e.printStackTrace();
	} catch (JSONException e) {
	    LogUtils.error("getGoodsInfo", " --JSONException-- ");
	    e.printStackTrace();
	}
	return seriesInfo;
    }
}
