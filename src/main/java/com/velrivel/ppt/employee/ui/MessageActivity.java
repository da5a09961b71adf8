/*
 * Shows the stored user's messages as a paged pull-to-refresh list fetched from MessageService.
 * Pulling down, and every onResume, reloads from page 0 after clearing the list. Pulling up
 * requests the next page and appends it. Both success and failure end in loadFinish, which
 * refreshes the adapter, releases the refresh indicator and switches between the list and the
 * empty text. A tap on a row, or a pending Constant.messageId on resume, opens the detail screen;
 * initView must run before load because load uses mAdapter and mUserVO.
 */
package com.velrivel.ppt.employee.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Constant;
import com.velrivel.ppt.employee.common.Navigation;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.MessageService;
import com.velrivel.ppt.employee.ui.adapter.SimpleListAdapter;
import com.velrivel.ppt.employee.vo.MessageVO;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.UserVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.ellalix.android.library.util.DensityUtil;
import org.ellalix.android.library.util.StringUtil;
import org.ellalix.android.library.widget.pullToRefresh.PullToRefreshBase;
import org.ellalix.android.library.widget.pullToRefresh.PullToRefreshListView;

public class MessageActivity extends BaseActivity {
	
	private final MessageService mMessageService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(MessageService.class);
				
	private TextView mEmpty;

	private PullToRefreshListView mList;
	
	/**
	 * Built over mMessageList itself, so adding to or clearing that list shows up once
	 * notifyDataSetChanged is called.
	 */
	private SimpleListAdapter<MessageVO> mAdapter = null;
	
	private List<MessageVO> mMessageList = new ArrayList<MessageVO>();
		
	/**
	 * Zero-based page last requested; raised before a pull-up request and lowered again if that
	 * request fails.
	 */
	private int mPageNo = 0;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private UserVO mUserVO = null;
	
	/**
	 * With reload true the page resets to 0 and rows are cleared; otherwise the page number
	 * advances. Example: pages 0 and 1 are loaded, so mPageNo is 1; a pull-up asks for 2, and if
	 * it fails mPageNo returns to 1 so the next pull-up asks for 2 again.
	 */
	private void load(final boolean reload) {
		
		if (reload) {
			mPageNo = 0;
			
			mMessageList.clear();
			// Notify right after clearing so the adapter never holds a row count larger than the
			// emptied list while the request runs.
			mAdapter.notifyDataSetChanged();
		}else{
			mPageNo ++;
		}
		
		showLoadingDialog();
		
		mMessageService.messageList(mUserVO.getToken(), mUserVO.getAccount(), mPageNo, new HttpResult() {
			@Override
			public void success(String content) {
				hideLoadingDialog();
				
				Response response = Response.parse(content);
				
				// Parsed messages are appended only on a successful response; otherwise the
				// server's msg text is shown and the list stays as it was.
				if (response.isSuccess()) {
					
					List<MessageVO> list = MessageVO.parseAll(content);
					
					mMessageList.addAll(list);
				}else{
					String msg = (String) Response.getObject("msg", content);
					
					toast(msg);
				}
				
				// Called on every outcome so the pull indicator is released and the empty view is
				// updated.
				loadFinish();
			}
			
			@Override
			public void fail(Exception cause, String content) {
				toastErrorNetwork();
				hideLoadingDialog();
				// A failed reload leaves mPageNo at 0, so only pull-ups need rolling back.
				if (!reload) {
					mPageNo --;
				}
				
				loadFinish();
			}
		});
	}
	
	/**
	 * Runs after each response; an empty list hides the ListView and shows tvEmpty instead.
	 */
	private void loadFinish() {
		mAdapter.notifyDataSetChanged();
		
		mList.onRefreshComplete();
		
		if (mMessageList.isEmpty()) {
			mList.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		}else{
			mList.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		
		// Read once here; every later load sends this user's token and account.
		mUserVO = UserVO.getUser(this);
		
		mEmpty = (TextView)findViewById(R.id.tvEmpty);
		
		{
			mList = (PullToRefreshListView)findViewById(R.id.lst_message);
			
			// BOTH enables the header (pull down, reload) and the footer (pull up, next page).
			mList.setMode(PullToRefreshBase.Mode.BOTH);
			
			// Proxy (true, false) sets the header labels; the (false, true) calls below set the
			// footer labels.
			mList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_down_load));
	        mList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pull_down_loading));
	        mList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pull_down_release));

	        mList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_release));
	        mList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_loading));
	        mList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_load));
	        
	        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
					// The current time becomes the "last updated" label before the request starts.
					String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),
	                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	                
	                load(true);
				}

				@Override
				public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),
	                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	                
	                load(false);
				}	        	
	        });
	        
		    mAdapter = new SimpleListAdapter<MessageVO>(mMessageList) {
				@Override
				public View getItemView(int position, View convertView,final MessageVO t) {
					if(convertView == null){
						convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.layout_message_list, null);
					}
					
					TextView title = (TextView)convertView.findViewById(R.id.tvTitle);
					TextView date = (TextView)convertView.findViewById(R.id.tvDate);
					
					ImageView point = (ImageView)convertView.findViewById(R.id.ivPoint);
					
					View line = convertView.findViewById(R.id.vLine);
					
					title.setText(t.getTitle());
					date.setText(t.getPushTime());
					
					// Reset first because a recycled row may still have the dot hidden from an
					// earlier read message.
					point.setVisibility(View.VISIBLE);
					
					// Only the exact value "Y" hides the unread dot; null or any other value
					// leaves it shown.
					if(t.getIsRead()!=null && t.getIsRead().equals("Y")){
						point.setVisibility(View.INVISIBLE);
					}
					
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
					// The last row's separator gets no left margin and every other row 12dp
					// converted to pixels; with 5 messages, only position 4 gets 0.
					params.setMargins(position == mMessageList.size()-1 ? 0 : DensityUtil.dip2px(MessageActivity.this, 12), 0, 0, 0);
					line.setLayoutParams(params);
			
					// A new listener is set on each bind so a recycled row opens the message it
					// shows now.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Navigation.gotoMessageDetailActivity(t.getId(), MessageActivity.this);
						}
					});
					
					return convertView;
				}
			};
			
			mList.setAdapter(mAdapter);
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads from page 0 on every resume, so returning from the detail screen fetches the
		// list again.
		load(true);
		
		if(!StringUtil.isEmpty(Constant.messageId)){
			Navigation.gotoMessageDetailActivity(Constant.messageId, this);
			// Cleared after use so the pending message opens only once.
			Constant.messageId = "";
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void backPressed() {
		finish();
	}
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, MessageActivity.class);
		return intent;
	}
}
