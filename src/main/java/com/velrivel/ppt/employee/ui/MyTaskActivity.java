/*
 * Shows the signed-in employee's orders in a pull-to-refresh list, filtered by a three-tab radio
 * group for working, finished and cancelled orders. Choosing a tab, pulling down, a successful
 * cancel, or a return from another activity calls load(true), which resets to page 0 and clears
 * the rows before fetching. Pulling up calls load(false) instead, which fetches the next page and
 * appends it. Each request answers through an HttpResult callback that fills mTaskList, the list
 * handed to the adapter. loadFinish then redraws the rows and switches between the list and the
 * empty-state text.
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

public class MyTaskActivity extends BaseActivity {
	private static final int WORK = 1;
	/**
	 * Built once per activity from the server URL; each call on it reports back through an
	 * HttpResult callback rather than returning data.
	 */
	private final OrderService mOrderService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(OrderService.class);
	private TextView mEmpty;
	private SimpleListAdapter<TaskVO> mAdapter = null;
	private RadioGroup mRgType;
	private PullToRefreshListView mList;
	private List<TaskVO> mTaskList = new ArrayList<TaskVO>();
	// 1 working, 2 finished, 3 cancelled
	private int mType = WORK;
	private static final int FINISH = 2;
	private static final int CANCEL = 3;
	/**
	 * Zero-based page index sent with each list request; it is raised before a pull-up request and
	 * lowered again if that request fails.
	 */
	private int mPageNo = 0;
	private RadioButton mWork;
	private RadioButton mFinish;
	private RadioButton mCancel;
	private UserVO mUserVO = null;
	/**
	 * Status filter sent to the server, kept in step with mType by the tab listener ("1" working,
	 * "2" finished, "3" cancelled).
	 */
	private String mHandleStatus = "1";
	
	
	/**
	 * The server's msg is toasted whether or not the cancel succeeded, but only a successful
	 * response reloads from page 0 so the order drops out of the working tab; a network failure
	 * changes nothing.
	 */
	private void cancel(final TaskVO task){
		showLoadingDialog();
		mOrderService.cancel(mUserVO.getToken(), mUserVO.getAccount(), task.getOrderNo(), new HttpResult(){
			@Override
			public void success(String result) {
				hideLoadingDialog();
				String msg = (String) Response.getObject("msg", result);
				toast(msg);
				Response response = Response.parse(result);
				if(response.isSuccess()){
					load(true);
				}
			}
			
			@Override
			public void fail(Exception e, String message) {
				toastErrorNetwork();
				hideLoadingDialog();
			}
		});
	}
	
	/**
	 * Example: after two pull-ups mPageNo is 2; a third pull-up raises it to 3, and if that
	 * request fails the fail callback puts it back to 2, so the next pull-up asks for page 3
	 * again. On reload the rows are cleared and redrawn before the request, so old rows vanish
	 * while loading.
	 */
	private void load(final boolean reload){
		showLoadingDialog();
		if(reload){
			mPageNo = 0;
			mTaskList.clear();
			mAdapter.notifyDataSetChanged();
		}else{
			mPageNo++;
		}
		mOrderService.myOrderList(mUserVO.getToken(), mUserVO.getAccount(), mPageNo, mHandleStatus, new HttpResult(){
			@Override
			public void success(String result) {
				hideLoadingDialog();
				Response response = Response.parse(result);
				if(response.isSuccess()){
					// Parsed tasks are always appended; on a reload the list was emptied first, so
					// they end up replacing the old rows.
					List<TaskVO> list = TaskVO.parseAll(result);
					mTaskList.addAll(list);
					
				}else{
					String msg = (String) Response.getObject("msg", result);
					toast(msg);
				}
				// Called on both the success and fail paths so the pull-to-refresh indicator is
				// always stopped.
				loadFinish();
			}
			
			@Override
			public void fail(Exception e, String message) {
				toastErrorNetwork();
				hideLoadingDialog();
				if(!reload){
					mPageNo--;
				}
				loadFinish();
			}
		});
	}
	
	/**
	 * Redraws the adapter, ends the refresh animation and shows either the list or mEmpty
	 * depending on whether any task is held.
	 */
	private void loadFinish(){
		mAdapter.notifyDataSetChanged();
		mList.onRefreshComplete();
		
		if(mTaskList.isEmpty()){
			mList.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		}else{
			mList.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
		}
		
	}
	
	private void initView(){
		// Read before any request is made, since every service call needs this user's token and
		// account.
		mUserVO = UserVO.getUser(this);
		mEmpty =(TextView) findViewById(R.id.tvEmpty);
		mRgType  = (RadioGroup) findViewById(R.id.rgType);
		mWork = (RadioButton) findViewById(R.id.rbWork);
		mFinish = (RadioButton) findViewById(R.id.rbFinish);
		mCancel = (RadioButton) findViewById(R.id.rbCancel);
		
		mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch sets the tab's mType and server status and highlights only the
				// chosen button; every tab change then reloads from page 0.
				if(checkedId == R.id.rbWork){
					mType = WORK;
					mWork.setTextColor(getResources().getColor(R.color.round_tab_check_text));
					mFinish.setTextColor(getResources().getColor(R.color.round_tab_uncheck_text));
					mCancel.setTextColor(getResources().getColor(R.color.round_tab_uncheck_text));
					mHandleStatus = "1";
				}else if(checkedId == R.id.rbFinish){
					mType = FINISH;
					mWork.setTextColor(getResources().getColor(R.color.round_tab_uncheck_text));
					mFinish.setTextColor(getResources().getColor(R.color.round_tab_check_text));
					mCancel.setTextColor(getResources().getColor(R.color.round_tab_uncheck_text));
					mHandleStatus = "2";
				}else if(checkedId == R.id.rbCancel){
					mType = CANCEL;
					mWork.setTextColor(getResources().getColor(R.color.round_tab_uncheck_text));
					mFinish.setTextColor(getResources().getColor(R.color.round_tab_uncheck_text));
					mCancel.setTextColor(getResources().getColor(R.color.round_tab_check_text));
					mHandleStatus = "3";
				}
				load(true);
			}
		});
		
		mList = (PullToRefreshListView) findViewById(R.id.lstTask);
		// BOTH enables pull-down, which reloads, and pull-up, which loads the next page; the
		// header labels are set through proxy (true, false) and the footer labels through (false,
		// true).
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_down_load));
		mList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pull_down_loading));
		mList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pull_down_release));
		mList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_release));
		mList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_loading));
		mList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_load));
		
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the current date and time as the last-updated label before the request
				// starts.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				load(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				load(false);
			}
		});
		
		mAdapter = new SimpleListAdapter<TaskVO>(mTaskList) {
			@Override
			public View getItemView(int position, View view, final TaskVO t) {
				// Rows are recycled, so every field, visibility and listener below is set again on
				// each bind instead of only when the view is first inflated.
				if(view == null){
					view = LayoutInflater.from(MyTaskActivity.this).inflate(R.layout.layout_task_list, null);
				}
				
				ImageView iv = (ImageView) view.findViewById(R.id.taskImg);
				TextView title = (TextView) view.findViewById(R.id.tvTitle);
				TextView date = (TextView) view.findViewById(R.id.tvDate);
				Button btn1 = (Button) view.findViewById(R.id.taskBtn1);
				Button btn2 = (Button) view.findViewById(R.id.taskBtn2);
				
				if(t.getOrderType().equals("goods")){
					iv.setImageResource(R.drawable.goods);
					title.setText("商品订单");
				}else if(t.getOrderType().equals("pickup")){
					iv.setImageResource(R.drawable.pick2);
					title.setText("取件服务");
				}else if(t.getOrderType().equals("send")){
					iv.setImageResource(R.drawable.send);
					title.setText("寄件服务");
				}
				date.setText(t.getOrderTime());
				
				// mType is read at bind time, so after a tab change the redraw in load shows the
				// cancel and dial buttons only on the working tab.
				if(mType == WORK){
					btn1.setVisibility(View.VISIBLE);	
					btn2.setVisibility(View.VISIBLE);
					btn1.setText(R.string.mytask_cancel);
					btn2.setText(R.string.btn_wait_phone);
					btn1.setBackgroundResource(R.drawable.button_small_2);
					btn2.setBackgroundResource(R.drawable.button_small_1);
				}else if(mType == FINISH){
					btn1.setVisibility(View.GONE);
					btn2.setVisibility(View.GONE);
				}else if(mType == CANCEL){
					btn1.setVisibility(View.GONE);
					btn2.setVisibility(View.GONE);
				}
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Navigation.gotoOrderDetailActivity(t, MyTaskActivity.this);
					}
				});
				
				// Listeners are replaced on every bind so they act on this row's task t and not on
				// the task of a recycled row.
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancel(t);
					}
				});
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null phone, an empty one, or the literal text "null" all count as
						// missing.
						if(t.getUserPhone() == null || t.getUserPhone().equals("") || t.getUserPhone().equals("null")){
							toast(R.string.mytask_nofound_phone);
						}else{
							Navigation.gotoDial(t.getUserPhone(), MyTaskActivity.this);
						}
					}
				});
				return view;
			}
		};
		
		mList.setAdapter(mAdapter);
		
		// The checked-change listener this can fire calls load(true), which needs mAdapter and
		// mList, so it comes only after both are set up.
		mWork.setChecked(true);
		
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	public void onWait() {

	}

	public void onWork() {

	}

	public void onFinish() {

	}

	public void onCancel() {

	}

	@Override
	protected void clickLeft() {
		// Marks the result as cancelled before the base class handles the left button.
		setResult(Activity.RESULT_CANCELED);
		super.clickLeft();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity triggers a reload from page 0, whatever its request or result
		// code, so the rows reflect changes made elsewhere, such as on the order detail screen.
		load(true);
	}

	/**
	 * Builds a plain explicit intent for this screen; it carries no extras, because the user comes
	 * from UserVO.getUser during initView.
	 */
	public static Intent createIntent(Activity activity) {
		Intent intent = new Intent(activity, MyTaskActivity.class);
		return intent;
	}

}
