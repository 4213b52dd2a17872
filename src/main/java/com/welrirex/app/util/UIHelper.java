package com.welrirex.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.alipay.CoinAndVipPayActivity;
import com.welrirex.app.AppConfig;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.bean.User;
import com.welrirex.app.ui.TaoHuaDetailActivity;
import com.welrirex.app.ui.TaoHuaMeDetailActivity;
import com.welrirex.app.util.file.HttpMultipartPost;
import com.welrirex.app.view.AvatarBtn;
import com.welrirex.app.widget.dialog.InsertPictureDialog;
import com.welrirex.app.widget.dialog.UserDetailInfoDialog;
import com.welrirex.app.widget.dialog.UserHeadImageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 应用程序UI工具包：封装UI相关的一些操作 (navigation, the say-hi call, photo picking and upload,
 * the app settings and the profile pickers).
 */
public class UIHelper {

	/**
	 * Set by a screen before it opens the camera or the album: 4 means the picture is a chat photo
	 * (sent as it is), anything else sends it to cropping and upload as a head image or photo.
	 */
	public static int ACTION_TYPE_LIVE = 0;

	/** The file the camera writes into, set by startTakePhoto (request 1). */
	public static Uri origUri;

	/** The names picked in showCharacter, kept up to date by AvatarBtn. */
	private static List<String> characterValues = new ArrayList<String>();

	/**
	 * 读取服务器下发的设置 appTaoHuaInfoSettings 中的一项 (photo_url, UPIMG_URL, the pay URLs...).
	 * Gives "" when the settings or the key are absent.
	 */
	public static String getAppSettingsUrl(String key) {
		JSONObject settings = getSettings();
		String value = settings == null ? null : settings.getString(key);
		return value == null ? "" : value;
	}

	/**
	 * A true/false switch of the settings ("advert", "telephone"); false when absent.
	 */
	public static boolean getAppSettings(String key) {
		JSONObject settings = getSettings();
		return settings != null && settings.getBooleanValue(key);
	}

