package com.neusoft.neuchild.sxln.onlineupdate;

import a.a.a.d.c.d;
import a.a.a.d.c.h;
import a.a.a.d.f_2;
import a.a.a.d.j;
import a.a.a.k.n;
import a.a.a.w;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.ChatModel;
import com.neusoft.neuchild.sxln.data.CommentModel;
import com.neusoft.neuchild.sxln.data.ScreenModel;
import com.neusoft.neuchild.sxln.data.ValidationMobileModel;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与服务器端交互类
 * 
 */
public class BookStoreClient {

	/** 成功码 */
	public static final int RESULT_OK = 0;

	/** 超时时间（毫秒） */
	private static final int TIMEOUT_MS = 20000;

	/** 请求地址 - 根 */
	private static final String STORE_ROOT_URL = "http://www.bookstore.example/store/";

	/** 请求地址 - 格式化 */
	public static final String FORMAT_PATH = "/format/json/client/sxln/platform/android/";

	/** 请求地址 - 请求基本地址 */
	public static final String STORE_BASE_URL = STORE_ROOT_URL;

	/** 请求地址 - 登陆验证地址 */
	private static final String USER_LOGIN_URL = STORE_BASE_URL + "userserver/userLogin" + FORMAT_PATH;

	/** 广告地址 **/
	private final static String AD_URL = STORE_BASE_URL + "bookstoreserver/ad/catid/1008" + FORMAT_PATH + "/version/";

	private final String serverUrl;

	private final Context context;

	private SharedPrefsHelper appConfig;

