package com.velrivel.ppt.employee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.LoginActivity;
import com.velrivel.ppt.employee.ui.SplashActivity;
import com.velrivel.ppt.employee.vo.UserVO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.ellalix.android.library.widget.pullToRefresh.PullToRefreshListView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared by the tests: starts the backend replacement (stubs/backend/server.py) afresh for each test,
 * idles the main looper until the app's background requests have answered, and reads the SMS codes
 * the replacement prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The seed employee's login, which the backend replacement accepts.
	 */
	public static final String ACCOUNT = "13800138000";
	public static final String PASSWORD = "123456";

	/**
	 * Maps a mobile number to the last SMS code printed for it. It is concurrent because the
	 * reader thread writes while the test thread reads.
	 */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/**
	 * Static, so stopBackend and a restart in the middle of a test both act on the current
	 * process.
	 */
	private static Process backend = null;

	@Before
	public void startBackend() throws Exception {
		// Cleared so that a code from an earlier test can't satisfy smsCode.
		codes.clear();
		// Stderr is merged, so a start failure shows up as the first line in the assertion
		// message.
		backend = new ProcessBuilder("python3", "stubs/backend/server.py").redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream(), StandardCharsets.UTF_8));
		// Blocking on the first line ensures the server is listening before any request is sent.
		String first = out.readLine();
		assertTrue("backend did not start: " + first, first != null && first.startsWith("listening"));
		// Drains the rest of the output, so the process never stalls on a full pipe. Lines of the
		// form "SMS <mobile> <code>" record the code.
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					String[] w = line.split(" ");
					if (w.length == 3 && w[0].equals("SMS")) {
						codes.put(w[1], w[2]);
					}
				}
			} catch (Exception e) {
			}
		});
		// A daemon thread, so a reader still blocked on the pipe can't keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	@After
	public void stopBackend() throws Exception {
		// Waits for the process to exit, so the next test's server, at the same SERVER_URL, isn't
		// started while this one still holds the port.
		backend.destroy();
		backend.waitFor();
	}

	/** Runs the main looper (and its clock) until done holds, failing after ten seconds. */
	public static void await(BooleanSupplier done) {
		// The ten seconds are measured in wall time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round advances the Robolectric clock by 100ms, so delayed posts such as
			// count-down ticks also run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short real sleep gives background threads time to answer.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static String smsCode(String mobile) {
		// Fails via await if no code is printed for this number within ten seconds.
		await(() -> codes.containsKey(mobile));
		return codes.get(mobile);
	}

	/** Asks the replacement directly, e.g. call("tYcEmployeeController.do?checkLogin&account=..&password=.."). */
	public static JSONObject call(String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SystemConfig.SERVER_URL + "/" + query).openConnection();
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\A" delimiter makes next() return the whole body as one string.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** The replacement's record of the user the app has saved. */
	public static JSONObject serverUser(Context context) throws Exception {
		UserVO u = UserVO.getUser(context);
		return call("tYcEmployeeController.do?getUserInfo&account=" + u.getAccount() + "&token=" + u.getToken()).getJSONObject("data");
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The number of rows of a pull-to-refresh list, and row i as its adapter makes it. */
	public static int rows(PullToRefreshListView list) {
		return list.getRefreshableView().getAdapter().getCount();
	}

	public static View row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// A null convertView makes the adapter build a fresh row each call, so the row reflects
		// the current data.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** A layout pass of the list, as when its height changes, before any answer has arrived. */
	public static void relayout(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// Shrinking the height by one pixel forces a real layout pass.
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() - 1);
	}

	/** A finger pulling the list down from its top, or up at its end, 80dp. */
	public static void pull(PullToRefreshListView list, boolean down) {
		ListView lv = list.getRefreshableView();
		// Taken from the ListView, whose count includes any headers and footers.
		int last = lv.getCount() - 1;
		lv.setSelection(down ? 0 : last);
		// A pull only starts from the matching end, so the test waits until that end is on screen.
		await(() -> down ? lv.getFirstVisiblePosition() == 0 : lv.getLastVisiblePosition() == last);
		// Four moves of 20dp each make 80dp. At density 2 that is a 40px step and 160px in total.
		// The step is negative for a pull up.
		float y = list.getHeight() / 2f, step = (down ? 20 : -20) * list.getResources().getDisplayMetrics().density;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y += step, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the activity to start another, then creates that one as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// An array, because the lambda can't assign a local variable.
		Intent[] intent = new Intent[1];
		await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent[0].getComponent().getClassName());
			// setup() takes the activity through create, start, resume and visible.
			return Robolectric.buildActivity(cls, intent[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The launcher's way in: Splash loads the schools and opens Login. */
	public static LoginActivity start() {
		return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** Logs the seed employee in from the start and returns the Home screen reached. */
	public static HomeActivity login() {
		// next fails with a timeout if the login is refused and no activity is started.
		return next(submitLogin());
	}

	/** Sends the seed employee's login from the start; Home is the next activity the returned Login starts. */
	public static LoginActivity submitLogin() {
		LoginActivity login = start();
		type(login, R.id.etLoginName, ACCOUNT);
		type(login, R.id.etLoginPassword, PASSWORD);
		login.onLogin(null);
		return login;
	}
}
