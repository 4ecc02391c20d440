/*
 * Helpers that write Properties to a temporary file and start a Spring context declaring
 * AccountConfigurer, plus a test that follows the settings as they move from the bean's location
 * to a servlet context init parameter. The settings land in static holders, AccountConfig and
 * SSOHelper's service, so each load or init replaces what the previous one set for all code in the
 * JVM.
 */
package com.evrarex.account.web;

import static org.junit.Assert.assertEquals;

import com.evrarex.account.AccountConfig;
import com.evrarex.sso.SSOHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockServletContext;

public class AccountConfigurerTest {

	/** Writes the settings to a file and returns its location as a Spring resource. */
	public static String write(Properties settings) throws Exception {
		File file = File.createTempFile("account", ".properties");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			settings.store(out, null);
		}
		// A file: URI, such as file:/tmp/account123.properties, which the AccountConfigurer
		// constructor accepts as a location.
		return file.toURI().toString();
	}

	/** Declares AccountConfigurer as a Spring bean, the way a calling application does. */
	public static GenericApplicationContext load(String location) {
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(AccountConfigurer.class, () -> new AccountConfigurer(location), bean -> {
			bean.setInitMethodName("init");
			bean.setDestroyMethodName("shutdown");
		});
		// Refresh creates the bean and runs init; the caller must close the context, which runs
		// shutdown.
		context.refresh();
		return context;
	}

	private static Properties settings(String host) {
		Properties p = new Properties();
		p.setProperty("sso.app.name", "app-" + host);
		p.setProperty("account.user.save.url", "http://" + host + "/user");
		p.setProperty("account.us.save.url", "http://" + host + "/space");
		p.setProperty("account.user.getPartners.url", "http://" + host + "/partner");
		p.setProperty("account.user.getContactPage.url", "http://" + host + "/contact");
		return p;
	}

	@Test
	public void loadsSettingsFromBeanAndServletContext() throws Exception {
		try (GenericApplicationContext context = load(write(settings("a")))) {
			assertEquals("http://a/user", AccountConfig.getUserSaveUrl());
			assertEquals("http://a/space", AccountConfig.getSpaceSaveUrl());
			assertEquals("http://a/partner", AccountConfig.getEnPartnersUrl());
			assertEquals("http://a/contact", AccountConfig.getContactPageUrl());
			assertEquals("app-a", SSOHelper.getSSOService().getConfig().getAppName());

			AccountConfigurer configurer = context.getBean(AccountConfigurer.class);
			MockServletContext servletContext = new MockServletContext();
			servletContext.addInitParameter("AccountConfigLocation", write(settings("b")));
			// A servlet context with an AccountConfigLocation parameter takes over from the bean's
			// own location.
			configurer.init(servletContext);
			assertEquals("http://b/user", AccountConfig.getUserSaveUrl());
			assertEquals("app-b", SSOHelper.getSSOService().getConfig().getAppName());

			// A location that can't be read leaves the last loaded settings, those of host b, in
			// place.
			servletContext.addInitParameter("AccountConfigLocation", "file:/no/such/account.properties");
			configurer.init(servletContext);
			assertEquals("http://b/space", AccountConfig.getSpaceSaveUrl());
			// Without the parameter, a bean outside the context uses its own location, c;
			// setApplicationContext is called before init.
			AccountConfigurer kept = new AccountConfigurer(write(settings("c")));
			kept.setApplicationContext(context);
			kept.init(new MockServletContext());
			assertEquals("http://c/user", AccountConfig.getUserSaveUrl());
		}
	}
}
