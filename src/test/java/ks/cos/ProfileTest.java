/*
 * Robolectric tests of CompleteInforActivity, the guide profile form, in register mode for a new
 * guide and in edit mode for signed-in guide 1. register() signs in, logs a new account in through
 * LoginTask and stores id 2 and status 1, then builds the form with no intent extras. The helpers
 * drive the form the way a user does: pick opens a field's popup and taps a row, fill sets the
 * text fields, photo runs the picker, the crop screen and the upload, and byText finds a view by
 * its visible text. Tests then read the guide record in GuideServer and the stored status
 * preference to see what was saved and whether the save was allowed.
 */
package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.letugou.guide.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import ks.cos.extras.android.crop.CropImageActivity;
import ks.cos.protocol.LoginTask;
import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.CompleteInforActivity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.ReferrerActivity;
import ks.cos.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Registering and editing the profile, the validation order and the status gates for saving. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Application context used for preferences and intents.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Set by each test, directly or through register(), before any server record is read; the
	 * static helpers never use it.
	 */
	private GuideServer server;

	/** A new guide (status 1) fills the form with popups, choices and photos, and submits it. */
	@Test
	public void registerUploadsPhotosSavesProfileAndOpensReferrer() throws Exception {
		CompleteInforActivity a = register();
		// pick returns the popup's rows, so the age options are checked while row 1 is chosen.
		assertEquals("[20-30岁, 30-40岁, 40-50岁, 50岁以上]", pick(a, R.id.age, 1));
		pick(a, R.id.country, 0);
		pick(a, R.id.city, 1);
		// Changing the country after a city was chosen must clear the city, and the second
		// country's city list holds one entry.
		pick(a, R.id.country, 1);
		assertEquals("", HomeTest.text(a, R.id.city));
		assertEquals("[首尔]", pick(a, R.id.city, 0));
		pick(a, R.id.workings, 2);
		pick(a, R.id.educations, 3);
		// The two sex views are exclusive: selecting the female one deselects the male one.
		a.findViewById(R.id.sex_femal).performClick();
		assertFalse(a.findViewById(R.id.sex_man).isSelected());
		// The guide type is found by its visible text; this type shows the bus_guide section.
		byText(a, "司机兼导游").performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bus_guide).getVisibility());
		// car_none hides the car section; car_have brings it back for the car fields that follow.
		a.findViewById(R.id.car_none).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.car_parent).getVisibility());
		a.findViewById(R.id.car_have).performClick();
		// The type help dialog must list the explanation for this type.
		byText(a, "类型说明").performClick();
		assertTrue(GuideStub.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.toString().contains("司机兼导游：自备车辆"));
		pick(a, R.id.driveAge, 0);
		pick(a, R.id.busAge, 1);
		pick(a, R.id.seat, 2);
		fill(a, "李四", "13900000002", "中文、韩语", "首尔自由行");
		((TextView) a.findViewById(R.id.brand)).setText("现代");

		// The head icon comes from the camera and is the first upload, id 100.
		photo(a, a.findViewById(R.id.headicon), true);
		GridView cars = a.findViewById(R.id.gridview);
		for (int i = 0; i < 4; i++) {
			// Four car photos, the first from the camera and the rest from the gallery, become
			// uploads 101 to 104.
			photo(a, cars, i == 0);
		}
		// Tapping cell 0 opens a dialog whose ok removes that photo, the one uploaded as 101.
		cars.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Four photos plus the trailing add cell make five cells; after the removal three photos
		// and the add cell leave 4.
		assertEquals(4, cars.getCount());

		// next submits the form; settle lets the save reach the server before the record is read.
		a.findViewById(R.id.next).performClick();
		GuideStub.settle();
		JsonObject info = server.find("guides", "id", "2").getAsJsonObject("info");
		// A submitted registration moves the guide to activate 2.
		assertEquals(2, server.find("guides", "id", "2").get("activate").getAsInt());
		assertEquals("李四", info.get("name").getAsString());
		// The female choice is saved as sex 1.
		assertEquals(1, info.get("sex").getAsInt());
		assertEquals("首尔", info.get("cityName").getAsString());
		assertEquals("[{\"id\":\"3\",\"name\":\"司机兼导游\"}]", info.get("type").toString());
		assertEquals(100, info.get("imgId").getAsInt());
		assertNotNull(server.getUpload(100));
		JsonObject bus = info.getAsJsonObject("bus");
		assertEquals("现代", bus.get("brand").getAsString());
		// The bus images are uploads 102 to 104, because 101 was removed before submitting.
		assertEquals("[102, 103, 104]", ids(bus));
		// The stored status follows the server's 2, and the next screen started is the referrer
		// screen.
		assertEquals(2, PreferenceUtils.getInt(ctx, "status", 0));
		assertEquals(ReferrerActivity.class.getName(),
				GuideStub.nextStarted().getComponent().getClassName());
	}

	/** commit: each missing field gives its own message, in the code's order, until the form is sent. */
	@Test
	public void commitAsksForEachMissingFieldInOrder() throws Exception {
		CompleteInforActivity a = register();
		// Each refused() call submits and expects the next message, so every step fills exactly
		// the field named by the previous message.
		refused(a, "请选择头像");
		photo(a, a.findViewById(R.id.headicon), false);
		refused(a, "请输入姓名");
		// fill writes all four fields, so later calls repeat the values already entered.
		fill(a, "李四", "", "", "");
		refused(a, "请输入手机号");
		fill(a, "李四", "13900000002", "", "");
		refused(a, "请选择年龄");
		pick(a, R.id.age, 0);
		refused(a, "请选择国家");
		pick(a, R.id.country, 0);
		refused(a, "请选择城市");
		pick(a, R.id.city, 0);
		refused(a, "请选择从业时间");
		pick(a, R.id.workings, 0);
		refused(a, "请选择导游类型");
		// This guide type adds the driving and car fields to the checks that follow.
		byText(a, "司机兼导游").performClick();
		refused(a, "请选择驾龄");
		pick(a, R.id.driveAge, 0);
		refused(a, "请输入车辆品牌");
		((TextView) a.findViewById(R.id.brand)).setText("现代");
		refused(a, "请选择车龄");
		pick(a, R.id.busAge, 0);
		refused(a, "请选择座位数");
		pick(a, R.id.seat, 0);
		// Fewer than three car photos are refused; choosing car_none then skips the whole car
		// block, so the language check comes next.
		refused(a, "请选择不少于3张车辆图片");
		a.findViewById(R.id.car_none).performClick();
		refused(a, "请掌握语言");
		fill(a, "李四", "13900000002", "中文", "");
		refused(a, "请选择学历");
		pick(a, R.id.educations, 0);
		refused(a, "请输入自我描述");
		fill(a, "李四", "13900000002", "中文", "熟悉首尔");
		// A submit that passes every check shows no toast, so an unchanged toast count marks
		// success.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.next).performClick();
		GuideStub.settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		JsonObject guide = server.find("guides", "id", "2");
		assertEquals(2, guide.get("activate").getAsInt());
		// With car_none chosen the saved info carries no bus object at all.
		assertFalse(guide.getAsJsonObject("info").has("bus"));
	}

	/** Personal center row l1 opens the saved profile, locked; only a changed form is saved, once. */
	@Test
	public void personalCenterEditsSavedProfile() throws Exception {
		server = GuideStub.server();
		HomeActivity home = HomeTest.home();
		// Tab index 3 of home is the personal center, where row l1 opens the profile.
		HomeTest.tab(home, 3);
		home.findViewById(R.id.l1).performClick();
		CompleteInforActivity a = GuideStub.open(CompleteInforActivity.class, GuideStub.nextStarted());
		assertEquals("王小明", HomeTest.text(a, R.id.name));
		assertEquals("金牌导游", HomeTest.text(a, R.id.level));
		assertEquals("30-40岁", HomeTest.text(a, R.id.age));
		assertEquals("东京", HomeTest.text(a, R.id.city));
		assertEquals("7座", HomeTest.text(a, R.id.seat));
		assertEquals(4, ((GridView) a.findViewById(R.id.gridview)).getCount());
		// In edit mode the fields are not focusable and next is hidden; saving goes through
		// tv_right.
		assertFalse(a.findViewById(R.id.name).isFocusable());
		assertEquals(View.GONE, a.findViewById(R.id.next).getVisibility());

		// Saving an unchanged form shows no toast and leaves activate at 0, so nothing was sent.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.tv_right).performClick();
		GuideStub.settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(0, server.find("guides", "id", "1").get("activate").getAsInt());

		((TextView) a.findViewById(R.id.desc)).setText("熟悉东京和京都");
		a.findViewById(R.id.tv_right).performClick();
		GuideStub.settle();
		assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
		JsonObject guide = server.find("guides", "id", "1");
		assertEquals(4, guide.get("activate").getAsInt());
		assertEquals("熟悉东京和京都", guide.getAsJsonObject("info").get("otherAdvantages").getAsString());
		// The three saved bus images are kept, and getUpload(100) is null because the edit
		// uploaded nothing.
		assertEquals(3, guide.getAsJsonObject("info").getAsJsonObject("bus").getAsJsonArray("imgs").size());
		assertNull(server.getUpload(100));

		((TextView) a.findViewById(R.id.desc)).setText("再改一次");
		a.findViewById(R.id.tv_right).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("注册等待审核，不能修改资料", ShadowToast.getTextOfLatestToast());
	}

	/** Saving a changed profile is refused in status 4; status 5 unlocks the identity fields and saves. */
	@Test
	public void savingIsGatedByStatus() throws Exception {
		server = GuideStub.server();
		GuideStub.signIn(ctx);
		// Runs once with status 4 and once with 5, setting the status both on the server and in
		// the intent extra.
		for (int status = 4; status <= 5; status++) {
			server.find("guides", "id", "1").addProperty("activate", status);
			CompleteInforActivity a = GuideStub.open(CompleteInforActivity.class, new Intent(ctx, CompleteInforActivity.class)
					.putExtra("isLogin", true).putExtra("status", status));
			// Only status 5 makes the identity fields such as name focusable.
			assertEquals(status == 5, a.findViewById(R.id.name).isFocusable());
			((TextView) a.findViewById(R.id.desc)).setText("新的描述" + status);
			a.findViewById(R.id.tv_right).performClick();
			GuideStub.settle();
			JsonObject guide = server.find("guides", "id", "1");
			if (status == 4) {
				assertEquals("修改信息等待审核，不能修改资料", ShadowToast.getTextOfLatestToast());
				assertEquals(4, guide.get("activate").getAsInt());
			} else {
				// A status 5 save moves the guide to activate 3 and stores the new description.
				assertEquals(3, guide.get("activate").getAsInt());
				assertEquals("新的描述5", guide.getAsJsonObject("info").get("otherAdvantages").getAsString());
			}
		}
	}

	/**
	 * Login mode without stored options opens the saved profile; a saved age id that the options
	 * lack leaves the age empty for the guide to pick, and then the profile saves.
	 */
	@Test
	public void loginModeWithMissingOptionsStillOpensAndSaves() throws Exception {
		server = GuideStub.server();
		GuideStub.signIn(ctx);
		Intent edit = new Intent(ctx, CompleteInforActivity.class).putExtra("isLogin", true);
		// An empty initialization string means no stored options; the form must still open and
		// show the saved name.
		PreferenceUtils.setString(ctx, "initialization", "");
		assertEquals("王小明", HomeTest.text(GuideStub.open(CompleteInforActivity.class, edit), R.id.name));

		// Signs in again before the second opening, and the saved ageId is set to 99, an id the
		// options lack.
		GuideStub.signIn(ctx);
		server.find("guides", "id", "1").getAsJsonObject("info").addProperty("ageId", 99);
		CompleteInforActivity a = GuideStub.open(CompleteInforActivity.class, edit);
		// An unmatched ageId leaves the age field empty rather than failing.
		assertEquals("", HomeTest.text(a, R.id.age));
		pick(a, R.id.age, 0);
		a.findViewById(R.id.tv_right).performClick();
		GuideStub.settle();
		assertEquals(4, server.find("guides", "id", "1").get("activate").getAsInt());
		// Picking row 0 saves ageId 1, and the save moves the guide to activate 4.
		assertEquals(1, server.find("guides", "id", "1").getAsJsonObject("info").get("ageId").getAsInt());
	}

	/** Submits the form and expects this refusal. */
	private static void refused(Activity a, String message) {
		// Only the main looper is idled, so a refusal must be shown without waiting for server
		// work.
		a.findViewById(R.id.next).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** A new guide signed in (status 1) on the register form, as the login screen opens it. */
	private CompleteInforActivity register() throws Exception {
		server = GuideStub.server();
		// Signs guide 1 in, then logs in a new openid through LoginTask, and the stored id 2 and
		// status 1 make the form act for the new guide.
		GuideStub.signIn(ctx);
		new LoginTask().request("new-guide-openid", "QQ", null);
		PreferenceUtils.setInt(ctx, "id", 2);
		PreferenceUtils.setInt(ctx, "status", 1);
		// Built without extras, so the form opens in register mode with next shown.
		return Robolectric.buildActivity(CompleteInforActivity.class).setup().get();
	}

	/** Opens the field's popup, picks the row, and returns the rows it listed. */
	private static String pick(Activity a, int field, int row) {
		// The click opens a PopupWindow, and the latest popup window of the application holds the
		// list.
		a.findViewById(field).performClick();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		// The rows are read after the tap, so the returned text is the popup's full list, such as
		// the four age ranges.
		list.performItemClick(null, row, row);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			rows.append(i == 0 ? "" : ", ").append(list.getItemAtPosition(i));
		}
		return "[" + rows + "]";
	}

	/**
	 * Opens the photo picker from the head icon or the car grid's last cell, takes a photo with the
	 * camera or picks one from the gallery (a real JPEG file), crops it in the real crop screen and
	 * lets the upload finish.
	 */
	private static void photo(Activity a, View opener, boolean camera) throws Exception {
		// The grid's last cell is the add cell, so a tap on getCount() - 1 opens the picker.
		if (opener instanceof GridView) {
			GridView grid = (GridView) opener;
			grid.performItemClick(null, grid.getCount() - 1, 0);
		} else {
			opener.performClick();
		}
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker dialog offers the camera or the gallery.
		picker.findViewById(camera ? R.id.take_photo : R.id.pick_photo).performClick();
		Intent request = GuideStub.nextStarted();
		// A camera result is read from the file at the EXTRA_OUTPUT uri the app asked for; a
		// gallery pick uses a new temporary file.
		File jpeg = camera ? new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: File.createTempFile("gallery", ".jpg");
		// A real 40 by 30 JPEG is written so the crop screen can decode the image.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The camera result carries no data intent because the image is at EXTRA_OUTPUT; the
		// gallery result returns the file uri as data.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(jpeg)));
		Intent crop = GuideStub.nextStarted();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The crop screen is only created, and its result intent is then passed back to the form
		// as the crop result.
		Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		// Lets the upload that follows the crop finish.
		GuideStub.settle();
	}

	/**
	 * Overwrites all four text fields; an empty string clears a field.
	 */
	private static void fill(Activity a, String name, String phone, String language, String desc) {
		((TextView) a.findViewById(R.id.name)).setText(name);
		((TextView) a.findViewById(R.id.phone)).setText(phone);
		((TextView) a.findViewById(R.id.language)).setText(language);
		((TextView) a.findViewById(R.id.desc)).setText(desc);
	}

	/** The visible view showing exactly this text. */
	private static View byText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The first match is used; no match throws IndexOutOfBoundsException.
		return found.get(0);
	}

	/**
	 * Joins the imgId of each bus image in order, giving for example "[102, 103, 104]".
	 */
	private static String ids(JsonObject bus) {
		StringBuilder out = new StringBuilder();
		bus.getAsJsonArray("imgs").forEach(e -> out.append(out.length() == 0 ? "" : ", ")
				.append(e.getAsJsonObject().get("imgId").getAsInt()));
		return "[" + out + "]";
	}
}
