/*
 * Callback pair reporting a login update: credentials on success, message on failure.
 */
package com.obvarex.calendar.util;

public interface IUpdateLoginInfo {
	public void onSuccess(String username, String password);
	public void onFail(String msg);
}
