package com.neusoft.neuchild.sxln.onlineupdate;

import lib.net.http.client.methods.HttpGetRequest;
import lib.net.http.client.HttpClient2Exception;
import lib.net.http.client.HttpClient2;
import lib.net.http.HttpResponse2;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.DiscoveryModel;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.data.LimitedFree;
import com.neusoft.neuchild.sxln.data.SortDetailInfo;
import com.neusoft.neuchild.sxln.data.SortInfo;
import com.neusoft.neuchild.sxln.data.SubSortInfo;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the book store HTTP endpoints. Each call creates its own HttpClient2, and every
 * method turns exceptions into a return value instead of throwing them.
 */
public class BookStoreClient {
	
	// 系统
	private final Context context;
	/**	响应标准配置 */
	public static final int RESULT_OK		= 0;
	public static final String STORE_BASE_URL = "http://www.books.example/store/";
	public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";
	// 服务端根路径
	private static final String STORE_ROOT_URL = "http://www.books.example/store/";
	/** 广告 */
	private static final String AD_URL = STORE_ROOT_URL + "bookstoreserver/ad/catid/1008"
			+ FORMAT_PATH + "/version/";

	

	/**
	 * 获取限时免费信息
	 * 
	 * @param map 请求参数
	 */
	public LimitedFree fetchLimitedFree(
			Map<String, Object> map) {
		LimitedFree limitedFree = new LimitedFree();
		
		List<GoodsLimitFree> list = new ArrayList<GoodsLimitFree>();
		List<GoodsLimitFree> list2 = new ArrayList<GoodsLimitFree>();
		String path = "http://www.books.example/store/bookstoreserver/limitedFree/client_id/sxln" +
				FORMAT_PATH;

		if(map.get("limit_lim")!=null){
			path = path +"/limit_lim/"+map.get("limit_lim");
		}
		if(map.get("offset_lim")!=null){
			path = path +"/offset_lim/"+map.get("offset_lim");
		}
		if(map.get("limit_fre")!=null){
			path = path +"/limit_fre/"+map.get("limit_fre");
		}
		if(map.get("offset_fre")!=null){
			path = path +"/offset_fre/"+map.get("offset_fre");
		}
		if(map.get("queyFlg")!=null){
			path = path +"/queyFlg/"+map.get("queyFlg");
		}
		// The time zone and osl segments go after the paging segments, each only when its key is
		// present.
		String keyParamTimeZone = "";
		if(map!=null){
			if(map.get("key_param_time_zone")!=null){
				keyParamTimeZone = "/time_zone/" + AppUtils.formatTimeZone((String) map.get("key_param_time_zone"));
			}
			path += keyParamTimeZone;
			String keyParaOsl = "";
			if(map.get("key_param_osl")!=null){
				keyParaOsl = "/osl/" + map.get("key_param_osl");
			}
			path += keyParaOsl;
			
		}
		HttpClient2 client = null;
		HttpGetRequest method = null;
		try {
			method = new HttpGetRequest(path);

			client = createHttpClient();
			HttpResponse2 httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder sb = new StringBuilder();
				// Lines are joined without separators, and the reader uses the platform default
				// charset.
				BufferedReader br = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject json = new JSONObject(sb.toString());
				// A missing or non-numeric statuscode throws and is caught below, leaving the
				// result unfilled.
				if (json.getInt("statuscode") == BookStoreClient.RESULT_OK) {
					JSONArray array_lim = new JSONArray();
					JSONArray array_fre  = new JSONArray();
					// A missing array is ignored and the empty default stays, so a response may
					// carry either list alone.
					try {
						array_lim = json.getJSONArray("goods_limited_free");
					} catch (JSONException e) {
					}
					try {
						array_fre = json.getJSONArray("goods_permanent_free");
					} catch (JSONException e) {
					}
					
					//非永久免费
					for (int i = 0; i < array_lim.length(); i++) {
						JSONObject obj = array_lim.getJSONObject(i);
						GoodsLimitFree goodsLimitFree = new GoodsLimitFree();
						// Every field below is read with getString or getInt. One missing key in
						// any item throws, skips the setters after the loops, and returns a
						// LimitedFree with neither list set.
						goodsLimitFree.setId(obj.getInt("id"));
						goodsLimitFree.setName(obj.getString("name"));
						goodsLimitFree.setPrice(obj.getString("price"));
						goodsLimitFree.setDescription(obj.getString("description"));
						goodsLimitFree.setPubdate(obj.getString("pubdate"));
						goodsLimitFree.setUpdatetime(obj.getString("updatetime"));
						goodsLimitFree.setIs_bundle(obj.getString("is_bundle"));
						goodsLimitFree.setScore_average(obj.getString("score_average"));
						goodsLimitFree.setRaters(obj.getString("raters"));
						goodsLimitFree.setFree_tag(obj.getString("free_tag"));
						goodsLimitFree.setOriginal_price(obj.getString("original_price"));
						goodsLimitFree.setOrientation(obj.getString("orientation"));
						goodsLimitFree.setPay_code(obj.getString("pay_code"));
						goodsLimitFree.setImage(obj.getString("image"));
						goodsLimitFree.setThumb(obj.getString("thumb"));
						goodsLimitFree.setPublisher_name(obj.getString("publisher_name"));
						goodsLimitFree.setCategory_name(obj.getString("category_name"));
						
						goodsLimitFree.setPay_status(obj.getString("pay_status"));
						
						goodsLimitFree.setPublisher_id(obj.getString("publisher_id"));
						goodsLimitFree.setCategory_id(obj.getString("category_id"));
						goodsLimitFree.setSeries_id(obj.getString("series_id"));
						goodsLimitFree.setSeries_name(obj.getString("series_name"));
						goodsLimitFree.setAges_id(obj.getString("ages_id"));
						goodsLimitFree.setAge_text(obj.getString("ages_text"));
						
						
						goodsLimitFree.setFileupdatetime(obj.getString("fileupdatetime"));
						goodsLimitFree.setSize(obj.getString("size"));
						goodsLimitFree.setFile(obj.getString("file"));
						goodsLimitFree.setExt(obj.getString("ext"));
						goodsLimitFree.setIs_copy(obj.getString("is_copy"));
						
						
						goodsLimitFree.setFileupdatetime_sd(obj.getString("fileupdatetime_sd"));
						goodsLimitFree.setSize_sd(obj.getString("size_sd"));
						goodsLimitFree.setFile_sd(obj.getString("file_sd"));
						goodsLimitFree.setExt_sd(obj.getString("ext_sd"));
						goodsLimitFree.setIs_copy_sd(obj.getString("is_copy_sd"));
						
						goodsLimitFree.setFileupdatetime_tr(obj.getString("fileupdatetime_tr"));
						goodsLimitFree.setSize_tr(obj.getString("size_tr"));
						goodsLimitFree.setFile_tr(obj.getString("file_tr"));
						goodsLimitFree.setExt_tr(obj.getString("ext_tr"));
						// Type "1" marks limited-time free items. The permanent-free loop uses
						// "2".
						goodsLimitFree.setType("1");
						
						goodsLimitFree.setRegionalRestriction(obj.getString("regional_restriction"));
						
						list.add(goodsLimitFree);
					}
					//永久免费
					for (int fre = 0; fre < array_fre.length(); fre++) {
						JSONObject obj = array_fre.getJSONObject(fre);
						GoodsLimitFree goodsLimitFree = new GoodsLimitFree();
						goodsLimitFree.setId(obj.getInt("id"));
						goodsLimitFree.setName(obj.getString("name"));
						goodsLimitFree.setPrice(obj.getString("price"));
						goodsLimitFree.setDescription(obj.getString("description"));
						goodsLimitFree.setPubdate(obj.getString("pubdate"));
						goodsLimitFree.setUpdatetime(obj.getString("updatetime"));
						goodsLimitFree.setIs_bundle(obj.getString("is_bundle"));
						goodsLimitFree.setScore_average(obj.getString("score_average"));
						goodsLimitFree.setRaters(obj.getString("raters"));
						goodsLimitFree.setFree_tag(obj.getString("free_tag"));
						goodsLimitFree.setOriginal_price(obj.getString("original_price"));
						goodsLimitFree.setOrientation(obj.getString("orientation"));
						goodsLimitFree.setPay_code(obj.getString("pay_code"));
						goodsLimitFree.setImage(obj.getString("image"));
						goodsLimitFree.setThumb(obj.getString("thumb"));
						goodsLimitFree.setPublisher_name(obj.getString("publisher_name"));
						goodsLimitFree.setCategory_name(obj.getString("category_name"));
						goodsLimitFree.setPay_status(obj.getString("pay_status"));

						goodsLimitFree.setPublisher_id(obj.getString("publisher_id"));
						goodsLimitFree.setCategory_id(obj.getString("category_id"));
						goodsLimitFree.setSeries_id(obj.getString("series_id"));
						goodsLimitFree.setSeries_name(obj.getString("series_name"));
						goodsLimitFree.setAges_id(obj.getString("ages_id"));
						goodsLimitFree.setAge_text(obj.getString("ages_text"));
						
						goodsLimitFree.setFileupdatetime(obj.getString("fileupdatetime"));
						goodsLimitFree.setSize(obj.getString("size"));
						goodsLimitFree.setFile(obj.getString("file"));
						goodsLimitFree.setExt(obj.getString("ext"));
						goodsLimitFree.setIs_copy(obj.getString("is_copy"));
						
						
						goodsLimitFree.setFileupdatetime_sd(obj.getString("fileupdatetime_sd"));
						goodsLimitFree.setSize_sd(obj.getString("size_sd"));
						goodsLimitFree.setFile_sd(obj.getString("file_sd"));
						goodsLimitFree.setExt_sd(obj.getString("ext_sd"));
						goodsLimitFree.setIs_copy_sd(obj.getString("is_copy_sd"));
						
						goodsLimitFree.setFileupdatetime_tr(obj.getString("fileupdatetime_tr"));
						goodsLimitFree.setSize_tr(obj.getString("size_tr"));
						goodsLimitFree.setFile_tr(obj.getString("file_tr"));
						goodsLimitFree.setExt_tr(obj.getString("ext_tr"));
						goodsLimitFree.setType("2");
						
						goodsLimitFree.setRegionalRestriction(obj.getString("regional_restriction"));
						list2.add(goodsLimitFree);
					}
					
					// The lists and the statuscode are set only when statuscode is 0. On any other
					// outcome the caller gets the freshly constructed, unfilled object.
					limitedFree.setGoodsFrees(list2);
					limitedFree.setGoodsLimits(list);
					limitedFree.setStatuscode(String.valueOf(json.getInt("statuscode")));
				}
			}
			method.release();
			client.getConnectionManager().shutdown();
		}catch(SocketException e){
		} catch (Exception e) {
			e.printStackTrace();
		}

