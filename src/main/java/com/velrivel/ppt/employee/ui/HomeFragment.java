/*
 * Home tab for an employee: it shows the current work or rest state, today's, monthly and total
 * order counts, and a swipeable banner with page dots, and it sends taps to the message,
 * waiting-task and my-task screens or toggles the work state. initView wires the views from the
 * user saved on the device. Each onResume then fires three independent requests (user info, order
 * counts, banners). Their callbacks update views only while the fragment is still added. Banner
 * state lives in mBannerList, mIvList and mDotList, which the adapter and page listener read, and
 * bannerFinish rebuilds the pager and dots from a fresh list.
 */
package com.velrivel.ppt.employee.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Navigation;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.OrderService;
import com.velrivel.ppt.employee.service.SystemService;
import com.velrivel.ppt.employee.service.UserService;
import com.velrivel.ppt.employee.vo.BannerVO;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

import org.ellalix.android.library.cache.image.ImageLoader;
import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Server values of the work status; setWork and workOrRest treat any status other than
	 * STATUS_WORK as resting.
	 */
	private static final String STATUS_WORK = "work";
	private static final String STATUS_REST = "rest";
	// 首页广告栏控件
	private ViewPager adViewPager;
	private ViewGroup mVpDotLy;
	// 正在接活
	private TextView mTvWork;
	// 今日订单，月度订单，已完成订单
	private TextView mTodayOrder, mMonthOrder, mFinishOrder;
	// 查看新通知，接活，一键派单，我的订单
	private View mNotify, mWorkOrRest, mOnekey, mMyTask;
	private ImageView mIvBanner;
	// request data
	private final OrderService mOrderService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(OrderService.class);
	private final UserService mUserService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(UserService.class);
	private final SystemService mSystemService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(SystemService.class);
	// 本地保存数据
	private UserVO mUserVO = null;
	/**
	 * Banners from the last successful reply; the adapter's page count and the number of dots both
	 * come from its size.
	 */
	private List<BannerVO> mBannerList = new ArrayList<BannerVO>();
	/**
	 * Image views cached by banner position, reused by instantiateItem and looked up by position
	 * again when a bitmap arrives; cleared whenever the banner list is replaced.
	 */
	private List<ImageView> mIvList = new ArrayList<ImageView>();
	/**
	 * One dot per banner, filled only when there are two or more banners; index i matches pager
	 * position i.
	 */
	private List<View> mDotList = new ArrayList<View>();

	private void initView(View view) {
		// Starts from the user last saved on the device; loadUser replaces it with fresh data on
		// each resume.
		mUserVO = UserVO.getUser(getActivity());
		mVpDotLy = (ViewGroup) view.findViewById(R.id.vpDot);
		adViewPager = (ViewPager) view.findViewById(R.id.vp);
		// 正在接活
		mTvWork = (TextView) view.findViewById(R.id.tvWork);
		mTodayOrder = (TextView) view.findViewById(R.id.tvTodayOrder);
		mMonthOrder = (TextView) view.findViewById(R.id.tvMonthOrder);
		mFinishOrder = (TextView) view.findViewById(R.id.tvFinishOrder);
		mNotify = view.findViewById(R.id.llNotify);
		mWorkOrRest = view.findViewById(R.id.llWorkOrRest);
		mOnekey = view.findViewById(R.id.llOneKey);
		mMyTask = view.findViewById(R.id.llMytask);
		mIvBanner = (ImageView) view.findViewById(R.id.ivbanner);
		mNotify.setOnClickListener(this);
		mWorkOrRest.setOnClickListener(this);
		mOnekey.setOnClickListener(this);
		mMyTask.setOnClickListener(this);
		// The label is set from the stored status first, so the button reads correctly before any
		// network reply.
		setWork();
		// On first creation mBannerList is empty, so the pager has no pages and the default image
		// shows until loadBanner succeeds.
		adViewPager.setAdapter(new BannerAdapter());
		adViewPager.setOnPageChangeListener(new BannerPageChangeListener());
	}

	private void setWork() {
		// The label names the action a tap will take: status "work" shows the rest text, and any
		// other value shows the work text.
		mTvWork.setText(mUserVO.getWorkStatus().equals(STATUS_WORK) ? getString(R.string.tvRest) : getString(R.string.tvWork));
	}

	private void loadUser() {
		String account = mUserVO.getAccount().trim();
		String token = mUserVO.getToken().trim();

		// A non-success reply is treated as an invalid session and logs out, closing the host
		// activity; a network failure leaves the stored user unchanged.
		mUserService.info(account, token, new HttpResult() {

			@Override
			public void success(String content) {
				// Replies can arrive after the fragment is detached, when getActivity() would
				// return null, so the callback stops here.
				if (!isAdded()) {
					return;
				}
				Response response = Response.parse(content);
				if (response.isSuccess()) {
					// The whole reply is parsed into the user and saved, so other screens also
					// read the refreshed status.
					mUserVO = UserVO.parse(content);
					UserVO.saveUser(mUserVO, getActivity());
					setWork();
				} else {
					SystemConfig.logout(mUserVO, getActivity());
					getActivity().finish();
				}

			}

			@Override
			public void fail(Exception error, String content) {
			}
		});
	}
	
	private void bannerFinish() {
		mIvList.clear();
		// Old pages are removed and a new adapter and listener are set so the pager re-reads
		// getCount. The new listener's oldPosition starts at 0, matching the first dot that
		// refreshDot marks focused.
		adViewPager.removeAllViews();
		refreshDot();
		adViewPager.setAdapter(new BannerAdapter());
		adViewPager.setOnPageChangeListener(new BannerPageChangeListener());
		showBannerPage();
	}
	
	private void showDefaultBanner() {
		mIvBanner.setVisibility(View.VISIBLE);
		adViewPager.setVisibility(View.GONE);
		mVpDotLy.setVisibility(View.GONE);
	}
	
	private void showBannerPage() {
		// With no banners, the default image set in onResume stays visible.
		if (!mBannerList.isEmpty()) {
			mIvBanner.setVisibility(View.GONE);
			adViewPager.setVisibility(View.VISIBLE);
			mVpDotLy.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshDot() {
		mVpDotLy.removeAllViews();
		mDotList.clear();
		// A single banner needs no indicator, so dots are built only for two or more; for example,
		// 3 banners give 3 dots with dot 0 focused.
		if (mBannerList.size() > 1) {
			int size = this.getResources().getDimensionPixelSize(R.dimen.banner_dot_size);
			int margin = this.getResources().getDimensionPixelSize(R.dimen.banner_dot_margin);
			// All dots share one layout params object with equal side margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			for (int i = 0; i < mBannerList.size(); i++) {
				View view = new View(getActivity());
				if (i == 0) {
					view.setBackgroundResource(R.drawable.dot_focused);
				} else {
					view.setBackgroundResource(R.drawable.dot_normal);
				}
				mDotList.add(view);
				mVpDotLy.addView(view, params);
			}
		}
	}
	
	private void notifyMsg() {
		Navigation.gotoMessageActivity(getActivity());
	}

	private void workOrRest() {
		showLoadingDialog();
		String account = mUserVO.getAccount();
		String token = mUserVO.getToken();
		// Requests the opposite of the current status: "work" becomes "rest", and any other value
		// becomes "work".
		String status = mUserVO.getWorkStatus().equals(STATUS_WORK) ? STATUS_REST : STATUS_WORK;
		mOrderService.work(account, token, status, new HttpResult() {

			@Override
			public void success(String content) {
				if (!isAdded()) {
					return;
				}
				// The server message is shown whether or not the change succeeded.
				hideLoadingDialog();
				String msg = (String) Response.getObject("msg", content);
				toast(msg);
				Response response = Response.parse(content);
				if (response.isSuccess()) {
					// The new status is not set locally; loadUser fetches it from the server and
					// setWork then updates the label.
					loadUser();
				}
			}

			@Override
			public void fail(Exception error, String content) {
				if (!isAdded()) {
					return;
				}
				toastErrorNetwork();
				hideLoadingDialog();
			}
		});
	}

	private void onekey() {
		Navigation.gotoWaitTaskActivity(getActivity());
	}

	private void mytask() {
		Navigation.gotoMyTaskActivity(getActivity());
	}

	private void loadOrder() {
		mOrderService.index(mUserVO.getToken(), mUserVO.getAccount(), new HttpResult() {

			@Override
			public void success(String content) {
				if (!isAdded()) {
					return;
				}
				Response response = Response.parse(content);
				if (response.isSuccess()) {
					JSONObject data = (JSONObject) Response.getObject("data", content);
					// allOrderNo fills the finished-orders view; the month and today counts fill
					// their own views.
					int allOrder = Response.getInt("allOrderNo", data);
					int monthOrder = Response.getInt("monthOrderNo", data);
					int todayOrder = Response.getInt("todayOrderNo", data);
					mTodayOrder.setText(String.valueOf(todayOrder));
					mMonthOrder.setText(String.valueOf(monthOrder));
					mFinishOrder.setText(String.valueOf(allOrder));
				} else {
					String msg = (String) Response.getObject("msg", content);
					toast(msg);
				}
			}

			@Override
			public void fail(Exception error, String content) {
				if (!isAdded()) {
					return;
				}
				toastErrorNetwork();
			}
		});
	}

	private void loadBanner() {
		// Only a success reply replaces the banners; on any other reply or a network error, the
		// current list and the default image stay.
		mSystemService.getBanner("4", new HttpResult() {

			@Override
			public void success(String content) {
				if (!isAdded()) {
					return;
				}
				Response response = Response.parse(content);
				if (response.isSuccess()) {
					// Clearing and refilling keeps the same list instance that the adapter and
					// refreshDot read.
					mBannerList.clear();
					mBannerList.addAll(BannerVO.parseAll(content));
					bannerFinish();
				}
			}

			@Override
			public void fail(Exception error, String content) {
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Home");
		// Hides the pager at every resume, so the default image shows until fresh banners arrive.
		showDefaultBanner();
		// The three requests complete in any order, and each one updates only its own views.
		loadUser();
		loadOrder();
		loadBanner();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Home");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llNotify://通知
			notifyMsg();
			break;
		case R.id.llWorkOrRest://接活
			workOrRest();
			break;
		case R.id.llOneKey:
			onekey();
			break;
		case R.id.llMytask:
			mytask();
			break;
		}
	}
	
	public static Fragment getHomeFragment(Context context) {
		// Created by class name through the no-argument constructor, with no arguments bundle.
		return Fragment.instantiate(context, HomeFragment.class.getName());
	}
	
	/**
	 * Description:首页图片轮播适配器
	 */
	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mBannerList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reuses the cached view for this position if there is one; otherwise it creates one
			// and appends it to mIvList.
			ImageView iv = null;
			if (position < mIvList.size()) {
				iv = mIvList.get(position);
			}
			if (iv == null) {
				iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				mIvList.add(iv);
			}
			adViewPager.addView(iv);
			final BannerVO adDomain = mBannerList.get(position);
			// The callback looks up the view by position instead of using iv, because bannerFinish
			// may clear mIvList before the bitmap arrives; the size check then skips it.
			ImageLoader.getInstance(getContext()).load(adDomain.getAdImage(), new ImageLoader.ImageLoaderCallback() {
				@Override
				public void loadedBitmap(String url, Bitmap bitmap) {
					if (mIvList.size() > position) {
						ImageView iv = mIvList.get(position);
						if (iv != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				}
			});
			// The view itself is the page key, which isViewFromObject compares by identity.
			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored; pages are rebuilt from mBannerList.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	/**
	 * Description: 首页图片轮播切换监听器
	 */
	private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Index of the currently focused dot; each new listener from bannerFinish resets it to 0.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Same threshold as refreshDot: with fewer than two dots there is nothing to move.
			if (mDotList.size() > 1) {
				mDotList.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				mDotList.get(position).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position;
			}
		}

	}
	
	
}
