/*
 * Gives fragments the same toast and loading-dialog helpers as BaseActivity, using the host
 * activity as the context. Unlike the activity version, toast(String) skips empty text, so a blank
 * server message shows nothing.
 */
package com.velrivel.ppt.employee.ui;

import android.support.v4.app.Fragment;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.util.ToastUtil;

import org.ellalix.android.library.util.StringUtil;
import org.ellalix.android.library.widget.processbar.LoadingDialog;

public abstract class BaseFragment extends Fragment {

	private LoadingDialog mLoadingDialog = null;

	protected void toast(String content) {
		if (!StringUtil.isEmpty(content)) {
			ToastUtil.show(content, getActivity());
		}
	}

	protected void toast(int sId) {
		ToastUtil.show(sId, getActivity());
	}

	protected void toastErrorNetwork() {
		toast(R.string.networkError);
	}

	protected void showLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// getActivity is used as the dialog context, so this must run while the fragment is
		// attached.
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.show();
	}

	protected void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
}
