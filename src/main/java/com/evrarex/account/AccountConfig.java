/*
 * Exposes account-center endpoint URLs as static lookups on the configuration instance inherited
 * from SSOConfig, each reading one fixed property key from it.
 */
package com.evrarex.account;

import com.evrarex.sso.SSOConfig;

public class AccountConfig extends SSOConfig {
	public static final String ACCOUNT_CENTER = "sso";
	public static final String DEFAULT_SPACE_ID = "-1";
	public static String getSpaceSaveUrl() {
		// The key prefix here is account.us, unlike the account.user keys used by the other
		// lookups.
		return getInstance().getProperty("account.us.save.url");
	}
	public static String getUserSaveUrl() {
		return getInstance().getProperty("account.user.save.url");
	}
	public static String getEnPartnersUrl() {
		return getInstance().getProperty("account.user.getPartners.url");
	}
	public static String getContactPageUrl() {
		return getInstance().getProperty("account.user.getContactPage.url");
	}
}
