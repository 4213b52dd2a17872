package com.welrirex.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.AppTestSupport;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImageData;
import com.welrirex.app.bean.UserSeeMe;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's side of the API (LieaiApi, ApiHttpClient, AppContext, UIHelper, the upload) against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class LieaiApiTest extends AppTestSupport {

	@Test
	public void registerThenLogInWithTheIdAndPasswordThatCameBack() throws Exception {
		User user = register(1);
		JSONObject login = answer(h -> LieaiApi.login(user.getId(), user.getPassword(), h));
		assertEquals(200, login.getIntValue("code"));
		assertEquals(user.getId(), JSON.parseObject(login.getJSONObject("data").getString("user"), User.class).getId());
		JSONObject wrong = answer(h -> LieaiApi.login(user.getId(), user.getPassword() + "0", h));
		assertNotEquals(200, wrong.getIntValue("code"));
	}

	@Test
	public void firstStartSendsAppSaveOnce() throws Exception {
		AppContext app = AppContext.getInstance();
		String appId = app.getAppId();
		waitFor(() -> installs(appId) == 1);
		app.recodeStart(); // what the next start runs
		answer(h -> LieaiApi.RecordAppActivityNum("local", "probe" + appId, h));
		assertEquals(1, installs("probe" + appId));
		assertEquals(1, installs(appId));
	}

	/** Uploads (HttpMultipartPost's imageData), then downLoadUpdateUser storing the user, album, seeMe and settings. */
	@Test
	public void uploadsThenDownloadStoreTheUsersData() throws Exception {
		AppContext app = AppContext.getInstance();
		User me = register(1), visitor = register(0);
		app.saveUserInfo(visitor);
		upload("1");
		waitFor(() -> !app.getLoginUser().getHead_image().isEmpty());
		String visitorHead = app.getLoginUser().getHead_image();
		JSONObject hi = answer(h -> LieaiApi.SayHi(visitor.getId(), me.getId(), h));
		assertEquals(2000, hi.getIntValue("data"));

		app.saveUserInfo(me);
		upload("1");
		waitFor(() -> !app.getLoginUser().getHead_image().isEmpty());
		String head = app.getLoginUser().getHead_image();
		upload("2");
		waitFor(() -> app.getUserImages() != null && app.getUserImages().size() == 1);
		String photo = app.getUserImages().get(0).getImage();
		assertNotEquals(head, photo);

		app.removeProperty("user", "userimage", "seeMeArry", "appTaoHuaInfoSettings");
		app.downLoadUpdateUser();
		waitFor(() -> app.getProperty("appTaoHuaInfoSettings") != null);
		assertEquals(head, app.getLoginUser().getHead_image());
		assertEquals(me.getId(), app.getLoginUser().getId());
		List<UserImageData> images = app.getUserImages();
		assertEquals(1, images.size());
		assertEquals(photo, images.get(0).getImage());
		List<UserSeeMe> seeMe = app.getSeeMe();
		assertEquals(1, seeMe.size());
		assertEquals(visitor.getId(), seeMe.get(0).getUid());
		assertEquals(visitorHead, seeMe.get(0).getTa_headimage());
		assertTrue(UIHelper.getAppSettingsUrl("UPIMG_URL").startsWith(ApiHttpClient.getAbsoluteApiUrl("")));
		assertTrue(UIHelper.getAppSettings("telephone"));
	}

	/** Registers as RegisterActivity does and keeps the settings it hands, as RegisterActivity does. */
	private static User register(int gender) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("birthday", "1995");
		map.put("gender", gender);
		map.put("uid", "register");
		map.put("age", 30);
		map.put("reg_channel", "local");
		map.put("cityName", "北京");
		map.put("latitude", 39.9);
		map.put("longitude", 116.4);
		JSONObject reg = answer(h -> LieaiApi.getRegister(map, h));
		assertEquals(200, reg.getIntValue("code"));
		AppContext.getInstance().setProperty("appTaoHuaInfoSettings", reg.getJSONObject("data").getString("appTaoHuaInfoSettings"));
		return JSON.parseObject(reg.getJSONObject("data").getString("user"), User.class);
	}

	/** A picture uploaded for the logged-in user as the Me tab does (UIHelper.updatePhotos). */
	private static void upload(String type) throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
		}
		UIHelper.updatePhotos(AppContext.getInstance(), Collections.singletonList(file.getPath()), type,
				"/t/" + System.nanoTime());
	}

	private static long installs(String appId) {
		return server.store().installs().stream().filter(i -> appId.equals(i.getString("app_id"))).count();
	}

	/** The decrypted answer to one request. */
	private static JSONObject answer(Consumer<AsyncHttpResponseHandler> request) throws Exception {
		final byte[][] body = new byte[1][];
		request.accept(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				body[0] = bytes;
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
				body[0] = new byte[0];
			}
		});
		waitFor(() -> body[0] != null);
		return JSON.parseObject(FileUtil.decryptAES(new String(body[0]), Constants.KEY));
	}
}
