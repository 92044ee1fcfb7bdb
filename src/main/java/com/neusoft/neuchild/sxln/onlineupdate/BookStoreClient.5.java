package com.neusoft.neuchild.sxln.onlineupdate;

import a.a.a.d.c.d;
import a.a.a.d.c.h;
import a.a.a.d.j;
import a.a.a.k.n;
import a.a.a.w;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import com.neusoft.neuchild.sxln.data.Advertisement;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.ImageNetUtils;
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

// This file holds part of the class: the account calls (register, password retrieval,
// account merge), advertisement loading and recommendation loading over HTTP.
// Members used here and declared elsewhere in the class:
//   j createHttpClient()
//   String optString(JSONObject object, String key)
//   private int optInt(JSONObject object, String key)
//   private JSONArray optJSONArray(JSONObject object, String key)
public class BookStoreClient {

	private static final String STORE_ROOT_URL = "http://www.bookstore.example/store/";
	public static final String STORE_BASE_URL = STORE_ROOT_URL;
	public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";
	private static final String USER_LOGIN_URL = STORE_ROOT_URL + "userserver/userLogin"+FORMAT_PATH;
	private static final String AD_URL = STORE_ROOT_URL + "bookstoreserver/ad/catid/1008"+FORMAT_PATH+"/version/";
	private static final int TIMEOUT_MS = 20000;

    public static String appVersion = "";

    private final Context context;

	public static final int RESULT_OK = 0;

	private UserDao bookStore;

	/**
	 * 注册账号
	 *
	 */
	public String register(String Email, String Password, String Account,String snsName,int type) {
		String error ="9999";
		try {
			String action = STORE_ROOT_URL + "userserver/userRegister" + FORMAT_PATH;
			StringBuilder sb = new StringBuilder();
			// 设置参数
			h post = new h(action);
			List<n> list = new ArrayList<n>();
			list.add(new n("username", Email));
			list.add(new n("password", Password));
			list.add(new n("email", Account));
			a.a.a.d.b.d entity = new a.a.a.d.b.d(list, "UTF_8");
			// 发送post请求
			post.a(entity);
			j httpClient = createHttpClient();
			w respost = httpClient.a(post);
			if (respost.a().b() == 200) {
				String str;
				BufferedReader br = new BufferedReader(new InputStreamReader(respost.b().f()));
				str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				JSONObject json = new JSONObject(sb.toString());
				//status标志是否请求成功
				if (json.getString("statuscode").equals("0")) {
					String uId = json.getString("userid");
					User user = new User();
					user.setUserId(Integer.valueOf(uId));
					user.setName(Email);
					user.setEmail(Account);
					user.setLoginState(-1);
					user.setSnsName(snsName);
					user.setType(type);
					bookStore.saveUser(user);
					error = "successful";
				}else{
					error = json.getString("error");
				}
			}else{
				LogUtils.error("UpdateDatabase", "注册失败，失败code = " + respost.a().b());
			}
			post.k();
			httpClient.b().c();
		} catch (Exception e) {
			e.printStackTrace();
			error = "网络请求失败，请稍后再试。";
		}
		return error;
	}

	/**
	 * 忘记密码
	 */
	public  int  retrievePassword(String username) {
        int statuscode = -1;
		try {
			String action = STORE_ROOT_URL + "userserver/retrievePwd" + FORMAT_PATH;
			StringBuilder sb = new StringBuilder();
			// 设置参数
			h post = new h(action);
			List<n> list = new ArrayList<n>();
			list.add(new n("username", username));
			a.a.a.d.b.d entity = new a.a.a.d.b.d(list, "UTF_8");
			// 发送post请求
			post.a(entity);
			j httpClient = createHttpClient();
			w respost = httpClient.a(post);
			if (respost.a().b() == 200) {
				String str;
				BufferedReader br = new BufferedReader(new InputStreamReader(
						respost.b().f()));
				str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				JSONObject json = new JSONObject(sb.toString());
				statuscode = Integer.valueOf(json.getString("statuscode"));
			}else{
				LogUtils.error("UpdateDatabase", "注册失败，失败code = " + respost.a().b());
                statuscode = -1;
			}
			post.k();
			httpClient.b().c();
		} catch (Exception e) {
            e.printStackTrace();
		}
		return statuscode;
	}

