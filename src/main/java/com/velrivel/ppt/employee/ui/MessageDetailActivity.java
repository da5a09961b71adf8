/*
 * Shows one message whose id comes from the intent extra set by createIntent. On each resume it
 * sends a mark-read request without a callback and then fetches the detail. A message with an
 * empty link is shown in native views as title, formatted push time and HTML content. Otherwise
 * those views are hidden and the link is loaded in a WebView, whose loading dialog is dismissed in
 * onPageFinished.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Constant;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.MessageService;
import com.velrivel.ppt.employee.vo.MessageVO;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.UserVO;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.ellalix.android.library.util.StringUtil;

public class MessageDetailActivity extends BaseActivity{

	private final MessageService mMessageService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(MessageService.class);
	
	private TextView mTitle;
	
	private TextView mDate;
	
	private TextView mContent; 
	
	private ViewGroup mMessageLy;
	
	private WebView mWebView;
	
	private String mMessageId = null; 
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private UserVO mUserVO = null;
	
	private void load() {
		
		// Passes a null result callback, so nothing here reacts to this request's outcome; it is
		// sent again on every resume.
		mMessageService.messageRead(mMessageId, mUserVO.getToken(), mUserVO.getAccount(), null);
		
		
		showLoadingDialog();
		
		mMessageService.messageDetail(mMessageId, new HttpResult() {
			@Override
			public void success(String content) {
				hideLoadingDialog();
				
				Response response = Response.parse(content);
				
				// The view is filled only on a successful response; otherwise the server's msg is
				// shown as a toast.
				if (response.isSuccess()) {
					
					MessageVO message = MessageVO.parse(content);
					
					finishMessage(message);
					
				}else{
					String msg = (String) Response.getObject("msg", content);
					
					toast(msg);
				}
			}
			
			@Override
			public void fail(Exception cause, String content) {
				toastErrorNetwork();
				hideLoadingDialog();
			}
		});
	}
	
	/**
	 * Chooses the display by the link: empty means native text views, anything else means the web
	 * view.
	 */
	private void finishMessage(MessageVO message) {
		
		if(StringUtil.isEmpty(message.getLink())){
			mWebView.setVisibility(View.GONE);
			mMessageLy.setVisibility(View.VISIBLE);
			
			mTitle.setText(message.getTitle());
			// getPushTime2 is passed to Date as epoch milliseconds and shown as yyyy-MM-dd
			// HH:mm:ss.
			mDate.setText(dateFormat.format(new Date(message.getPushTime2())));
			// Html.fromHtml turns the content's markup into styled text for a plain TextView.
			mContent.setText(Html.fromHtml(message.getContent()));
		}
		else{
			mWebView.setVisibility(View.VISIBLE);
			mMessageLy.setVisibility(View.GONE);
			
			// This second dialog stays up until the page finishes loading.
			showLoadingDialog();
			mWebView.loadUrl(message.getLink());
		}
	}
	
	private void initView() {
		
		mUserVO = UserVO.getUser(this);
		
		mWebView = (WebView) findViewById(R.id.web);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(false);
		ws.setAllowFileAccess(true);
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoadingDialog();
				super.onPageFinished(view, url);
			}
		});			
		
		mMessageLy = (ViewGroup)findViewById(R.id.llmessage);
		mTitle = (TextView)findViewById(R.id.tvTitle);
		mDate = (TextView)findViewById(R.id.tvDate);
		mContent = (TextView)findViewById(R.id.tvContent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, and that value is passed on to
		// both requests as is.
		mMessageId = intent.getStringExtra(Constant.EXTRA_MESSAGE_ID);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		load();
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
	
	public static Intent createIntent(String mMessageId, Activity activity){
		Intent intent = new Intent(activity, MessageDetailActivity.class);
		intent.putExtra(Constant.EXTRA_MESSAGE_ID, mMessageId);
		return intent;
	}
}
