package com.velrivel.ppt.employee;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrivel.ppt.employee.vo.SchoolVO;

import org.junit.Test;

/**
 * The README's start command: the backend replacement comes up, SplashActivity (the launcher) runs to
 * the screen it reaches, and this prints what that screen shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void run() {
		Activity screen = start();
		System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		print(screen.getWindow().getDecorView());
		for (SchoolVO school : SchoolVO.getSchool(screen)) {
			System.out.println("  loaded school: " + school.getSchoolName());
		}
	}

	/**
	 * Prints every visible TextView, buttons and edit fields included, with its hint in
	 * parentheses. Visibility is checked on the view itself only, so text inside a hidden parent
	 * still prints.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			System.out.println("  " + text.getClass().getSimpleName() + ": " + text.getText() + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
