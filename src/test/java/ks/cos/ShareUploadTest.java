/*
 * Tests ShareUtils and FileUploadUtils on top of the Umeng and xUtils classes under stubs. Sharing
 * is checked for each platform type by reading the content that UMSocialService.postShare records
 * in lastShared. The test also covers the Sina length cut and the refusal of an unknown type. Auth
 * type 3 is checked through the openid that doOauthVerify builds. The upload goes to the GuideStub
 * server, and the bytes it stored are compared with the file that was sent.
 */
package ks.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import ks.cos.constants.MCUrl;
import ks.cos.stub.GuideServer;
import ks.cos.utils.FileUploadUtils;
import ks.cos.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sharing (ShareUtils.doshare) and uploading (FileUploadUtils.uploadPhoto). */
@RunWith(RobolectricTestRunner.class)
public class ShareUploadTest {

	private static final String URL = "http://share.example/trip/1";

	@Test
	public void shareToEachPlatformCutsLongSinaTextAndRefusesUnknownType() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The array is indexed by type - 1, so TYPE_SINA must be 1 and the four types must run
		// consecutively in this order up to TYPE_WECHAT_CIRCLE.
		Class<?>[] contents = { SinaShareContent.class, QZoneShareContent.class, WeiXinShareContent.class,
				CircleShareContent.class };
		for (int type = ShareUtils.TYPE_SINA; type <= ShareUtils.TYPE_WECHAT_CIRCLE; type++) {
			// Clearing lastShared first means a type that shares nothing fails at getClass,
			// instead of passing on the previous round's content.
			UMSocialService.lastShared = null;
			ShareUtils.doshare(activity, type, android.R.drawable.ic_menu_share, URL, "东京一日游", "导游分享");
			ShadowLooper.idleMainLooper();
			BaseShareContent shared = UMSocialService.lastShared;
			assertEquals(contents[type - 1], shared.getClass());
			// Only Sina gets the target URL appended to the text, after two spaces.
			assertEquals(type == ShareUtils.TYPE_SINA ? "东京一日游  " + URL : "东京一日游", shared.getShareContent());
			assertEquals("导游分享", shared.getTitle());
			assertEquals(URL, shared.getTargetUrl());
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
		// A 121-character text is cut to its first 100 characters plus "...", and the two spaces
		// and URL follow.
		ShareUtils.doshare(activity, ShareUtils.TYPE_SINA, 0, URL, "长".repeat(121), "t");
		assertEquals("长".repeat(100) + "...  " + URL, UMSocialService.lastShared.getShareContent());

		UMSocialService.lastShared = null;
		// Type 5 lies past TYPE_WECHAT_CIRCLE, so only the refusal toast appears and nothing is
		// posted.
		ShareUtils.doshare(activity, 5, 0, URL, "东京一日游", "导游分享");
		ShadowLooper.idleMainLooper();
		assertEquals("非法分享平台", ShadowToast.getTextOfLatestToast());
		assertNull(UMSocialService.lastShared);
	}

	/** auth type 3 signs in with Weibo and hands back the sign-in result as it came. */
	@Test
	public void authTypeThreeSignsInWithWeibo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The one-slot array lets the anonymous callback hand a value back. Because dismissal
		// stores Bundle.EMPTY, whose openid is null, a dismissal fails the check below.
		final Bundle[] result = new Bundle[1];
		ShareUtils.auth(activity, 3, new ShareUtils.OnCallback() {
			@Override
			public void callback(Bundle value) {
				result[0] = value;
			}

			@Override
			public void dissmiss() {
				result[0] = Bundle.EMPTY;
			}
		});
		// The assertion runs straight after auth with no looper idling, so it relies on
		// doOauthVerify calling back synchronously. With guide.openid unset, the openid is the
		// platform name, "_" and ANDROID_ID, so type 3 must map to SHARE_MEDIA.SINA.
		assertTrue(result[0].getString("openid").startsWith("SINA_"));
	}

	@Test
	public void uploadPostsFileAndFieldAndCallbackGetsServerAnswer() throws Exception {
		GuideServer server = GuideStub.server();
		byte[] photo = { (byte) 0xFF, (byte) 0xD8, 0, 13, 10, (byte) 0x80, (byte) 0xFF, (byte) 0xD9 };
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		Files.write(file.toPath(), photo);
		Map<String, Object> params = new HashMap<>();
		params.put("img", file);
		params.put("guideId", 1);
		final String[] answer = new String[1];
		FileUploadUtils.uploadPhoto(MCUrl.POST_IMAGE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				answer[0] = info.result;
			}

			@Override
			public void onFailure(Exception error, String msg) {
				answer[0] = "failed: " + msg;
			}
		});
		// HttpUtils.send works on a background thread and answers through the main looper. This
		// loop polls for up to about 10 seconds (1000 × 10 ms), idling the looper each time so the
		// callback can run.
		for (int i = 0; i < 1000 && answer[0] == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// A timeout leaves answer[0] null, and a failure leaves a "failed: ..." string; both make
		// this line throw instead of yielding an object.
		JsonObject reply = JsonParser.parseString(answer[0]).getAsJsonObject();
		assertEquals("E0000001", reply.get("statusCode").getAsString());
		// The id in the reply's data looks up the bytes the server stored, which must equal the
		// written file exactly.
		assertArrayEquals(photo, server.getUpload(reply.getAsJsonObject("data").get("id").getAsInt()));
	}
}
