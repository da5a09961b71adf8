/*
 * Lets the logged-in user change their password. check validates the three input fields locally.
 * onSubmit then sends the account, token and mobile of the stored user together with the old and
 * new passwords, toasts the server message and closes the screen when the response is a success.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.UserService;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.UserVO;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.ellalix.android.library.util.StringUtil;

/**
 * 修改密码
 * 
 * <pre>
 * 文件:PasswordActivity.java 类别:Activity
 * </pre>
 * 
 */
public class PasswordActivity extends BaseActivity {

    private final UserService mUserService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(UserService.class);

    private EditText mCurrent;
    private EditText mNew;
    private EditText mConfirm;

    /**
     * Current user loaded in initView; it supplies the account, token and mobile for the request.
     */
    private UserVO mUserVO = null;

    private void initView() {
        mUserVO = UserVO.getUser(this);
        mCurrent = (EditText) findViewById(R.id.etCurrent);
        mNew = (EditText) findViewById(R.id.etNew);
        mConfirm = (EditText) findViewById(R.id.etConfirmNew);
    }

    /**
     * Each field must be non-empty and at least 6 characters long, and the new password must equal
     * the confirmation. The first rule that fails toasts its tip and returns false, e.g. "abc12"
     * fails on length and "abcdef" against "abcdeg" fails on match.
     */
    private boolean check() {
        mCurrent = (EditText) findViewById(R.id.etCurrent);
        mNew = (EditText) findViewById(R.id.etNew);
        mConfirm = (EditText) findViewById(R.id.etConfirmNew);
        String current = mCurrent.getText().toString();
        String newPassword = mNew.getText().toString();
        String confirm = mConfirm.getText().toString();
        // Lengths are checked on the untrimmed text while onSubmit sends trimmed values, so "
        // abcd" passes here and is sent as "abcd".
        if (StringUtil.isEmpty(current) || current.length() < 6) {
            toast(R.string.tip_password);
            return false;
        }
        if (StringUtil.isEmpty(newPassword) || newPassword.length() < 6) {
            toast(R.string.tip_password);
            return false;
        }
        if (StringUtil.isEmpty(confirm) || confirm.length() < 6) {
            toast(R.string.tip_password);
            return false;
        }
        // The comparison is exact and case-sensitive. The confirmation itself is never sent to the
        // server.
        if (!newPassword.equals(confirm)) {
            toast(R.string.tip_password_same);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void backPressed() {
        finish();
    }

    /**
     * Sends the request only after check passes. The confirm field is not sent.
     */
    public void onSubmit(View v) {
        if (check()) {
            // trim is called on the stored user's fields, so account, token and mobile must all be
            // non-null.
            String account = mUserVO.getAccount().trim();
            String token = mUserVO.getToken().trim();
            String mobile = mUserVO.getMobile().trim();
            String oldPw = mCurrent.getText().toString().trim();
            String newPw = mNew.getText().toString().trim();
            showLoadingDialog();
            mUserService.updatePassword(account, token, oldPw, newPw, mobile, new HttpResult() {

                @Override
                public void success(String content) {
                    // The dialog is hidden first, and the server message is toasted whether or not
                    // the change succeeded.
                    hideLoadingDialog();
                    String msg = (String) Response.getObject("msg", content);
                    toast(msg);
                    Response response = Response.parse(content);
                    if (response.isSuccess()) {
                        finish();
                    }
                }

                @Override
                public void fail(Exception e, String content) {
                    toastErrorNetwork();
                    hideLoadingDialog();
                }
            });
        }
    }

    /**
     * No extras are needed; the screen reads the user itself in initView.
     */
    public static Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, PasswordActivity.class);
        return intent;
    }

}
