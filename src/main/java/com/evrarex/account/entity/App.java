/*
 * Serializable description of a registered application: its uid, public key, login and logout
 * addresses, five callback URLs, and settings for scope, default use, dialect and personal mode.
 * Plain getters and setters carry the state. toString is the only method with logic, and it
 * flattens a subset of the fields into a query string. The nested Scope enum names the three
 * values that the comment on the scope String lists, but the field itself stays a String.
 */
package com.evrarex.account.entity;

import com.evrarex.sso.common.util.StringUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class App implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final String ENCRY_PARAM_PASSWORD = "$password";
	public static final String ENCRY_PARAM_SALT = "$salt";
	/**
	 * copyApps is a plain String, so a list joined with this separator, or the all value, travels
	 * as one unparsed value, and toString appends it without URL encoding.
	 */
	public static final String COPY_APP_SPLIT = ",";
	public static final String COPY_ALL = "all";
	private String uid; //APPID号
	private String publicKey; //公钥
	private String description; //应用的描述信息
	private String userControl; //用户管控模式
	private String backSpaceUrl; //接受推送信息地址
	private String backUserUrl; //接受推送信息地址
	private String backUserPwdUrl; //接受推送信息地址
	private String backPartnerUrl; //接受推送信息地址
	private String loginUrl; //应用登录地址
	private String logoutUrl; //应用的登出地址
	private String encryFormat; //应用的登陆加密验证方式
	private String copyApps;
	/**
	 * Any string is accepted here, and Scope.valueOf on it would throw IllegalArgumentException
	 * for text other than the three enum names.
	 */
	private String scope; // Scope：PRIVATE,PUBLIC,PROTECTED
	/**
	 * Boxed Integer, so null (never set) stays distinct from 0; usCount below is a primitive and
	 * starts at 0.
	 */
	private Integer defaultUse; // 默认使用 应用授权 给 默认空间
	private int usCount;
	private Integer dialectEnable; //方言开关
	private String homePage;
	private Integer personalEnable;
	private String backChangeAdminUrl;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getBackSpaceUrl() {
		return backSpaceUrl;
	}
	public void setBackSpaceUrl(String backSpaceUrl) {
		this.backSpaceUrl = backSpaceUrl;
	}
	public String getBackUserUrl() {
		return backUserUrl;
	}
	public void setBackUserUrl(String backUserUrl) {
		this.backUserUrl = backUserUrl;
	}
	public String getBackUserPwdUrl() {
		return backUserPwdUrl;
	}
	public void setBackUserPwdUrl(String backUserPwdUrl) {
		this.backUserPwdUrl = backUserPwdUrl;
	}
	public String getBackPartnerUrl() {
		return backPartnerUrl;
	}
	public void setBackPartnerUrl(String backPartnerUrl) {
		this.backPartnerUrl = backPartnerUrl;
	}
	public String getLoginUrl() {
		return loginUrl;
	}
	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}
	public String getLogoutUrl() {
		return logoutUrl;
	}
	public void setLogoutUrl(String logoutUrl) {
		this.logoutUrl = logoutUrl;
	}
	public String getEncryFormat() {
		return encryFormat;
	}
	public void setEncryFormat(String encryFormat) {
		this.encryFormat = encryFormat;
	}
	@Override
	public String toString() {
		// Builds a query string. The five callback URLs are URL encoded, an unset one as empty.
		// The other values are appended unencoded. Fields such as publicKey, scope and homePage
		// are not included.
		try {
			return "uid="+uid+"&description="+description+"&backSpaceUrl="+URLEncoder.encode(StringUtil.nvl(backSpaceUrl, ""), "UTF-8")+"&backUserUrl="+URLEncoder.encode(StringUtil.nvl(backUserUrl, ""), "UTF-8")+"&backUserPwdUrl="+URLEncoder.encode(StringUtil.nvl(backUserPwdUrl, ""), "UTF-8")+"&backPartnerUrl="+URLEncoder.encode(StringUtil.nvl(backPartnerUrl, ""), "UTF-8")+"&backChangeAdminUrl="+URLEncoder.encode(StringUtil.nvl(backChangeAdminUrl, ""), "UTF-8")+"&encryFormat="+encryFormat+"&copyApps="+copyApps;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run; if it did, callers would get null instead of a string.
			return null;
		}
	}
	public String getCopyApps() {
		return copyApps;
	}
	public void setCopyApps(String copyApps) {
		this.copyApps = copyApps;
	}
	public String getPublicKey() {
		return publicKey;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	public int getUsCount() {
		return usCount;
	}
	public void setUsCount(int usCount) {
		this.usCount = usCount;
	}
	public String getUserControl() {
		return userControl;
	}
	public void setUserControl(String userControl) {
		this.userControl = userControl;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public Integer getDefaultUse() {
		return defaultUse;
	}
	public void setDefaultUse(Integer defaultUse) {
		this.defaultUse = defaultUse;
	}
	public Integer getDialectEnable() {
		return dialectEnable;
	}
	public void setDialectEnable(Integer dialectEnable) {
		this.dialectEnable = dialectEnable;
	}
	public String getHomePage() {
		return homePage;
	}
	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}
	public Integer getPersonalEnable() {
		return personalEnable;
	}
	public void setPersonalEnable(Integer personalEnable) {
		this.personalEnable = personalEnable;
	}
	public String getBackChangeAdminUrl() {
		return backChangeAdminUrl;
	}
	public void setBackChangeAdminUrl(String backChangeAdminUrl) {
		this.backChangeAdminUrl = backChangeAdminUrl;
	}
	/**
	 * The constant names match the three values noted on scope, and name() gives that exact text.
	 */
	public enum Scope{
		PRIVATE,PUBLIC,PROTECTED
	}
}
