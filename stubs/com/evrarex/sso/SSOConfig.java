/*
 * Stand-in for the SSO client library (com.evrarex.sso), which no registry serves.
 * Only the members that this project calls.
 */
package com.evrarex.sso;

import java.util.Properties;

public class SSOConfig {
	private static final SSOConfig INSTANCE = new SSOConfig();
	// One set of settings for every instance, so what a subclass instance loads is what
	// getInstance() reads.
	private static Properties properties = new Properties();

	public static SSOConfig getInstance() {
		return INSTANCE;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void initProperties(Properties props) {
		properties = props;
	}

	public String getAppName() {
		return getProperty("sso.app.name");
	}
}
