/*
 * Displays a chat conversation in a ListView, with one row per ChatMessage in a list that the
 * adapter shares with its caller. getItemViewType picks one of eight layouts from the sender and
 * msg_type: own or other, and text, image, audio or question. getView inflates or reuses that
 * layout, caches its child views in a holder, and hands the row to a type-specific handle method,
 * each of which starts with handleBaseMessage. Question rows contain a nested QaAnswerAdapter
 * whose answer buttons fill in a reply template and pass it to the OpenPhotosHand callback.
 * bindingPosition, messageId and qa_answer are adapter-wide state that each row binding
 * overwrites.
 */
package com.chat.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.ui.bean.Chat;
import com.chat.ui.bean.ChatMessage;
import com.chat.ui.common.util.SoundUtil;
import com.chat.ui.common.util.TimeUtil;
import com.chat.ui.view.GifTextView;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;
import com.welrirex.app.ui.AgreeActivity;
import com.welrirex.app.ui.ImagePreViewActivity;
import com.welrirex.app.ui.TaoHuaLevelActivity;
import com.welrirex.app.ui.TaoHuaMeDetailActivity;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.AvatarView;
import com.welrirex.app.widget.klinker.Link;
import com.welrirex.app.widget.klinker.LinkBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ListView adapter for chat rows. Row kind is chosen from the sender and msg_type, where 1 is
 * text, 2 image, 4 audio, 13 question and 7 system text; any other msg_type is drawn as text.
 */
public class MessageAdapter extends BaseAdapter {
	private static final int VIEW_TYPE_COUNT = 9;// 类型数量
	public static final int MESSAGE_TYPE_INVALID = -1;
	public static final int MESSAGE_TYPE_MINE_TETX = 0;
	public static final int MESSAGE_TYPE_MINE_IMAGE = 1;
	public static final int MESSAGE_TYPE_MINE_AUDIO = 2;
	public static final int MESSAGE_TYPE_OTHER_TEXT = 3;
	public static final int MESSAGE_TYPE_OTHER_IMAGE = 4;
	public static final int MESSAGE_TYPE_OTHER_AUDIO = 5;
	public static final int MESSAGE_TYPE_MINE_QUESTION = 6;
	public static final int MESSAGE_TYPE_OTHER_QUESTION = 7;
	/**
	 * Matches each bracketed run of non-whitespace, shortest first, so "[a][b]" yields the two
	 * tokens "[a]" and "[b]". group(0) keeps the brackets, so mFaceMap keys must include them.
	 */
	public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
	private Context mContext;
	private List<ChatMessage> mMsgList;
	private LayoutInflater mInflater;
	/**
	 * Read once, when the adapter is built; the owner checks and avatar choices below compare
	 * against this user's id and gender.
	 */
	private User mUser = AppContext.getInstance().getLoginUser();
	/**
	 * Maps a bracketed emoticon token to a string resource id whose value is a file path.
	 */
	private Map<String, Integer> mFaceMap;// 表情图片的Map
	private SoundUtil mSoundUtil;
	/**
	 * The other party in the conversation; supplies the avatar URL and name for rows not sent by
	 * mUser.
	 */
	private Chat leftUser;
	private OpenPhotosHand openPhotosHand;
	/**
	 * Set by getView to the row being bound, just before the handlers run; handleTextMessage
	 * compares it with the last index.
	 */
	private int bindingPosition = 0;
	/**
	 * Id of the question message bound most recently; QaAnswerAdapter copies it when it is
	 * created.
	 */
	private Long messageId = 0l;
	/**
	 * Reply template taken from the latest unread question row. A '#' in it is later replaced by
	 * the chosen answer.
	 */
	private String qa_answer = "";

	/**
	 * Callback to the hosting screen. Answer buttons in question rows report through
	 * SendMessageQuestion.
	 */
	public interface OpenPhotosHand {
		public void OpenPhotos();
		public void SendMessageQuestion(Long messageId,String content,List<ChatMessage> msgList);
	}

	public MessageAdapter(Context context, List<ChatMessage> msgList, Map<String, Integer> map, Chat leftUser,
			OpenPhotosHand openPhotosHand) {
		this.mContext = context;
		this.mMsgList = msgList;
		this.mInflater = LayoutInflater.from(context);
		this.mSoundUtil = SoundUtil.getInstance();
		this.mFaceMap = map;
		this.leftUser = leftUser;
		this.openPhotosHand = openPhotosHand;
	}