		return limitedFree;
	}
	
	/**
	 * 获取Discovery信息
	 * 
	 * @return 状态码<br/>
	 *         0--->成功<br/>
	 *         -1--->请求失败<br/>
	 *         1--->网络异常<br/>
	 *         2--->其他异常<br/>
	 */
	public synchronized int loadDiscovery(List<DiscoveryModel> discoveryNormalList,List<DiscoveryModel> discoveryMasterList) {
		// The "#" is replaced with the app's version name. If the package lookup fails, the
		// placeholder stays in the path.
		String discoveryPath = STORE_ROOT_URL + "/discovery/discovery_list"
				+ FORMAT_PATH + "/version/#";
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String versionName = info.versionName;
			discoveryPath = discoveryPath.replace("#", versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		
		HttpClient2 client = null;
		HttpGetRequest method = null;
		// Every path below assigns result before the return: 0 on success, and -1 for a non-200
		// status or a nonzero statuscode.
		int result;
		try {
			method = new HttpGetRequest(discoveryPath);

			client = createHttpClient();
			HttpResponse2 httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject json = new JSONObject(sb.toString());
				if (json.getInt("statuscode") == BookStoreClient.RESULT_OK) {
					JSONArray array = json.getJSONArray("discoveryArray");
					JSONObject jsonObject = new JSONObject();
					// Items are appended to the caller's lists as they are parsed. If a later item
					// fails, the earlier ones stay in the lists and the result is 2.
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						DiscoveryModel dm = new DiscoveryModel();
						dm.setAbstractString(jsonObject.getString("abstract"));
						dm.setId(jsonObject.getString("id"));
						String imgUrl = STORE_ROOT_URL
								.replace("store", "manager");
						dm.setImg_url(imgUrl
								+ jsonObject.getString("img_url"));
						dm.setIs_headline(jsonObject.getString("is_headline"));
						dm.setLink_url(jsonObject.getString("link_url"));
						String thumb_url = STORE_ROOT_URL.replace("store",
								"manager");
						dm.setThumbnail_url(thumb_url
								+ (jsonObject.getString("thumbnail_url")));
						dm.setTitle(jsonObject.getString("title"));
						dm.setType(jsonObject.getString("type"));
						dm.setSelect(false);
						
						// 动态规则
						dm.setActive_id(optString(jsonObject,"active_id"));
						dm.setActive_type(optString(jsonObject,"active_type"));
						dm.setActive_type_id(optString(jsonObject,"active_type_id"));
						// 分享链接
						dm.setShare_url(optString(jsonObject,"share_url"));
						dm.setCat_type(optString(jsonObject,"cat_type"));
						// Only the exact string "1" sends an item to the master list. Any other
						// value goes to the normal list.
						if(jsonObject.getString("is_headline").equals("1")){
							discoveryMasterList.add(dm);
						}else{
							discoveryNormalList.add(dm);
						}
					
					}

					result = RESULT_OK;
				} else {
					result = -1;
				}
			} else {
				result = -1;
			}
			// 关闭连接
			method.release();

			// 关闭客户端连接
			client.getConnectionManager().shutdown();
		}catch (SocketException e1){
			// SocketException is caught ahead of the general handler, so a dropped connection
			// reports 1 instead of 2.
			result = 1;
		} catch (Exception e2) {
			e2.printStackTrace();
			result = 2;
		}
		return result;
	}
	
	
	
	/**
	 * 获取活动推广链接
	 * @param userId
	 * @return 链接，无推广或请求失败时为空字符串
	 */
	public synchronized String loadPromotionUrl(int userId) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		String versionName = "3.0.0";
		try {
			info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The replace calls apply only to the literal, not to STORE_ROOT_URL. With userId 42 and
		// version "3.0.0" this gives
		// "activity/shared/?client=sxln&platform=android&user=42&version=3.0.0". If the package
		// lookup fails, "3.0.0" is sent.
		String urlpath = STORE_ROOT_URL+"activity/shared/?client=sxln&platform=android&user=*&version=^".
				replace("*", String.valueOf(userId)).
				replace("^", versionName);
		HttpClient2 client = null;
		HttpGetRequest method = null;
		String url = "";
		try {
			method = new HttpGetRequest(urlpath);

			client = createHttpClient();
			HttpResponse2 httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject json = new JSONObject(sb.toString());
				if (json.getInt("statuscode") == BookStoreClient.RESULT_OK) {
					// A response without a "promotion" object throws and is caught, so the method
					// returns "".
					JSONObject pro = json.getJSONObject("promotion");
					// A URL is returned only when promotion_exists is 1.
					if(optInt(pro,"promotion_exists") ==1){
						url = optString(pro,"url");
					}
				}
			}
			method.release();
			client.getConnectionManager().shutdown();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * 获取应用启动时的活动页面链接
	 * @param userId
	 * @return 链接，请求失败时为空字符串
	 */
	public synchronized String loadAppStartupUrl(int userId) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		String versionName = "3.0.0";
		try {
			info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The replace calls bind to the last string literal only, so the placeholders are filled
		// before concatenation and STORE_ROOT_URL and FORMAT_PATH are never scanned. With userId 7
		// and version "3.0.0", the tail becomes "user/7/version/3.0.0".
		String urlpath = STORE_ROOT_URL+"activity/app_startup" + FORMAT_PATH + "user/#/version/$".
				replace("#", String.valueOf(userId)).
				replace("$", versionName);
		HttpClient2 client = null;
		HttpGetRequest method = null;
		String url = "";
		try {
			method = new HttpGetRequest(urlpath);

			client = createHttpClient();
			HttpResponse2 httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject json = new JSONObject(sb.toString());
				if (json.getInt("statuscode") == BookStoreClient.RESULT_OK) {
					url = optString(json,"url");
				}
			}
			method.release();
			client.getConnectionManager().shutdown();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	
	/**
	 * 获取主分类页
	 * @param list	主分类
	 * @param siteID 站点编号（请求中固定使用 1008）
	 * @return 结果，statuscode 为 -1 表示请求异常
	 */
	public synchronized BaseModel loadCategories(ArrayList<SortInfo> list,int siteID) {
		BaseModel categorieModel = new BaseModel();
		String path = STORE_ROOT_URL + "category/child" + FORMAT_PATH	+ "/catid/1008/age/0";
		HttpClient2 client = null;
		HttpGetRequest method = null;
		try {
			method = new HttpGetRequest(path);
			client = createHttpClient();
			HttpResponse2 httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回数据
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject jsonMap = new JSONObject(sb.toString());
				categorieModel.statuscode = optString(jsonMap,"statuscode");
				if(categorieModel.statuscode.equals("0")){
					JSONArray listArray = optJSONArray(jsonMap,"list");
					
					JSONObject sublistObj = null;
					for (int i = 0; i < listArray.length(); i++) {
						SortInfo sortInfo = new SortInfo();
						sublistObj = listArray.getJSONObject(i);
						sortInfo.setCat(optString(sublistObj,"cat"));
						sortInfo.setName(optString(sublistObj,"name"));
						sortInfo.setLogo(optString(sublistObj,"logo"));
					
						JSONArray subArray = optJSONArray(sublistObj,"sublist");
						ArrayList<SubSortInfo> sublist = new ArrayList<SubSortInfo>();
						for (int j = 0; j < subArray.length(); j++) {
							JSONObject subObj = subArray.getJSONObject(j);
							SubSortInfo subSortInfo = new SubSortInfo();
							subSortInfo.setSubcat(optString(subObj,"subcat"));
							subSortInfo.setName(optString(subObj,"name"));
							subSortInfo.setLogo(optString(subObj,"logo"));
							sublist.add(subSortInfo);
						}
						sortInfo.setSubSortList(sublist);
						// Categories are appended without clearing the list. A failure partway
						// leaves the earlier entries in it while statuscode becomes "-1".
						list.add(sortInfo);
					}
					
				}
			}
			method.release();
			client.getConnectionManager().shutdown();

		} catch (HttpClient2Exception e) {
			e.printStackTrace();
			categorieModel.statuscode = "-1";
		} catch (Exception e) {
			e.printStackTrace();
			categorieModel.statuscode = "-1";
		}
		return categorieModel ;
	}
	
	/**
	 * 获取分类数据
	 * @param list		分类书籍列表
	 * @param cat		主分类编号
	 * @param subcat	子分类编号
	 * @param age		未使用，请求中固定为 0
	 * @param sort		排序
	 * @param limit		条数
	 * @param offset	偏移
	 * @param isRefresh 下拉刷新
	 * @return 结果，statuscode 为 -1 表示请求异常
	 */
	public synchronized BaseModel loadSortDetails(ArrayList<SortDetailInfo> list,String cat,String subcat, int age,int sort,int limit,int offset,boolean isRefresh) {
		BaseModel categorieModel = new BaseModel();
		HttpClient2 client = null;
		HttpGetRequest method = null;
		try {
			// Placeholders are filled in the order #, $, %, ^, &, * and only inside the literal. A
			// cat or subcat that contains a later placeholder character is rewritten by the
			// following calls. The age argument is ignored and "0" is sent. With cat "3", subcat
			// "12", sort 1, limit 20 and offset 40, the tail is
			// "cat/3/subcat/12/age/0/sort/1/limit/20/offset/40". A null cat or subcat makes
			// replace throw, which ends in statuscode "-1".
			String urlpath = STORE_ROOT_URL + "category/books" + FORMAT_PATH + "mid/1008/cat/#/subcat/$/age/%/sort/^/limit/&/offset/*"
					.replace("#", cat).replace("$", subcat)
					.replace("%", "0").replace("^", String.valueOf(sort))
					.replace("&", String.valueOf(limit)).replace("*", String.valueOf(offset));
			method = new HttpGetRequest(urlpath);
			client = createHttpClient();
			HttpResponse2 httpresponse = client.execute(method);
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回数据
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				JSONObject json = new JSONObject(sb.toString());
				
				// The list is emptied only after a 200 response has parsed as JSON, and before the
				// statuscode is checked. A refresh answered with a server error therefore leaves
				// the list empty, while a network failure or a non-200 status keeps the old
				// entries.
				if(isRefresh){
					list.clear();
				}
				
				categorieModel.statuscode = optString(json,"statuscode");
				if(categorieModel.statuscode.equals("0")){
					
					JSONArray listArray = optJSONArray(json,"books");
					
					if(listArray != null){
						for (int i = 0; i < listArray.length(); i++) {
							SortDetailInfo  sortDetailInfo = new SortDetailInfo();
							JSONObject book = listArray.getJSONObject(i);
							// An empty attrs string splits to a one-element array holding "", not
							// to an empty array. "a,b" gives ["a","b"].
							sortDetailInfo.setAttrs(optString(book,"attrs").split(","));
							sortDetailInfo.setBook_id(optString(book,"book_id"));
							sortDetailInfo.setBook_num(optString(book,"book_num"));
							sortDetailInfo.setCover(optString(book,"cover"));
							// is_one_book is required. A missing or non-boolean value aborts the
							// whole page with statuscode "-1", and the books already added stay in
							// the list.
							sortDetailInfo.setIs_one_book(book.getBoolean("is_one_book"));
							sortDetailInfo.setS_intro(optString(book,"s_intro"));
							sortDetailInfo.setSeries_id(optString(book,"series_id"));
							sortDetailInfo.setSeries_name(optString(book,"series_name"));
							list.add(sortDetailInfo);
						}
					}
					
				}else{
					// A failure response without an "error" key throws and ends with statuscode
					// "-1" and the generic message.
					categorieModel.error = json.getString("error");
				}
				
			}else{
				// The HTTP status itself becomes the statuscode, for example "500".
				categorieModel.setStatuscode(String.valueOf(httpresponse.getStatusLine().getStatusCode()));
				categorieModel.setError("网络请求失败，请稍后再试。");
			}
			method.release();
			client.getConnectionManager().shutdown();

		} catch (HttpClient2Exception e) {
			e.printStackTrace();
			categorieModel.statuscode = "-1";
			categorieModel.error = "网络请求失败，请稍后再试。";
		} catch (Exception e) {
			e.printStackTrace();
			categorieModel.statuscode = "-1";
			categorieModel.error = "网络请求失败，请稍后再试。";
		}
		return categorieModel ;
	}
	
	
}
