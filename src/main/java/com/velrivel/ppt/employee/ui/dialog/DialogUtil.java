/*
 * Builds and shows single-choice alert dialogs for picking a sex, a school or a school area. Each
 * method fills the choice list and preselects the item at index checked. It sends item taps to
 * checkedListener and wires two buttons: the positive one only dismisses the dialog, while the
 * negative one calls confirmListener. Nothing is stored here; the caller's listeners track which
 * item was picked.
 */
package com.velrivel.ppt.employee.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.vo.SchoolAreaVO;
import com.velrivel.ppt.employee.vo.SchoolVO;

import java.util.List;

public class DialogUtil {
	/**
	 * 显示性别选择对话框
	 */
	public static void showSexDialog(int checked,Activity activity,
			OnClickListener checkedListener, OnClickListener confirmListener) {
		// The labels come from the sex_name string array resource, so checked indexes that array;
		// AlertDialog takes -1 to mean no item is preselected.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("选择性别")
				.setSingleChoiceItems(activity.getResources().getStringArray(R.array.sex_name), checked, checkedListener)
				.setPositiveButton("取消", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("确定", confirmListener);
		builder.show();
	}

	public static void showSchoolDialog(int checked,List<SchoolVO> schoolList,
			Activity activity, OnClickListener checkedListener,
			OnClickListener confirmListener) {
		// Names are copied in list order, so the index given to checkedListener is the position in
		// schoolList; an empty list shows an empty choice list.
		String names[] = new String[schoolList.size()];
		for(int i=0; i<names.length; i++)
			names[i] = schoolList.get(i).getSchoolName();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("选择学校")
				.setSingleChoiceItems(names, checked, checkedListener)
				.setPositiveButton("取消", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("确定", confirmListener);
		builder.show();
	}
	
	public static void showSchoolAreaDialog(int checked,List<SchoolAreaVO> list,
			Activity activity, OnClickListener checkedListener,
			OnClickListener confirmListener) {
		// Each area's own schoolName field becomes its label, with the same index-to-position
		// mapping as the school dialog.
		String names[] = new String[list.size()];
		for(int i=0; i<names.length; i++)
			names[i] = list.get(i).getSchoolName();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("选择校区")
				.setSingleChoiceItems(names, checked, checkedListener)
				.setPositiveButton("取消", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("确定", confirmListener);
		builder.show();
	}
	
}