	private static JSONObject getSettings() {
		try {
			return JSON.parseObject(AppContext.getInstance().getProperty("appTaoHuaInfoSettings"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 打招呼: sends sayhi from the logged-in user. The handler reads the answer code (2000 sent,
	 * 2001 needs a head image, 2002 needs VIP or coins, 2003 already greeted).
	 */
	public static void sayHiToTa(Long taUid, Context context, AsyncHttpResponseHandler handler) {
		LieaiApi.SayHi(AppContext.getInstance().getLoginUid(), taUid, handler);
	}

	/**
	 * 提示购买会员或桃币 (answer 2002): leads to the coin and VIP purchase screen.
	 */
	public static void buyVipOrCoinMessage(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("今天的免费招呼已用完，开通会员或购买桃币后可以继续打招呼")
				.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.startActivity(new Intent(context, CoinAndVipPayActivity.class));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 提示上传头像 (answer 2001): on yes the user picks a picture, which is cropped and uploaded and
	 * becomes the head image when there is none yet.
	 */
	public static void showUserHeadImageDialog(final FragmentManager fm, final Context context) {
		final UserHeadImageDialog headDialog = UserHeadImageDialog.newInstance();
		headDialog.setOnUserHeadImageDialogListener(new UserHeadImageDialog.IUserHeadImageDialogListener() {
			@Override
			public void onValue() {
				headDialog.dismiss();
				final InsertPictureDialog pictureDialog = InsertPictureDialog.newInstance(1, true);
				pictureDialog.setOnFinishListener(new InsertPictureDialog.InsertionPictureOnFinishListener() {
					@Override
					public void onAddImageFinish(String imagePath, Bitmap bitmap) {
						if (!StringUtils.isEmpty(imagePath)) {
							User user = AppContext.getInstance().getLoginUser();
							if (StringUtils.isEmpty(user.getHead_image())) {
								user.setHead_image(imagePath);
								AppContext.getInstance().saveUserInfo(user);
							}
							pictureDialog.dismiss();
							T.showShort(context, "上传照片成功");
						}
					}
				});
				pictureDialog.show(fm, "dialog");
			}

			@Override
			public void onCancel() {
			}
		});
		headDialog.show(fm, "dialog");
	}

	/**
	 * 用户详情 in say-hi mode.
	 */
	public static void showFragmentLieaiDetail(Context context, User user) {
		showFragmentLieaiDetail(context, user.getId(), true);
	}

	/**
	 * 用户详情: showImgBtn true shows the say-hi button, false the contact (buy) button.
	 */
	public static void showFragmentLieaiDetail(Context context, Long uid, boolean showImgBtn) {
		Intent intent = new Intent(context, TaoHuaDetailActivity.class);
		intent.putExtra("userId", uid);
		intent.putExtra("showImgBtn", showImgBtn);
		startActivity(context, intent);
	}

	/**
	 * 编辑我的资料 (the screen reads the login user itself).
	 */
	public static void showFragmentMeDetail(Context context, User user) {
		startActivity(context, new Intent(context, TaoHuaMeDetailActivity.class));
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 拍照 (request 1); the picture is written to origUri.
	 */
	public static void startTakePhoto(Activity activity) {
		File dir = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		origUri = Uri.fromFile(new File(dir, "welrirex_" + timeStamp + ".jpg"));
		if (Build.VERSION.SDK_INT >= 24) {
			// The camera gets a file:// uri, which newer systems refuse unless this check is off.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 相册选图 (request 2); the result's data uri goes through getPath.
	 */
	public static void startImagePick(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * The file path of a picked picture (see ImageUtils.getPicPathFromUri); null when nothing can be read.
	 */
	public static String getPath(Context context, Uri uri) {
		return ImageUtils.getPicPathFromUri(uri, context);
	}

	/**
	 * 发送图片消息: makes a smaller JPEG copy of the picture (the upload deletes what it sends) and
	 * gives "copyPath&/year/month/day/hour/millis", the second part being the server name without
	 * ".jpg". Null when the picture cannot be read.
	 */
	public static String sendImageMessage(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			File dir = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Calendar cal = Calendar.getInstance();
			long time = System.currentTimeMillis();
			File out = new File(dir, "welrirex_chat_" + time + ".jpg");
			FileOutputStream outStream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			outStream.flush();
			outStream.close();
			String newFilePath = "/" + cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/"
					+ cal.get(Calendar.DATE) + "/" + cal.get(Calendar.HOUR) + "/" + time;
			return out.getPath() + "&" + newFilePath;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 上传文件 to UPIMG_URL: type "1" head image, "2" photo, "3" chat picture, "4" voice.
	 */
	public static void updatePhotos(Context context, List<String> filePathList, String type, String newPath) {
		new HttpMultipartPost(context, filePathList, type, newPath).execute();
	}

	/**
	 * The id (as text) of the province in assets/area.txt whose name, or one of whose cities'
	 * names, matches the given place name ("广州市" finds 广东). "-1" when nothing matches.
	 */
	public static String getProvinceId(Context context, String name) {
		JSONArray area = Constant.getArea(context);
		String place = shortName(name);
		if (area == null || StringUtils.isEmpty(place)) {
			return "-1";
		}
		for (int i = 0; i < area.size(); i++) {
			JSONObject province = area.getJSONObject(i);
			if (place.equals(shortName(province.getString("name")))) {
				return province.getString("id");
			}
		}
		for (int i = 0; i < area.size(); i++) {
			JSONObject province = area.getJSONObject(i);
			JSONArray cities = province.getJSONArray("city");
			for (int j = 0; cities != null && j < cities.size(); j++) {
				if (place.equals(shortName(cities.getString(j)))) {
					return province.getString("id");
				}
			}
		}
		return "-1";
	}

	private static String shortName(String name) {
		if (name == null) {
			return null;
		}
		String s = name.trim();
		String[] suffixes = { "特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "省", "市" };
		for (String suffix : suffixes) {
			if (s.length() > suffix.length() && s.endsWith(suffix)) {
				return s.substring(0, s.length() - suffix.length());
			}
		}
		return s;
	}

	/**
	 * The choices listed under key in the parsed assets/kvs.txt; empty when there are none.
	 */
	public static String[] getKeyKvsArry(String key, JSONObject jsonObject) {
		if (jsonObject == null || jsonObject.getJSONArray(key) == null) {
			return new String[0];
		}
		return jsonObject.getJSONArray(key).toArray(new String[0]);
	}

	/**
	 * AvatarBtn reports each tap here: true adds the name to the picked set, false takes it out.
	 */
	public static void saveCharacterValue(boolean select, String name) {
		characterValues.remove(name);
		if (select) {
			characterValues.add(name);
		}
	}

	/**
	 * 多选 (特征, 兴趣): a button per choice; the picked names are written comma-joined.
	 */
	public static void showCharacter(String title, String[] arry, Activity activity, final TextView textView) {
		characterValues.clear();
		LinearLayout grid = new LinearLayout(activity);
		grid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < arry.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(activity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				grid.addView(row);
			}
			AvatarBtn btn = new AvatarBtn(activity);
			btn.setName(arry[i]);
			btn.setText(arry[i]);
			btn.setBackgroundResource(R.drawable.whats_new_start_btn_h_unfocused);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(8, 8, 8, 8);
			row.addView(btn, params);
		}
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(grid);
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setView(scrollView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (characterValues.size() > 0) {
							textView.setText(TextUtils.join(",", characterValues));
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 修改昵称: the new name goes into the text view and into map under key.
	 */
	public static void showUserDetailNiceName(Activity activity, int width, final TextView textView,
			final Map<String, Object> map, final String key) {
		final EditText editText = new EditText(activity);
		editText.setSingleLine(true);
		editText.setText(textView.getText());
		editText.setSelection(editText.getText().length());
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("昵称")
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = editText.getText().toString().trim();
						if (!StringUtils.isEmpty(name)) {
							textView.setText(name);
							if (map != null) {
								map.put(key, name);
							}
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
		dialog.getWindow().setLayout(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 生日: writes the birthday as yyyy-MM-dd, the age as "N岁" and the constellation (its names
	 * from the kvs key "constellation", 水瓶座 first).
	 */
	public static void showDateTimePicker(Activity activity, final TextView birthdayText, final TextView ageText,
			final TextView constellationText, final JSONObject jsonObject) {
		int year = 1990, month = 0, day = 1;
		try {
			String[] parts = birthdayText.getText().toString().split("-");
			year = Integer.valueOf(parts[0]);
			month = Integer.valueOf(parts[1]) - 1;
			day = Integer.valueOf(parts[2]);
		} catch (Exception e) {
		}
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				Calendar now = Calendar.getInstance();
				int age = now.get(Calendar.YEAR) - y;
				if (now.get(Calendar.MONTH) < m || (now.get(Calendar.MONTH) == m && now.get(Calendar.DATE) < d)) {
					age--;
				}
				birthdayText.setText(String.format("%04d-%02d-%02d", y, m + 1, d));
				ageText.setText(age + "岁");
				// The sign of month m starts on startDay[m]; the days before belong to the sign before.
				int[] startDay = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
				int sign = d < startDay[m] ? (m + 11) % 12 : m;
				String[] names = getKeyKvsArry("constellation", jsonObject);
				if (names.length == 12) {
					constellationText.setText(names[sign]);
				}
			}
		}, year, month, day).show();
	}

	/**
	 * 选择地区 from assets/area.txt. map gets key = the province id and key+"Name" = the name shown.
	 * mine false (a wish or a search) puts "不限" (id 0) first; withCity true asks for a city of the
	 * province next, and then the city is the name.
	 */
	public static void showAddressName(Activity activity, boolean mine, final boolean withCity,
			final TextView textView, final Map<String, Object> map, final String key) {
		final JSONArray area = Constant.getArea(activity);
		if (area == null) {
			return;
		}
		final FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		final List<String> names = new ArrayList<String>();
		final List<String> ids = new ArrayList<String>();
		if (!mine) {
			names.add("不限");
			ids.add("0");
		}
		for (int i = 0; i < area.size(); i++) {
			names.add(area.getJSONObject(i).getString("name"));
			ids.add(area.getJSONObject(i).getString("id"));
		}
		showPicker(fm, "地区", names.toArray(new String[0]), new UserDetailInfoDialog.IUserDetailInfoDialogListener() {
			@Override
			public void onValue(String value) {
				int index = names.indexOf(value);
				final String id = ids.get(index);
				JSONObject province = null;
				for (int i = 0; i < area.size(); i++) {
					if (area.getJSONObject(i).getString("id").equals(id)) {
						province = area.getJSONObject(i);
					}
				}
				if (!withCity || province == null || province.getJSONArray("city") == null) {
					setAddress(textView, map, key, id, value);
					return;
				}
				showPicker(fm, value, province.getJSONArray("city").toArray(new String[0]),
						new UserDetailInfoDialog.IUserDetailInfoDialogListener() {
							@Override
							public void onValue(String city) {
								setAddress(textView, map, key, id, city);
							}

							@Override
							public void onCancel() {
							}
						});
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private static void setAddress(TextView textView, Map<String, Object> map, String key, String id, String name) {
		textView.setText(name);
		if (map != null) {
			map.put(key, id);
			map.put(key + "Name", name);
		}
	}

	/**
	 * 范围选择 (年龄, 身高): first the lowest, then the highest value; map gets "min"+key and
	 * "max"+key and the text view "low-high" with the unit.
	 */
	public static void showTaAge(Activity activity, final String title, final TextView textView, int min,
			final int max, final String unit, final Map<String, Object> map, final String key) {
		final FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		showPicker(fm, title + "(最低)", numbers(min, max, unit), new UserDetailInfoDialog.IUserDetailInfoDialogListener() {
			@Override
			public void onValue(String value) {
				final int low = number(value, unit);
				showPicker(fm, title + "(最高)", numbers(low, max, unit), new UserDetailInfoDialog.IUserDetailInfoDialogListener() {
					@Override
					public void onValue(String value) {
						int high = number(value, unit);
						textView.setText(low + "-" + high + unit);
						if (map != null) {
							map.put("min" + key, low);
							map.put("max" + key, high);
						}
					}

					@Override
					public void onCancel() {
					}
				});
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 数字选择 (身高, 体重): the text view and map (under key) get the bare number.
	 */
	public static void showMeDetailNum(String title, final String unit, int min, int max, Activity activity,
			final TextView textView, final Map<String, Object> map, final String key) {
		FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		showPicker(fm, title, numbers(min, max, unit), new UserDetailInfoDialog.IUserDetailInfoDialogListener() {
			@Override
			public void onValue(String value) {
				int number = number(value, unit);
				textView.setText(String.valueOf(number));
				if (map != null) {
					map.put(key, number);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 单选: the text view gets the choice, and map (when given) the choice's number, counted from 1.
	 */
	public static void showMeDetailText(String title, final String[] arry, Activity activity, final TextView textView,
			final Map<String, Object> map, final String key) {
		if (arry == null || arry.length == 0) {
			return;
		}
		FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		showPicker(fm, title, arry, new UserDetailInfoDialog.IUserDetailInfoDialogListener() {
			@Override
			public void onValue(String value) {
				textView.setText(value);
				if (map != null) {
					for (int i = 0; i < arry.length; i++) {
						if (arry[i].equals(value)) {
							map.put(key, i + 1);
						}
					}
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private static void showPicker(FragmentManager fm, String title, String[] arry,
			UserDetailInfoDialog.IUserDetailInfoDialogListener listener) {
		UserDetailInfoDialog dialog = UserDetailInfoDialog.newInstance(title, arry);
		dialog.setOnUserDetailInfoDialogListener(listener);
		dialog.show(fm, "dialog_" + title);
	}

	private static String[] numbers(int min, int max, String unit) {
		String[] arry = new String[max - min + 1];
		for (int i = 0; i < arry.length; i++) {
			arry[i] = (min + i) + unit;
		}
		return arry;
	}

	private static int number(String value, String unit) {
		return Integer.valueOf(value.substring(0, value.length() - unit.length()));
	}
}
