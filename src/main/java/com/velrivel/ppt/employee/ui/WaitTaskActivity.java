/*
 * Lists the signed-in user's waiting tasks for the selected order type, paged through a
 * pull-to-refresh list with accept and dial buttons on each row. initView reads the stored user,
 * wires the type tabs, list and adapter, and then checks the goods tab, whose listener does the
 * first load. load either resets to page 0 and clears the shared mTaskList, or moves to the next
 * page; each response appends to that list, and loadFinish refreshes the adapter and switches
 * between the list and the empty view. Accepting a task, switching tabs and returning from another
 * activity each reload from page 0.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Navigation;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.OrderService;
import com.velrivel.ppt.employee.ui.adapter.SimpleListAdapter;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.TaskVO;
import com.velrivel.ppt.employee.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.ellalix.android.library.widget.pullToRefresh.PullToRefreshBase;
import org.ellalix.android.library.widget.pullToRefresh.PullToRefreshListView;

/**
 * @des 待办任务
 */
public class WaitTaskActivity extends BaseActivity {

	/** 商品订单 */
	private final int ORDER_TYPE_GOODS = 1;

	/** 快递订单 */
	private final int ORDER_TYPE_EXPRESS = 2;

	/** 类型 */
	private RadioGroup mRgType;
	private RadioButton rgExpress;
	private RadioButton rgGoods;

	/** 购物订单 服务 */
	private final OrderService mOrderService = Http.getInstance(
			SystemConfig.SERVER_URL).getHttpService(OrderService.class);
	
	private TextView mEmpty;
	private PullToRefreshListView mList;
	private SimpleListAdapter<TaskVO> mAdapter = null;
	private List<TaskVO> mTaskList = new ArrayList<TaskVO>();

	/**
	 * Zero-based page: a reload sets it to 0, a pull-up adds 1, and a failed pull-up takes the 1
	 * back.
	 */
	private int mPageNo = 0;
	/**
	 * Sent to the server as the string "1" or "2".
	 */
	private int mType = ORDER_TYPE_GOODS;
	/**
	 * Read once in initView; its token and account go with every request made here.
	 */
	private UserVO mUserVO = null;
	
