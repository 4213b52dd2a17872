/*
 * Lets the logged-in user verify either an ID card number or a phone number, picking the form from
 * the "type" intent extra. The card form checks only the number's length before submitting. The
 * phone form first requests an SMS code, then has the server check that code, and submits only if
 * the check passes. Both forms submit through LieaiApi.UpdateUserField with the shared mHandler.
 * On success mHandler copies the submitted values into the cached User, saves it and opens
 * TaoHuaLevelActivity. The userCardNo and mobile fields carry the submitted values from
 * verifySMSCode to that handler.
 */
package com.welrirex.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TaoHuaNetTask;

import org.apache.http.Header;

public class TaoHuaLevelCardActivity extends  BaseActivity 
{
	/**
	 * Selects the form: getLayoutId uses the card layout only for 1, and verifySMSCode takes the
	 * phone path only for 2.
	 */
	private int type;
	/* 身份证号*/
	private  EditText user_cardno;
	/* 电话号码*/
	private  EditText user_phone;
	/* 电话号码验证码*/
	private  EditText user_phone_num;
	/* 发送验证码按钮*/
	private  Button btn_checkphone;
	private  Button btn_usercard;
	/**
	 * Extra that defaults to 0; when it is 0 no level parameter is sent.
	 */
	private int levelCount ;
	/**
	 * Fetched in initView; mHandler updates it and saves it after a successful update.
	 */
	User mUser ;
	@Override
	protected int getLayoutId() 
	{
		Intent intent = getIntent() ;
		// type and levelCount are read only here, so initView and the submit logic use the values
		// set by this call.
		type = intent.getIntExtra("type", 0) ;
		levelCount = intent.getIntExtra("levelCount", 0) ;
		return type == 1?   R.layout.activity_level_usercard: R.layout.actvity_leve_userphone ;
	}

