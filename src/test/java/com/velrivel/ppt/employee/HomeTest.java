/*
 * Checks the Home screen after a real login: the order counters, the work label, the banners and
 * tab switching. It also checks that the work/rest toggle is saved on the server. A last test
 * expects a return to Login once another login makes the app's token stale. Each test starts a
 * fresh backend, so changes made in one test do not reach another.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.HomeFragment;
import com.velrivel.ppt.employee.ui.LoginActivity;
import com.velrivel.ppt.employee.ui.MeFragment;

import org.junit.Test;

public class HomeTest extends AppTestBase {

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * The finished-order count leaves "0" only once the counts answer has arrived, because at
	 * least one finished order already exists.
	 */
	private static HomeActivity loaded() {
		HomeActivity home = login();
		await(() -> !text(home, R.id.tvFinishOrder).equals("0"));
		return home;
	}

	@Test
	public void homeShowsCountsWorkBannersAndTabs() throws Exception {
		// 先完成一单(今天), 种子里另有一单完成于过去
		String token = call("tYcEmployeeController.do?checkLogin&account=" + ACCOUNT + "&password=" + PASSWORD).getJSONObject("data").getString("token");
		// Logs in directly to get a token of its own before the app logs in, so the app's later
		// login gets a separate token.
		assertTrue(call("tYcOrderHandleController.do?finishTask&account=" + ACCOUNT + "&token=" + token + "&orderNo=P2007").getBoolean("success"));
		HomeActivity home = loaded();
		// Two orders are finished in all, but only today's falls in both the today count and the
		// month count.
		assertEquals("2", text(home, R.id.tvFinishOrder));
		assertEquals("1", text(home, R.id.tvTodayOrder));
		assertEquals("1", text(home, R.id.tvMonthOrder));
		assertEquals(home.getString(R.string.tvWork), text(home, R.id.tvWork));
		// 非强制的启动检查不提示"已是最新版本"
		assertNotEquals(home.getString(R.string.tv_checkupdate_lastest), toast());
		ViewPager vp = (ViewPager) home.findViewById(R.id.vp);
		// Waits for two banners, with the first page's image already loaded into its view.
		await(() -> vp.getAdapter().getCount() == 2 && vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() != null);

		home.onMe(null);
		// Each tab replaces the fragment held in llhome_content, so the check is on which fragment
		// sits there.
		await(() -> home.getSupportFragmentManager().findFragmentById(R.id.llhome_content) instanceof MeFragment);
		home.onHome(null);
		await(() -> home.getSupportFragmentManager().findFragmentById(R.id.llhome_content) instanceof HomeFragment);
	}

	@Test
	public void workOrRestFlipsTheLabel() throws Exception {
		HomeActivity home = loaded();
		home.findViewById(R.id.llWorkOrRest).performClick();
		await(() -> text(home, R.id.tvWork).equals(home.getString(R.string.tvRest)));
		// After the click the label offers rest while the server's record reads "work".
		assertEquals("work", serverUser(home).getString("workStatus"));
	}

	@Test
	public void staleTokenLogsOut() throws Exception {
		HomeActivity home = loaded();
		// 同一账号在别处登录, 应用里的 token 失效
		call("tYcEmployeeController.do?checkLogin&account=" + ACCOUNT + "&password=" + PASSWORD);
		// Leaving Home and coming back makes it query the server again, now with the stale token.
		home.onMe(null);
		home.onHome(null);
		assertTrue(next(home) instanceof LoginActivity);
		assertTrue(home.isFinishing());
	}
}
