/*
 * Robolectric tests of the launch path. Splash loads the school and area lists, then opens Login,
 * or opens Home if the user is already logged in. When the server is down, Splash still moves on
 * to Login. A pushed notice's click handler opens Splash, Home, the notice list and the notice
 * detail in turn, and each step is reached with `next` on the activity before it.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.LoginActivity;
import com.velrivel.ppt.employee.ui.MessageActivity;
import com.velrivel.ppt.employee.ui.MessageDetailActivity;
import com.velrivel.ppt.employee.ui.SplashActivity;
import com.velrivel.ppt.employee.vo.SchoolAreaVO;
import com.velrivel.ppt.employee.vo.SchoolVO;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	/** Job 1: Splash saves the schools and their areas, then Login; once logged in Splash goes straight to Home. */
	@Test
	public void splashLoadsSchoolsThenLoginOrHome() {
		// By the time `login()` returns Home, Splash has already saved the schools.
		HomeActivity home = login();
		List<SchoolVO> schools = SchoolVO.getSchool(home);
		// Two schools, with "东方大学" first.
		assertEquals(2, schools.size());
		assertEquals("东方大学", schools.get(0).getSchoolName());
		// The area map is keyed by the `SchoolVO` objects from the same list, so
		// `get(schools.get(i))` finds each school's areas.
		Map<SchoolVO, List<SchoolAreaVO>> areas = SchoolAreaVO.getSchoolAreaMap(schools, home);
		assertEquals("西校区", areas.get(schools.get(0)).get(1).getSchoolName());
		// The second school's first area is "B01", the code ProfileTest and RegisterTest expect
		// after picking that school.
		assertEquals("B01", areas.get(schools.get(1)).get(0).getSchoolCode());

		// A fresh Splash built while still logged in goes straight to Home.
		Activity again = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(HomeActivity.class, again.getClass());
	}

	/** Without the server the schools can't load: Splash still goes on to Login. */
	@Test
	public void splashGoesOnWhenSchoolsFail() throws Exception {
		// The backend is stopped before starting, so the school load fails.
		stopBackend();
		assertEquals(LoginActivity.class, start().getClass());
	}

	/** Job 2: tapping a pushed notice runs Splash, Home, the notice list and then that notice. */
	@Test
	public void pushClickOpensTheNotice() {
		HomeActivity home = login();
		UMessage push = new UMessage();
		// The notice's id travels in the message extras under "messageId".
		push.extra.put("messageId", "6");
		// Calls the handler the app registered, exactly as a tap on the notification would.
		PushAgent.getInstance(home).getNotificationClickHandler().handleMessage(home.getApplicationContext(), push);
		SplashActivity splash = next(home);
		HomeActivity home2 = next(splash);
		MessageActivity list = next(home2);
		MessageDetailActivity detail = next(list);
		TextView title = (TextView) detail.findViewById(R.id.tvTitle);
		// The detail text loads asynchronously, so the test waits until a title is shown.
		await(() -> title.getText().length() > 0);
		assertEquals("端午节配送安排", title.getText().toString());
		// The content is compared with the HTML rendered as text, not with the raw markup.
		assertEquals(Html.fromHtml("<p><b>端午节配送安排</b></p><p>请各位配送员留意，第6条通知。</p>").toString(),
				((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
	}
}
