/*
 * Walks the My Task screen through its working, cancelled and finished tabs. It checks row titles,
 * the dial button when a customer phone is missing, and opening an order's detail. It also cancels
 * an order and checks that it leaves the working list.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.MyTaskActivity;
import com.velrivel.ppt.employee.ui.OrderDetailActivity;

import org.ellalix.android.library.widget.pullToRefresh.PullToRefreshListView;
import org.junit.Test;

public class MyTaskTest extends AppTestBase {

	@Test
	public void tabsDialCancelAndDetail() {
		HomeActivity home = login();
		home.findViewById(R.id.llMytask).performClick();
		MyTaskActivity my = next(home);
		PullToRefreshListView list = (PullToRefreshListView) my.findViewById(R.id.lstTask);
		// 进行中: G1008(没有客户电话), P2007
		await(() -> rows(list) == 2);
		assertEquals("商品订单", text(row(list, 0), R.id.tvTitle));
		assertEquals("取件服务", text(row(list, 1), R.id.tvTitle));
		assertEquals("取消订单", text(row(list, 1), R.id.taskBtn1));

		// G1008 has no customer phone, so the dial button only shows a tip and starts no activity.
		row(list, 0).findViewById(R.id.taskBtn2).performClick();
		assertEquals(my.getString(R.string.mytask_nofound_phone), toast());
		assertNull(shadowOf(my).getNextStartedActivity());
		row(list, 1).performClick();
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

		row(list, 1).findViewById(R.id.taskBtn1).performClick();
		// Both the cancel answer and the reload must arrive, leaving G1008 as the only row.
		await(() -> "订单已取消".equals(toast()) && rows(list) == 1);
		assertEquals("商品订单", text(row(list, 0), R.id.tvTitle));

		my.findViewById(R.id.rbCancel).performClick();
		// A layout pass while the new tab's data is loading; the list must still settle on that
		// tab's rows.
		relayout(list);
		await(() -> rows(list) == 2);
		assertEquals("2024-05-13 14:11:00", text(row(list, 0), R.id.tvDate));
		// Cancelled orders offer no first button.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.taskBtn1).getVisibility());
		my.findViewById(R.id.rbFinish).performClick();
		// The finished tab shows a single send-parcel order.
		await(() -> rows(list) == 1);
		assertEquals("寄件服务", text(row(list, 0), R.id.tvTitle));
	}
}
