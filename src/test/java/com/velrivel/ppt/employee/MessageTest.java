/*
 * Tests the notice list reached from Home: the five-row first page, the unread dot, and opening a
 * notice to mark it read. It also covers loading a second page by pulling up, a notice whose link
 * opens in a WebView, and refreshing back to one page. A last test covers a pull-up that fails
 * while the backend is down.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.MessageActivity;
import com.velrivel.ppt.employee.ui.MessageDetailActivity;
import com.velrivel.ppt.employee.vo.UserVO;

import java.lang.reflect.Field;

import org.ellalix.android.library.widget.pullToRefresh.PullToRefreshListView;
import org.junit.Test;

public class MessageTest extends AppTestBase {

	/**
	 * Set by open(); the tests use it to reach the next activity and its strings.
	 */
	private MessageActivity messages;

	/** Home's notice button opens the notices, first page. */
	private PullToRefreshListView open() {
		HomeActivity home = login();
		home.findViewById(R.id.llNotify).performClick();
		messages = next(home);
		PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.lst_message);
		// The first page holds five notices.
		await(() -> rows(list) == 5);
		return list;
	}

	/**
	 * VISIBLE marks a notice not yet read; INVISIBLE hides the dot but keeps its space in the row.
	 */
	private static int dot(View row) {
		return row.findViewById(R.id.ivPoint).getVisibility();
	}

	@Test
	public void listDotsAndDetailMarksRead() throws Exception {
		PullToRefreshListView list = open();
		assertEquals("系统维护通知", text(row(list, 0), R.id.tvTitle));
		assertEquals("2024-05-20 10:00", text(row(list, 0), R.id.tvDate));
		assertEquals(View.VISIBLE, dot(row(list, 0)));
		assertEquals(View.INVISIBLE, dot(row(list, 2)));

		row(list, 0).performClick();
		View detail = ((MessageDetailActivity) next(messages)).getWindow().getDecorView();
		await(() -> text(detail, R.id.tvTitle).equals("系统维护通知"));
		// The list shows the time to the minute, while the detail shows it to the second.
		assertEquals("2024-05-20 10:00:00", text(detail, R.id.tvDate));
		String content = text(detail, R.id.tvContent);
		// The content must be shown as text, with no HTML tags visible.
		assertTrue(content, content.contains("请各位配送员留意，第7条通知。") && !content.contains("<p>"));
		assertEquals(View.GONE, detail.findViewById(R.id.web).getVisibility());
		// Row 0 is notice 7, and after it was opened the server records it as read.
		assertEquals("Y", call("tYcMessageController.do?getMsgContentByMessageId&messageId=7&account=" + ACCOUNT).getJSONObject("data").getString("isRead"));
	}

	@Test
	public void pagingAndLinkMessage() {
		PullToRefreshListView list = open();
		pull(list, false);
		// Pulling up appends the two remaining notices after the first five, so row 0 is
		// unchanged.
		await(() -> rows(list) == 7);
		assertEquals("系统维护通知", text(row(list, 0), R.id.tvTitle));
		assertEquals("用户协议更新", text(row(list, 6), R.id.tvTitle));
		assertEquals(View.INVISIBLE, dot(row(list, 5)));
		assertEquals(View.VISIBLE, dot(row(list, 6)));

		// 带链接的通知: WebView 打开链接
		row(list, 6).performClick();
		MessageDetailActivity detail = next(messages);
		WebView web = (WebView) detail.findViewById(R.id.web);
		await(() -> web.getVisibility() == View.VISIBLE);
		// The loaded address is the server base followed by the agreement page path.
		assertEquals(SystemConfig.SERVER_URL + "/regedit/employeeAgreement.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, detail.findViewById(R.id.llmessage).getVisibility());

		pull(list, true);
		// A layout pass before the refresh answer arrives must not disturb it; the list must still
		// end with the first page alone.
		relayout(list);
		await(() -> rows(list) == 5);
		assertEquals("系统维护通知", text(row(list, 0), R.id.tvTitle));
	}

	/** A pull-up that fails on the network leaves its page to be fetched by the next one. */
	@Test
	public void failedPullUpFetchesThatPageAgain() throws Exception {
		PullToRefreshListView list = open();
		// Stopping the replacement makes the next request fail on the network.
		stopBackend();
		pull(list, false);
		await(() -> messages.getString(R.string.networkError).equals(toast()));
		// 服务恢复 (新启动): 页面带上新的登录
		startBackend();
		// The restarted backend no longer knows the old token, so a new login's token is written
		// into the activity's private user record through reflection.
		Field user = MessageActivity.class.getDeclaredField("mUserVO");
		user.setAccessible(true);
		((UserVO) user.get(messages)).setToken(call("tYcEmployeeController.do?checkLogin&account=" + ACCOUNT + "&password=" + PASSWORD).getJSONObject("data").getString("token"));
		pull(list, false);
		// Seven rows again means page two was requested, not page three.
		await(() -> rows(list) == 7);
		assertEquals("用户协议更新", text(row(list, 6), R.id.tvTitle));
	}
}
