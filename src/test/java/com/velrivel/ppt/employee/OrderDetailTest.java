/*
 * Opens order details from Home's lists and checks what each order type shows. A working goods
 * order is finished by picking a photo, and the server records the photo. Waiting goods, pickup
 * and send orders each show their own fields, while unrelated sections are GONE. Two helpers reach
 * a list from a Home button and open a given row on a given tab.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.OrderDetailActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.ellalix.android.library.widget.pullToRefresh.PullToRefreshListView;
import org.json.JSONObject;
import org.junit.Test;

public class OrderDetailTest extends AppTestBase {

	/** The list Home's button opens. */
	private static Activity list(int button) {
		HomeActivity home = login();
		home.findViewById(button).performClick();
		return next(home);
	}

	/** Opens row i of the list on a tab, waits for the order's detail loaded. */
	private static OrderDetailActivity open(Activity from, int listId, int tab, int i, String orderNo) {
		PullToRefreshListView list = (PullToRefreshListView) from.findViewById(listId);
		from.findViewById(tab).performClick();
		// Waits for enough rows, since the tab's data arrives from the server after the click.
		await(() -> rows(list) > i);
		row(list, i).performClick();
		OrderDetailActivity detail = next(from);
		// The order number is filled in only once the detail request has answered.
		await(() -> text(detail.getWindow().getDecorView(), R.id.tvOrderNo).equals(orderNo));
		return detail;
	}

	@Test
	public void finishWorkingOrderWithPhoto() throws Exception {
		OrderDetailActivity detail = open(list(R.id.llMytask), R.id.lstTask, R.id.rbWork, 0, "G1008");
		View upload = detail.findViewById(R.id.btnUpload);
		assertEquals(View.VISIBLE, upload.getVisibility());
		// The upload button asks for a file through ACTION_GET_CONTENT and waits for the result.
		upload.performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Writes the fixed decoded bytes to photo.png in the app cache, to hand back as the picked
		// file.
		File png = new File(detail.getCacheDir(), "photo.png");
		Files.write(png.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
		// The result carries a file Uri, as a picker may return.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The screen closes only after the upload and the finish have both succeeded.
		await(detail::isFinishing);
		assertEquals("订单已完成", toast());
		JSONObject order = call("tYcOrderHandleController.do?getOrderInfoByOrderNo&orderNo=G1008").getJSONObject("data");
		// "2" is the handle status the server now stores for G1008. The photo path is the first
		// upload into the goods folder on this fresh backend.
		assertEquals("2", order.getString("handleStatus"));
		assertEquals("/upload/goods/1.png", order.getString("handlePhoto"));
	}

	@Test
	public void detailOfEachOrderType() {
		// 商品订单 G1002: 两件商品, 第一件规格"默认"不显示; 待办订单没有上传按钮
		Activity wait = list(R.id.llOneKey);
		// Row 1 of the goods tab in the waiting list is G1002.
		View v = open(wait, R.id.lst_task, R.id.rgGoods, 1, "G1002").getWindow().getDecorView();
		assertEquals("配送商品", text(v, R.id.service_title));
		assertEquals("王五", text(v, R.id.tvRecipients));
		assertEquals("北京市北京市海淀区东方大学东校区2号楼", text(v, R.id.tvReceiveAddress));
		// The coupon is shown with two decimals, while the paid amount appears as the server gives
		// it.
		assertEquals("¥1.00", text(v, R.id.tvCoupon));
		assertEquals("¥22.5", text(v, R.id.tvPay));
		// A waiting order has no upload button, and none of the pickup, express, weight,
		// send-price, difference or delivery sections applies to goods.
		gone(v, R.id.pickup_ly, R.id.lyExpress, R.id.lyWeight, R.id.rlSendPay, R.id.rlDifferences, R.id.lyDelivery, R.id.btnUpload);
		ViewGroup items = (ViewGroup) v.findViewById(R.id.llGoods);
		assertEquals(2, items.getChildCount());
		View bread = items.getChildAt(0), chips = items.getChildAt(1);
		assertEquals("面包", text(bread, R.id.tvGoodsName));
		assertEquals(" ¥8.0", text(bread, R.id.tvGoodsPrice));
		assertEquals(" \u00D7 2", text(bread, R.id.tvGoodsNum));
		gone(bread, R.id.tvGoodsSpec);
		// The divider is shown after the first item and is gone after the last.
		assertEquals(View.VISIBLE, bread.findViewById(R.id.vGoodsLine).getVisibility());
		assertEquals("口味: 烧烤味", text(chips, R.id.tvGoodsSpec));
		gone(chips, R.id.vGoodsLine);
		ImageView img = (ImageView) chips.findViewById(R.id.ivGoodsImg);
		// Goods images load asynchronously, so the test waits until a bitmap is set.
		await(() -> img.getDrawable() instanceof BitmapDrawable);

		// 取件 P2001: 没有寄件人一栏和快递公司, 没有备注和配送员
		v = open(wait, R.id.lst_task, R.id.rgExpress, 0, "P2001").getWindow().getDecorView();
		// The express tab holds both pickup and send orders; row 0 is pickup order P2001.
		assertEquals("取件服务", text(v, R.id.service_title));
		assertEquals("李四", text(v, R.id.tvRecipients));
		assertEquals("西校区快递点", text(v, R.id.tvPickupAddress));
		assertEquals("1.0kg", text(v, R.id.tvWeight));
		assertEquals("¥5.00", text(v, R.id.tvSendPrice));
		// A pickup order shows the pickup block but has no sender row, express company or delivery
		// section.
		assertEquals(View.VISIBLE, v.findViewById(R.id.pickup_ly).getVisibility());
		gone(v, R.id.lyGoods, R.id.ryPickup, R.id.lyExpress, R.id.lyDelivery, R.id.btnUpload);

		// 寄件 S2002: 寄件人, 快递公司, 差价, 备注
		v = open(wait, R.id.lst_task, R.id.rgExpress, 1, "S2002").getWindow().getDecorView();
		// Row 1 of the same tab is send order S2002.
		assertEquals("寄件服务", text(v, R.id.service_title));
		assertEquals("刘先生", text(v, R.id.tvRecipients));
		assertEquals("王五", text(v, R.id.tvPickup));
		assertEquals("13700000002", text(v, R.id.tvPickupPhone));
		assertEquals("中通快递", text(v, R.id.tvOrderExpress));
		assertEquals("¥0.50", text(v, R.id.tvDifferences));
		assertEquals("放门口即可", text(v, R.id.tvOrderDeliverySay));
		// A send order shows all four of these sections.
		for (int id : new int[] { R.id.ryPickup, R.id.lyExpress, R.id.lyDelivery, R.id.lyDeliverySay }) {
			assertEquals(View.VISIBLE, v.findViewById(id).getVisibility());
		}
		gone(v, R.id.lyGoods, R.id.lyDeliveryName, R.id.btnUpload);
	}

	/**
	 * Each id must be GONE, not merely INVISIBLE; an id missing from v fails with a
	 * NullPointerException.
	 */
	private static void gone(View v, int... ids) {
		for (int id : ids) {
			assertEquals(View.GONE, v.findViewById(id).getVisibility());
		}
	}
}