	/**
	 * 清空所有消息
	 */
	public void clear() {
		// The list is the one passed in by the caller, so clearing it here empties the caller's
		// list too.
		mMsgList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 消息数 +1
	 * 
	 * @param msg
	 */
	public void upDateMsg(ChatMessage msg) {
		mMsgList.add(msg);
		notifyDataSetChanged();
	}

	/**
	 * 在列表头部插入一批消息
	 * 
	 * @param list
	 */
	public void upDateMsgByList(List<ChatMessage> list) {
		// Inserting batch item i at index i keeps the batch in its own order at the head. For
		// example, [a, b] added to [x] gives [a, b, x].
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				mMsgList.add(i, list.get(i));
			}
		}
		// Called even when the batch is null or empty, so the list is always refreshed.
		notifyDataSetChanged();
	}

	public List<ChatMessage> getmMsgList() {
		return mMsgList;
	}

	public void setmMsgList(List<ChatMessage> mMsgList) {
		// Only swaps the reference and does not call notifyDataSetChanged; the caller must do that
		// for the ListView to redraw.
		this.mMsgList = mMsgList;
	}

	@Override
	public int getCount() {
		return mMsgList.size();
	}

	/**
	 * 返回指定项的数据 postion 对应的项
	 */
	@Override
	public Object getItem(int position) {
		return mMsgList.get(position);
	}

	/**
	 * 返回指定项ID , 即返回 position
	 */
	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids shift whenever messages are inserted at the head.
		return position;
	}

	/**
	 * 返回指定项要显示的View对象
	 * 
	 * @param parent
	 *            : 父View postion 对应项 即指定视图对应的数据对象的索引
	 * @param convertView
	 *            可能返回的缓存View
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recorded first so that handleTextMessage can tell whether this row is the last one.
		bindingPosition = position;
		MessageHolderBase holder;
		// ListView only offers a convertView that was inflated for the same view type, so the cast
		// of the reused tag matches this type's holder.
		int type = getItemViewType(position);// 同一个类型的View可以重用
		// Example: msg_type 2 sent by the logged-in user gives MESSAGE_TYPE_MINE_IMAGE, which
		// inflates the mine image layout and stores an ImageMessageHolder as the tag.
		if (convertView == null && mInflater != null) {// 没有可复用的View时初始化view
			holder = new MessageHolderBase();
			switch (type) {
			case MESSAGE_TYPE_MINE_TETX:
				convertView = mInflater.inflate(R.layout.zf_chat_mine_text_message_item, parent, false);
				holder = new TextMessageHolder();
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder) holder, convertView);
				break;

			case MESSAGE_TYPE_OTHER_TEXT:
				convertView = mInflater.inflate(R.layout.zf_chat_other_text_message_item, parent, false);// 加载项布局
				holder = new TextMessageHolder();
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_MINE_IMAGE:

				convertView = mInflater.inflate(R.layout.zf_chat_mine_image_message_item, parent, false);
				holder = new ImageMessageHolder();
				convertView.setTag(holder);
				fillImageMessageHolder((ImageMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_IMAGE:
				convertView = mInflater.inflate(R.layout.zf_chat_other_image_message_item, parent, false);// 加载项布局
				holder = new ImageMessageHolder();
				convertView.setTag(holder);
				fillImageMessageHolder((ImageMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_MINE_AUDIO:
				convertView = mInflater.inflate(R.layout.zf_chat_mine_audio_message_item, parent, false);
				holder = new AudioMessageHolder();
				convertView.setTag(holder);
				fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_AUDIO:
				convertView = mInflater.inflate(R.layout.zf_chat_other_audio_message_item, parent, false);// 加载项布局
				holder = new AudioMessageHolder();
				convertView.setTag(holder);
				fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_MINE_QUESTION:
				convertView = mInflater.inflate(R.layout.zf_chat_mine_question_item, parent, false);
				holder = new QuestionMessageHolder();
				convertView.setTag(holder);
				fillQuestionMessageHolder((QuestionMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_QUESTION:
				convertView = mInflater.inflate(R.layout.zf_chat_other_question_item, parent, false);// 加载项布局
				holder = new QuestionMessageHolder();
				convertView.setTag(holder);
				fillQuestionMessageHolder((QuestionMessageHolder) holder, convertView);
				break;
			default:
				break;
			}
		} else {
			holder = (MessageHolderBase) convertView.getTag();
		}
		// The handler is picked from msg_type alone, using the same mapping as getItemViewType, so
		// the holder cast agrees with the layout inflated above.
		ChatMessage mItem = mMsgList.get(position);
		if (mItem != null) {
			int msgType = mItem.getMsg_type();
			switch (msgType) {
			case 1:
				handleTextMessage((TextMessageHolder) holder, mItem, parent);
				break;
			case 2:
				handleImageMessage((ImageMessageHolder) holder, mItem, parent);
				break;
			case 4:
				handleAudioMessage((AudioMessageHolder) holder, mItem, parent);
				break;
			case 13:// 甜问问
				handleQuestionTextMessage((QuestionMessageHolder) holder, mItem, parent);
				break;
			default:
				handleTextMessage((TextMessageHolder) holder, mItem, parent);
				break;
			}
		}

		return convertView;
	}

	/**
	 * 处理甜问问
	 * 
	 * @param holder
	 * @param mItem
	 * @param parent
	 */
	private void handleQuestionTextMessage(QuestionMessageHolder holder, final ChatMessage mItem, View parent) {
		// Question rows show the question text. The answer area appears only when mUser's gender
		// is 1 and the message is still unread (is_read 0).
		handleBaseMessage(holder, mItem);
		// messageId and qa_answer are shared across the whole adapter. Each bound question row
		// overwrites them, and the QaAnswerAdapter made for the row keeps the row's own values.
		messageId = mItem.getId();
		holder.msg.setText(mItem.getContent());
		if(mUser.getGender()==1&&mItem.getIs_read()==0){
			holder.qa_bottom.setVisibility(View.VISIBLE);
			qa_answer = mItem.getImage_url();
			// audio_url carries the answer choices separated by '&', so "A&B&C" becomes three
			// buttons. An empty string still splits into one empty element.
			String[] qaAnswerArry = mItem.getAudio_url().split("&");
			List<String> answerList= new ArrayList<String>();
			if(qaAnswerArry!=null&&qaAnswerArry.length>0){
				for(String qaAnswer :qaAnswerArry){
					answerList.add(qaAnswer);
				}
			}
			// A new inner adapter is built on each bind, and it captures the messageId and
			// qa_answer set just above.
			QaAnswerAdapter qaAnswerAdapter =new QaAnswerAdapter(mContext, answerList);
			holder.answers.setAdapter(qaAnswerAdapter);
			// 按所有答案项的高度撑开列表
			int totalHeight = 0;
	        // Each answer item is measured with unspecified size and the heights are summed, so
	        // the nested list can be sized to show every answer without scrolling.
	        for (int i = 0; i < holder.answers.getCount(); i++) {
	            View listItem = qaAnswerAdapter.getView(i, null, holder.answers);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }
	        ViewGroup.LayoutParams params = holder.answers.getLayoutParams();
	        // Adds a divider between each pair of items. For example, three items 40px high with
	        // 1px dividers give 120 + 2 = 122.
	        params.height = totalHeight + (holder.answers.getDividerHeight() * (holder.answers.getCount() - 1));  
	        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
	        // The margin step above casts to MarginLayoutParams, so the list's parent layout has
	        // to produce that kind of params.
	        holder.answers.setLayoutParams(params);
		}else {
			// Already answered questions, or a user whose gender is not 1, get no answer area.
			// This also hides the area on a recycled row.
			holder.qa_bottom.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 处理文本
	 * 
	 * @param holder
	 * @param mItem
	 * @param parent
	 */
	private void handleTextMessage(TextMessageHolder holder, final ChatMessage mItem, View parent) {
		// System messages (msg_type 7) keep their raw text and get clickable bracketed labels. All
		// other text has its emoticon tokens converted and is passed to insertGif.
		handleBaseMessage(holder, mItem);
		if (mItem.getMsg_type() == 7) {

			holder.msg.setText(mItem.getContent());
			new LinkBuilder(holder.msg)
					.addLinks(getExampleLinks(parent.getContext()))
					.build();

		} else {
			// The trailing space is appended before conversion.
			holder.msg.insertGif(convertNormalStringToSpannableString(mItem.getContent() + " "));// 借助正则解析接收到的带表情的文本
		}
		// The reminder line shows only on the user's own message when it is the last row in the
		// list.
		if (mItem.getUid_from().intValue() == mUser.getId().intValue() && bindingPosition == (mMsgList.size() - 1)) {
			holder.txtMsgRemind.setVisibility(View.VISIBLE);
		} else {
			holder.txtMsgRemind.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds six Link objects keyed by exact bracketed labels in system-message text. Clicks on
	 * the profile, certification, guide and photo-failure labels each start an activity from the
	 * row's context.
	 */
	private List<Link> getExampleLinks(final Context context) {
		List<Link> links = new ArrayList<>();
		final Link infoLink = new Link("[完善资料]");
		infoLink.setOnClickListener(new Link.OnClickListener() {
			@Override
			public void onClick(String clickedText) {

				Intent intent = new Intent(context, TaoHuaMeDetailActivity.class);
				context.startActivity(intent);

			}
		});

		final Link avatarLink = new Link("[上传头像]");
		avatarLink.setOnClickListener(new Link.OnClickListener() {
			@Override
			public void onClick(String clickedText) {
			}
		});
		final Link authLink = new Link("[诚信认证]");
		authLink.setOnClickListener(new Link.OnClickListener() {
			@Override
			public void onClick(String clickedText) {
				Intent intent = new Intent(context, TaoHuaLevelActivity.class);
				// Opens the level screen with type 2 and the current user's level.
				intent.putExtra("type", 2);
				intent.putExtra("levelCount", mUser.getLevel());
				context.startActivity(intent);

			}
		});

		final Link photoLink = new Link("[上传照片]");
		photoLink.setOnClickListener(new Link.OnClickListener() {
			@Override
			public void onClick(String clickedText) {
			}
		});
		final Link loverLink = new Link("[交友秘籍]");
		loverLink.setOnClickListener(new Link.OnClickListener() {
			@Override
			public void onClick(String clickedText) {

				Intent intent = new Intent(context, AgreeActivity.class);
				// The guide page is loaded from a bundled asset file.
				intent.putExtra("url", "file:///android_asset/lover.html");
				context.startActivity(intent);

			}
		});
		final Link photoFailLink = new Link("[照片未通过原因]");
		photoFailLink.setOnClickListener(new Link.OnClickListener() {
			@Override
			public void onClick(String clickedText) {

				// The page URL is the app setting "photo_url" with the compare page name appended.
				String url = UIHelper.getAppSettingsUrl("photo_url") + "photo_compare.html";
				Intent intent = new Intent(context, AgreeActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		});
		links.add(infoLink);
		links.add(avatarLink);
		links.add(authLink);
		links.add(photoLink);
		links.add(loverLink);
		links.add(photoFailLink);

		return links;
	}

	/**
	 * 处理图片
	 * 
	 * @param holder
	 * @param mItem
	 * @param parent
	 */
	private void handleImageMessage(final ImageMessageHolder holder, final ChatMessage mItem, View parent) {
		// For image rows the message content holds the image URL.
		handleBaseMessage(holder, mItem);
		if (mItem.getContent() != null) {
			// Tagging the view with its URL lets the loader associate the image with this view
			// when the row is recycled.
			holder.ivphoto.setTag(mItem.getContent());
			LoadImageUtils.showHeadUrlImages(mItem.getContent(), holder.ivphoto);
			holder.ivphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the preview screen with this row's URL as a one-element array.
					imageBrower(1, new String[] { mItem.getContent() });
				}
			});
		}
	}

	/**
	 * 处理语音
	 * 
	 * @param holder
	 * @param mItem
	 * @param parent
	 */
	private void handleAudioMessage(final AudioMessageHolder holder, final ChatMessage mItem, View parent) {
		handleBaseMessage(holder, mItem);
		// The voice icon depends on who sent the message. Playback is started from both the bubble
		// container and the text view.
		if (mItem.getUid_from().intValue() == mUser.getId().intValue()) {
			holder.msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.send_voice_icon_3, 0);
		} else {
			holder.msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.receive_voice_icon_3, 0);
		}
		// The audio duration is stored in the priority field and formatted by TimeUtil.
		holder.voiceTime.setText(TimeUtil.getVoiceRecorderTime(mItem.getPriority()));
		holder.voiceRelLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItem.getMsg_type() == 4) {// 语音
					// content holds the recording's path or URL; the msg_type check keeps playback
					// to voice messages only.
					mSoundUtil.playRecorder(mContext, mItem.getContent());
				}
			}
		});
		holder.msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItem.getMsg_type() == 4) {// 语音
					mSoundUtil.playRecorder(mContext, mItem.getContent());
				}
			}
		});

	}

	/**
	 * 处理共有的内容部分
	 * 
	 * @param holder
	 * @param mItem
	 */
	private void handleBaseMessage(MessageHolderBase holder, ChatMessage mItem) {
		// Every row shows its send time and an avatar, and has its progress bar hidden.
		holder.time.setText(TimeUtil.getTime(mItem.getSend_time()));// 设置时间
		holder.time.setVisibility(View.VISIBLE);
		if (mItem.getMsg_type() == 7) {// 系统消息
			// System messages use the launcher icon from the dialog library's resources instead of
			// a person's avatar.
			holder.head.setImageResource(com.herily.dialog.R.drawable.ic_launcher);
		} else {
			if (mItem.getUid_from().intValue() == mUser.getId().intValue()) {// 如果是自己
				// The user's own placeholder follows their gender (1 shows man, otherwise weman)
				// until the head image URL loads over it.
				if (mUser.getGender() == 1) {
					holder.head.setImageResource(R.drawable.man);
				} else {
					holder.head.setImageResource(R.drawable.weman);
				}
				if (!StringUtils.isEmpty(mUser.getHead_image())) {
					holder.head.setTag(mUser.getHead_image());
					LoadImageUtils.showHeadUrlImages(mUser.getHead_image(), holder.head);
				}
			} else {
				// The partner's placeholder is the opposite of mUser's gender: 0 shows man,
				// otherwise weman.
				if (mUser.getGender() == 0) {
					holder.head.setImageResource(R.drawable.man);
				} else {
					holder.head.setImageResource(R.drawable.weman);
				}
				if (!StringUtils.isEmpty(leftUser.getTa_headimg())) {
					holder.head.setTag(leftUser.getTa_headimg());
					holder.head.setAvatarUrl(leftUser.getTa_headimg());
				}
				// Passes the sender id and partner name to the avatar view.
				holder.head.setUserInfo(mItem.getUid_from(), leftUser.getTa_name(), false);
			}
		}
		// Hidden on every bind so that a recycled row does not keep a visible progress bar.
		holder.progressBar.setVisibility(View.GONE);// 先设置隐藏有需要的时候显示
		holder.progressBar.setProgress(50);
	}

	/**
	 * 基础部分填充
	 * 
	 * @param holder
	 * @param convertView
	 */
	private void fillBaseMessageholder(MessageHolderBase holder, View convertView) {
		// Every row layout uses these same view ids, so one method fills the common holder fields
		// for all types.
		holder.head = (AvatarView) convertView.findViewById(R.id.icon);
		holder.time = (TextView) convertView.findViewById(R.id.datetime);
		holder.rlMessage = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
		holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
		holder.flPickLayout = (FrameLayout) convertView.findViewById(R.id.message_layout);
	}

	/**
	 * 甜问问
	 * 
	 * @param holder
	 * @param convertView
	 */
	private void fillQuestionMessageHolder(QuestionMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.msg = (GifTextView) convertView.findViewById(R.id.textView2);
		holder.answers = (ListView) convertView.findViewById(R.id.qa_answer);
		holder.qa_bottom = (LinearLayout) convertView.findViewById(R.id.qa_bottom);
	}

	/**
	 * 文本部分的封装
	 * 
	 * @param holder
	 * @param convertView
	 */
	private void fillTextMessageHolder(TextMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.msg = (GifTextView) convertView.findViewById(R.id.textView2);
		holder.txtMsgRemind = (TextView) convertView.findViewById(R.id.txt_msg_remind);
	}

	/**
	 * 图片部分的封装
	 * 
	 * @param holder
	 * @param convertView
	 */
	private void fillImageMessageHolder(ImageMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.ivphoto = (com.welrirex.app.widget.roundedimage.AvatarView) convertView.findViewById(R.id.iv_chart_item_photo);
	}

	/**
	 * 音频部分的封装
	 * 
	 * @param holder
	 * @param convertView
	 */
	private void fillAudioMessageHolder(AudioMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		// Uses the same relativeLayout1 id as rlMessage, so the click area is the whole message
		// bubble.
		holder.voiceRelLay = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
		holder.voiceTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
		holder.ivphoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
		holder.msg = (GifTextView) convertView.findViewById(R.id.textView2);
	}

	/**
	 * 将一段普通文字中的表情标记替换为表情名字
	 * 
	 * @param str
	 * @return
	 */
	private String convertNormalStringToSpannableString(String str) {
		String hackTxt;
		// Matching runs on hackTxt, which gets an extra trailing space when the text is wholly
		// bracketed, while replacements are applied to str.
		if (str.startsWith("[") && str.endsWith("]")) {
			hackTxt = str + " ";
		} else {
			hackTxt = str;
		}
		Matcher matcher = EMOTION_URL.matcher(hackTxt);
		while (matcher.find()) {
			String faceKey = matcher.group(0);
			// Example: a token "[x]" whose resource value is "faces/x1.png" is replaced in str by
			// "x1". Tokens not in the map stay as written.
			if (mFaceMap.containsKey(faceKey)) {
				String faceResource = mContext.getResources().getString(mFaceMap.get(faceKey));// faceMap中包含的是表情文件路径的字符串资源
				CharSequence inputTxt = getFileName(faceResource);// 获取表情的文件名字--->作为文本
				str = str.replace(faceKey, inputTxt);
			}
		}
		return str;
	}

	/**
	 * 工具方法 取路径中的文件名（去掉扩展名）
	 * 
	 * @param resource
	 * @return
	 */
	private CharSequence getFileName(String resource) {
		int i = resource.lastIndexOf("/");
		// Drops the last four characters as the extension. With no '/', lastIndexOf returns -1, so
		// the cut starts at index 0.
		return resource.subSequence(i + 1, resource.length() - 4);
	}

	/**
	 * item的类型判断 取决于 文本 图片 语音 甜问问，以及是否是自己发送的
	 */
	@Override
	public int getItemViewType(int position) {
		// Returns MESSAGE_TYPE_INVALID for an out-of-range position, a null item, or any
		// exception, such as a null uid or user id.
		try {
			if (position < mMsgList.size()) {
				ChatMessage item = mMsgList.get(position);
				if (item != null) {
					int type = item.getMsg_type();
					// Messages from the logged-in user map to the MINE layouts and all others to
					// the OTHER layouts. Unknown msg_type values fall back to text.
					if (item.getUid_from().intValue() == mUser.getId().intValue()) {
						switch (type) {
						case 1:
							return MESSAGE_TYPE_MINE_TETX;
						case 2:
							return MESSAGE_TYPE_MINE_IMAGE;
						case 4:
							return MESSAGE_TYPE_MINE_AUDIO;
						case 13:
							return MESSAGE_TYPE_MINE_QUESTION;
						default:
							return MESSAGE_TYPE_MINE_TETX;
						}
					} else {
						switch (type) {
						case 1:
							return MESSAGE_TYPE_OTHER_TEXT;
						case 2:
							return MESSAGE_TYPE_OTHER_IMAGE;
						case 4:
							return MESSAGE_TYPE_OTHER_AUDIO;
						case 13:
							return MESSAGE_TYPE_OTHER_QUESTION;
						default:
							return MESSAGE_TYPE_OTHER_TEXT;
						}
					}
				}
			}
		} catch (Exception e) {

		}

		return MESSAGE_TYPE_INVALID;
	}

	@Override
	public int getViewTypeCount() {
		// ListView uses this count to size its recycling pools, and every value returned by
		// getItemViewType must be below it.
		return VIEW_TYPE_COUNT;
	}

	/**
	 * 文本部分的Holder
	 * 
	 * @ClassName: TextMessageHolder
	 * 
	 */
	private static class TextMessageHolder extends MessageHolderBase {
		/**
		 * msg shows the text, and txtMsgRemind is the reminder line used only on the last own
		 * message.
		 */
		GifTextView msg;
		TextView txtMsgRemind;
	}

	/**
	 * 甜问问部分的Holder
	 * 
	 * @ClassName: QuestionMessageHolder
	 * 
	 */
	private static class QuestionMessageHolder extends MessageHolderBase {
		GifTextView msg;
		/**
		 * answers is the nested list of choice buttons, and qa_bottom is the container shown or
		 * hidden as a whole.
		 */
		ListView answers;
		LinearLayout qa_bottom;
	}

	/**
	 * 图片部分的Holder
	 * 
	 * @ClassName: ImageMessageHolder
	 * 
	 */
	private static class ImageMessageHolder extends MessageHolderBase {
		com.welrirex.app.widget.roundedimage.AvatarView ivphoto;
	}

	/**
	 * 音频部分
	 * 
	 * @ClassName: AudioMessageHolder
	 * 
	 */
	private static class AudioMessageHolder extends MessageHolderBase {
		/**
		 * voiceRelLay is the tappable bubble, voiceTime shows the duration, and msg carries the
		 * voice icon.
		 */
		RelativeLayout voiceRelLay;
		TextView voiceTime;
		ImageView ivphoto;
		ListView answers;
		GifTextView msg;
		LinearLayout qa_bottom;
	}

	/**
	 * 共有的部分
	 * 
	 * @ClassName: MessageHolderBase
	 * 
	 */
	private static class MessageHolderBase {
		/**
		 * Views common to every row layout, filled by fillBaseMessageholder.
		 */
		AvatarView head;
		TextView time;
		RelativeLayout rlMessage;
		ProgressBar progressBar;
		FrameLayout flPickLayout;
		TextView txtMsgRemind;
		ImageView imageView;
	}

	/*************************************** 小图片查看 ********************************************/
	private void imageBrower(int position, String[] urls) {
		// Starts the preview activity with the URL array and the index to open at.
		Intent intent = new Intent(mContext, ImagePreViewActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Lists the answer choices of one question row. Its field initializers run before the
	 * constructor body, so each instance keeps the outer messageId and qa_answer as they were when
	 * it was created.
	 */
	public class QaAnswerAdapter extends BaseAdapter implements View.OnClickListener {

		private List<String> dataLs = new ArrayList<String>();
		private LayoutInflater inflater;
		private Long messageId = MessageAdapter.this.messageId;
		private String qa_answer = MessageAdapter.this.qa_answer;

		public QaAnswerAdapter(Context context, List<String> dataLs) {
			inflater = LayoutInflater.from(context);
			this.dataLs = dataLs;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent, so the item's own root layout params are not applied.
				convertView = inflater.inflate(R.layout.fragment_register_qa_list_item, null);
				holder.btAnswer = (Button) convertView.findViewById(R.id.btn_answer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String answer = (String) getItem(position);
			// The button id is set to its position, and onClick uses that id to look the button up
			// again.
			holder.btAnswer.setId(position);
			holder.btAnswer.setText(answer);
			holder.btAnswer.setOnClickListener(this);
			return convertView;
		}

		public class ViewHolder {
			public Button btAnswer;
		}

		@Override
		public void onClick(View v) {
			// findViewById on a view whose own id matches returns that view, so this yields the
			// clicked button.
			Button button = (Button) v.findViewById(v.getId());
			String answerText = button.getText().toString();
			
			 String message = qa_answer.replace("#", answerText);
			
			 // 标记所有甜问问消息为已读
			 List<ChatMessage> newMessageLs =new ArrayList<ChatMessage>(); 
			 // Sets every question message (msg_type 13) in the outer list to read, then copies
			 // all messages into a new list. The copies are the same objects, so the outer list
			 // sees the change.
			 for(ChatMessage msg:mMsgList){
				 if(msg.getMsg_type()==13){
					 msg.setIs_read(1);
				 }
				 newMessageLs.add(msg);
			 }
			 // Hands the question id, the filled reply and the updated messages to the host. The
			 // answer area stays shown until the list is rebound.
			 openPhotosHand.SendMessageQuestion(messageId,message,newMessageLs);
		}
	}

	/**
	 * Replaces the host callback used by answer clicks; adapters created earlier also see the new
	 * callback, since they read the outer field when clicked.
	 */
	public void setOpenPhotosHand(OpenPhotosHand openPhotosHand) {
		this.openPhotosHand = openPhotosHand;
	}
}
