/*
 * Listens for the pay-end broadcast and forwards its payload to the server's notify URL. A caller
 * must call initPayecoPayBroadcastReceiver before registerPayecoPayBroadcastReceiver, since
 * registration passes the receiver field as it stands, and call
 * unRegisterPayecoPayBroadcastReceiver when done. On receipt the JSON in the "upPay.Rsp" extra is
 * flattened into form fields and posted on a background task, and the reply's RetMsg is shown as a
 * toast.
 */
package com.welrirex.alipay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.chat.ui.common.util.T;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: EcoPayBroadcastReceiver 
 */
public class EcoPayBroadcastReceiver {
	/**
	 * Context used to register and unregister the receiver; unregistering must use the same
	 * context that registered it.
	 */
	private Context context;
	
	public EcoPayBroadcastReceiver(Context context) {
		super();
		this.context = context;
	}

	public BroadcastReceiver payecoPayBroadcastReceiver;

	/** 注册广播接收 */
	public void registerPayecoPayBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(PayConstant.BROADCAST_PAY_END);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 the receiver is registered as not exported, so only broadcasts from within
		// the app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(payecoPayBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(payecoPayBroadcastReceiver, filter);
		}
	}

	/** 反注册广播接收 */
	public void unRegisterPayecoPayBroadcastReceiver() {
		// Clearing the field after unregistering makes a second call a no-op instead of an error
		// for an unknown receiver.
		if (payecoPayBroadcastReceiver != null) {
			context.unregisterReceiver(payecoPayBroadcastReceiver);
			payecoPayBroadcastReceiver = null;
		}
	}
	/**
	 * 初始化广播接收，广播接收到内容之后自动进行异步的通知
	 */
	public void initPayecoPayBroadcastReceiver(){
		payecoPayBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter admits only this action; any other is logged and ignored.
                if (!PayConstant.BROADCAST_PAY_END.equals(action)) {
                    Log.e("test", "接收到广播，但与注册的名称不一致[" + action + "]");
                } else {
                    String result = intent.getExtras().getString("upPay.Rsp");
                    Log.i("test", "接收到广播内容：" + result);
                    
                    // Copied to a final local so the anonymous task can read it.
                    final String notifyParams = result;
                    //请求通知地址
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String respString = null;
                            try {
                                //解析广播中的json字符串
                                JSONObject reqJsonParams = new JSONObject(notifyParams);
                                ArrayList<NameValuePair> reqParams = new ArrayList<NameValuePair>();
                                String key = null;
                                String value = null;
                                Iterator<String> keys = reqJsonParams.keys();
                                while (keys.hasNext()) {
                                    key = keys.next();
                                    value = reqJsonParams.getString(key);
                                    reqParams.add(new BasicNameValuePair(key, value));
                                }
                                respString = HttpClientApi.httpComm(PayConstant.URL_PAY_NOTIFY, reqParams);
                            } catch (JSONException e) {
                                Log.e("test", "解析处理失败！", e);
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.e("test", "通知失败，通讯发生异常", e);
                                e.printStackTrace();
                            }
                            return respString;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            if(result == null){
                                Log.e("test", "通知失败！");
                            }else{
                                Log.i("test", "响应数据：" + result);
                                try{
                                    //解析返回的数据
                                    JSONObject json = new JSONObject(result);
                                    // Only the presence of RetMsg is checked; its text is shown
                                    // whatever outcome it reports, and its absence shows the raw
                                    // reply. The toasts use the onReceive context, which shadows
                                    // the field of the same name.
                                    if(!json.has("RetMsg")){
                                        T.showShort(context, "返回数据有误:" + result);
                                        Log.e("test", "返回数据有误:" + result);
                                    }else{
                                        T.showShort(context,json.getString("RetMsg"));
                                    }
                                }catch (JSONException e) {
                                    Log.e("test", "解析处理失败！", e);
                                }
                            }
                        }
                    }.execute();
                    
                }
            }
        };
	}
}
