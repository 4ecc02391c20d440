/*
 * Stand-in for the SSO client library (com.evrarex.sso), which no registry serves.
 * Only the members that this project calls.
 */
package com.evrarex.sso;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOHelper {
	private static final SSOService SERVICE = new SSOService();

	public static SSOService getSSOService() {
		return SERVICE;
	}

	/**
	 * Adds a cookie carrying the token's uid and data as URL-safe Base64 of their JSON.
	 */
	public static void setSSOCookie(HttpServletRequest request, HttpServletResponse response, SSOToken token, boolean invalidate) {
		JSONObject json = new JSONObject();
		json.put("uid", token.getUid());
		json.put("data", token.getData());
		String value = Base64.getUrlEncoder().withoutPadding()
				.encodeToString(json.toJSONString().getBytes(StandardCharsets.UTF_8));
		Cookie cookie = new Cookie("SSOToken", value);
		cookie.setPath("/");
		cookie.setHttpOnly(true);
		response.addCookie(cookie);
	}

	public static class SSOService {
		public SSOConfig getConfig() {
			return SSOConfig.getInstance();
		}
	}
}