    /**
     * 合并帐号
     * @return true 合并成功 false 合并失败
     */
    public  boolean mergeAccount(String fromId, String fromPwd,String toId,String toPwd) {
        boolean mergeResult = false;
        try {
            String action = STORE_ROOT_URL + "userserver/merge" + FORMAT_PATH;
            StringBuilder sb = new StringBuilder();
            // 设置参数
            h post = new h(action);
            List<n> list = new ArrayList<n>();
            list.add(new n("from_id", fromId));
            if (fromPwd != null)
                list.add(new n("from_pass", fromPwd));
            list.add(new n("to_id", toId));
            if (toPwd != null)
                list.add(new n("to_pass", toPwd));
            a.a.a.d.b.d entity = new a.a.a.d.b.d(list, "UTF_8");
            // 发送post请求
            post.a(entity);
            j httpClient = createHttpClient();
            w respost = httpClient.a(post);
            if (respost.a().b() == 200) {
                String str;
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        respost.b().f()));
                str = br.readLine();
                while (str != null) {
                    sb.append(str);
                    str = br.readLine();
                }
                JSONObject json = new JSONObject(sb.toString());
                //status标志是否请求成功
                if (json.getString("statuscode").equals("0")) {
                    mergeResult = true;
                    String uId = json.getString("userid");
                    String uName = json.getString("username");
                    String uEmail = json.getString("email");
                    String uPhone = json.getString("mobile");
                    bookStore.loginOrRegister(uId, uName, uEmail, null,0, toPwd, uPhone);
                    mergeResult = true;
                }
            }
            post.k();
            httpClient.b().c();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mergeResult;
    }

	/**
	 * 获取广告列表
	 */
	public List<Advertisement> loadAds(String division) {
		List<Advertisement> adlist = new ArrayList<Advertisement>();
		try {
            PackageManager manager = context.getPackageManager();
            String appVersion = "3.0.0";
            try {
                PackageInfo info = manager.getPackageInfo(
                        context.getPackageName(), 0x4000);
                appVersion = info.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

			String path = AD_URL + appVersion;
			if (division != null)
				path += "/division/" + division;

			d get = new d(path);
			// 发送请求并等待响应，new一个HttpClient出来，然后用得到的HttpResponse接收服务器返回过来的响应数据。
			j httpClient = createHttpClient();
			w response = httpClient.a(get);
			// 如果得到的状态码是200说明正常返回了
			if (response.a().b() == 200) {
				StringBuilder sb = new StringBuilder();
				String str;
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.b().f()));
				str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				// new一个JSONObject对象，来解析得到的字符串数据，返回为一个json对象
				JSONObject json = new JSONObject(sb.toString());
				String statuscode = json.getString("statuscode");
				if (Integer.valueOf(statuscode) == 0) {
					JSONArray array = json.getJSONArray("ad");
					JSONObject object = null;
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						String id = object.getString("id");
						String image_url = object.getString("image_url");
						String description = object.getString("description");
						String type_code = object.getString("type_code");
						String external_url = object.getString("external_url");
						String target_id = object.getString("target_id");
						String title = object.getString("title");
						Advertisement advertisement = new Advertisement();
						advertisement.setId(Integer.valueOf(id));
						advertisement.setImage_url(image_url);
						advertisement.setDescription(description);
						advertisement.setType_code(Integer.valueOf(type_code));
						advertisement.setExternal_url(external_url);
						advertisement.setTarget_id(Integer.valueOf(target_id));
						advertisement.setTitle(title);
						if (image_url.lastIndexOf(".") >= 0) {
							String NewImage = image_url.substring(image_url
									.lastIndexOf("/") + 1);
							advertisement
									.setImagePathLocal(ImageNetUtils.adDir
											+ NewImage);
						}
						if("1".equals(division)){
							advertisement.setShare_active_title(optString(object,"share_active_title"));
							advertisement.setShare_active_intro(optString(object,"share_active_intro"));
						}
						adlist.add(advertisement);
					}
				} else {
					LogUtils.error("UpdateDatabase", "更新出版社标签失败！（出版社）,statuscode = "
							+ statuscode);
					return null;
				}
				get.k();
				httpClient.b().c();
			} else {
				adlist = null;
			}
		} catch (MalformedURLException e) {
			LogUtils.error("getAds", " --MalformedURLException-- ");
			e.printStackTrace();
			adlist = null;
		} catch (IOException e) {
			LogUtils.error("getAds", " --IOException-- ");
			e.printStackTrace();
			adlist = null;
		} catch (JSONException e) {
			LogUtils.error("getAds", " --JSONException-- ");
			e.printStackTrace();
			adlist = null;
		}
		return adlist;
	}

	/**
	 * 推荐列表
	 */

	public BaseModel loadRecommendations(List<Recommend> data,Map<String, String> map){
		BaseModel baseModel = new BaseModel();

		try {

			String strUrl = STORE_ROOT_URL + "bookstoreserver/recommendations" + FORMAT_PATH;

			if(null != map){
				strUrl += (map.get("key_param_user")!= null?"/offset/"+map.get("key_param_user"):"");
				strUrl += (map.get("key_param_client")!= null?"/client/"+map.get("key_param_client"):"");
				strUrl += (appVersion.equals("")? "":"/version/"+appVersion);
				strUrl += (map.get("key_param_recommendation")!= null?"/recommendation/"+map.get("key_param_recommendation"):"");
				strUrl += (map.get("key_param_limit")!= null?"/limit/"+map.get("key_param_limit"):"");
				strUrl += (map.get("key_param_offset")!= null?"/offset/"+map.get("key_param_offset"):"");
				strUrl += (map.get("key_param_time_zone")!= null?"/time_zone/"+ AppUtils.formatTimeZone(map.get("key_param_time_zone")):"");
				strUrl += (map.get("key_param_osl")!= null?"/osl/"+map.get("key_param_osl"):"");
				strUrl += "/category/1008";
			}

			strUrl += "/";


			LogUtils.debug("UpdateDatabase","请求推荐路径："+strUrl);

			final d get = new d(strUrl);
			// 发送请求并等待响应，new一个HttpClient出来，然后用得到的HttpResponse接收服务器返回过来的响应数据。
			j httpClient = createHttpClient();
			w Httpresponse = httpClient.a(get);
			if(Httpresponse.a().b() == 200){
				StringBuilder sb = new StringBuilder();
				String str;
				BufferedReader br = new BufferedReader(new InputStreamReader(
						Httpresponse.b().f()));
				str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				JSONObject json = new JSONObject(sb.toString());
				String statuscode = json.getString("statuscode");

				baseModel.setStatuscode(statuscode);

				if (Integer.valueOf(statuscode) == 0) {
					JSONArray bookStoreArray =optJSONArray(json,"recommendations");

					JSONObject object =  null;

					SharedPrefsHelper sph = SharedPrefsHelper.getInstance(context);
					JSONArray jsonArray = null;
					List<String> paidBooks = new ArrayList<String >();
					try{
						jsonArray = sph.getJsonArray("good");
					}catch (Exception e){

					}

					if(jsonArray != null&&jsonArray.length()>0){
						paidBooks.clear();
						for(int j = 0;j<jsonArray.length();j++){
							paidBooks.add(jsonArray.getString(j));
						}
					}

					for(int i = 0;i<bookStoreArray.length();i++){
						//==Main=======
						Recommend child = new Recommend();
						List<Goods> goodsList = new ArrayList<Goods>();
						object =  bookStoreArray.getJSONObject(i);
						String id = object.getString("id");
						String title = object.getString("title");
						String type = object.getString("type");
						String gallery = object.getString("gallery");
						//Extra Goods
						JSONArray catJSONArray = optJSONArray(object,"goods");
						if(null != catJSONArray){
							for(int j = 0;j<catJSONArray.length();j++){
								JSONObject goodsObject =  catJSONArray.getJSONObject(j);
								String goodsId =  goodsObject.getString("id");
								String price = goodsObject.getString("price");
								String goodsName = goodsObject.getString("name");
								String pubdate = goodsObject.getString("pubdate");
								String orientation = goodsObject.getString("orientation");
								String thumb = goodsObject.getString("thumb");
								String image  = goodsObject.getString("image");
								String goods_type = optString(goodsObject,"type");
								String description = optString(goodsObject, "description");
								String publisherName = optString(goodsObject, "publisher_name");
								String ages_text = optString(goodsObject, "ages_text");
								int bundle_id = -1;
								try{
									bundle_id = optInt(goodsObject, "bundle");
								}catch (Exception e){
								}
								int series_id = optInt(goodsObject, "series_id");
								int publisher_id = optInt(goodsObject, "publisher_id");
								String regional_restriction = optString(goodsObject, "regional_restriction");
								Goods goods = new Goods();
								goods.setId(Integer.valueOf(goodsId));
								goods.setName(goodsName);
								goods.setImage_url(image);
								goods.setPrice(price);
								goods.setBookstoreBook(1);
								goods.setPublishing_time(pubdate);
								if(orientation!=null&&!orientation.equals("")&&!orientation.equals("null"))
									goods.setOrientation(Integer.valueOf(orientation));
								goods.setPay_status(0);
								for(int k = 0;paidBooks!=null&&k<paidBooks.size();k++){
									String paidBook = paidBooks.get(k);
									if(paidBook.equals(goodsId)){
										goods.setPay_status(1);
										break;
									}
								}
								goods.setThumb_url(thumb);
								goods.setType(goods_type);
								if(goods_type.equals("bundle")){
									goods.setBundle_id(Integer.valueOf(goodsId));
								}else{
									goods.setBundle_id(bundle_id);
								}
								goods.setDescription(description);
                                goods.setSeriesId(series_id);
								goods.setPublisherId(publisher_id);
								goods.setAge_text(ages_text);
								goods.setPublisherName(publisherName);
								goods.setSeriesName(optString(goodsObject,"series_name"));
                                goods.setGoodsNum(optString(goodsObject, "goods_num"));
								goods.setRegionalRestriction(regional_restriction);
								goods.setFree_tag(optString(goodsObject, "free_tag"));
								goods.setOriginal_price(optString(goodsObject, "original_price"));

								goodsList.add(goods);
							}
						}
						//End Goods
						child.setId(Integer.valueOf(id));
						child.setName(title);
						child.setType(type);
						child.setGallery(gallery);
						child.setGoodsList(goodsList);
						data.add(child);
					}

				}


				get.k();
				httpClient.b().c();
			} else {
				LogUtils.error("UpdateDatabase","Status Code : "+Httpresponse.a().b());
				baseModel.setStatuscode(""+Httpresponse.a().b());
			}

		} catch (SocketException e) {
			e.printStackTrace();
			baseModel.setStatuscode("1");
		}catch (Exception e) {
			e.printStackTrace();
			baseModel.setStatuscode("1");
		}
		return baseModel;
	}

}
