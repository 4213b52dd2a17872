/*
 * Tests the app's API layer against the backend replacement through the same calls the screens
 * make. api() sends one request, waits for the answer and decrypts it, while register and signIn
 * create users and leave them logged in. The upload test chains the upload of a head and a photo,
 * a greeting, the clearing of stored properties and a full downLoadUpdateUser. It then checks that
 * the user, album, seeMe list and settings are stored again.
 */
package com.welrirex.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.AppContext;
import com.welrirex.app.AppTestSupport;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImageData;
import com.welrirex.app.bean.UserSeeMe;
import com.welrirex.app.util.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's side of the API (LieaiApi, ApiHttpClient, AppContext, UIHelper, the upload) against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class LieaiApiTest extends AppTestSupport {

	@Test
	public void registerThenLogInWithTheIdAndPasswordThatCameBack() throws Exception {
		JSONObject user = register(1, false);
		// Logs in with the id and password that registration returned.
		JSONObject login = api(h -> LieaiApi.login(user.getLongValue("id"), user.getString("password"), h));
		assertEquals(200, login.getIntValue("code"));
		// The user in data is itself a JSON string and is parsed again into a User.
		assertEquals(user.getLong("id"), JSON.parseObject(login.getJSONObject("data").getString("user"), User.class).getId());
		// Appending "0" makes the password wrong, and the answer must carry a code other than 200.
		JSONObject wrong = api(h -> LieaiApi.login(user.getLongValue("id"), user.getString("password") + "0", h));
		assertNotEquals(200, wrong.getIntValue("code"));
	}

	@Test
	public void firstStartSendsAppSaveOnce() throws Exception {
		AppContext app = AppContext.getInstance();
		String appId = app.getAppId();
		// The app start has already sent one appSave for this app id; the looper runs until the
		// backend records it.
		waitFor(() -> installs(appId) == 1);
		app.recodeStart(); // what the next start runs
		// Awaiting the probe's answer gives any request from recodeStart time to reach the backend
		// before the counts are read.
		api(h -> LieaiApi.RecordAppActivityNum("local", "probe" + appId, h));
		assertEquals(1, installs("probe" + appId));
		assertEquals(1, installs(appId));
	}

	/** Uploads (HttpMultipartPost's imageData), then downLoadUpdateUser storing the user, album, seeMe and settings. */
	@Test
	public void uploadsThenDownloadStoreTheUsersData() throws Exception {
		AppContext app = AppContext.getInstance();
		JSONObject me = register(1, false);
		// The visitor, a woman, signs in first so that her head and greeting exist before the
		// man's data is downloaded.
		User visitor = signIn(register(0, false));
		upload("1");
		waitFor(() -> !app.getLoginUser().getHead_image().isEmpty());
		String visitorHead = app.getLoginUser().getHead_image();
		JSONObject hi = api(h -> LieaiApi.SayHi(visitor.getId(), me.getLong("id"), h));
		// The greeting answers with data 2000.
		assertEquals(2000, hi.getIntValue("data"));

		// Saving the man's user switches the logged-in user without another login.
		app.saveUserInfo(JSON.toJavaObject(me, User.class));
		upload("1");
		waitFor(() -> !app.getLoginUser().getHead_image().isEmpty());
		String head = app.getLoginUser().getHead_image();
		// Type "2" adds an album photo instead of replacing the head, so the album holds exactly
		// one picture distinct from the head.
		upload("2");
		waitFor(() -> app.getUserImages() != null && app.getUserImages().size() == 1);
		String photo = app.getUserImages().get(0).getImage();
		assertNotEquals(head, photo);

		// Clears the stored user, album, seeMe and settings, so everything checked below must come
		// from the new download.
		app.removeProperty("user", "userimage", "seeMeArry", "appTaoHuaInfoSettings");
		app.downLoadUpdateUser();
		// The settings property is waited on as the sign that the download has stored its data.
		waitFor(() -> app.getProperty("appTaoHuaInfoSettings") != null);
		assertEquals(head, app.getLoginUser().getHead_image());
		assertEquals(me.getLong("id"), app.getLoginUser().getId());
		List<UserImageData> images = app.getUserImages();
		assertEquals(1, images.size());
		assertEquals(photo, images.get(0).getImage());
		List<UserSeeMe> seeMe = app.getSeeMe();
		assertEquals(1, seeMe.size());
		// The greeting made the visitor the one seeMe entry, with the head she uploaded.
		assertEquals(visitor.getId(), seeMe.get(0).getUid());
		assertEquals(visitorHead, seeMe.get(0).getTa_headimage());
		// The upload URL in the settings must start with the API base URL.
		assertTrue(UIHelper.getAppSettingsUrl("UPIMG_URL").startsWith(ApiHttpClient.getAbsoluteApiUrl("")));
		assertTrue(UIHelper.getAppSettings("telephone"));
	}

	/** A picture uploaded for the logged-in user as the Me tab does (UIHelper.updatePhotos). */
	private static void upload(String type) throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The bytes open with the JPEG start marker FF D8 and end with the end marker FF D9.
			out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
		}
		// The path under /t/ uses System.nanoTime, so each upload gets a path of its own.
		UIHelper.updatePhotos(AppContext.getInstance(), Collections.singletonList(file.getPath()), type,
				"/t/" + System.nanoTime());
	}

	private static long installs(String appId) {
		// Counts the install records that carry this app_id.
		return server.store().installs().stream().filter(i -> appId.equals(i.getString("app_id"))).count();
	}
}
