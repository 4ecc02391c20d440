/*
 * Stand-in for the SSO client library (com.evrarex.sso), which no registry serves.
 * Only the members that this project calls.
 */
package com.evrarex.sso.common.util;

public class StringUtil {
	public static String nvl(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}
}
