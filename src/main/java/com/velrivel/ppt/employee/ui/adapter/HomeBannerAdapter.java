/*
 * Declares a class with no fields or methods, so it carries no state or behaviour.
 */
package com.velrivel.ppt.employee.ui.adapter;

public class HomeBannerAdapter {
	
}