	private void initView(){
		mUserVO = UserVO.getUser(this);
		mEmpty = (TextView) findViewById(R.id.tvEmpty);
		mRgType = (RadioGroup) findViewById(R.id.rgType);
		rgGoods = (RadioButton) findViewById(R.id.rgGoods);
		rgExpress = (RadioButton) findViewById(R.id.rgExpress);
       
		/**选择订单类型  */
		mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rgGoods counts as express; the chosen tab gets the
				// checked text color and the other the unchecked one.
				if (checkedId == R.id.rgGoods) {
					mType = ORDER_TYPE_GOODS;
					rgGoods.setTextColor(getResources().getColor(
							R.color.round_tab_check_text));
					rgExpress.setTextColor(getResources().getColor(
							R.color.round_tab_uncheck_text));
				} else {
					mType = ORDER_TYPE_EXPRESS;
					rgGoods.setTextColor(getResources().getColor(
							R.color.round_tab_uncheck_text));
					rgExpress.setTextColor(getResources().getColor(
							R.color.round_tab_check_text));
				}
				// Each tab switch clears the list and fetches page 0 of the new type.
				load(true);
			}

		});
		
		mList = (PullToRefreshListView)findViewById(R.id.lst_task);
		// BOTH turns on pull-down, which reloads, and pull-up, which appends the next page.
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.pull_down_load));
		mList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.pull_down_loading));
		mList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.pull_down_release));
		// The (false, true) proxy is the bottom loading layout; the (true, false) calls above set
		// the top one.
		mList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_release));
		mList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_loading));
		mList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_load));
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				load(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Appends the next page rather than clearing the list.
				load(false);
			}

		});
		// The adapter wraps mTaskList itself, so load and loadFinish change what it shows just by
		// editing that list and calling notifyDataSetChanged.
		mAdapter = new SimpleListAdapter<TaskVO>(mTaskList) {

			@Override
			public View getItemView(int position, View convertView, final TaskVO t) {

				// Recycled rows are reused; only a new row is inflated, with no parent.
				if (convertView == null) {
					convertView = LayoutInflater.from(WaitTaskActivity.this).inflate(
							R.layout.layout_task_list, null);
				}

				ImageView iv = (ImageView)convertView.findViewById(R.id.taskImg);
				TextView title = (TextView)convertView.findViewById(R.id.tvTitle);
				TextView date = (TextView)convertView.findViewById(R.id.tvDate);
				Button btn1 = (Button)convertView.findViewById(R.id.taskBtn1);
				Button btn2 = (Button)convertView.findViewById(R.id.taskBtn2);
				
				// Reset on each bind because a recycled row is being filled for a different task.
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				
				//根据任务类别选择相应的 图标和 任务名称
				if(t.getOrderType().equals("goods")){
					iv.setImageResource(R.drawable.goods);
					title.setText("商品订单");
				}
				else if(t.getOrderType().equals("pickup")){
					iv.setImageResource(R.drawable.pick2);
					title.setText("取件服务");
				}
				else if(t.getOrderType().equals("send")){
					iv.setImageResource(R.drawable.send);
					title.setText("寄件服务");
				}
				date.setText(t.getOrderTime());
				
				
				
				// Every row gets the same accept and dial buttons, whatever its order type.
				btn1.setText(R.string.btn_wait_accept);
				btn1.setBackgroundResource(R.drawable.button_small_2);
				
				btn2.setText(R.string.btn_wait_phone);
				btn2.setBackgroundResource(R.drawable.button_small_1);
				
				// Listeners are set again on each bind so they capture this row's task t rather
				// than the recycled row's earlier task.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 转到 订单详情
						Navigation.gotoOrderDetailActivity(t,
								WaitTaskActivity.this);
					}
				});

				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						accept(t);
					}
				});

				btn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 拨打电话
						Navigation.gotoDial(t.getUserPhone(),
								WaitTaskActivity.this);
					}
				});

				return convertView;
			}
		};
		mList.setAdapter(mAdapter);
		rgGoods.setChecked(true);
		
	} 
	
	/** 待办任务接单 */
	private void accept(final TaskVO task) {
		// The server's msg is toasted on any HTTP success, whether the accept went through or not;
		// only an accepted task reloads the list from page 0.
		showLoadingDialog();
		mOrderService.accept(mUserVO.getToken(),mUserVO.getAccount(),
				task.getOrderNo(), new HttpResult() {

					@Override
					public void success(String content) {
						hideLoadingDialog();
						String msg = (String) Response.getObject("msg", content);
						toast(msg);
						/** 解析结果 */
						Response response = Response.parse(content);
						if (response.isSuccess()) {
							// 加载商品订单 待办 列表
							load(true);
						}
					}

					@Override
					public void fail(Exception exception, String content) {
						// 网络处理失败
						toastErrorNetwork();
						hideLoadingDialog();
					}

				});
	}
	
	

	/** 加载商品订单 待办 列表 */
	private void load(final boolean reload) {
		if (reload) {
			mPageNo = 0;
			mTaskList.clear();
			// Notifying right away shows the cleared list while the request is still in flight.
			mAdapter.notifyDataSetChanged();
		} else {
			mPageNo += 1;
		}
		showLoadingDialog();
		mOrderService.waitList(mUserVO.getToken(),mUserVO.getAccount(),
				String.valueOf(mType), mPageNo, new HttpResult() {

					@Override
					public void success(String content) {
						hideLoadingDialog();
						/** 解析结果 */
						Response response = Response.parse(content);
						if (response.isSuccess()) {
							// Pages pile up: for example, page 0 returns 10 tasks and a pull-up on
							// page 1 returns 10 more, so the list holds 20.
							List<TaskVO> list = TaskVO.parseAll(content);
							mTaskList.addAll(list);
						} else {
							// 解析错误信息
							String msg = (String) Response.getObject("msg", content);
							toast(msg);
						}
						// 加载 结束
						loadFinish();
					}

					@Override
					public void fail(Exception exception, String content) {
						// 网络处理失败
						toastErrorNetwork();
						hideLoadingDialog();
						// A failed pull-up gives its page number back, so after page 2 fails
						// mPageNo returns to 1 and the next pull-up asks for page 2 again.
						if (!reload) {
							mPageNo -= 1;
						}
						// 加载 结束
						loadFinish();
					}

				});
	}

	/** 加载 结束 */
	private void loadFinish() {
		// Stops the pull animation; the empty view is shown only when no task at all has been
		// collected.
		mAdapter.notifyDataSetChanged();
		mList.onRefreshComplete();
		if (mTaskList.isEmpty()) {
			mList.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		} else {
			mList.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_task);
        
		// Must run after setContentView so that the view lookups in initView find this layout.
		initView();
		 
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void backPressed() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 0 after any returned activity, whatever the request and result codes.
		load(true);
	}
	
	/**
	 * Builds an explicit intent with no extras; the list content depends only on the stored user
	 * and the chosen tab.
	 */
	public static Intent createIntent(Activity activity) {
		Intent intent = new Intent(activity, WaitTaskActivity.class);
		return intent;
	}
}
