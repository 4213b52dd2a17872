/*
 * Renders a chat conversation in a ListView, one row per ChatMessage. getItemViewType picks one of
 * eight row layouts from two things: the message's msg_type, and whether its sender id equals the
 * logged-in user's id. getView inflates that layout and fills the matching holder, then sends the
 * message to a handler by msg_type. The handlers share handleBaseMessage for the time, avatar and
 * progress bar. Question messages get a nested QaAnswerAdapter, and clicks on its answer buttons
 * and on some text links go back through the SendImageHanderListen passed in by the caller.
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

import com.alibaba.fastjson.JSON;
import com.chat.ui.bean.Chat;
import com.chat.ui.bean.ChatMessage;
import com.chat.ui.common.util.L;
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
 * 消息发送体Adapter，集成了各种Holder
 * 
 */
public class MessageAdapter3 extends BaseAdapter { 

	/**
	 * Returned by getViewTypeCount; the row types actually produced are 0 through 7, plus -1.
	 */
	private static final int VIEW_TYPE_COUNT = 9;
	/**
	 * -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView does not recycle rows of this
	 * type.
	 */
	public static final int MESSAGE_TYPE_INVALID = -1; // 内容为空
	public static final int MESSAGE_TYPE_MINE_TETX = 0; // 自已发送的文本消息

	public static final int MESSAGE_TYPE_MINE_IMAGE = 1; // 自已发送的图片
	public static final int MESSAGE_TYPE_MINE_AUDIO = 2; // 自已发送的语音消息
	public static final int MESSAGE_TYPE_OTHER_TEXT = 3; // 他人发送的文本消息
	public static final int MESSAGE_TYPE_OTHER_IMAGE = 4; // 他人发送的图片消息
	public static final int MESSAGE_TYPE_OTHER_AUDIO = 5; // 他人发送的语音消息
	public static final int MESSAGE_TYPE_MINE_QUESTION =6;//自己发的封闭式问题
	public static final int MESSAGE_TYPE_OTHER_QUESTION = 7;//对方式封闭式问题

	/**
	 * Lazily matches a bracketed run of non-whitespace, such as "[abc]" inside "x[abc]y"; group 0
	 * includes the brackets, which is the form used as a key in mFaceMap.
	 */
	public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
	private LayoutInflater mInflater;
	private List<ChatMessage> mMsgList;
	private Context mContext;
	private Map<String, Integer> mFaceMap;
	/**
	 * The other party in the chat; its head image and name are used for every row not sent by the
	 * logged-in user.
	 */
	private Chat leftUser;
	
