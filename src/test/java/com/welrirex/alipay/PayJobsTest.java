/*
 * Robolectric tests that drive the pay screens against the backend replacement that AppTestSupport
 * starts. Most tests register and sign in a user, open a pay activity with a productType extra,
 * and run the main looper until its price lists arrive. They then tap a row and open the activity
 * it started with follow(), checking what the pay-method screen shows. Other tests check four
 * things: each pay method ends refused or unpaid and leaves the backend account as it was, error
 * answers and failed orders hide the wait dialog, PayResult parses its strings, and the
 * phone-credit claim keeps its conditions. Toasts and the logged-in user are shared through
 * ShadowToast and AppContext, so a step whose toast is read resets the toasts first.
 */
package com.welrirex.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.AppTestSupport;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImageData;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.widget.dialog.CheckPhoneBuyDialog;
import com.welrirex.app.wxapi.WXPayActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying coins, VIP or a service and every pay method end unpaid; the phone-credit claim. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends AppTestSupport {

	/**
	 * Row 1 of the coin list is expected to open the pay-method screen for 1300 coins at 100.0
	 * yuan, and a newly registered user is expected to show a balance of 0个.
	 */
	@Test
	public void buyCoinsListsPackagesAndOpensPayMethods() throws Exception {
		// signIn returns only once the user base has been downloaded, so the pay screen finds a
		// complete logged-in user.
		signIn(register(1, false));
		PayActivity pay = open(PayActivity.class, "COIN");
		// Waits until the list layout is visible, so the rows that row() builds below exist by
		// then.
		waitFor(() -> pay.findViewById(R.id.coinListViewLay).isShown());
		assertTrue(shows(pay.findViewById(R.id.user_coin_num), "0个"));
		// row() builds a fresh row view from the adapter rather than using the one on screen; its
		// pay_btn click still starts the next activity, which follow() opens from that intent.
		row(pay, R.id.feecoin_list, 1).findViewById(R.id.pay_btn).performClick();
		AliPayActivity ali = follow(pay, AliPayActivity.class);
		assertTrue(shows(ali.findViewById(R.id.detailTitleName), "爱币充值"));
		assertTrue(shows(ali.findViewById(R.id.pay_desc), "1300爱币"));
		assertTrue(shows(ali.findViewById(R.id.pay_amount), "100.0元"));
	}

	@Test
	public void buyVipListsPackagesAndOpensPayMethods() throws Exception {
		signIn(register(1, false));
		VipPayActivity vip = open(VipPayActivity.class, "VIP");
		waitFor(() -> vip.findViewById(R.id.coinListViewLay).isShown());
		// In the VIP list the click target is personal_icon_01, not the pay_btn used by the coin
		// list of PayActivity.
		View row = row(vip, R.id.feecoin_list, 0);
		assertTrue(shows(row, "1个月VIP会员"));
		row.findViewById(R.id.personal_icon_01).performClick();
		AliPayActivity ali = follow(vip, AliPayActivity.class);
		assertTrue(shows(ali.findViewById(R.id.detailTitleName), "VIP服务充值"));
		assertTrue(shows(ali.findViewById(R.id.pay_amount), "50.0元"));
	}

	@Test
	public void buyServiceListsCoinsAndVipAndOpensPayMethods() throws Exception {
		signIn(register(1, false));
		CoinAndVipPayActivity buy = open(CoinAndVipPayActivity.class, null);
		ListView coins = (ListView) buy.findViewById(R.id.feecoin_list);
		ListView vips = (ListView) buy.findViewById(R.id.feevip_list);
		// This screen gets no productType and loads two lists, so both adapters must be set before
		// rows are built.
		waitFor(() -> coins.getAdapter() != null && vips.getAdapter() != null);
		View vipRow = row(buy, R.id.feevip_list, 1);
		assertTrue(shows(vipRow, "3个月费用"));
		vipRow.findViewById(R.id.personal_icon_01).performClick();
		// follow() consumes the started intent, so the coin-row click below is checked against a
		// new intent of its own.
		assertTrue(shows(follow(buy, AliPayActivity.class).findViewById(R.id.detailTitleName), "VIP服务充值"));
		View coinRow = row(buy, R.id.feecoin_list, 0);
		assertTrue(shows(coinRow, "50元,500爱币"));
		coinRow.findViewById(R.id.personal_icon_01).performClick();
		assertTrue(shows(follow(buy, AliPayActivity.class).findViewById(R.id.detailTitleName), "爱币充值"));
	}

	@Test
	public void everyPayMethodEndsUnpaidAndCreditsNothing() throws Exception {
		long uid = signIn(register(1, false)).getId();
		// A snapshot of the backend's coins and VIP as "coins/vip", for example "0/0", compared
		// again at the end.
		String before = account(uid);
		// The order is built directly with the extras AliPayActivity reads, so no price list is
		// needed.
		Intent order = new Intent(AppContext.getInstance(), AliPayActivity.class).putExtra("productId", 1L)
				.putExtra("productName", "600爱币").putExtra("amount", 50.0).putExtra("amountCoinNum", 600)
				.putExtra("productType", "COIN");
		AliPayActivity ali = Robolectric.buildActivity(AliPayActivity.class, order).setup().get();
		String refused = "该支付方式暂不可用";

		ali.findViewById(R.id.pay_alilayout).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// This method is expected to show the refusal and start nothing, which the null next
		// intent confirms.
		ali.findViewById(R.id.pay_alilayout2).performClick();
		waitFor(() -> toasted(refused));
		assertNull(shadowOf(ali).getNextStartedActivity());

		ali.findViewById(R.id.pay_alilayout3).performClick();
		BankActivity bank = follow(ali, BankActivity.class);
		GridView grid = (GridView) bank.findViewById(R.id.bank_grid);
		// Clicks position 2 of the bank grid, which must open SoundPayActivity naming 建设银行.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
		SoundPayActivity sound = follow(bank, SoundPayActivity.class);
		assertTrue(shows(sound.findViewById(R.id.bank_name), "建设银行"));
		fill(sound, R.id.user_bankcard, "6222020200112233445");
		fill(sound, R.id.user_cardno, "440101199001011234");
		fill(sound, R.id.user_phone, "13800138000");
		fill(sound, R.id.user_name, "张三");
		// The refusal toast from the earlier method has the same text, so without this reset
		// toasted(refused) would already hold before the click.
		ShadowToast.reset();
		sound.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> toasted(refused));
		assertNull(shadowOf(sound).getNextStartedActivity());

		ali.findViewById(R.id.pay_alilayout4).performClick();
		CardPayActivity card = follow(ali, CardPayActivity.class);
		fill(card, R.id.user_bankcard, "1234567890123456");
		fill(card, R.id.user_cardno, "654321");
		// Reset for the same reason: the sound-pay refusal would otherwise satisfy the wait at
		// once.
		ShadowToast.reset();
		card.findViewById(R.id.btn_pay_card).performClick();
		waitFor(() -> toasted(refused));
		assertNull(shadowOf(card).getNextStartedActivity());

		ali.findViewById(R.id.pay_alilayout_wx).performClick();
		WXPayActivity wx = follow(ali, WXPayActivity.class);
		wx.findViewById(R.id.appay_btn).performClick();
		// No wait is used: the unpaid toast must be there directly after the click.
		assertTrue(toasted("未支付"));

		// Both the backend record and the local user must show no coins and no VIP after all five
		// methods.
		assertEquals(before, account(uid));
		User mine = AppContext.getInstance().getLoginUser();
		assertEquals(0, mine.getBean_currency_count().intValue());
		assertEquals(0, mine.getIs_vipuser().intValue());
	}

	@Test
	public void priceListsAnsweredWithAnotherCodeHideTheWaitDialog() throws Exception {
		signIn(register(1, false));
		PayActivity coins = open(PayActivity.class, "COIN");
		VipPayActivity vip = open(VipPayActivity.class, "VIP");
		CoinAndVipPayActivity both = open(CoinAndVipPayActivity.class, null);
		waitFor(() -> ((ListView) both.findViewById(R.id.feevip_list)).getAdapter() != null
				&& coins.findViewById(R.id.coinListViewLay).isShown() && vip.findViewById(R.id.coinListViewLay).isShown());
		// An answer encrypted with Constants.KEY like the backend's bodies, but carrying code 500
		// and no data.
		byte[] answer = FileUtil.encryptAES("{\"code\":500,\"data\":null}", Constants.KEY).getBytes();
		// The handlers are called directly with status 200, so no request is made and only their
		// handling of the code is tested.
		for (AsyncHttpResponseHandler list : new AsyncHttpResponseHandler[] { coins.mHandler, vip.mHandler, both.vipHandler }) {
			// The wait dialog is shown again in each round, so each handler has to hide it itself.
			AppContext.getInstance().showWaitDialog("正加载，请稍等...", coins);
			list.onSuccess(200, null, answer);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void failedOrdersHideTheWaitDialogAndSaySo() throws Exception {
		signIn(register(1, false));
		Intent order = new Intent(AppContext.getInstance(), CardPayActivity.class).putExtra("amount", 50.0)
				.putExtra("productDesc", "600爱币").putExtra("productType", "COIN");
		CardPayActivity card = Robolectric.buildActivity(CardPayActivity.class, order).setup().get();
		fill(card, R.id.user_bankcard, "1234567890123456");
		fill(card, R.id.user_cardno, "654321");
		// The bank order reuses the card order's extras, with only the target class changed.
		AliPayActivity ali = Robolectric.buildActivity(AliPayActivity.class,
				new Intent(order).setClass(AppContext.getInstance(), AliPayActivity.class)).setup().get();
		// With the backend stopped each order request fails, and both screens must say 下单失败！ and
		// hide the dialog.
		offline(() -> ordersSay(card, ali, "下单失败！"));
		// then a server that answers with a page instead of the order's JSON
		garbled(() -> ordersSay(card, ali, "返回数据有误:<html>"));
	}

	/** Orders by card and by bank; each ends with the wait dialog hidden and the toast said. */
	private static void ordersSay(CardPayActivity card, AliPayActivity ali, String said) throws Exception {
		ShadowToast.reset();
		card.findViewById(R.id.btn_pay_card).performClick();
		waitFor(() -> toasted(said));
		// The latest dialog, expected to be the order's wait dialog, must no longer be showing
		// once the toast is there.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		ali.findViewById(R.id.pay_alilayout2).performClick();
		waitFor(() -> toasted(said));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void phoneCreditClaimLeadsAnUnpaidManToThePromotion() throws Exception {
		signIn(register(1, false));
		PayActivity pay = open(PayActivity.class, "COIN");
		// A man sees the phone-credit layout; phoneClaimConditions checks that a woman does not.
		assertTrue(pay.findViewById(R.id.pay_phone_lay).isShown());
		pay.findViewById(R.id.btn_callimg).performClick();
		// The claim first shows CheckPhoneBuyDialog under the tag "dialog"; its OK button must
		// start PayPhoneActiviy.
		dialog(pay.getSupportFragmentManager(), CheckPhoneBuyDialog.class).getView().findViewById(R.id.btn_ok).performClick();
		follow(pay, PayPhoneActiviy.class);
	}

	@Test
	public void payResultReadsStatusAndResult() {
		// The result keeps its inner braces, "a{b}c", so the value has to run to the closing brace
		// of the field, not to the first one met.
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"p\"&sign=\"a{b}c\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("partner=\"p\"&sign=\"a{b}c\"", paid.getResult());
		// Fields can come in any order: here resultStatus follows memo.
		assertEquals("6001", new PayResult("memo={x};resultStatus={6001};result={}").getResultStatus());
		// Neither null nor text without fields throws; the status is then null.
		assertNull(new PayResult(null).getResultStatus());
		assertNull(new PayResult("garbage").getResultStatus());
	}

	@Test
	public void phoneClaimConditions() throws Exception {
		// A woman, gender 0, is not offered the claim.
		signIn(register(0, false));
		assertFalse(open(PayActivity.class, "COIN").findViewById(R.id.pay_phone_lay).isShown());

		// A man the app holds as VIP is asked about by check/phone; the backend knows of no payment.
		User me = signIn(register(1, false));
		// The VIP flag is set only in the app's stored user, so the check/phone answer and the
		// local flag disagree.
		me.setIs_vipuser(1);
		AppContext.getInstance().saveUserInfo(me);
		// An empty album is saved so that the photo condition fails further down.
		AppContext.getInstance().saveUserImageInfo(new ArrayList<UserImageData>());
		PayActivity pay = open(PayActivity.class, "COIN");
		pay.findViewById(R.id.btn_callimg).performClick();
		pay.getSupportFragmentManager().executePendingTransactions();
		// Right after the click no dialog exists yet; it appears only once the check/phone answer
		// is handled, which dialog() waits for.
		assertNull(pay.getSupportFragmentManager().findFragmentByTag("dialog"));
		dialog(pay.getSupportFragmentManager(), CheckPhoneBuyDialog.class);

		// The number dialog: 11 digits, a profile 90% full, 3 photos, then 10 logins this month.
		assertEquals("手机号码不符合", submitNumber(pay, "1380013800"));
		assertEquals("请完善资料达90%以上才能进行充值.", submitNumber(pay, "13800138000"));
		me.setInfo_level(90);
		AppContext.getInstance().saveUserInfo(me);
		// The screen is opened again after the save, so it starts from the user with info level
		// 90.
		pay = open(PayActivity.class, "COIN");
		assertEquals("请上传3以上照片才能进行充值.", submitNumber(pay, "13800138000"));
		List<UserImageData> photos = new ArrayList<UserImageData>();
		for (int i = 0; i < 3; i++) {
			photos.add(new UserImageData());
		}
		AppContext.getInstance().saveUserImageInfo(photos);
		// With the local conditions met the number goes on, and the login-count toast arrives
		// later, so it is waited for instead of taken from the return value.
		submitNumber(pay, "13800138000");
		waitFor(() -> toasted("每个月需要登陆10次以上才能进行充值."));
	}

	/**
	 * A null productType leaves the extra off, as CoinAndVipPayActivity is opened.
	 */
	private static <T extends Activity> T open(Class<T> screen, String productType) {
		Intent intent = new Intent(AppContext.getInstance(), screen);
		if (productType != null) {
			intent.putExtra("productType", productType);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The position must be within the adapter's count; the view is built anew and not attached to
	 * the list.
	 */
	private static View row(Activity screen, int list, int position) {
		ListView view = (ListView) screen.findViewById(list);
		return view.getAdapter().getView(position, null, view);
	}

	private static void fill(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * Matches by containment, so a longer toast that includes the text counts; it is false when no
	 * toast was shown since the last reset.
	 */
	private static boolean toasted(String text) {
		String shown = ShadowToast.getTextOfLatestToast();
		return shown != null && shown.contains(text);
	}

	/** The user's coins and VIP as the backend replacement holds them. */
	private static String account(long uid) {
		// fastjson's getIntValue gives 0 for a missing field, so a user without coins or VIP reads
		// "0/0".
		JSONObject user = server.store().user(uid);
		return user.getIntValue("bean_currency_count") + "/" + user.getIntValue("is_vipuser");
	}

	/** Opens the number dialog, types the number and confirms; the toast it shows at once. */
	private static String submitNumber(PayActivity pay, String number) {
		pay.showPhoneBuy(pay);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.exit_msg)).setText(number);
		ShadowToast.reset();
		// Confirming is the dialog's negative button.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the click posted, so a toast shown at once is already recorded when it is
		// read; it is null if none was shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
