/*
 * Runs a step-by-step registration questionnaire, one page at a time, inside a ViewPager. initView
 * picks the gender, resumes from the saved "qaReg" step and takes the question list from
 * AppContext or downloads it. initSelectQuestion then builds each page. Every nickname or answer
 * click sends that single answer through LieaiApi.setQaRegisterInfo, whose reply mHandler stores
 * as the user's info, and then moves to the next step. After the last step the activity opens
 * TaoHuaMainActivity. Pressing back saves the current step so a later launch resumes there.
 */
package com.welrirex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.AppManager;
import com.welrirex.app.R;
import com.welrirex.app.adapter.RegisterPagerAdapter;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.Answer;
import com.welrirex.app.bean.QaInfo;
import com.welrirex.app.bean.SendRegQaAnswer;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TaoHuaNetTask;
import com.welrirex.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RegisterQaActivity extends BaseActivity {
	private ImageButton ivTitleBtnRight;
	private TextView ivTitleName;
	/**
	 * Current step index. It is static, so it outlives this activity instance, and initView and
	 * onBackPressed read and write it through the "qaReg" property.
	 */
	private static int qaNums = 0;
	private CircleImageView qaUserImg;// 用户头像
	private TextView qaNum;// 第几题
	private TextView qaQuestion;// 问题
	private ListView qaAnswer;// 答案
	private ViewPager qaViewPager;
	private LinearLayout qaCenter;// 中间布局
	private LinearLayout qaBottom;// 性别布局
	private GridView gridViewNextNum;// 性别对应数字的展示
	private List<QaInfo> qaUserList;
	private SendRegQaAnswer sendRegQaAnswer;
	private List<SendRegQaAnswer> sendRegQaAnswerList = new ArrayList<SendRegQaAnswer>();
	int gender = 0;// 性别
	/**
	 * Number of steps. It is the question count when gender is 1 and one more otherwise, for the
	 * nickname step. QaAnswerAdapter.onClick compares against it to detect the last step.
	 */
	int gridNextCount = 0;
	
	private LinearLayout linearLayoutNickName;// 昵称设置布局
	private Button btnNickNice;// 昵称设置按钮
	private EditText userNiceName;// 昵称输入框
	/**
	 * Next index to read from AppContext.cachedNickNameArry. It is not reset between pages.
	 */
	int nickCount = 0;// 取得是第几个昵称
	private ImageView imgRefresh;// 刷新昵称

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_register_qa;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		this.dismissLoadingDialog();
		sendRegQaAnswerList.clear();
		// Gender 1 shows only questions; any other value puts a nickname step in front of them.
		gender = getIntent().getIntExtra("gender", 0);
		ivTitleBtnRight = (ImageButton) this
				.findViewById(R.id.ivrefreshBtnRigh);
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		qaViewPager = (ViewPager) this.findViewById(R.id.qa_viewpager);
		ivTitleBtnRight.setVisibility(View.GONE);
		if (gender== 1) {
			ivTitleName.setText("回答问题");
		} else {
			ivTitleName.setText("完善资料");
		}
		qaUserList = AppContext.getInstance().getQa();
		// "5" is what redirectTo stores once the questionnaire is done, so that value does not
		// resume. Any other non-empty value is parsed as the step to resume from, for example "2"
		// reopens the third step.
		if (!StringUtils.isEmpty(AppContext.getInstance().getProperty("qaReg"))
				&& !AppContext.getInstance().getProperty("qaReg").equals("5")) {
			qaNums = Integer.valueOf(AppContext.getInstance().getProperty(
					"qaReg"));
		}
		if (qaUserList != null) {
			initSelectQuestion(qaNums);
		} else {
			LieaiApi.getRegisterQa(new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
					new TaoHuaNetTask(RegisterQaActivity.this) {

						@Override
						protected void doInBack() throws Exception {
							// The response body is AES-decrypted with Constants.KEY before it is
							// parsed as JSON.
							JSONObject jsonObject = JSON
									.parseObject(FileUtil.decryptAES(new String(
											responseBody),
											Constants.KEY));
							int code = jsonObject.getInteger("code");
							if (code == 200) {
								qaUserList = JSONObject.parseArray(
										jsonObject.getJSONObject("data")
												.getString("qaList"),
										QaInfo.class);
							}
						}

						@Override
						protected void onSucceed() {
							// Any other code leaves qaUserList null: no page, the network toast.
							if (qaUserList == null) {
								T.showShort(RegisterQaActivity.this, "获取数据失败,请检查网络是否开启...");
								return;
							}
							initSelectQuestion(qaNums);
						}

					}.execute();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					T.showShort(RegisterQaActivity.this, "获取数据失败,请检查网络是否开启...");
				}
			});
		}

	}

	@Override
	public void initData() {

	}

	/**
	 * Builds the page for step questionIndex from scratch and installs it as the pager's only
	 * page. For gender 1 the step maps straight to qaUserList[questionIndex]. For other genders
	 * step 0 is the nickname form and step n shows qaUserList[n-1]. A new SendRegQaAnswer is
	 * created on each call, so each click handler fills in the object for the page currently
	 * shown.
	 */
	private void initSelectQuestion(int questionIndex) {
		sendRegQaAnswer = new SendRegQaAnswer();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(gender == 1 ? R.layout.fragment_register_qa_question
				: R.layout.fragment_register_qa_question_woman, null);
		QaInfo qaInfo = null;
		qaQuestion = (TextView) view.findViewById(R.id.qa_question);
		qaAnswer = (ListView) view.findViewById(R.id.qa_answer);

		sendRegQaAnswer.setGender(gender);
		if (gender == 1) {
			qaInfo = qaUserList.get(questionIndex);
			// With gender 1 there is one step per question, for example 5 questions give steps 0
			// to 4.
			gridNextCount = qaUserList.size();

			qaUserImg = (CircleImageView) view.findViewById(R.id.qa_user_img);
			qaNum = (TextView) view.findViewById(R.id.qa_num);
			if (!StringUtils.isEmpty(qaInfo.getHeadUrl())) {
				qaUserImg.setTag(qaInfo.getHeadUrl());
				LoadImageUtils.showHeadUrlImages(qaInfo.getHeadUrl(), qaUserImg);
			} else {
				qaUserImg.setImageResource(R.drawable.weman);
			}

			// Shows a progress label such as "3/5" for questionIndex 2 in a list of 5.
			qaNum.setText((questionIndex + 1) + "/" + qaUserList.size());
			// Numbers are 1-based here. The nickname path below uses questionIndex itself, which
			// is already offset by the nickname step.
			sendRegQaAnswer.setNum(questionIndex + 1);
			sendRegQaAnswer.setTaUid(qaInfo.getUid());
			sendRegQaAnswer.setTag(qaInfo.getTag());
		} else {
			// Step 0 hides the question area and the progress grid row and shows only the nickname
			// form.
			if (questionIndex == 0) {// 介入昵称

				linearLayoutNickName = (LinearLayout) view
						.findViewById(R.id.lay_nickname);
				linearLayoutNickName.setVisibility(View.VISIBLE);
				qaCenter = (LinearLayout) view.findViewById(R.id.qa_center);
				qaCenter.setVisibility(View.GONE);
				qaBottom = (LinearLayout) view.findViewById(R.id.qa_bottom);
				qaBottom.setVisibility(View.GONE);

				btnNickNice = (Button) view.findViewById(R.id.btn_nickname);
				userNiceName = (EditText) view
						.findViewById(R.id.user_nicename_text);

				if (AppContext.cachedNickNameArry != null) {
					if (AppContext.cachedNickNameArry.size() > 0) {
						// Pre-fills the first cached suggestion and advances nickCount so that
						// refresh starts from the next entry.
						JSONObject obj = (JSONObject) AppContext.cachedNickNameArry
								.get(nickCount);
						userNiceName.setText("" + obj.get("nick_name").toString());
						nickCount++;
					}
				}
				imgRefresh = (ImageView) view.findViewById(R.id.change_username);

				imgRefresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Refresh walks suggestions 0 to 19 in order. Once nickCount reaches 20 it
						// goes back to 0 and shows entry 0 without advancing, so the following
						// click shows entry 0 again before moving on.
						if (nickCount < 20) {
							if (AppContext.cachedNickNameArry != null) {
								if (AppContext.cachedNickNameArry.size() > 0) {
									JSONObject obj = (JSONObject) AppContext.cachedNickNameArry
											.get(nickCount);
									userNiceName.setText(""
											+ obj.getString("nick_name"));
								}

							}
							nickCount++;
						} else {
							nickCount = 0;
							if (AppContext.cachedNickNameArry != null) {
								if (AppContext.cachedNickNameArry.size() > 0) {
									JSONObject obj = (JSONObject) AppContext.cachedNickNameArry
											.get(nickCount);
									userNiceName.setText(""
											+ obj.getString("nick_name"));
								}

							}
						}

					}
				});

				btnNickNice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtils.isEmpty(userNiceName.getText())) {
							T.showShort(RegisterQaActivity.this, "请填写昵称");
						} else {
							// The nickname is sent as an ordinary answer tagged "nickname". The
							// name goes into both the answer name and the nickname fields.
							sendRegQaAnswer.setTag("nickname");
							sendRegQaAnswer.setAnwersName(userNiceName
									.getText().toString());
							sendRegQaAnswer.setNickname(userNiceName.getText()
									.toString());
							sendRegQaAnswerList.add(sendRegQaAnswer);
							List<SendRegQaAnswer> sendOneRegQa = new ArrayList<SendRegQaAnswer>();
							sendOneRegQa.add(sendRegQaAnswer);
							// Only the answer just given is sent. sendRegQaAnswerList keeps every
							// answer, but nothing in this class sends it as a whole.
							LieaiApi.setQaRegisterInfo(sendOneRegQa, mHandler);
							qaNums = qaNums + 1;
							// Moves to step 1, the first question. That call reaches neither the
							// nickname block nor the rebinding of userNiceName, so the keyboard is
							// hidden using the old field's window token.
							initSelectQuestion(qaNums);
							
							// 收缩键盘
							InputMethodManager imm = (InputMethodManager) RegisterQaActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(userNiceName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							if (AppContext.cachedNickNameArry != null) {
								// The cached suggestions are dropped once a nickname has been
								// chosen.
								AppContext.cachedNickNameArry.clear();
							}
						}
					}
				});

			}
			gridViewNextNum = (GridView) view.findViewById(R.id.gridview_num);
			// Adds one grid cell for the nickname step. For example 5 questions give 6 cells
			// numbered 1 to 6.
			gridNextCount = qaUserList.size() + 1;
			gridViewNextNum.setAdapter(new GridNextNumAdapter(this,
					gridNextCount, questionIndex));
		}
		if (gender == 1) {
			qaQuestion.setText(qaInfo.getQuestion());
			qaAnswer.setAdapter(new QaAnswerAdapter(this, qaInfo.getListAnswer()));
		} else {
			if (questionIndex > 0) {
				// Offsets by one for the nickname step. For example questionIndex 1 shows
				// qaUserList[0] and records num 1.
				QaInfo qaInfo1 = qaUserList.get(questionIndex - 1);
				sendRegQaAnswer.setNum(questionIndex);
				sendRegQaAnswer.setTaUid(qaInfo1.getUid());
				sendRegQaAnswer.setTag(qaInfo1.getTag());
				qaQuestion.setText(qaInfo1.getQuestion());
				qaAnswer.setAdapter(new QaAnswerAdapter(this, qaInfo1
						.getListAnswer()));
			}
		}
		
		// Each step replaces the adapter with a fresh single-page list, so the pager never holds
		// earlier pages to swipe back to.
		ArrayList<View> views = new ArrayList<View>();
		views.clear();
		views.add(view);
		RegisterPagerAdapter regPagerAdapter = new RegisterPagerAdapter(views);
		qaViewPager.setAdapter(regPagerAdapter);
	}

	/**
	 * Marks the questionnaire finished by storing "5" in "qaReg", which initView skips on a later
	 * launch. It then opens the main screen and closes this one.
	 */
	private void redirectTo() {
		this.showLoadingDialog(getResources().getString(R.string.loading));
		AppContext.getInstance().setProperty("qaReg", String.valueOf(5));
		Intent intent = new Intent(RegisterQaActivity.this,TaoHuaMainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Lists the answers of one question as buttons. Clicking one sends that answer and moves to
	 * the next step, or finishes.
	 */
	public class QaAnswerAdapter extends BaseAdapter implements View.OnClickListener {
		private LayoutInflater listContainer;
		private List<Answer> dataLs = new ArrayList<Answer>();

		public QaAnswerAdapter(Context context, List<Answer> list) {
			this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			dataLs = list;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = listContainer.inflate(
						R.layout.fragment_register_qa_list_item, null);
				viewHolder.btAnswer = (Button) convertView
						.findViewById(R.id.btn_answer);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Answer answer = (Answer) getItem(position);
			// The button's view id is replaced by the answer id, which lets onClick recover the
			// chosen answer from the clicked view.
			viewHolder.btAnswer.setId(answer.getId());
			viewHolder.btAnswer.setText(answer.getText());
			viewHolder.btAnswer.setOnClickListener(this);
			return convertView;
		}

		public final class ViewHolder {
			public Button btAnswer;
		}

		@Override
		public void onClick(View v) {
			// Looks the button up again through the activity's view tree using the answer id set
			// in getView.
			Button button = (Button) findViewById(v.getId());
			sendRegQaAnswer.setAnwersName(button.getText().toString());
			sendRegQaAnswer.setAnwersId(v.getId());
			sendRegQaAnswerList.add(sendRegQaAnswer);
			List<SendRegQaAnswer> sendOneRegQa = new ArrayList<SendRegQaAnswer>();
			sendOneRegQa.add(sendRegQaAnswer);
			LieaiApi.setQaRegisterInfo(sendOneRegQa, mHandler);
			// Finishes on the last step. For example with gender 1 and 5 questions that is qaNums
			// 4 == 5 - 1. With another gender and 5 questions it is qaNums 5 == 6 - 1.
			if (qaNums == gridNextCount - 1) {
				// redirectTo overwrites this with "5" straight away, so "5" is the value that
				// remains.
				AppContext.getInstance().setProperty("qaReg", "");
				redirectTo();
				// The step is reset after redirectTo because qaNums is static and would otherwise
				// carry over into the next instance.
				qaNums = 0;
			} else {
				qaNums = qaNums + 1;
				initSelectQuestion(qaNums);
			}
		}
	}

	/**
	 * Draws the numbered progress row of the nickname flow, one cell per step, with colorNum as
	 * the current step.
	 */
	public class GridNextNumAdapter extends BaseAdapter implements
			View.OnClickListener {
		private LayoutInflater listContainer;
		private int gridNextCount;
		private int colorNum = 0;

		public GridNextNumAdapter(Context context, int count, int num) {
			this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.gridNextCount = count;
			this.colorNum = num;
		}

		@Override
		public int getCount() {
			return gridNextCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = listContainer.inflate(
						R.layout.fragment_register_qa_question_woman_item, null);
				viewHolder.nextNum = (TextView) convertView
						.findViewById(R.id.next_num);
				viewHolder.nextNumLine = (ImageView) convertView
						.findViewById(R.id.next_num_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Cells are labelled from 1, so position 0, the nickname step, shows "1".
			viewHolder.nextNum.setText(String.valueOf(position + 1));
			// The current step gets the focus background and later steps the default one. Earlier
			// steps get no background call here.
			if (colorNum == position) {
				viewHolder.nextNum
						.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus_current);
			}
			if (position > colorNum) {
				viewHolder.nextNum
						.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_default);
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView nextNum;
			public ImageView nextNumLine;
		}

		@Override
		public void onClick(View v) {

		}
	}

	@Override
	public void onBackPressed() {
		// Finishes early when the main screen is already alive and not finishing, although the
		// code below still runs.
		Activity aty = AppManager.getActivity(TaoHuaMainActivity.class);
		if (aty != null && !aty.isFinishing()) {
			finish();
		}
		User mUser = AppContext.getInstance().getLoginUser();
		// Only a logged-in user has the current step saved for resuming and is sent to the main
		// screen. "qaRegbs" is set to 1 as well.
		if (mUser != null) {
			AppContext.getInstance().setProperty("qaRegbs", String.valueOf(1));
			AppContext.getInstance()
					.setProperty("qaReg", String.valueOf(qaNums));
			Intent intent = new Intent(RegisterQaActivity.this,
					TaoHuaMainActivity.class);
			startActivity(intent);
		}
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Handles the reply to each setQaRegisterInfo call.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
			new TaoHuaNetTask(RegisterQaActivity.this) {
				private boolean successTrue = false;

				@Override
				protected void doInBack() throws Exception {
					String res = FileUtil.decryptAES(new String(responseBody),
							Constants.KEY);
					JSONObject jsonObject = JSON
							.parseObject(res);
					int code = jsonObject.getInteger("code");
					if (code == 200) {
						successTrue = true;
					    // On code 200 "data" is split on "&". The first part is parsed as a User
					    // and saved, and the second is saved as the base info. Fewer than two
					    // parts would make strings[1] throw.
					    String[] strings = jsonObject.getString("data").split("&");
						User userObject = JSONObject.parseObject(strings[0],User.class);
						AppContext.getInstance().saveUserInfo(userObject);
						AppContext.getInstance().saveUserBaseInfo(strings[1]);
					}
				}

				@Override
				protected void onSucceed() {
					// successTrue is set in doInBack, but nothing here depends on it.
					if (successTrue) {
					}
				}

			}.execute();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// A failed send only closes any loading dialog. The questionnaire has already moved on
			// before the reply arrives.
			RegisterQaActivity.this.dismissLoadingDialog();
		}

	};
}
