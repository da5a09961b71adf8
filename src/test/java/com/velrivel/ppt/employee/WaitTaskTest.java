/*
 * Robolectric tests of the waiting-orders screen. `open` logs in, presses Home's one-key button
 * and waits for the first page of five goods orders, keeping the screen in `wait`. The tests then
 * switch to the express tab, check the dial and detail intents a row starts, accept orders, and
 * page with pull-up and pull-down. Accepting is checked twice: in the reloaded list, and in the
 * server's order record fetched through `call`.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.OrderDetailActivity;
import com.velrivel.ppt.employee.ui.WaitTaskActivity;

import org.ellalix.android.library.widget.pullToRefresh.PullToRefreshListView;
import org.json.JSONObject;
import org.junit.Test;

public class WaitTaskTest extends AppTestBase {

	/**
	 * Set by `open()`, so tests can click the tabs and read the intents the screen started.
	 */
	private WaitTaskActivity wait;

	/** Home's one-key button opens the waiting orders, goods tab first. */
	private PullToRefreshListView open() {
		HomeActivity home = login();
		home.findViewById(R.id.llOneKey).performClick();
		wait = next(home);
		PullToRefreshListView list = (PullToRefreshListView) wait.findViewById(R.id.lst_task);
		// The first page holds five rows.
		await(() -> rows(list) == 5);
		return list;
	}

	@Test
	public void tabsDialDetailAndAccept() throws Exception {
		PullToRefreshListView list = open();
		assertEquals("商品订单", text(row(list, 0), R.id.tvTitle));
		assertEquals("2024-05-20 09:10:00", text(row(list, 0), R.id.tvDate));
		assertEquals("接单", text(row(list, 0), R.id.taskBtn1));
		wait.findViewById(R.id.rgExpress).performClick();
		// The list is laid out again before waiting for the express tab's five rows.
		relayout(list);
		await(() -> rows(list) == 5);
		assertEquals("取件服务", text(row(list, 0), R.id.tvTitle));
		assertEquals("寄件服务", text(row(list, 1), R.id.tvTitle));

		// The second button of an express row starts a dial intent with the customer's number.
		row(list, 0).findViewById(R.id.taskBtn2).performClick();
		Intent dial = shadowOf(wait).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000001", dial.getDataString());
		// Tapping the row itself starts `OrderDetailActivity`.
		row(list, 0).performClick();
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(wait).getNextStartedActivity().getComponent().getClassName());

		row(list, 0).findViewById(R.id.taskBtn1).performClick();
		// 接单后列表重新加载: P2001 不再待办
		await(() -> "接单成功".equals(toast()) && rows(list) == 5 && text(row(list, 0), R.id.tvDate).equals("2024-05-18 14:06:00"));
		JSONObject order = call("tYcOrderHandleController.do?getOrderInfoByOrderNo&orderNo=P2001").getJSONObject("data");
		// On the server, P2001 now has handleStatus "1" and belongs to `ACCOUNT`.
		assertEquals("1", order.getString("handleStatus"));
		assertEquals(ACCOUNT, order.getString("employee"));
	}

	@Test
	public void pullUpAppendsNextPagePullDownRestarts() {
		PullToRefreshListView list = open();
		// `false` pulls up. Five rows become seven, so the second page holds two orders: the first
		// row stays and the oldest, "2024-05-14 09:16:00", ends up last.
		pull(list, false);
		await(() -> rows(list) == 7);
		assertEquals("2024-05-20 09:10:00", text(row(list, 0), R.id.tvDate));
		assertEquals("2024-05-14 09:16:00", text(row(list, 6), R.id.tvDate));
		// `true` pulls down, which goes back to the first page of five.
		pull(list, true);
		await(() -> rows(list) == 5);
		assertEquals("2024-05-20 09:10:00", text(row(list, 0), R.id.tvDate));
	}

	@Test
	public void orderAlreadyTakenShowsServerMessage() {
		PullToRefreshListView list = open();
		// Both references hold the first row as it was before accepting. `stale` is clicked again
		// after the list has reloaded.
		View first = row(list, 0), stale = row(list, 0);
		first.findViewById(R.id.taskBtn1).performClick();
		// After the first order on the goods tab is taken, the new first row is dated "2024-05-19
		// 09:11:00".
		await(() -> "接单成功".equals(toast()) && rows(list) == 5 && text(row(list, 0), R.id.tvDate).equals("2024-05-19 09:11:00"));
		stale.findViewById(R.id.taskBtn1).performClick();
		// The second accept of the same order is refused by the server, and its message is shown
		// as the toast.
		await(() -> "订单已被接".equals(toast()));
		// The refused accept leaves five rows.
		assertEquals(5, rows(list));
	}
}