	@Override
	public void initData() 
	{
	}
	@Override
	public void initView() 
	{
		mUser = AppContext.getInstance().getLoginUser()  ;
		btn_usercard = (Button) findViewById(R.id.btn_usercard) ;
		btn_usercard.setOnClickListener(this) ;	
		// Only the views of the chosen form are looked up; the other form's fields stay null.
		if(type == 1)
		{
			user_cardno  = (EditText) findViewById(R.id.user_cardno)  ;
		}else
		{
			 user_phone  = (EditText) findViewById(R.id.user_phone)  ;
			 user_phone_num  = (EditText) findViewById(R.id.user_phone_num)  ;
		  btn_checkphone = (Button) findViewById(R.id.btn_checkphone) ;
		  btn_checkphone.setOnClickListener(this) ;	
		}
	
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		   case R.id.btn_usercard :
			    verifySMSCode() ;
			    break ;
		   case R.id.btn_checkphone :
			   getPhoneCheckNum() ;
		     default:
		    	 break ;
		}
	}
	
	/* 提交验证登录信息*/
	private void verifySMSCode() 
	{
		 if(type == 2)
		 {
			 // With an empty code the method stops here and does not call the server.
			 if(StringUtils.isEmpty(user_phone_num.getText()))
			 {
				 T.showShort(this, "请输入验证码") ;
			 }else
			 {
				 // The phone number is trimmed but the code is sent as typed.
				 LieaiApi.CheckSms( user_phone.getText().toString().trim() , user_phone_num.getText().toString(),new AsyncHttpResponseHandler() 
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
						 new TaoHuaNetTask(TaoHuaLevelCardActivity.this)
						 {
							boolean isCheck = false ;
							@Override
							protected void doInBack() throws Exception {
								// The reply is decrypted with Constants.KEY and parsed, and a
								// "code" of 200 counts as a matched SMS code. isCheck lives on the
								// task so onSucceed can read it.
								String json =  FileUtil.decryptAES(new String(responseBody), Constants.KEY);
								JSONObject obj= JSON.parseObject(json);
								 if(obj.getInteger("code")  ==  200  )
								 {
									isCheck = true ;
								 }
							}
							@Override
							protected void onSucceed() 
							{
									if(isCheck)
									{
										 // Storing the number in the field tells mHandler to save
										 // a mobile and a level. This value is not trimmed, unlike
										 // the one sent for the check.
										 mobile  = user_phone.getText().toString() ;
										 // With levelCount 3 this gives "mobile=<number>&level=3";
										 // with 0 it gives only "mobile=<number>".
										 String parmas = "mobile="+mobile +(levelCount == 0?"":"&level="+levelCount) ;
										 LieaiApi.UpdateUserField(parmas, mHandler) ;
									}else
									{
										 T.showShort(TaoHuaLevelCardActivity.this, "验证不成功") ;
									} 
							}
						 }
						.execute() ;	
					}
					// A failed check request is ignored and the user gets no message.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				}) ;
			 }
		 }else
		 {
			  // Kept in the field so mHandler will copy it into the user after saving.
			  userCardNo = user_cardno.getText().toString() ;
			  // Only the trimmed length is checked, so 15 or 18 characters pass and 17 is
			  // rejected. The untrimmed text is what gets sent.
			  switch (userCardNo.trim().length()) 
		 	 {
				case 15:
				case 18:
					String parmas = "card_no="+userCardNo+ (levelCount == 0?"":"&level="+levelCount) ;
					LieaiApi.UpdateUserField(parmas, mHandler) ;
					 break ;
			   default:
				   T.showShort(this, "身份证号不符合") ;
			}
		 }
	}
	/**
	 * Both start empty; mHandler writes only the values that are not empty.
	 */
	String userCardNo = "" ;
	String  mobile = ""  ;
	/* 获取手机验证码*/
	private void getPhoneCheckNum() {
		if(StringUtils.isEmpty(user_phone.getText()))
		{
			T.showShort(this, "请输入手机号") ;
		}else
		{
			// This local shadows the field, so requesting a code does not mark a mobile for
			// saving.
			String mobile = user_phone.getText().toString().trim() ;
			// Only the length is checked; any 11 characters are accepted.
			if( mobile.length() != 11 )
			{
				T.showShort(this, "手机号码不符合") ;
			}else
			{
				LieaiApi.SendSms(mobile, new  AsyncHttpResponseHandler() 
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The reply body is not read, so any success status counts as a sent code.
						new TaoHuaNetTask(TaoHuaLevelCardActivity.this)
						 {
							@Override
							protected void doInBack() throws Exception {
							}
							@Override
							protected void onSucceed() 
							{
								T.showShort(TaoHuaLevelCardActivity.this, "发送成功，请注意查收短信...") ;
							}
						 }
						.execute() ;
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				}) ;
			}
		}
	}
	/**
	 * Shared handler for both update paths. The user is changed and saved only when the decrypted
	 * reply has code 200.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() 
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) 
		{
			new TaoHuaNetTask(TaoHuaLevelCardActivity.this)
			 {
				boolean isSave = false ;
				@Override
				protected void doInBack() throws Exception {
					String json =  FileUtil.decryptAES(new String(responseBody), Constants.KEY);
					JSONObject obj= JSON.parseObject(json);
					 if(obj.getInteger("code")  ==  200  )
					 {
						 if(!StringUtils.isEmpty(mobile))
						 {
							 mUser.setMobile(mobile) ;
							 // The expression always equals levelCount, and the level is set only
							 // when a mobile was submitted.
							 mUser.setLevel(levelCount == 0 ?0 : levelCount) ;
						 }
						 if(!StringUtils.isEmpty(userCardNo))
						 {
							 mUser.setCard_no(userCardNo);
						 }
						 AppContext.getInstance().saveUserInfo(mUser) ;
						 isSave = true ;
					 }
				}
				@Override
				protected void onSucceed() 
				{
					if(isSave)
					{
						 T.showShort(TaoHuaLevelCardActivity.this, "验证成功") ;
						 Intent intent = new Intent(TaoHuaLevelCardActivity.this, TaoHuaLevelActivity.class) ;
						 // This activity finishes after starting the next one, so going back skips
						 // the verification form.
						 startActivity(intent) ;
						 finish() ;
					}else
					{
						 T.showShort(TaoHuaLevelCardActivity.this, "验证不成功") ;
					}
				}
			 }
			.execute() ;
	     }
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) 
		{
			// A transport failure shows the same failure text as a rejected code.
			T.showShort(TaoHuaLevelCardActivity.this, "验证不成功") ;
		}
	};
}
