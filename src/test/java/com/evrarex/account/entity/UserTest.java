/*
 * Builds a User from an App, a UserSpace and a UserDetail, then checks the UuzcUserDeatil from
 * covert() and the query strings that User and App write in toString.
 */
package com.evrarex.account.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UserTest {

	@Test
	public void buildsUserAndWritesQueryStrings() {
		App app = new App();
		app.setUid("b2b");
		app.setDescription("shop");
		app.setBackSpaceUrl("http://h/s?a=1");
		app.setBackUserUrl("http://h/u");
		app.setBackUserPwdUrl("http://h/p");
		app.setBackPartnerUrl("http://h/r");
		UserSpace space = new UserSpace();
		space.setId(7L);
		space.setUid("9100");
		space.setDialectUID("s1");
		UserDetail detail = new UserDetail();
		detail.setName("Li");
		detail.setMobile("13800000000");
		detail.setEmail("li@example.com");

		User user = new User(app, space, detail);
		user.setDialectUID("u1");
		user.setPassword("p&w");
		UuzcUserDeatil uuzc = user.covert();
		assertEquals("u1", uuzc.getUid());
		assertEquals("Li", uuzc.getUsername());
		assertEquals("13800000000", uuzc.getMobile());
		assertEquals("li@example.com", uuzc.getEmail());
		assertEquals("p&w", uuzc.getPassword());

		// Values are URL-encoded ('@' as %40, '&' as %26), the mobile becomes uid, the email
		// becomes secondUID, and unset fields such as id and salt give empty values.
		assertEquals("&appId=b2b&spaceId=7&spaceUID=9100&spaceDialectUID=s1&id=&uid=13800000000&secondUID=li%40example.com"
				+ "&name=Li&password=p%26w&salt=&dialectUID=u1", user.toString());
		// App writes its unset fields differently: backChangeAdminUrl comes out empty, but
		// encryFormat and copyApps come out as the text null.
		assertEquals("uid=b2b&description=shop&backSpaceUrl=http%3A%2F%2Fh%2Fs%3Fa%3D1&backUserUrl=http%3A%2F%2Fh%2Fu"
				+ "&backUserPwdUrl=http%3A%2F%2Fh%2Fp&backPartnerUrl=http%3A%2F%2Fh%2Fr&backChangeAdminUrl="
				+ "&encryFormat=null&copyApps=null", app.toString());
	}
}