	private SoundUtil mSoundUtil;
	/**
	 * Read once when the adapter is created, so a later change of login user is not seen by this
	 * adapter.
	 */
	private User mUser = AppContext.getInstance()
			.getLoginUser();
	/**
	 * Written at the start of each getView and read by handleTextMessage, so it always holds the
	 * position of the row being bound right now.
	 */
	private int bindingPosition=0;
	private String qa_answer = "";
	/**
	 * 初始化
	 * 
	 * @param context
	 * @param msgList
	 * @param mFaceMap
	 * @param leftUser
	 * @param sendImageHanderListen
	 */
	public MessageAdapter3(Context context, List<ChatMessage> msgList,
			Map<String, Integer> mFaceMap, Chat leftUser,SendImageHanderListen sendImageHanderListen) {
		// The list is kept by reference, so clear and the update methods change the caller's list
		// as well.
		this.mContext = context;
		this.mMsgList = msgList;
		this.mInflater = LayoutInflater.from(context);
		this.mSoundUtil = SoundUtil.getInstance();
		this.mFaceMap = mFaceMap;
		this.leftUser = leftUser;
		this.sendImageHanderListen = sendImageHanderListen;
	}
	/**
	 * 清理消息
	 */
	public void clear() {
		this.mMsgList.clear();
		this.notifyDataSetChanged();
	}
	/**
	 * 插入最后一条消息
	 * @param msg
	 */
	public void upDateMsg(ChatMessage msg) {
		this.mMsgList.add(msg);
		this.notifyDataSetChanged();
	}
	/**
	 * Inserts the batch at the head while keeping its order: with old list [c] and batch [a, b],
	 * index 0 gets a and index 1 gets b, giving [a, b, c]. A null or empty batch only triggers a
	 * refresh.
	 */
	public void upDateMsgByList(List<ChatMessage> list) {
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				mMsgList.add(i, list.get(i));
			}
		}
		this.notifyDataSetChanged();
	}
	public List<ChatMessage> getmMsgList() {
		return mMsgList;
	}
	/**
	 * Swaps the backing list without calling notifyDataSetChanged; the caller must refresh the
	 * view.
	 */
	public void setmMsgList(List<ChatMessage> mMsgList) {
		this.mMsgList = mMsgList;
	}
	@Override
	public int getCount() {
		return mMsgList.size();
	}
	@Override
	public Object getItem(int position) {
		return mMsgList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Saved before binding so handleTextMessage can tell whether this row is the last one in
		 // the list.
		 bindingPosition=position;
		int type = getItemViewType(position);
		MessageHolderBase holder = null;
		// A new row is built only when there is no view to recycle. Its layout and holder class
		// come from the view type, so a recycled view always carries a holder of the class
		// matching its type.
		if (convertView == null && mInflater != null) {
			holder = new MessageHolderBase(); 
			switch (type) {
			// No layout is inflated here, so convertView stays null for this type.
			case MESSAGE_TYPE_INVALID:
				break;
			case MESSAGE_TYPE_MINE_AUDIO:
				convertView = mInflater.inflate(
						R.layout.zf_chat_mine_audio_message_item, parent, false);
				holder = new AudioMessageHolder();  
				convertView.setTag(holder);
				fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_MINE_IMAGE:
				convertView = mInflater.inflate(
						R.layout.zf_chat_mine_image_message_item, parent, false);
				holder = new ImageMessageHolder(); 
				convertView.setTag(holder);
				fillImageMessageHolder((ImageMessageHolder) holder,
						convertView);
				break;

			case MESSAGE_TYPE_MINE_TETX:
				convertView = mInflater.inflate(
						R.layout.zf_chat_mine_text_message_item, parent, false);
				holder = new TextMessageHolder();
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_MINE_QUESTION:
				convertView = mInflater.inflate(
						R.layout.zf_chat_mine_question_item, parent, false);
				holder = new QuestionMessageHolder();
				convertView.setTag(holder);
				fillQuestionMessageHolder((QuestionMessageHolder) holder, convertView);
				break;

			case MESSAGE_TYPE_OTHER_AUDIO:
				convertView = mInflater.inflate(
						R.layout.zf_chat_other_audio_message_item, parent, false);
				holder = new AudioMessageHolder(); 
				convertView.setTag(holder);
				fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
				break;
				

			case MESSAGE_TYPE_OTHER_IMAGE:
				convertView = mInflater.inflate(
						R.layout.zf_chat_other_image_message_item, parent, false);
				holder = new ImageMessageHolder(); 
				convertView.setTag(holder);
				fillImageMessageHolder((ImageMessageHolder) holder,
						convertView);
			    break;

			case MESSAGE_TYPE_OTHER_TEXT:
				convertView = mInflater.inflate(
						R.layout.zf_chat_other_text_message_item, parent, false);
				holder = new TextMessageHolder(); 
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_QUESTION:
				convertView = mInflater.inflate(
						R.layout.zf_chat_other_question_item, parent, false);
				holder = new QuestionMessageHolder();
				convertView.setTag(holder);
				fillQuestionMessageHolder((QuestionMessageHolder) holder, convertView);
				break;

			default:
				break;
			}
			
		} else {
			// The recycled view's tag was set when it was inflated, and the ListView only hands
			// back views of the same view type.
			holder = (MessageHolderBase) convertView.getTag();
		}
		// 一条普通消息
		ChatMessage mItem = mMsgList.get(position);
		if (null != mItem) {
			int msgType = mItem.getMsg_type();
			// The holder cast here must match the holder built for the view type. getItemViewType
			// maps msg_type 1, 2, 4, 13 and 14 and the default to the same holder classes used
			// below, so the two switches have to be changed together.
			switch (msgType) {
			case 1: // 处理文字
				handleTextMessage((TextMessageHolder) holder, mItem, parent);
				break;	
			case 2://处理图片
				handleImageMessage(
						(ImageMessageHolder) holder, mItem, parent);
				break;
			case 4: // 处理语音
				handleAudioMessage((AudioMessageHolder) holder, mItem, parent);
				break;
			case 13: // 处理问题
				handleQuestionTextMessage((QuestionMessageHolder) holder, mItem, parent);
				break;
			case 14: // 处理问题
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
	 * 写入问题类
	 * @param holder  holder容器
	 * @param mItem  消息体
	 * @param parent  推荐使用
	 */
	private void handleQuestionTextMessage(QuestionMessageHolder holder,
			ChatMessage mItem, View parent) {
		handleBaseMessage(holder, mItem);
		// A missing id becomes 0; the value is later cut to int for the answer adapter and button
		// tags.
		Long messageId = mItem.getId() == null? 0l:mItem.getId().longValue();
		holder.msg.setText(mItem.getContent()); 
		// Only msg_type 14 with a non-empty audio_url shows answers; type 13, or 14 without
		// answers, hides the bottom panel.
		if (mItem.getMsg_type() == 14
				&& !StringUtils.isEmpty(mItem.getAudio_url())) {
			holder.msg.setTag(messageId);
		holder.qa_bottom.setVisibility(View.VISIBLE);
		qa_answer = mItem.getImage_url();
		// audio_url holds the answer options joined by "&", and each piece is a JSON string that
		// QaAnswerAdapter parses.
		String[] qaAnswerArry =	mItem.getAudio_url().split("&");
		List<String> answerList = new ArrayList<String>();
		if(qaAnswerArry!=null&&qaAnswerArry.length>0){
			for(String qaAnswer :qaAnswerArry){
				answerList.add(qaAnswer);
			}
		}
		QaAnswerAdapter adapter = new QaAnswerAdapter(mContext,
				answerList,messageId.intValue());
		holder.answers.setAdapter(adapter);
		// 按所有答案项的高度撑开列表
		int totalHeight = 0; 
		for (int i = 0; i < holder.answers.getCount(); i++) { 
			View listItem = adapter.getView(i, null, holder.answers);   
			// Measures with unspecified width and height constraints, so each item reports its
			// natural size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();   
		}    
		ViewGroup.LayoutParams params = holder.answers.getLayoutParams();   
		params.height = totalHeight + (holder.answers.getDividerHeight() * (holder.answers.getCount() - 1));  
		((ViewGroup.MarginLayoutParams)params).setMargins(10, 10, 10, 10);	       
		holder.answers.setLayoutParams(params);
		// Same id as the buttons' tags, but here as a Long, not an Integer.
		holder.answers.setTag(messageId);
		}else{
			holder.qa_bottom.setVisibility(View.GONE);
		}
	
		 
		
	}
	/**
	 * 写入文本消息
	 * 
	 * @param holder
	 * @param mItem
	 * @param parent
	 */
	private void handleTextMessage(TextMessageHolder holder,
			final ChatMessage mItem, View parent) {
		handleBaseMessage(holder, mItem);
		/**
		 * 自定义超链消息，但是因为如果是超链消息，你就使用表情功能了。
		 */
		if(mItem.getMsg_type()==7){
			holder.msg.setText(mItem.getContent());
			new LinkBuilder(holder.msg).addLinks(getExampleLinks(parent.getContext())).build();
		}else{
			// The trailing space is added before emotion replacement, so the text handed to
			// insertGif never ends on a closing bracket.
			holder.msg.insertGif(convertNormalStringToSpannableString(mItem.getContent() + " "));
		}

		// The reminder shows only on the last row of the list, and only when that row was sent by
		// the logged-in user; every other row hides it, which also resets recycled views.
		if(mItem.getUid_from().intValue()==mUser.getId().intValue()&&bindingPosition==mMsgList.size()-1){
			holder.txtMsgRemind.setVisibility(View.VISIBLE);
		}else{
			holder.txtMsgRemind.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds six clickable labels for type 7 messages. "[上传头像]" and "[上传照片]" both go to sendPhotos
	 * on the listener; the others start activities. A URL for the photo-failure page is built from
	 * the app setting "photo_url".
	 */
	private List<Link> getExampleLinks(final Context context) {
		   final List<Link> links = new ArrayList<>();
				Link infoLink = new Link("[完善资料]");
				infoLink.setOnClickListener(new Link.OnClickListener() {
	                    @Override
	                    public void onClick(String clickedText) {
	                             Intent intent = new Intent(context,TaoHuaMeDetailActivity.class);
	                             context.startActivity(intent);
	                         }
				});
				Link avatarLink = new Link("[上传头像]");
				avatarLink.setOnClickListener(new Link.OnClickListener() {
	                    @Override
	                    public void onClick(String clickedText) {
	                        sendImageHanderListen.sendPhotos();
	                    }
				});
				
				Link authLink = new Link("[诚信认证]");
				authLink.setOnClickListener(new Link.OnClickListener() {
	                        @Override
	                        public void onClick(String clickedText) {
	                               Intent intent = new Intent(context, TaoHuaLevelActivity.class);
	                               intent.putExtra("type", 2);
	                               // Passes the logged-in user's level as read when the adapter
	                               // was created.
	                               intent.putExtra("levelCount",mUser.getLevel());
	                               context.startActivity(intent);
	                        }
				});

				Link photoLink = new Link("[上传照片]");
				photoLink.setOnClickListener(new Link.OnClickListener() {
					@Override
					public void onClick(String clickedText) {
						sendImageHanderListen.sendPhotos();
					}
				});
				Link loverLink = new Link("[交友秘籍]");
				loverLink.setOnClickListener(new Link.OnClickListener() {
					@Override
					public void onClick(String clickedText) {
						Intent intent = new Intent(context, AgreeActivity.class);
						intent.putExtra("url","file:///android_asset/lover.html");
						context.startActivity(intent);
					}
				});
				Link photoFailLink = new Link("[照片未通过原因]");
				photoFailLink.setOnClickListener(new Link.OnClickListener() {
					@Override
					public void onClick(String clickedText) {
						String url = UIHelper.getAppSettingsUrl("photo_url") + "photo_compare.html";
						Intent intent = new Intent(context, AgreeActivity.class);
						intent.putExtra("url",url);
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
	 * 写入图片消息
	 * 
	 * @param holder
	 * @param mItem
	 * @param parent
	 */
	private void handleImageMessage(
			final ImageMessageHolder holder, final ChatMessage mItem,
			View parent) {
		handleBaseMessage(holder, mItem);
		// The content is the image URL; with null content the view keeps whatever image and click
		// listener it had before.
		if(mItem.getContent()!=null){
			// The URL is stored as the view's tag before loading starts.
			holder.ivphoto.setTag(mItem.getContent());
			LoadImageUtils.showHeadUrlImages(mItem.getContent(),holder.ivphoto);
			holder.ivphoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the preview with a one-element URL array and index 1.
					imageBrower(1, new String[] { mItem.getContent() });
				}
			});
		}

        
	}

	/**
	 * 写入语音消息
	 * 
	 * @param holder
	 * @param mItem
	 * @param parent
	 */
	private void handleAudioMessage(
			final AudioMessageHolder holder, final ChatMessage mItem,
			View parent) {
		handleBaseMessage(holder, mItem);

		// 左右方
		if (mItem.getUid_from().intValue() == mUser.getId().intValue()) {
			holder.msg.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.send_voice_icon_3, 0);
		} else {
			holder.msg.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.receive_voice_icon_3, 0);
		}
		// The voice length is read from the message's priority field.
		holder.voiceTime.setText(TimeUtil.getVoiceRecorderTime(mItem
				.getPriority()));
		holder.voiceRelLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the bubble and the text play the content as a recording, but only when the
				// message is still type 4 at click time.
				if (mItem.getMsg_type() == 4) {
					mSoundUtil.playRecorder(mContext, mItem.getContent());
				}
			}
		});
		holder.msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mItem.getMsg_type() == 4) {
					mSoundUtil.playRecorder(mContext, mItem.getContent());
				}
			}
		});
	}

	/**
	 * 填写基本的消息
	 * 
	 * @param holder
	 * @param mItem
	 */
	private void handleBaseMessage(
			MessageHolderBase holder, final ChatMessage mItem) {
		holder.time.setText(TimeUtil.getTime(mItem.getSend_time()));
		holder.time.setVisibility(View.VISIBLE);
		// Type 7 messages always show the launcher icon and skip user-based avatars.
		if(mItem.getMsg_type()==7){
			holder.head.setImageResource(com.herily.dialog.R.drawable.ic_launcher);

		}else{
			if (mItem.getUid_from().intValue() == mUser.getId().intValue()) {
				// For own messages, gender 1 gives the man placeholder and any other value the
				// woman one; the placeholder stays if no head image URL is set.
				if (mUser.getGender() == 1) {
					holder.head.setImageResource(R.drawable.man);
				} else {
					holder.head.setImageResource(R.drawable.weman);
				}
				if(!StringUtils.isEmpty(mUser.getHead_image())){ 
					holder.head.setTag(mUser.getHead_image());
					LoadImageUtils.showHeadUrlImages(mUser.getHead_image(),holder.head);
				}
			} else {
				// The other party's placeholder also comes from the logged-in user's gender,
				// reversed: gender 0 gives the man icon, anything else the woman icon.
				if (mUser.getGender() == 0) {
					holder.head.setImageResource(R.drawable.man);
				} else {
					holder.head.setImageResource(R.drawable.weman);
				}
				if(!StringUtils.isEmpty(leftUser.getTa_headimg())){
					holder.head.setTag(leftUser.getTa_headimg());
					holder.head.setAvatarUrl(leftUser.getTa_headimg());
				}
				// Runs even when the other party has no head image, so the avatar always gets the
				// sender id and the other party's name.
				holder.head.setUserInfo(mItem.getUid_from(), leftUser.getTa_name(), false);
			}
		}
		
		// The progress bar is always hidden; the progress value set after it is not visible.
		holder.progressBar.setVisibility(View.GONE);
		holder.progressBar.setProgress(50);
	}

	/**
	 * Looks up the shared views by id; each holder-specific fill method calls this first, so the
	 * layout of every row type must contain these ids.
	 */
	private void fillBaseMessageholder(MessageHolderBase holder,
			View convertView) {
		holder.head = (AvatarView) convertView
				.findViewById(R.id.icon);
		holder.time = (TextView) convertView
				.findViewById(R.id.datetime);
		holder.rlMessage = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout1);
		holder.progressBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar1);
		holder.flPickLayout = (FrameLayout) convertView
				.findViewById(R.id.message_layout);
	}

	private static class QuestionMessageHolder extends MessageHolderBase {
		GifTextView msg;
		ListView answers;
		LinearLayout qa_bottom;
	}
	/**
	 * Views common to every row type, filled once per inflated view by fillBaseMessageholder.
	 */
	private static class MessageHolderBase {
		AvatarView head;

		TextView time;

		RelativeLayout rlMessage;

		ProgressBar progressBar;
		/**
		 * Never filled by fillBaseMessageholder; TextMessageHolder declares its own field of the
		 * same name, which hides this one.
		 */
		TextView txtMsgRemind;

		ImageView imageView;

		FrameLayout flPickLayout;
	}
	private void fillQuestionMessageHolder(QuestionMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);

		holder.msg = (GifTextView) convertView
				.findViewById(R.id.textView2);
		holder.answers = (ListView) convertView
				.findViewById(R.id.qa_answer);
		holder.qa_bottom = (LinearLayout) convertView
				.findViewById(R.id.qa_bottom);
	}

	private static class AudioMessageHolder extends MessageHolderBase {
		RelativeLayout voiceRelLay;

		TextView voiceTime;

		ImageView ivphoto;

		GifTextView msg;
		ListView answers;
		LinearLayout qa_bottom;

	}

	/**
	 * voiceRelLay is looked up by the same id as rlMessage, so both fields point to the same
	 * layout.
	 */
	private void fillAudioMessageHolder(AudioMessageHolder holder,
			View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.voiceRelLay = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout1);
		holder.voiceTime = (TextView) convertView
				.findViewById(R.id.tv_voice_time);
		holder.ivphoto = (ImageView) convertView
				.findViewById(R.id.iv_chart_item_photo);
		holder.msg = (GifTextView) convertView.findViewById(R.id.textView2); 

	}

	/**
	 * Its txtMsgRemind hides the base field; handleTextMessage reads this subclass field through
	 * the TextMessageHolder type.
	 */
	private static class TextMessageHolder extends MessageHolderBase {
		GifTextView msg;
		TextView txtMsgRemind;
	}

	private void fillTextMessageHolder(TextMessageHolder holder,
			View convertView) {
		 fillBaseMessageholder(holder, convertView);
		holder.msg = (GifTextView) convertView.findViewById(R.id.textView2);
		holder.txtMsgRemind = (TextView) convertView.findViewById(R.id.txt_msg_remind);

	}

	private static class ImageMessageHolder extends MessageHolderBase {
		com.welrirex.app.widget.roundedimage.AvatarView ivphoto;

	}

	private void fillImageMessageHolder(ImageMessageHolder holder,
			View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.ivphoto = (com.welrirex.app.widget.roundedimage.AvatarView) convertView
				.findViewById(R.id.iv_chart_item_photo);
	}

	/**
	 * Replaces each bracketed key found in mFaceMap with the file name from the string resource it
	 * maps to; keys not in the map stay as they are. Matching runs on a copy that may have an
	 * extra space, while replacement runs on the original text, and the result is a plain String.
	 */
	private String convertNormalStringToSpannableString(String message) {
		String hackTxt;
		if (message.startsWith("[") && message.endsWith("]")) {
			hackTxt = message + " ";
		} else {
			hackTxt = message;
		}
		Matcher matcher = EMOTION_URL.matcher(hackTxt);
		while (matcher.find()) {
			String faceKey = matcher.group(0);
			// A key that appears several times is replaced on its first match for every
			// occurrence, because String.replace changes them all at once.
			if (mFaceMap.containsKey(faceKey)) {
				String faceName = mContext.getResources().getString(
						mFaceMap.get(faceKey));
				CharSequence name = getFileName(faceName);
				message = message.replace(faceKey, name);
			}
		}
		return message;
	}

	/**
	 * Cuts the directory part and the last four characters. For "a/b/c.gif", lastIndexOf gives 3,
	 * so subSequence(4, 5) returns "c". With no slash, start is -1 and the cut begins at 0. A name
	 * shorter than four characters after the slash throws.
	 */
	private CharSequence getFileName(String faceName) {
		int start = faceName.lastIndexOf("/");
		return faceName.subSequence(start + 1, faceName.length() - 4);
	}

	@Override
	public int getItemViewType(int position) {
		// Any exception while classifying, such as a null sender id, is swallowed and the row gets
		// the invalid type.
		try {
			if(position < mMsgList.size()){
				int type = MESSAGE_TYPE_INVALID;
				ChatMessage item = mMsgList.get(position);
				if (item != null) {
					int msgType = item.getMsg_type();
					// Sender and logged-in user ids are compared as ints to decide the side. The
					// same msg_type then maps to the MINE or OTHER constant, with unknown types
					// counted as text.
					if (item.getUid_from().intValue() == mUser.getId().intValue()) {
						switch (msgType) {
						case 1:
							type = MESSAGE_TYPE_MINE_TETX;
							break;
						case 13:
							type = MESSAGE_TYPE_MINE_QUESTION;
							break;
						case 14:
							type = MESSAGE_TYPE_MINE_QUESTION;
							break;
						case 2:
							type = MESSAGE_TYPE_MINE_IMAGE;
							break;
						case 4:
							type = MESSAGE_TYPE_MINE_AUDIO;
							break;
						default:
							type = MESSAGE_TYPE_MINE_TETX;
							break;
						}
					} else {
						switch (msgType) {
						case 1:
							type = MESSAGE_TYPE_OTHER_TEXT;
							break;
						case 13:
							type = MESSAGE_TYPE_OTHER_QUESTION;
							break;
						case 14:
							type = MESSAGE_TYPE_OTHER_QUESTION;
							break;
						case 2:
							type = MESSAGE_TYPE_OTHER_IMAGE;
							break;
						case 4:
							type = MESSAGE_TYPE_OTHER_AUDIO;
							break;
						default:
							type = MESSAGE_TYPE_OTHER_TEXT;
							break;
						}
					}
				}

				return type;
			}
			else{
				return MESSAGE_TYPE_INVALID;
			}

		}catch(Exception e){
			
		}
		return MESSAGE_TYPE_INVALID;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * Starts the image preview with the URL array and start index as extras.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePreViewActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);

	}

	/**
	 * 发送照片的接口
	 */
	private SendImageHanderListen sendImageHanderListen;
	/**
	 * Replaces the listener given in the constructor; the link handlers and answer clicks read
	 * this field when they fire, so the replacement also applies to rows already bound.
	 */
	public void setSendImageHanderListen(
			SendImageHanderListen sendImageHanderListen) {
		this.sendImageHanderListen = sendImageHanderListen;
	}


	/**
	 * Shows one button per answer option of a single question message. Each option is a JSON
	 * string with "qa_answer" as the label and "id" as the answer id.
	 */
	public class QaAnswerAdapter extends BaseAdapter implements View.OnClickListener {		
		private List<String> dataLs = new ArrayList<String>();
		private LayoutInflater inflater; // 视图容器            

		private int messageId;
		public QaAnswerAdapter(Context context, List<String> dataLs,
				int messageId) {  
			inflater = LayoutInflater.from(context);   
			this.dataLs = dataLs;     
			this.messageId = messageId;   
		}                              

		public int getCount() {    
			return dataLs.size();  
		}          

		public Object getItem(int position) {      
			return dataLs.get(position);  
		}

		public long getItemId(int position) {  
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {   
			ViewHolder holder = null;  
			if (convertView == null) {  
				holder = new ViewHolder();  
				convertView = inflater.inflate(R.layout.fragment_register_qa_list_item,null);  
				holder.btAnswer = (Button) convertView.findViewById(R.id.btn_answer);  
				convertView.setTag(holder);  
			} else {            
				holder = (ViewHolder) convertView.getTag();      
			}    
			String answer = JSON.parseObject((String) getItem(position)).get("qa_answer").toString(); 
			holder.btAnswer.setTag(messageId);
			// The answer's numeric id becomes the button's view id, and onClick later reads it
			// back as answerId.
			holder.btAnswer.setId(Integer.valueOf((JSON.parseObject((String) getItem(position)).get("id").toString())));
			holder.btAnswer.setText(answer); 
			holder.btAnswer.setOnClickListener(this);


			return convertView;   
		}       

		@Override
		public void onClick(View v) {
			L.d(String.valueOf(v.getTag()));
			// The tag is the boxed messageId set in getView, so only buttons built by this adapter
			// instance pass this check.
			if(v.getTag()!=null&&v.getTag().equals(messageId)){
				// findViewById on a view with its own id returns that view, so this is the clicked
				// button itself.
				Button button = (Button) v.findViewById(v.getId());
				String message = button.getText().toString();
				sendImageHanderListen.sendMessageByQuestion((long)messageId, message, v.getId()); 
			}
		}
       
		public class ViewHolder {  
			public Button btAnswer;  
		}  
   }
   
	/**
	 * Callbacks the hosting screen must implement. sendPhotos runs for the photo links, and
	 * sendMessageByQuestion runs with the question id, the answer text and the answer id when an
	 * answer button is tapped.
	 */
	public static interface SendImageHanderListen {
		void sendPhotos();

		void sendMessageByQuestion(Long messageId,String answer,int answerId);
	}

}
