/*
 * Builds and sends each server request. Most methods put their parameters in a map, and
 * mapParamsDes joins them as key=value pairs with & and encrypts the text with DES_KEY. The result
 * goes out as the single data parameter through ApiHttpClient.get, with the caller's handler. Some
 * methods build the pair string by hand and encrypt it directly, and UpdatePushInfo sends the
 * caller's data unchanged. Many read the logged-in user or uid from the AppContext singleton.
 * Several send nothing when no user is logged in, and the handler then gets no callback.
 */
package com.welrirex.app.api.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrirex.app.AppContext;
import com.welrirex.app.api.ApiHttpClient;
import com.welrirex.app.bean.MatcherInfo;
import com.welrirex.app.bean.SendRegQaAnswer;
import com.welrirex.app.bean.User;
import com.welrirex.app.util.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LieaiApi {
	// 请求参数加密密钥
	private static final String DES_KEY = "YOUR_DES_KEY";

	//AES加密
	private static String getParamsAES(Map map) {
		String paramData = "";
		if (map != null && map.size() > 0) {
			paramData = JSONObject.toJSONString(map);
			try {
				paramData = FileUtil.encryptAES(paramData,
						DES_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return paramData;
	}
	
	 public static  String mapParamsDes(Map<String, Object> map) {  
	        // Joins the map into key=value pairs separated by &, in the map's iteration order,
	        // then encrypts that text. For {uid=7, phone=139} it encrypts either uid=7&phone=139
	        // or phone=139&uid=7, since HashMap order is not fixed. Returns null for a null or
	        // empty map, and also when encryption throws; callers pass that result straight into
	        // RequestParams.
	        String rs = "";  
	        if (map != null && map.size() > 0) {  
	            int i = 0;  
	            for (String key : map.keySet()) {  
	                // The counter only marks the first pair, so no leading & is written. Values
	                // are turned into text by concatenation, so a null value becomes the text
	                // null.
	                if (i == 0) {  
	                    rs = key + "=" +  map.get(key);  
	                    i++;  
	                } else {
	                    rs += "&" + key + "=" +  map.get(key);  
	                }  
	            }  
	            try {
	            	return FileUtil.encrypt(rs,DES_KEY);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }  
	        return null;  
	 } 
	 
	 	//保存真人认证信息
		public static void setQaRegisterInfo(List<SendRegQaAnswer> list, AsyncHttpResponseHandler handler) {
			// When no user is logged in, nothing is sent and the handler is never called.
			User user =  AppContext.getInstance().getLoginUser();
			if(user != null){
				// The answer list is serialized to a JSON string with fastjson and travels as one
				// value inside the encrypted pair string.
				String array = JSON.toJSONString(list);
				Map<String, Object> map = new HashMap<String,Object> ();
				map.put("uid", user.getId());
				map.put("qaInfoList", array);
				String params = mapParamsDes(map);
				RequestParams reqParams = new RequestParams();
				reqParams.put("data", params);
				ApiHttpClient.get("user/regQa_2", reqParams, handler);
			}
		}
		
		//保存真人认证信息
				public static void setQaRegisterInfo_2(String user,AsyncHttpResponseHandler handler) {
					User userInfo =  AppContext.getInstance().getLoginUser();
					if(userInfo != null){
						Map<String, Object> map = new HashMap<String,Object> ();
						map.put("uid", userInfo.getId());
						// The argument must hold at least three &-separated parts: user, user
						// detail and QA list. For a&b&c they map to a, b and c. Extra parts are
						// ignored, and fewer parts throw ArrayIndexOutOfBoundsException.
						map.put("user", user.split("&")[0]);
						map.put("userDetail", user.split("&")[1]);
						map.put("qaInfoList", user.split("&")[2]);
						String params = mapParamsDes(map);
						RequestParams reqParams = new RequestParams();
						reqParams.put("data", params);
						// Uses the same user/regQa_2 path as setQaRegisterInfo, with the user and
						// detail fields added.
						ApiHttpClient.get("user/regQa_2", reqParams, handler);
					}
				}
	 

		//用户注册
		public static void getRegister(Map map,AsyncHttpResponseHandler handler){
			// Writes pro_id into the caller's own map, so the map passed in is changed. Because
			// pro_id is added, the map is never empty when it reaches mapParamsDes.
			map.put("pro_id", "1");
			String params = mapParamsDes(map);
			RequestParams reqParams = new RequestParams();
			reqParams.put("data", params);
			ApiHttpClient.get("user/register", reqParams, handler);
		}

		//获取注册真人验证
		public static void getRegisterQa(AsyncHttpResponseHandler handler){
			Map<String, Object> map = new HashMap<String,Object> ();
			// There is no logged-in check here; the uid is taken from AppContext as it is.
			map.put("uid",AppContext.getInstance().getLoginUid());
			String params = mapParamsDes(map);
			RequestParams reqParams = new RequestParams();
			reqParams.put("data", params);
			ApiHttpClient.get("user/registerqa", reqParams, handler);
		}

		//图片匹配
		public static void getQaUserImage(int pageSize,AsyncHttpResponseHandler handler){
			// Requests only the first page of user/list, using the caller's page size; the filter
			// rules below are the same as in getUserImage.
			User user =  AppContext.getInstance().getLoginUser();
			if(user != null){
				Map<String, Object> map = new HashMap<String,Object> ();
				map.put("uid", user.getId());
				map.put("gender", user.getGender());
				map.put("pageIndex", 1);
				map.put("pageSize",pageSize);
				MatcherInfo info =  AppContext.getInstance().getMatcherInfo();
				// A negative province on the user is sent as -1 in meProvinceId.
				if (user != null && user.getProvince_id() >= 0) {
					map.put("meProvinceId",user.getProvince_id());
				} else {
					map.put("meProvinceId",-1);
				}
				if(info != null){
					// Each matcher filter is sent only when it is set and positive, so null or 0
					// means no filter on that field. With min_age 20 and max_age 0, only
					// min_age=20 is sent.
					if (info.getProvince_id() != null && info.getProvince_id() > 0) {
						map.put("toProvinceId",info.getProvince_id());
					}
					if (info.getMax_age() != null && info.getMax_age() > 0) {
						map.put("max_age",info.getMax_age());
					}
					if (info.getMin_age() != null && info.getMin_age() > 0) {
						map.put("min_age",info.getMin_age());
					}
					if (info.getMin_height() != null && info.getMin_height() > 0) {
						map.put("min_height",info.getMin_height());
					}
					if (info.getMax_height() != null && info.getMax_height() > 0) {
						map.put("max_height",info.getMax_height());
					}
				}
				String params = mapParamsDes(map);
				RequestParams reqParams = new RequestParams();
				reqParams.put("data", params);
				ApiHttpClient.get("user/list", reqParams, handler);
			}
			}
		
		//图片匹配
		public static void getUserImage(int pageIndex,AsyncHttpResponseHandler handler){
			// Same query as getQaUserImage, except the caller picks the page and the page size is
			// fixed at 99.
			User user =  AppContext.getInstance().getLoginUser();
			if(user != null){
				Map<String, Object> map = new HashMap<String,Object> ();
				map.put("uid", user.getId());
				map.put("gender", user.getGender());
				map.put("pageIndex", pageIndex);
				map.put("pageSize",99);
				MatcherInfo info =  AppContext.getInstance().getMatcherInfo();
				if (user != null && user.getProvince_id() >= 0) {
					map.put("meProvinceId",user.getProvince_id());
				} else {
					map.put("meProvinceId",-1);
				}
				if(info != null){
					if (info.getProvince_id() != null && info.getProvince_id() > 0) {
						map.put("toProvinceId",info.getProvince_id());
					}
					if (info.getMax_age() != null && info.getMax_age() > 0) {
						map.put("max_age",info.getMax_age());
					}
					if (info.getMin_age() != null && info.getMin_age() > 0) {
						map.put("min_age",info.getMin_age());
					}
					if (info.getMin_height() != null && info.getMin_height() > 0) {
						map.put("min_height",info.getMin_height());
					}
					if (info.getMax_height() != null && info.getMax_height() > 0) {
						map.put("max_height",info.getMax_height());
					}
				}
				String params = mapParamsDes(map);
				RequestParams reqParams = new RequestParams();
				reqParams.put("data", params);
				ApiHttpClient.get("user/list", reqParams, handler);
			}
		} 
		
		//逛一逛
		public static void getDiscoverUser(int page,AsyncHttpResponseHandler handler){
			User user =  AppContext.getInstance().getLoginUser();
			if(user != null){
				Map<String, Object> map = new HashMap<String,Object> ();
				map.put("uid", user.getId());
				map.put("gender", user.getGender());
				// Unlike the matcher-based methods, a negative province falls back to 0 under the
				// key provinceId. No matcher filters are added, and pages hold 100 users.
				if (user != null && user.getProvince_id() >= 0) {
					map.put("provinceId",user.getProvince_id());
				} else {
					map.put("provinceId",0);
				}
				map.put("pageIndex", page);
				map.put("pageSize",100);
				String params = mapParamsDes(map);
				RequestParams reqParams = new RequestParams();
				reqParams.put("data", params);
				ApiHttpClient.get("user/discover", reqParams, handler);
			}
		}
		
		//用户搜索
		public static void getSearchUser(int page,AsyncHttpResponseHandler handler){
			User user =  AppContext.getInstance().getLoginUser();
			if(user != null){
				Map<String, Object> map = new HashMap<String,Object> ();
				map.put("uid", user.getId());
				map.put("gender", user.getGender());
				// Same province and filter rules as getUserImage, but pages use
				// AppContext.PAGE_SIZE and the request goes to user/search.
				MatcherInfo info =  AppContext.getInstance().getMatcherInfo();
				if (user != null && user.getProvince_id() >= 0) {
					map.put("meProvinceId",user.getProvince_id());
				} else {
					map.put("meProvinceId",-1);
				}
				map.put("pageIndex", page);
				map.put("pageSize",AppContext.PAGE_SIZE);
				if(info != null){
					if (info.getProvince_id() != null && info.getProvince_id() > 0) {
						map.put("toProvinceId",info.getProvince_id());
					}
					if (info.getMax_age() != null && info.getMax_age() > 0) {
						map.put("max_age",info.getMax_age());
					}
					if (info.getMin_age() != null && info.getMin_age() > 0) {
						map.put("min_age",info.getMin_age());
					}
					if (info.getMin_height() != null && info.getMin_height() > 0) {
						map.put("min_height",info.getMin_height());
					}
					if (info.getMax_height() != null && info.getMax_height() > 0) {
						map.put("max_height",info.getMax_height());
					}
				}
				String params = mapParamsDes(map);
				RequestParams reqParams = new RequestParams();
				reqParams.put("data", params);
				ApiHttpClient.get("user/search", reqParams, handler);
			}
		} 

		//登录
		public static void login(long uid,String pwd,AsyncHttpResponseHandler handler){
		
			Map<String, Object> map = new HashMap<String,Object> ();
			// The uid and password are sent only inside the encrypted data value, not as separate
			// parameters.
			map.put("uid", uid);
			map.put("pwd", pwd);
			String params = mapParamsDes(map);
			RequestParams reqParams = new RequestParams();
			reqParams.put("data", params);
			
			ApiHttpClient.get("login/new/", reqParams, handler);
		}

		
		//用户详情
		public static void UserDetail(String type,long tauid,AsyncHttpResponseHandler handler){
			Map<String, Object> map = new HashMap<String,Object> ();
			map.put("type", type);
			// Here uid is the user being viewed (tauid), not the logged-in user; type is passed
			// through unchanged.
			map.put("uid", tauid);
			String params = mapParamsDes(map);
			RequestParams reqParams = new RequestParams();
			reqParams.put("data", params);
			
			ApiHttpClient.get("user/info", reqParams, handler);
		}
		
		
		//打招呼
		public static void SayHi(Long uidFrom,Long uidTo,AsyncHttpResponseHandler handler){
			Map<String, Object> map = new HashMap<String,Object> ();
			// The sender id fills both uid and uidFrom.
			map.put("uid", uidFrom);
			map.put("uidFrom", uidFrom);
			map.put("uidTo", uidTo);
			String params = mapParamsDes(map);
			RequestParams reqParams = new RequestParams();
			reqParams.put("data", params);			
			ApiHttpClient.get("sayhi", reqParams, handler);
		}
		
		//发送消息
				public static void SendMessage(Long uidFrom,Long uidTo,String content,AsyncHttpResponseHandler handler){
						
						Map<String, Object> map = new HashMap<String,Object> ();
						// The sender id goes out as uid, and the content is placed in the pair
						// string as given.
						map.put("uid", uidFrom);
						map.put("uidTo", uidTo);
						map.put("content", content);
						String params = mapParamsDes(map);
						RequestParams reqParams = new RequestParams();
						reqParams.put("data", params);										
						ApiHttpClient.get("msg/sendmsg", reqParams, handler);
					}
				//更新用户资料
				public static void UpdateUserDetail(String para,AsyncHttpResponseHandler handler){
					try{
					// Builds the pair string by hand, so para must already be key=value pairs
					// joined by &. For example, nick=Tom&age=30 with uid 5 encrypts
					// uid=5&nick=Tom&age=30. If anything throws, the exception is dropped, no
					// request is made and the handler gets no callback.
					Long uid = AppContext.getInstance().getLoginUid();	
					String newdata = FileUtil.encrypt("uid="+uid+"&"+para, DES_KEY);
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", newdata);										
					ApiHttpClient.get("user/updateInfo", reqParams, handler);}
					catch (Exception e) {
					
					}
				}
				//更新用户资料
				public static void UpdateUserField(String para,AsyncHttpResponseHandler handler){
					try{
						// Same payload scheme as UpdateUserDetail, sent to user/updateField.
						Long uid = AppContext.getInstance().getLoginUid();	
						String newdata = FileUtil.encrypt("uid="+uid+"&"+para, DES_KEY);	
						
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", newdata);										
					ApiHttpClient.get("user/updateField", reqParams, handler);}
					catch (Exception e) {
						
					}
				}
				//获取用户资料
				public static void DownUserDetail(AsyncHttpResponseHandler handler){
					try{
					Long uid = AppContext.getInstance().getLoginUid();	
					// The payload holds only the logged-in uid; FeeCoinList and FeeVipList build
					// the same payload for their own paths.
					String newdata = FileUtil.encrypt("uid="+uid, DES_KEY);
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", newdata);										
					ApiHttpClient.get("user/downInfo", reqParams, handler);}
					catch (Exception e) {
					}
				}
				
				//获取金币套餐
				public static void FeeCoinList(AsyncHttpResponseHandler handler){
					try{
					Long uid = AppContext.getInstance().getLoginUid();	
					String newdata = FileUtil.encrypt("uid="+uid, DES_KEY);
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", newdata);										
					ApiHttpClient.get("feecoin/list", reqParams, handler);}
					catch (Exception e) {
						
					}
				}
				//获取类型套餐
				public static void FeeVipList(AsyncHttpResponseHandler handler){
					try{
					Long uid = AppContext.getInstance().getLoginUid();	
					String newdata = FileUtil.encrypt("uid="+uid, DES_KEY);
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", newdata);										
					ApiHttpClient.get("feevip/list", reqParams, handler);}
					catch (Exception e) {
						
					}
				}
				//检测聊天币是否足够
				public static void CheckChatCion(long me_uid,long ta_uid,AsyncHttpResponseHandler handler){
					try{
						Long uid = AppContext.getInstance().getLoginUid();	
					// The payload pairs the logged-in uid from AppContext with ta_uid.
					String newdata = FileUtil.encrypt("uid="+uid+"&ta_uid="+ta_uid, DES_KEY);
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", newdata);										
					ApiHttpClient.get("user/checkchatcoin", reqParams, handler);}
					catch (Exception e) {
						
					}
				}
				//聊天列表
				public static void FindChatList(int page,long uid,int gender,AsyncHttpResponseHandler handler){

					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						// uid and gender come from the caller rather than from the logged-in user.
						map.put("uid", uid);
						map.put("gender", gender);
						map.put("pageIndex", page);
						map.put("pageSize",AppContext.PAGE_SIZE);
						String params = mapParamsDes(map);								
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("chat/info", reqParams, handler);}
					catch (Exception e) {
					}
				}
				//聊天消息列表
				public static void FindChatMessageList(long  ta_uid,int page,AsyncHttpResponseHandler handler){
					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						// The logged-in uid together with ta_uid selects the conversation; pages
						// are sized by AppContext.PAGE_SIZE.
						map.put("uid", AppContext.getInstance().getLoginUid());
						map.put("ta_uid", ta_uid);
						map.put("pageIndex", page);
						map.put("pageSize",AppContext.PAGE_SIZE);
						String params = mapParamsDes(map);								
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("message/info", reqParams, handler);}
					catch (Exception e) {
					}
				}
				//获取聊天列表消息个数
				public static void FindChatMessageNums(AsyncHttpResponseHandler handler){
					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						map.put("uid", AppContext.getInstance().getLoginUid());
						String params = mapParamsDes(map);								
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("message/new", reqParams, handler);}
					catch (Exception e) {
					}
				}

			//获取我打招呼 TA的资料
			public static void FindTaChatInfo(long ta_uid,AsyncHttpResponseHandler handler){
				try{
					Map<String, Object> map = new HashMap<String,Object> ();
					// Uses the same uid and ta_uid pair as FindChatMessageList, but without
					// paging.
					map.put("uid", AppContext.getInstance().getLoginUid());
					map.put("ta_uid", ta_uid);
					String params = mapParamsDes(map);								
				RequestParams reqParams = new RequestParams();
				reqParams.put("data", params);										
				ApiHttpClient.get("user/tainfo", reqParams, handler);}
				catch (Exception e) {
				}
			}
				//更新透传推送消息的信息
				public static void UpdatePushInfo(String data,AsyncHttpResponseHandler handler){
					try{
					RequestParams reqParams = new RequestParams();
					// data is sent exactly as given and does not pass through mapParamsDes, so the
					// caller supplies the final value of the data parameter.
					reqParams.put("data", data);										
					ApiHttpClient.get("user/push", reqParams, handler);}
					catch (Exception e) {
					}
				}
				
				
				//获取短信验证码
				public static void SendSms(String phone,AsyncHttpResponseHandler handler){
					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						map.put("uid", AppContext.getInstance().getLoginUid());
						// The phone number is sent with the logged-in uid; CheckSms later sends it
						// again together with the received code.
						map.put("phone", phone);
						String params = mapParamsDes(map);								
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("send/sms", reqParams, handler);}
					catch (Exception e) {
					}
				}
				
				//校验验证码并返回联系方式
				public static void CheckSms(String phone,String smscode,AsyncHttpResponseHandler handler){
					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						map.put("uid", AppContext.getInstance().getLoginUid());
						map.put("phone", phone);
						map.put("smscode", smscode);					
						String params = mapParamsDes(map);
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("check/sms", reqParams, handler);}
					catch (Exception e) {
					}
				}
				
				//通知消息列表
				public static void FindNotifyMessage(int pageIndex,String type,AsyncHttpResponseHandler handler){
					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						map.put("uid", AppContext.getInstance().getLoginUid());
						map.put("type", type);
						map.put("pageIndex",pageIndex);
						map.put("pageSize",AppContext.PAGE_SIZE);
						String params = mapParamsDes(map);
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("notify/info", reqParams, handler);}
					catch (Exception e) {
					}
				} 
				
				//更新消息阅读状态
				public static void UpdateMessageState(long msgid,int isRead,AsyncHttpResponseHandler handler){
					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						map.put("uid", AppContext.getInstance().getLoginUid());
						// id names the message, and isread carries the caller's value unchanged.
						map.put("id", msgid);
						map.put("isread",isRead);
						String params = mapParamsDes(map);								
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("message/update", reqParams, handler);}
					catch (Exception e) {
					}
				} 
				
				//检查用户手机号
				public static void CheckUserPhone(AsyncHttpResponseHandler handler){
					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						map.put("uid", AppContext.getInstance().getLoginUid());
						String params = mapParamsDes(map);								
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("check/phone", reqParams, handler);}
					catch (Exception e) {
					}
				} 
				
				
				//更新用户手机号
				public static void UpateUserPhone(String phone,AsyncHttpResponseHandler handler){
					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						map.put("uid", AppContext.getInstance().getLoginUid());
						map.put("phone", phone);
						String params = mapParamsDes(map);								
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("buy/phone", reqParams, handler);}
					catch (Exception e) {
					}
				} 
				
				//检查用户登录
				public static void CheckUserLogins(AsyncHttpResponseHandler handler){
					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						map.put("uid", AppContext.getInstance().getLoginUid());
						String params = mapParamsDes(map);
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("check/logins", reqParams, handler);}
					catch (Exception e) {
					}
				} 
				
				
				
				//记录应用激活数
				public static void RecordAppActivityNum(String channel_id,String app_id,AsyncHttpResponseHandler handler){
					try{
						Map<String, Object> map = new HashMap<String,Object> ();
						// uid is the fixed text register, so this call needs no logged-in user;
						// pro_id 1 matches the value getRegister adds.
						map.put("uid","register");
						map.put("channel_id",channel_id);
						map.put("pro_id","1");  
						map.put("app_id",app_id); 	
						 
						String params = mapParamsDes(map);
					RequestParams reqParams = new RequestParams();
					reqParams.put("data", params);										
					ApiHttpClient.get("app/save", reqParams, handler);}
					catch (Exception e) {
					}
				} 
						
						//取消关注接口
						public static void UserFocusPull(long ta_uid,int type,int content_type,String content,String note,String reportName,AsyncHttpResponseHandler handler){
							try{
							Long uid = AppContext.getInstance().getLoginUid();	
							// Pairs are built by hand: type goes out as type and content_type as
							// typevalue. content, note and reportName are appended unchanged, so a
							// null one appears as the text null.
							String newdata = FileUtil.encrypt("uid="+uid+"&ta_uid="+ta_uid
									+"&type="+type+"&typevalue="+content_type+
									"&content="+content + "&note="+note+"&reportName="+reportName, DES_KEY);	
							
							RequestParams reqParams = new RequestParams();
							reqParams.put("data", newdata);										
							ApiHttpClient.get("/user/focuspull", reqParams, handler);}
							catch (Exception e) {
									
							}
						}
}
