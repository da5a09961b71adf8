/*
 * Stand-in for the Umeng push SDK's UMessage (see PushAgent): a pushed message, of which the app reads the extra fields.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	public Map<String, String> extra = new HashMap<String, String>();
}