	/**
	 * 发送验证短信
	 */
	public synchronized String sendValidationSms(Map<String, String> map) {
		String error = "";
		String api_url = STORE_BASE_URL + "userserver/send_validation_sms" + FORMAT_PATH + buildQuery(map);
		d httpGet;
		try {
			httpGet = new d(api_url);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpGet);
			int status = httpResponse.a().b();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				String statuscode = jobj.getString("statuscode");
				if (statuscode.equals(RESULT_OK + "")) {
					error = "0";
				} else {
					error = optString(jobj, "error");
				}
			}
			httpGet.k();
			httpClient.b().c();
		} catch (SocketException e1) {

		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * 验证短信
	 */
	public synchronized ValidationMobileModel validateMobile(Map<String, String> map) {
		ValidationMobileModel model = new ValidationMobileModel();
		String api_url = STORE_BASE_URL + "userserver/validate_mobile" + FORMAT_PATH + buildQuery(map);
		d httpGet;
		try {
			httpGet = new d(api_url);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpGet);
			int status = httpResponse.a().b();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				model.statuscode = jobj.getString("statuscode");
				if (!model.statuscode.equals(RESULT_OK + "")) {
					model.error = jobj.getString("error");
				}
			}
			httpGet.k();
			httpClient.b().c();
		} catch (SocketException e1) {
			model.statuscode = "-1";
		} catch (Exception e) {
			e.printStackTrace();
			model.statuscode = "-1";
		}
		return model;
	}

	public synchronized int loadHotTags(List<String> elements) {
		int state = 0;
		String api_url = STORE_BASE_URL + "tag/tags/hot/1/category/1008" + FORMAT_PATH;
		d httpGet;
		try {
			httpGet = new d(api_url);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpGet);
			int status = httpResponse.a().b();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				int statuscode = jobj.getInt("statuscode");
				if (statuscode == RESULT_OK) {
					JSONArray jArray = jobj.getJSONArray("tags");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						elements.add(obj.getString("text"));
					}
				} else {
					state = -1;
				}
			} else {
				state = -1;
			}
			httpGet.k();
			httpClient.b().c();
		} catch (SocketException e1) {
			state = 1;
		} catch (Exception e) {
			e.printStackTrace();
			state = 2;
		}
		return state;
	}

	public synchronized int loadSplashScreens(List<ScreenModel> elements) {
		int state = 0;
		String api_url = STORE_BASE_URL + "children/splash_screen" + FORMAT_PATH + "version/#";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info;
		try {
			info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			api_url = api_url.replace("#", info.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		d httpGet;
		try {
			httpGet = new d(api_url);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpGet);
			int status = httpResponse.a().b();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				int statuscode = jobj.getInt("statuscode");
				if (statuscode == RESULT_OK) {
					JSONArray jArray = jobj.getJSONArray("imgs_info");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						ScreenModel model = new ScreenModel();
						model.setId(obj.getInt("id"));
						model.setImg_mobile_url(obj.getString("img_mobile"));
						model.setImg_pad_url(obj.getString("img_pad"));
						model.setIs_pass(obj.getInt("is_pass"));
						model.setTime_from(obj.getString("time_from"));
						model.setTime_to(obj.getString("time_to"));
						model.setActivity_des_url(obj.getString("activity_des_url"));
						model.setShare_active_title(obj.getString("share_active_title"));
						model.setShare_active_intro(obj.getString("share_active_intro"));
						elements.add(model);
					}
				} else {
					state = -1;
				}
			} else {
				state = -1;
			}
			httpGet.k();
			httpClient.b().c();
		} catch (SocketException e1) {
			state = 1;
		} catch (Exception e) {
			e.printStackTrace();
			state = 2;
		}
		return state;
	}

	public synchronized int loadProposals(int refreshtype, int offset, int maxNumber, ArrayList<ChatModel> elements,
			ArrayList<ChatModel> elements1, int user_id, boolean isAdmin) {
		int state = 0;
		String api_url = STORE_BASE_URL + "bookstoreserver/getProposal" + FORMAT_PATH
				+ "offset/$/limit/*/user/#";
		api_url = api_url.replace("#", String.valueOf(user_id)).replace("$", String.valueOf(offset))
				.replace("*", String.valueOf(maxNumber));
		d httpGet;
		try {
			httpGet = new d(api_url);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpGet);
			int status = httpResponse.a().b();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				int statuscode = jobj.getInt("statuscode");
				if (statuscode == RESULT_OK) {
					JSONArray jArray = jobj.getJSONArray("proposal");
					if (elements.size() == 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							ChatModel model = new ChatModel();
							model.setAddtime(obj.getString("addtime"));
							model.setAdmin_id(obj.getString("admin_id"));
							model.setContent(obj.getString("content"));
							model.setId(Integer.parseInt(obj.getString("id")));
							model.setUserid(obj.getString("userid"));
							model.setUsername(obj.getString("username"));
							model.setIsTwoDisensionCode(0);
							elements1.add(model);
						}
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							ChatModel model = new ChatModel();
							Date pastTime = sdf.parse(obj.getString("addtime"));
							Date laterTime = sdf.parse(elements.get(elements.size() - 1).getAddtime());
							if (refreshtype == 0) {
								if (pastTime.after(laterTime)) {
									model.setAddtime(obj.getString("addtime"));
									model.setAdmin_id(obj.getString("admin_id"));
									model.setContent(obj.getString("content"));
									model.setId(Integer.parseInt(obj.getString("id")));
									model.setUserid(obj.getString("userid"));
									model.setUsername(obj.getString("username"));
									model.setIsTwoDisensionCode(0);
									elements1.add(model);
								}
							} else {
								model.setAddtime(obj.getString("addtime"));
								model.setAdmin_id(obj.getString("admin_id"));
								model.setContent(obj.getString("content"));
								model.setId(Integer.parseInt(obj.getString("id")));
								model.setUserid(obj.getString("userid"));
								model.setUsername(obj.getString("username"));
								model.setIsTwoDisensionCode(0);
								elements1.add(model);
							}
						}
					}
					ArrayList<ChatModel> models = markShowTime(elements1, elements, isAdmin);
					if (refreshtype == 0) {
						elements.addAll(models);
					} else {
						elements.addAll(0, models);
					}
				} else {
					state = -1;
				}
			} else {
				state = -1;
			}
			httpGet.k();
			httpClient.b().c();
		} catch (SocketException e1) {
			state = 1;
		} catch (Exception e) {
			e.printStackTrace();
			state = 2;
		}
		return state;
	}

	/**
	 * 标页是否显示时间或者提问者
	 * 
	 * @param list
	 *            刷新 下拉 list
	 * @param listAll
	 *            现有所有问题
	 * @param isAdmin
	 *            是否为管理员视图
	 * @return 倒序后并已标记的列表
	 */
	private ArrayList<ChatModel> markShowTime(List<ChatModel> list, ArrayList<ChatModel> listAll, boolean isAdmin) {
		ArrayList<ChatModel> models = new ArrayList<ChatModel>();
		for (int i = list.size() - 1; i > -1; i--) {
			models.add(list.get(i));
		}
		if (!isAdmin) {
			for (int i = 0; i < models.size(); i++) {
				if (i == 0) {
					models.get(i).setIsShowTime(0);
				} else {
					if (models.get(i).getAdmin_id().equals(models.get(i - 1).getAdmin_id())) {
						for (int j = i - 1; j > -1; j--) {
							if (models.get(j).getIsShowTime() == 1) {
								continue;
							} else {
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
											Locale.CHINA);
									Date d1 = sdf.parse(models.get(i).getAddtime());
									Date d2 = sdf.parse(models.get(j).getAddtime());
									if (d1.getTime() - d2.getTime() < 300000) {
										models.get(i).setIsShowTime(1);
									} else {
										models.get(i).setIsShowTime(0);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
								break;
							}
						}
					} else {
						models.get(i).setIsShowTime(0);
					}
				}
			}
			return models;
		} else {
			if (listAll.get(listAll.size() - 1).getAdmin_id()
					.equals(models.get(models.size() - 1).getAdmin_id())) {
				int lastIsOneDisensionCode = listAll.size() - 1;
				for (int j = listAll.size() - 1; j > -1; j--) {
					if (listAll.get(j).getIsShowTime() == 1) {
						continue;
					} else {
						lastIsOneDisensionCode = j;
						break;
					}
				}

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					Date d1 = sdf.parse(models.get(models.size() - 1).getAddtime());
					Date d2 = sdf.parse(listAll.get(lastIsOneDisensionCode).getAddtime());
					if (d1.getTime() - d2.getTime() < 300000) {
						models.get(models.size() - 1).setIsShowTime(1);
					} else {
						models.get(models.size() - 1).setIsShowTime(0);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				models.get(models.size() - 1).setIsShowTime(0);
			}
			return models;
		}
	}
		
	/**
	 * 修改用户信息
	 * 
	 * @param map
	 * @return 含状态码与错误信息的结果
	 */
	public synchronized BaseModel setUserInfo(Map<String, String> map) {
		BaseModel model = new BaseModel();
		h httpPost;
		try {
			httpPost = new h(STORE_BASE_URL + "userserver/set_user_info" + FORMAT_PATH);
			List<n> params = new ArrayList<n>();
			Set<?> set = map.entrySet();
			Iterator<?> it = set.iterator();
			while (it.hasNext()) {
				@SuppressWarnings("unchecked") Map.Entry<String, String> mapentry = (Map.Entry<String, String>) it.next();
				params.add(new n(mapentry.getKey(), mapentry.getValue()));
			}
			a.a.a.d.b.d post_entity = new a.a.a.d.b.d(params, "UTF-8");
			httpPost.a(post_entity);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpPost);
			int status = httpResponse.a().b();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				model.statuscode = jobj.getString("statuscode");
				if (!model.statuscode.equals(RESULT_OK + "")) {
					model.error = jobj.getString("error");
				}
			}
			httpPost.k();
			httpClient.b().c();
		} catch (SocketException e1) {
			model.statuscode = "-1";
		} catch (Exception e) {
			e.printStackTrace();
			model.statuscode = "-1";
		}
		return model;
	}

	/**
	 * 构造查询条件
	 * 
	 * @param params
	 *            参数列表
	 * @return 排序后的查询字符
	 */
	public static String buildQuery(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		TreeMap<String, String> map = new TreeMap<String, String>(params);
		Set<String> entrys = map.keySet();
		for (String key : entrys) {
			String value = map.get(key);
			if (value != null && !"".equals(value)) {
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				query.append("/").append(key).append("/").append(value);
			}
		}
		return query.toString();
	}

	private String formatPrice(String finalPrice) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(Double.parseDouble(finalPrice));
	}

	/**
	 * 是否已阅读过此书
	 * 
	 * @return 服务器返回的 has_read 值，出错时为 0
	 */
	public int hasRead(int userID, int bookId) {

		int status = 0;
		String api_url = STORE_BASE_URL + "score/has_read" + FORMAT_PATH + "user/#/target/*/type/$";
		api_url = api_url.replace("#", String.valueOf(userID)).replace("*", String.valueOf(bookId))
				.replace("$", "goods");
		d httpGet;
		try {
			httpGet = new d(api_url);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpGet);
			int httpStatus = httpResponse.a().b();
			if (httpStatus == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				int statuscode = jobj.getInt("statuscode");
				if (statuscode == RESULT_OK) {
					status = jobj.getInt("has_read");
				} else {
					status = 0;
				}
			} else {
				status = 0;
			}
			httpGet.k();
			httpClient.b().c();
		} catch (f_2 httpException) {
			httpException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public List<CommentModel> loadComments(Map<String, String> map) {
		List<CommentModel> lists = new ArrayList<CommentModel>();
		String api_url = STORE_BASE_URL + "score/goods" + FORMAT_PATH;
		if (map.get("user") != null) {
			if (!map.get("user").equals("-1")) {
				api_url += "/user/" + map.get("user");
			}
		}
		if (map.get("goods") != null) {
			api_url += "/goods/" + map.get("goods");
		}
		if (map.get("timestamp") != null) {
			String timestamp = "";
			try {
				timestamp = URLEncoder.encode(map.get("timestamp"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			timestamp = timestamp.replace("+", "%2B");
			api_url += "/timestamp/" + timestamp;
		}
		if (map.get("limit") != null) {
			api_url += "/limit/" + map.get("limit");
		}
		d httpGet;
		try {
			httpGet = new d(api_url);
			j httpClient = createHttpClient();
			w httpResponse = httpClient.a(httpGet);
			int status = httpResponse.a().b();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(httpResponse.b().f()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jobj = new JSONObject(builder.toString());
				int statuscode = jobj.getInt("statuscode");
				if (statuscode == RESULT_OK) {
					JSONArray jArray = jobj.getJSONArray("comments");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						CommentModel model = new CommentModel();
						model.setId(obj.getString("id"));
						model.setUser_name(obj.getString("user_name"));
						model.setScore(obj.getString("score"));
						model.setCreation_time(obj.getString("creation_time"));
						model.setComment(obj.getString("comment"));
						lists.add(model);
					}
					String ts = jobj.getString("timestamp");
					appConfig.putString("commentTimeStamp", ts);
				}
			}
			httpGet.k();
			httpClient.b().c();
		} catch (SocketException e1) {

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 评论
	 * 
	 * @param params
	 *            user、goods、score、comment
	 * @return 服务器状态码；HTTP 失败为 -1，网络异常为 1，其他异常为 2
	 */
	public int submitScore(Map<String, String> params) {
		int status = RESULT_OK;
		String api_url = STORE_BASE_URL + "score/goods" + FORMAT_PATH;

		try {
			h httpPost = new h(api_url);
			List<n> params_arr = new ArrayList<n>();
			params_arr.add(new n("user", params.get("user")));
			params_arr.add(new n("goods", params.get("goods")));
			params_arr.add(new n("score", params.get("score")));
			params_arr.add(new n("comment", params.get("comment")));
			// 已阅读标记
			params_arr.add(new n("read", String.valueOf(1)));
			a.a.a.d.b.d entity = new a.a.a.d.b.d(params_arr, "UTF-8");
			httpPost.a(entity);
			j httpClient = createHttpClient();
			w response = httpClient.a(httpPost);
			status = response.a().b();
			if (status == 200) {
				BufferedReader reader = null;
				final StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(response.b().f()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				JSONObject jsonResults = new JSONObject(builder.toString());
				status = Integer.valueOf(jsonResults.getString("statuscode"));
			} else {
				status = -1;
			}

			httpPost.k();
			httpClient.b().c();
		} catch (SocketException e1) {
			status = 1;
		} catch (Exception e) {
			status = 2;
			e.printStackTrace();
		}
		return status;
	}

}
