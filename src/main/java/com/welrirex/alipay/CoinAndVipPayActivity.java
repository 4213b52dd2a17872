/*
 * Screen listing coin and VIP purchase options fetched from the server. initData fires both list
 * requests at once. Each handler decrypts the reply body and parses the "data" array when the code
 * is 200; back in onSucceed it installs an adapter and stretches its ListView to the full height
 * of its rows. The adapters label each option by whether its amount is 100, and a tap on a row
 * starts AliPayActivity with that product's details and a "COIN" or "VIP" type. The wait dialog
 * shown in initView is shared by both requests.
 */
package com.welrirex.alipay;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.alipay.bean.FeeCoinRule;
import com.welrirex.alipay.bean.FeeVipRule;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.TaoHuaNetTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CoinAndVipPayActivity extends BaseActivity{

	/**
	 * Views looked up by id in initView; the handlers write to the two lists once their replies
	 * are parsed.
	 */
	TextView detailTitleName;
	ListView feeCoinList;
	ListView feeVipList;
	
	@Override
	protected int getLayoutId() {
		return R.layout.pay_detail_vip_coin;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		// The dialog is hidden on either request's HTTP failure, on a VIP parse error or a VIP code
		// other than 200, or once the VIP list is laid out. The coin success path never hides it.
		AppContext.getInstance().showWaitDialog("正加载，请稍等...", this);
		detailTitleName = (TextView)this.findViewById(R.id.detailTitleName);
		feeCoinList = (ListView)this.findViewById(R.id.feecoin_list);
		feeVipList = (ListView)this.findViewById(R.id.feevip_list);
		detailTitleName.setText("购买服务");
	}

	@Override
	public void initData() {
		// The two requests are independent and their replies can arrive in either order; each
		// handler only touches its own list.
		LieaiApi.FeeCoinList(coinHandler);
		LieaiApi.FeeVipList(vipHandler);
	}
	
	protected AsyncHttpResponseHandler coinHandler = new AsyncHttpResponseHandler() {
		
		@Override  
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) { 
			 // Decryption and parsing run in doInBack; the views are changed only in onSucceed.
			 new TaoHuaNetTask(CoinAndVipPayActivity.this){
				 private boolean errorBool = false;
				 private List<FeeCoinRule> list;
				 @Override
				protected void doInBack() throws Exception {
					 try {
						    JSONObject jsonObject = JSON.parseObject(FileUtil.decryptAES(new String(bytes), Constants.KEY));
		                    // Any code other than 200 leaves list null, so onSucceed skips the
		                    // list without setting errorBool.
		                    if (jsonObject.getInteger("code").intValue()==200) {
		                    	list = JSONObject.parseArray(jsonObject.getString("data"),FeeCoinRule.class);
		                    }
		            } catch (Exception e) {
		            	// A failed decrypt, bad JSON or a missing code field all end here.
		            	errorBool = true;
		            }
				}
				@Override
				protected void onSucceed() {
					 if(!errorBool && list!=null){
						 ListFeeCoinAdapter feeCoinAdapter = new ListFeeCoinAdapter(list);
						 feeCoinList.setAdapter(feeCoinAdapter);
						 // Sums each row's natural height, measured with an unspecified spec
						 // (measure(0, 0)), then adds the dividers between rows: three 60-pixel
						 // rows with a 2-pixel divider give 180 + 2 * 2 = 184.
						 int totalHeight = 0;  
						 for (int i = 0; i < feeCoinAdapter.getCount(); i++) {  
							 View listItem = feeCoinAdapter.getView(i, null, feeCoinList);  
							 listItem.measure(0, 0);  // 计算子项View的宽高  
							 totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
						 }  
						 ViewGroup.LayoutParams params = feeCoinList.getLayoutParams();  
						 params.height = totalHeight + (feeCoinList.getDividerHeight() * (feeCoinList.getCount() - 1));  
						 ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
						 feeCoinList.setLayoutParams(params); 
					 }
				}
			 }.execute();
       }   			
		// On HTTP failure only the wait dialog is hidden; the coin list stays empty.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable throwable) {
			AppContext.getInstance().hideWaitDialog();
		}	
	};
	
	
	protected AsyncHttpResponseHandler vipHandler = new AsyncHttpResponseHandler() {
		
		@Override  
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {   
			new TaoHuaNetTask(CoinAndVipPayActivity.this){
				private boolean errorBool = false;
				private List<FeeVipRule> list;
				@Override
				protected void doInBack() throws Exception {
					 try {
						    JSONObject jsonObject = JSON.parseObject(FileUtil.decryptAES(new String(bytes), Constants.KEY));
		                    if (jsonObject.getInteger("code").intValue()==200) {
		                    	list = JSONObject.parseArray(jsonObject.getString("data"),FeeVipRule.class);
		                    }
		            } catch (Exception e) {
		            	errorBool = true;
		            	AppContext.getInstance().hideWaitDialog();
		            }
				}
				@Override
				protected void onSucceed() {
					 if(!errorBool && list!=null){
						 ListFeeVipAdapter feeVipAdapter = new ListFeeVipAdapter(list);
						 feeVipList.setAdapter(feeVipAdapter);
						 int totalHeight = 0;  
						 for (int i = 0; i < feeVipAdapter.getCount(); i++) {  
							 View listItem = feeVipAdapter.getView(i, null, feeVipList);  
							 listItem.measure(0, 0);  // 计算子项View的宽高  
							 totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
						 }  
						 ViewGroup.LayoutParams params = feeVipList.getLayoutParams();  
						 params.height = totalHeight + (feeVipList.getDividerHeight() * (feeVipList.getCount() - 1));  
						 ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
						 feeVipList.setLayoutParams(params); 
					 }
					 // Hidden once the VIP list has been measured and laid out, or at once when
					 // there is no list.
					 AppContext.getInstance().hideWaitDialog();
				}
			 }.execute();
       } 
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable throwable) {
			AppContext.getInstance().hideWaitDialog();
		}	
	};
	  
	  
	  
	  
	  /** 
	     * 功能：会员充值选项Adapter 
	     */  
	    private class ListFeeVipAdapter  extends BaseAdapter {  
	         /**
	          * Adapter over the parsed VIP rules; the list passed to the constructor replaces the
	          * empty default, so getCount reflects the server data.
	          */
	         private LayoutInflater inflater;  
	         private List<FeeVipRule> dataLs = new ArrayList<FeeVipRule>();
	     
	        public ListFeeVipAdapter(List<FeeVipRule> dataLs) {  
	            this.dataLs = dataLs;
	            inflater = LayoutInflater.from(CoinAndVipPayActivity.this);  
	        }  
	        
	       /**
	        * Holds the row's label and badge; getView stores it as the row's tag so a recycled row
	        * can reach it.
	        */
	       public class ViewHolder {
	        	public TextView personal_icon_01;
	        	public ImageView hot_img;
	       }
         
	        public int getCount() {
	            return dataLs.size();  
	        }  
	        public Object getItem(int position) {  
	            return dataLs.get(position);  
	        }  
	        public long getItemId(int position) {  
	            // Every row reports id 0, so ids cannot tell rows apart.
	            return 0;  
	        }  
	       
	         public View getView(int position, View convertView, ViewGroup parent) {  
	  
	        	 ViewHolder holder;
	             // A fresh row is inflated only when there is no recycled view to reuse.
	             if (convertView == null) {
	            	 holder = new ViewHolder();
	            	 // Inflating with no parent means the item layout's root size attributes are
	            	 // not applied; the coin adapter passes the parent instead.
	            	 convertView = inflater.inflate(R.layout.pay_detail_money_vip_item, null);
	            	 convertView.setTag(holder);
	             }else {
	            	 holder = (ViewHolder) convertView.getTag();
	             }
	         	// The lookups run on every call, recycled or not, so the holder's fields are
	         	// always refreshed from the current row.
	         	holder.personal_icon_01 = (TextView) convertView.findViewById(R.id.personal_icon_01);
	         	holder.hot_img = (ImageView) convertView.findViewById(R.id.hot_img);
	         	final FeeVipRule feeVipRule = dataLs.get(position);
	         	// An amount of exactly 100 gets the three-month label with the server banner
	         	// appended and the badge; every other amount gets the fixed one-month label with
	         	// the badge hidden.
	         	if(feeVipRule.getAmount().intValue()==100){
	         		holder.personal_icon_01.setText("3个月费用,￥33.3/月,加送100元话费"+feeVipRule.getBanner());
	         		holder.hot_img.setVisibility(View.VISIBLE);
	         	}else{
	         		holder.personal_icon_01.setText("1个月费用,￥50/月,一次性支付50元");
	         		holder.hot_img.setVisibility(View.GONE);
	         	}
	         	// A new listener is set on each bind, so a recycled row always launches the rule
	         	// at its current position.
	         	holder.personal_icon_01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						    Intent intent = new Intent(CoinAndVipPayActivity.this,
									AliPayActivity.class);
							intent.putExtra("productName", feeVipRule.getProductName());
							// The amount is passed through its string form to a Double, so 100 is
							// sent as the double extra 100.0.
							intent.putExtra("amount", Double.valueOf(String.valueOf(feeVipRule.getAmount())));
							intent.putExtra("productId", feeVipRule.getId());
							// For VIP rules the month count travels in the amountCoinNum extra.
							intent.putExtra("amountCoinNum", feeVipRule.getMonthNum());
							intent.putExtra("productType", "VIP");
							startActivity(intent);
					}
				});
	         	return convertView;
	         }  
	        
	    }  
	  
	  
	    /** 
	     * 功能：爱币充值Adapter 
	     */  
	    private class ListFeeCoinAdapter  extends BaseAdapter {  
	         /**
	          * Same structure as the VIP adapter, over coin rules.
	          */
	         private LayoutInflater inflater;  
	         private List<FeeCoinRule> dataLs = new ArrayList<FeeCoinRule>();
	     
	        public ListFeeCoinAdapter(List<FeeCoinRule> dataLs) {  
	            this.dataLs = dataLs;
	            inflater = LayoutInflater.from(CoinAndVipPayActivity.this);  
	        }  
	        
	       public class ViewHolder {
	        	public TextView personal_icon_01;
	        	public ImageView hot_img;
	       }
         
	        public int getCount() {
	            return dataLs.size();  
	        }  
	        public Object getItem(int position) {  
	            return dataLs.get(position);  
	        }  
	        public long getItemId(int position) {  
	            return 0;  
	        }  
	  
	        public View getView(int position, View convertView, ViewGroup parent) { 
	        	 ViewHolder holder;
	             if (convertView == null) {
	            	 holder = new ViewHolder();
	            	 convertView = inflater.inflate(R.layout.pay_detail_money_vip_item, parent, false);
	            	 convertView.setTag(holder);
	             }else {
	            	 holder = (ViewHolder) convertView.getTag();
	             }
	         	holder.personal_icon_01 = (TextView) convertView.findViewById(R.id.personal_icon_01);
	         	holder.hot_img = (ImageView) convertView.findViewById(R.id.hot_img);
	         	final FeeCoinRule feeCoinRule = dataLs.get(position);
	         	// Amount 100 shows the larger coin bundle with the banner and badge; any other
	         	// amount shows the 50-yuan bundle text with the badge hidden.
	         	if(feeCoinRule.getAmount().intValue() == 100){
	         		holder.personal_icon_01.setText("100元,1000爱币加送300爱币,加送100元话费"+feeCoinRule.getBanner());
	         		holder.hot_img.setVisibility(View.VISIBLE);
	         	}else{
	         		holder.personal_icon_01.setText("50元,500爱币加送100爱币");
	         		holder.hot_img.setVisibility(View.GONE);
	         	}
	         	holder.personal_icon_01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CoinAndVipPayActivity.this,
								AliPayActivity.class);
						intent.putExtra("productName", feeCoinRule.getProductName());
						intent.putExtra("amount", Double.valueOf(String.valueOf(feeCoinRule.getAmount())));
						intent.putExtra("productId", feeCoinRule.getId());
						// For coin rules the coin count goes in amountCoinNum, and productType is
						// "COIN" where the VIP adapter sends "VIP".
						intent.putExtra("amountCoinNum", feeCoinRule.getCoinNum());
						intent.putExtra("productType", "COIN");
						startActivity(intent);
					}
				});
	         	return convertView;
	         }  
	        
	    }  
	
}
