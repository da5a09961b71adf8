package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.LoginActivity;
import com.velrivel.ppt.employee.vo.UserVO;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	/** Job 3: logging in saves the user and opens Home. */
	@Test
	public void loginSavesUserAndOpensHome() {
		HomeActivity home = login();
		// The toast is checked after Home is already created, so it survives the switch of
		// activity.
		assertEquals("登录成功", toast());
		UserVO user = UserVO.getUser(home);
		assertEquals(ACCOUNT, user.getAccount());
		assertEquals("张三", user.getEmployeeName());
		// A non-empty token shows the saved user came from the server's reply.
		assertFalse(user.getToken().isEmpty());
	}

	/** Empty name, then empty password, each give their tip; a wrong password shows the server's msg and stays. */
	@Test
	public void loginChecksAndRefusal() {
		LoginActivity login = start();
		// The name is checked before the password, and a tip appears without any request.
		login.onLogin(null);
		assertEquals(login.getString(R.string.tip_login_name), toast());
		type(login, R.id.etLoginName, ACCOUNT);
		login.onLogin(null);
		assertEquals(login.getString(R.string.tip_login_password), toast());
		type(login, R.id.etLoginPassword, "wrong1");
		login.onLogin(null);
		// A refusal comes from the server, so the test waits for its text.
		await(() -> "账号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// A refusal starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
