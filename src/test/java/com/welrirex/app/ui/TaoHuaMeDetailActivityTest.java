/*
 * Edits the user's own profile on TaoHuaMeDetailActivity through its picker dialogs. The first
 * test picks rows, saves, and checks the values in the server store and in AppContext. The second
 * drives UIHelper's pickers on a loose TextView and map, then the birthday, traits and nickname
 * dialogs, reading the results from the activity's text fields.
 */
package com.welrirex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.util.UIHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Editing the own profile and the partner wishes. */
@RunWith(RobolectricTestRunner.class)
public class TaoHuaMeDetailActivityTest extends MainTestSupport {

	@Test
	public void pickedRowsAreSavedAndStored() throws Exception {
		long id = signIn(register(1, true)).getId();
		TaoHuaMeDetailActivity me = Robolectric.buildActivity(TaoHuaMeDetailActivity.class).setup().get();
		me.findViewById(R.id.user_city_lay).performClick();
		// After the region pick, a second list for the chosen province opens, titled with its
		// name.
		pick(me, "地区", 18);
		pick(me, "广东", 0);
		me.findViewById(R.id.ta_city_lay).performClick();
		pick(me, "地区", 10);
		me.findViewById(R.id.ta_age_lay).performClick();
		// The age range takes two picks. Index 2 on the minimum list gives 20, so that list starts
		// at 18. Index 10 on the maximum list gives 30, counting from the chosen minimum.
		pick(me, "Ta的年龄(最低)", 2);
		pick(me, "Ta的年龄(最高)", 10);
		me.findViewById(R.id.ta_income_lay).performClick();
		pick(me, "收入", 2);
		me.findViewById(R.id.user_acad_lay).performClick();
		pick(me, "学历", 3);
		assertEquals("20-30岁", ((TextView) me.findViewById(R.id.ta_age_text)).getText().toString());
		me.findViewById(R.id.btn_save_me).performClick();
		// The activity finishes after saving, and the test waits for that before reading the
		// store.
		waitFor(me::isFinishing);

		// The picks land in three server records: the user for the place, its base data for the
		// diploma, and the matcher for the partner wishes. AppContext holds the saved copies for
		// the app.
		JSONObject user = server.store().user(id), matcher = server.store().matcher(id);
		assertEquals("广州", user.getString("province_name"));
		assertEquals(44L, user.getLongValue("province_id"));
		assertEquals("本科", server.store().base(id).getString("diploma"));
		assertEquals(32L, matcher.getLongValue("province_id"));
		assertEquals(20, matcher.getIntValue("min_age"));
		assertEquals(30, matcher.getIntValue("max_age"));
		assertEquals(3, matcher.getIntValue("income"));
		assertEquals(Long.valueOf(44), AppContext.getInstance().getLoginUser().getProvince_id());
		// The income row at index 2 is stored as income 3.
		assertEquals(Integer.valueOf(3), AppContext.getInstance().getMatcherInfo().getIncome());
		assertTrue(AppContext.getInstance().getMatcherInfoApp().getIncomeName().startsWith("5000"));
	}

	@Test
	public void pickerRules() throws Exception {
		TaoHuaMeDetailActivity me = Robolectric.buildActivity(TaoHuaMeDetailActivity.class).setup().get();
		Map<String, Object> map = new HashMap<>();
		TextView text = new TextView(me);
		// With false, false the first row is 不限, saved as id "0" under the given key.
		UIHelper.showAddressName(me, false, false, text, map, "tacity");
		pick(me, "地区", 0);
		assertEquals("不限", text.getText().toString());
		assertEquals("0", map.get("tacity"));
		// With true, true, row 0 opens a second list titled 北京 instead, and the name goes under
		// the key with "Name" appended.
		UIHelper.showAddressName(me, true, true, text, map, "proviceId");
		pick(me, "地区", 0);
		pick(me, "北京", 0);
		assertEquals("11", map.get("proviceId"));
		assertEquals("北京", map.get("proviceIdName"));
		// The numeric picker starts at its lower bound: row 25 of 150..199 is 175, stored as an
		// Integer in the map and as text in the view.
		UIHelper.showMeDetailNum("身高", "cm", 150, 199, me, text, map, "height");
		pick(me, "身高", 25);
		assertEquals(175, map.get("height"));
		assertEquals("175", text.getText().toString());
		// Row 10 of the minimum list gives 160. The maximum list starts at that minimum, so its
		// row 0 is also 160.
		UIHelper.showTaAge(me, "Ta的身高", text, 150, 199, "cm", map, "taheight");
		pick(me, "Ta的身高(最低)", 10);
		pick(me, "Ta的身高(最高)", 0);
		assertEquals("160-160cm", text.getText().toString());

		me.findViewById(R.id.user_birsday_lay).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so month 0 shows as "01" in the text.
		date.updateDate(2000, 0, 19);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button clicks reach their listeners through a main-looper message, so the looper
		// is idled before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		Calendar now = Calendar.getInstance();
		// The expected age is the year difference, minus one while the current day still comes
		// before the birthday in January.
		int age = now.get(Calendar.YEAR) - 2000 - (now.get(Calendar.MONTH) == 0 && now.get(Calendar.DATE) < 19 ? 1 : 0);
		assertEquals("2000-01-19", me.UserBirsdayText.getText().toString());
		assertEquals(age + "岁", me.UserAgeText.getText().toString());
		assertEquals("摩羯座", me.UserXzText.getText().toString());

		me.findViewById(R.id.user_tz_lay).performClick();
		// This is the first row of the traits grid in the dialog's view, and its children act as
		// toggles.
		ViewGroup grid = (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		ViewGroup row = (ViewGroup) grid.getChildAt(0);
		// Tapping children 0, 1 and 2, then 1 again, leaves 0 and 2 selected, joined with a comma
		// in that order.
		row.getChildAt(0).performClick();
		row.getChildAt(1).performClick();
		row.getChildAt(2).performClick();
		row.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("温柔,开朗", me.UserTzText.getText().toString());

		me.findViewById(R.id.user_nicename_lay).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(" 小桃 ");
		// The nickname is trimmed before it is shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小桃", me.UserNiceNameText.getText().toString());
	}
}
