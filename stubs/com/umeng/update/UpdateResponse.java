/*
 * Stand-in for the Umeng app update SDK's UpdateResponse (see UmengUpdateAgent): the app only passes it along.
 */
package com.umeng.update;

public class UpdateResponse {
}
