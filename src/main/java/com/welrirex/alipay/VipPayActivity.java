/*
 * Shows a screen of VIP plans. initData reads the product type from the intent and requests the
 * plan list; the response is decrypted, parsed and bound to a list whose height is set to fit
 * every row. initView shows a wait dialog, finds the views and makes the injected title button
 * close the screen. Tapping a plan's text opens the payment activity with that plan's details and
 * the stored product type.
 */
package com.welrirex.alipay;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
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

/**
 * 充值VIP会员页面
 */
public class VipPayActivity extends BaseActivity {

	/**
	 * Looked up by findViewById in initView, so it is null before that call.
	 */
	TextView detailTitleName;
	@InjectView(R.id.detailTitleBtnRigh)
	ImageButton detailTitleBtnRigh;

	LinearLayout vipListViewLay;
	ListView feeCoinList;// 充值套餐列表

	/**
	 * Filled from the intent in initData and passed unchanged with each plan choice; it is null
	 * when the extra is absent.
	 */
	String productType = "";
	
	/**
	 * 请求后server端后的响应
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, final byte[] bytes) {
			new TaoHuaNetTask(VipPayActivity.this) {
				// These two fields carry the parse result from doInBack to onSucceed.
				boolean errorBool = false;
				private List<FeeVipRule> list;
				@Override
				protected void doInBack() throws Exception {
					try {
						// The body is read as AES ciphertext text and decrypted with the shared
						// key. The plaintext must be a JSON object with "code" and "data" fields.
						JSONObject result = JSON.parseObject(FileUtil.decryptAES(new String(bytes), Constants.KEY));
						Integer code = result.getInteger("code");
						// A missing "code" field unboxes null and throws into the catch. Any code
						// other than 200 leaves list null, so onSucceed draws nothing and only
						// hides the wait dialog.
						if (code == 200) {
							// "data" holds a JSON array, and each element becomes one FeeVipRule.
							list = JSONObject.parseArray(
								result.getString("data"), FeeVipRule.class); 
						}
					} catch (Exception e) {
						// Marks the failure so that onSucceed does not build the list.
						errorBool = true;
						AppContext.getInstance().hideWaitDialog();
					}
				}
			
				@Override
				protected void onSucceed() {
					if (!errorBool && list != null) {
						ListFeeCoinAdapter feeCoinAdapter = new ListFeeCoinAdapter(list);
						feeCoinList.setAdapter(feeCoinAdapter);
						// 计算listview的高
						int totalHeight = 0;            
				        // Every row is inflated fresh and measured, so the list is made tall
				        // enough to show all rows. For example, three 60px rows with 1px dividers
				        // give 180 + 2 = 182.
				        for (int i = 0; i < feeCoinAdapter.getCount(); i++)  
				        {                
				            // feeCoinAdapter.getCount()是指整个List加载进来的个数            
				            View listItem = feeCoinAdapter.getView(i, null, feeCoinList);               
				            // Zero specs are unspecified for both axes, so each row reports its
				            // natural size.
				            listItem.measure(0, 0);                 
				            // 计算子项View 的宽高                
				            totalHeight += listItem.getMeasuredHeight();                   
				            // 统计所有子项的总高度            
				        }            
				        ViewGroup.LayoutParams params = feeCoinList.getLayoutParams();             
				        params.height = totalHeight + (feeCoinList.getDividerHeight() * (feeCoinList 
								.getCount()-1));
				        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10); //单独设置Margin 
				        feeCoinList.setLayoutParams(params);
				        // The container is made visible only after a list has been bound.
				        vipListViewLay.setVisibility(View.VISIBLE);
					}
					AppContext.getInstance().hideWaitDialog();
				}
				
			}.execute();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
			// No list is built on failure, so only the dialog is closed.
			AppContext.getInstance().hideWaitDialog();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.pay_detail_vip;
	}

	@Override
	public void initView() {
		// The dialog is hidden on request failure, on a parse error, on a code other than 200, or
		// after the list is drawn.
		AppContext.getInstance().showWaitDialog("正加载，请稍等...", this);
		detailTitleName = (TextView) findViewById(R.id.detailTitleName);
		vipListViewLay = (LinearLayout)findViewById(R.id.coinListViewLay);
		feeCoinList = (ListView)findViewById(R.id.feecoin_list);
		
		// 初始化界面参数
		detailTitleName.setText("VIP会员充值");
		
		// 返回
		detailTitleBtnRigh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				backOnClick();
			}
		});
	}
	private void backOnClick() {
		onBackPressed();
	}

	/**
	 * The title button routes here: the activity is finished, then the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
	
	@Override
	public void initData() {
		productType = getIntent().getStringExtra("productType");
		LieaiApi.FeeVipList(mHandler);
	}
	
	/**
	 * Empty because all clicks are handled by their own listeners.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Adapts the parsed plans. The given list replaces the empty default, so getCount and getView
	 * read the caller's list directly.
	 */
	private class ListFeeCoinAdapter extends BaseAdapter {

		private List<FeeVipRule> dataLs = new ArrayList<FeeVipRule>();
		private LayoutInflater inflater;

		public ListFeeCoinAdapter(List<FeeVipRule> dataLs) {
			this.dataLs = dataLs;
			inflater = LayoutInflater.from(VipPayActivity.this);
		}

		@Override
		public int getCount() {
			return dataLs.size();
		}

		@Override
		public Object getItem(int position) {
			return dataLs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			 //自定义视图
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(	R.layout.pay_detail_money_vip_item, null);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The text view is looked up on every call, including for recycled rows.
			holder.personal_icon_01 = (TextView)convertView.findViewById(R.id.personal_icon_01);
			final FeeVipRule feeVipRule = dataLs.get(position);
			holder.personal_icon_01.setText(feeVipRule.getBrief());
			
			// Each bind sets a new listener that captures this position's plan.
			holder.personal_icon_01.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VipPayActivity.this, AliPayActivity.class);
					intent.putExtra("productName", feeVipRule.getProductName());
					// The amount goes through its string form to a Double, so the payment screen
					// always gets a double extra. For example, 30 becomes 30.0.
					intent.putExtra("amount", Double.valueOf(String.valueOf(feeVipRule.getAmount())));
					intent.putExtra("productId", feeVipRule.getId());
					// The plan's month count is sent under the "amountCoinNum" key.
					intent.putExtra("amountCoinNum", feeVipRule.getMonthNum());
					intent.putExtra("productType", productType);
					VipPayActivity.this.startActivity(intent);
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			public TextView personal_icon_01;
		}
	}
	
}
