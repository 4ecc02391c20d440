/*
 * Runs an in-process AccountCenter on a free port, points the account settings at it through
 * AccountConfigurerTest, then calls each AccountUtils method. It asserts on the results and, for
 * security questions and SMS codes, on the center's state or console output. All tests share one
 * center and one context, so each test keeps to its own uids, mobiles and business codes (the
 * 9100s and 139 numbers) to stay apart. The last test loads empty settings and restores the
 * originals with init when it is done.
 */
package com.evrarex.account.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import accountcenter.AccountCenter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrarex.account.entity.App;
import com.evrarex.account.entity.PartnershipRecord;
import com.evrarex.account.entity.User;
import com.evrarex.account.entity.UserDetail;
import com.evrarex.account.entity.UserQuestion;
import com.evrarex.account.entity.UserSpace;
import com.evrarex.account.entity.UserSpaceDetail;
import com.evrarex.account.entity.UserView;
import com.evrarex.account.entity.UuzcUserSpaceDetail;
import com.evrarex.account.support.Page;
import com.evrarex.account.web.AccountConfigurer;
import com.evrarex.account.web.AccountConfigurerTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Every job of AccountUtils against the stand-in account center, configured as an application does. */
public class AccountUtilsTest {
	/**
	 * Shared by every test; created once in start and released in stop.
	 */
	private static AccountCenter center;
	private static GenericApplicationContext context;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 asks for any free port; getPort then reads the port actually bound, and base is
		// built from it.
		center = new AccountCenter(0);
		base = "http://localhost:" + center.getPort();
		// The /user, /space and /partner paths are served by the center; /contact is not served
		// and is only read back in givesContactPage.
		Properties settings = new Properties();
		settings.setProperty("sso.app.name", "shop");
		settings.setProperty("account.user.save.url", base + "/user");
		settings.setProperty("account.us.save.url", base + "/space");
		settings.setProperty("account.user.getPartners.url", base + "/partner");
		settings.setProperty("account.user.getContactPage.url", base + "/contact");
		// load runs AccountConfigurer.init, so the settings are in place before the first test
		// runs.
		context = AccountConfigurerTest.load(AccountConfigurerTest.write(settings));
	}

	@AfterClass
	public static void stop() {
		// Closing the context runs the bean's shutdown before the server goes away.
		context.close();
		center.stop();
	}

	private static UserDetail detail(String name, String mobile, String email) {
		UserDetail detail = new UserDetail();
		detail.setName(name);
		detail.setMobile(mobile);
		detail.setEmail(email);
		return detail;
	}

	private static UserSpaceDetail space(String name, String businessCode) {
		UserSpaceDetail detail = new UserSpaceDetail();
		detail.setName(name);
		detail.setBusinessCode(businessCode);
		return detail;
	}

	private static UserQuestion question(String uid, String question, String answer) {
		UserQuestion q = new UserQuestion();
		q.setUid(uid);
		q.setQuestion(question);
		q.setAnswer(answer);
		return q;
	}

	@Test
	public void savesAndBindsUsers() throws Exception {
		// Saved with app dialect uid u3 and space s3, the user comes back keyed by its mobile,
		// with the email as secondUID and the configured app name shop.
		User saved = AccountUtils.saveUser("u3", "s3", detail("Wang", "13900000003", "w@x.cn")).get(0);
		assertEquals("13900000003", saved.getUid());
		assertEquals("w@x.cn", saved.getSecondUID());
		assertEquals("shop", saved.getAppId());
		// Saving again with the same dialect uid updates that record, so the id stays the same and
		// only the name changes.
		User again = AccountUtils.saveUser("u3", "s3", detail("Wang Wu", "13900000003", null)).get(0);
		assertEquals(saved.getId(), again.getId());
		assertEquals("Wang Wu", again.getName());

		App b2b = new App();
		b2b.setUid("b2b");
		// A user of another app, b2b; the returned record is expected to carry the dialect uid b3
		// as its salt.
		User user = new User(b2b, detail("Li", "13900000033", null));
		user.setDialectUID("b3");
		assertEquals("b3", AccountUtils.saveUser(user, detail("Li", "13900000033", null)).get(0).getSalt());
		// A User with neither uid nor mobile is refused, and the center's error text becomes the
		// exception message.
		assertEquals("a user needs a uid or a mobile", assertThrows(Exception.class, () -> AccountUtils.saveUser(new User(), null)).getMessage());
		// saveCustUser stores the user under app sso with the given space uid 9103, not under the
		// configured app.
		User cust = AccountUtils.saveCustUser("c3", "9103", detail("Ma", "13900000333", null)).get(0);
		assertEquals("sso", cust.getAppId());
		assertEquals("9103", cust.getSpaceUID());
		// addUser saves the user and the password in one call, so checkPassword succeeds right
		// after.
		AccountUtils.addUser("a3", null, detail("Niu", "13900003333", null), "secret");
		assertTrue(AccountUtils.checkPassword("a3", null, "secret"));
	}

	@Test
	public void updatesTelAndEmail() throws Exception {
		AccountUtils.saveUser("u4", null, detail("Zhao", "13900000004", null));
		// updateTel finds the user by the old mobile and moves the uid to the new one; updateEmail
		// must therefore use the new mobile 13900000044.
		assertEquals("13900000044", AccountUtils.updateTel("13900000004", "13900000044").get(0).getUid());
		assertEquals("z@x.cn", AccountUtils.updateEmail("13900000044", "z@x.cn").get(0).getSecondUID());
	}

	@Test
	public void savesAndBindsSpaces() throws Exception {
		// The business code 9105 becomes the space uid, and the dialect uid d5 and the app shop
		// tie the space to this app.
		UserSpace saved = AccountUtils.saveUserSpace("d5", space("Acme", "9105")).get(0);
		assertEquals("9105", saved.getUid());
		assertEquals("shop", saved.getAppId());
		assertEquals("d5", saved.getDialectUID());
		UserSpace mall = new UserSpace();
		mall.setAppId("mall");
		// The same business code under app mall is a separate record, so its id differs from the
		// first one.
		assertNotEquals(saved.getId(), AccountUtils.saveUserSpace(mall, space("Acme", "9105")).get(0).getId());
		// saveUserSpace writes the uid into the UserSpace it was given, not only into the one it
		// returns.
		assertEquals("9105", mall.getUid());
		assertEquals("a space needs a uid or a business code", assertThrows(Exception.class, () -> AccountUtils.saveUserSpace(new UserSpace(), null)).getMessage());
	}

	@Test
	public void unbindsSpaceAndUser() throws Exception {
		AccountUtils.saveUserSpace("d6", space("Beta", "9106"));
		// After unbinding by uid, no space is found for 9106.
		AccountUtils.unbindUserSpace("9106");
		assertTrue(AccountUtils.getUserSpaceByUid("9106").isEmpty());
		AccountUtils.addUser("u6", null, detail("Qin", "13900000006", null), "pw");
		// Once the login is removed, a password check throws no such user instead of returning
		// false.
		AccountUtils.unbindUser("u6", null);
		assertEquals("no such user", assertThrows(Exception.class, () -> AccountUtils.checkPassword("u6", null, "pw")).getMessage());
	}

	@Test
	public void checksPasswords() throws Exception {
		AccountUtils.addUser("u7", null, detail("Sun", "13900000007", "sun@x.cn"), "pw7");
		assertTrue(AccountUtils.checkPassword("u7", null, "pw7"));
		// fuzzyCheckPassword accepts the email where checkPassword takes the login name.
		assertTrue(AccountUtils.fuzzyCheckPassword("sun@x.cn", null, "pw7"));
	}

	@Test
	public void resetsPasswords() throws Exception {
		AccountUtils.addUser("u8", null, detail("Zhou", "13900000008", null), "old");
		// Resets by login name u8 with the three-argument form, then by mobile with the
		// two-argument form; both change the same user.
		AccountUtils.resetPassword("u8", null, "new1");
		assertTrue(AccountUtils.checkPassword("u8", null, "new1"));
		AccountUtils.resetPassword("13900000008", "new2");
		assertTrue(AccountUtils.checkPassword("u8", null, "new2"));
	}

	@Test
	public void sendsAndChecksValidCode() throws Exception {
		// The code reaches the test only as a console line printed in this JVM, so System.out is
		// captured while sending and restored in finally, even when sending throws.
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true));
		try {
			AccountUtils.sendValidCode("13900000009");
		} finally {
			System.setOut(out);
		}
		// Takes the six digits after the mobile: for example, "13900000009: verification code
		// 042317" gives 042317.
		Matcher code = Pattern.compile("13900000009: verification code (\\d{6})").matcher(sms.toString());
		assertTrue(code.find());
		assertTrue(AccountUtils.checkValidCode("13900000009", code.group(1)));
	}

	@Test
	public void issuesChecksAndLogsInByToken() throws Exception {
		AccountUtils.saveUser("u10", null, detail("Wu", "13900000010", null));
		// A User with only app and dialect uid is enough to get a token; the view then shows the
		// mobile as uid, along with the saved name.
		User user = new User();
		user.setAppId("shop");
		user.setDialectUID("u10");
		UserView view = AccountUtils.checkAccessToken(AccountUtils.getAccessToken(user));
		assertEquals("13900000010", view.getUid());
		assertEquals("Wu", view.getName());

		MockHttpServletResponse response = new MockHttpServletResponse();
		String token = AccountUtils.getAccessToken("shop", null, "13900000010");
		assertEquals("Wu", AccountUtils.loginByAccessToken(new MockHttpServletRequest(), response, token).getName());
		// loginByAccessToken also sets an SSOToken cookie holding URL-safe Base64 of JSON, with
		// uid and a data field that is itself JSON text with the name.
		JSONObject cookie = JSON.parseObject(new String(Base64.getUrlDecoder().decode(
				response.getCookie("SSOToken").getValue()), StandardCharsets.UTF_8));
		assertEquals("13900000010", cookie.getString("uid"));
		assertEquals("Wu", JSON.parseObject(cookie.getString("data")).getString("name"));
	}

	@Test
	public void looksUpBindingsByUid() throws Exception {
		AccountUtils.saveUser("u11", null, detail("Xu", "13900000011", null));
		AccountUtils.saveCustUser("c11", "9111", detail("Xu", "13900000011", null));
		// The same mobile is bound twice, once under shop and once under sso as a customer user,
		// so getUserInfoByUid finds two.
		assertEquals(2, AccountUtils.getUserInfoByUid("13900000011").size());
		AccountUtils.saveUserSpace("d11", space("Gamma", "9111"));
		assertEquals("d11", AccountUtils.getUserSpaceByUid("9111").get(0).getDialectUID());
	}

	@Test
	public void validatesAndFindsSpaces() throws Exception {
		Long id = AccountUtils.saveUserSpace("d12", space("Delta Trading", "9112")).get(0).getId();
		// validName and validBusinessCode return text, not a boolean: taken for the saved name,
		// free for a code nobody has used.
		assertEquals("name Delta Trading is taken", AccountUtils.validName("Delta Trading"));
		assertEquals("businessCode 9912 is free", AccountUtils.validBusinessCode("9912"));
		assertEquals("Delta Trading", AccountUtils.findByBusinessCode("9112").getName());
		// findAll takes space ids as a string; here a single id gives a one-item list.
		assertEquals("9112", AccountUtils.findAll(String.valueOf(id)).get(0).getBusinessCode());
		// Pages count from 1, and the keyword Delta matches the name of the one space saved here.
		Page<UserSpaceDetail> page = AccountUtils.getUserSpacesByKeyword("Delta", 1, 10);
		assertEquals(1, page.getTotalElements());
		assertEquals("9112", page.getContent().get(0).getBusinessCode());
	}

	@Test
	public void registersBranchAndMallCompany() throws Exception {
		// applyApp registers a branch with its users in one call and answers with text naming the
		// code and the user count; applyAppForMall sends no users, hence 0.
		assertEquals("registered 9113 with 1 user(s)",
				AccountUtils.applyApp(space("Epsilon", "9113"), Arrays.asList(detail("Qian", "13900000013", null))));
		assertEquals("Epsilon", AccountUtils.findByBusinessCode("9113").getName());
		assertEquals("registered 9213 with 0 user(s)", AccountUtils.applyAppForMall(space("Zeta", "9213")));
	}

	@Test
	public void keepsPartnershipRequests() throws Exception {
		PartnershipRecord record = new PartnershipRecord();
		record.setCustUid("9114");
		record.setVendUid("9214");
		// A new request starts at status 0, and getRequestTodo returns raw JSON text listing the
		// requests still pending for vendor 9214.
		assertTrue(AccountUtils.addNewRecord(record).endsWith("addPartner saved"));
		assertEquals(Integer.valueOf(0), AccountUtils.getStatusByCustUidAndVendUid("9114", "9214").getStatusCode());
		assertTrue(AccountUtils.getRequestTodo("9214").contains("\"custUid\":\"9114\""));
		// The record passed in has no id, so the id is read back from the customer's list: status
		// 0, no keyword, first page of ten.
		Long id = AccountUtils.getAllRequest("9114", 0, null, 1, 10).getContent().get(0).getId();

		// Accepting sets status 1; synchronizeRecord then overwrites the record with the same cust
		// and vend uids, putting it back to 0.
		AccountUtils.acceptRequest(id, "13900000014", "shop");
		assertEquals(Integer.valueOf(1), AccountUtils.getStatusByCustUidAndVendUid("9114", "9214").getStatusCode());
		record.setStatusCode(0);
		AccountUtils.synchronizeRecord(record);
		assertEquals(Integer.valueOf(0), AccountUtils.getStatusByCustUidAndVendUid("9114", "9214").getStatusCode());
		// Rejecting stores the reason, so the vendor's list filtered by status 2 and the keyword
		// "no stock" finds exactly this record.
		assertEquals("request " + id + " rejected by 13900000014", AccountUtils.rejectRequest(id, "no stock", "13900000014", "shop"));
		Page<PartnershipRecord> rejected = AccountUtils.getAllRequest("9214", 2, "no stock", 1, 10);
		assertEquals(1, rejected.getTotalElements());
		assertEquals("no stock", rejected.getContent().get(0).getReason());
		// Partners are given as numbers for the other side's uid: 9214 matches this request's
		// vendor, while 1 matches nothing.
		assertEquals(1, AccountUtils.getRequestFilterByPartnerUUs("9114", null, null, Arrays.asList(9214L), 1, 10).getTotalElements());
		assertEquals(0, AccountUtils.getRequestFilterByPartnerUUs("9114", null, null, Arrays.asList(1L), 1, 10).getTotalElements());
	}

	@Test
	public void passesInvitationOn() throws Exception {
		// synchroInvitation takes the record as JSON text; afterwards the pair reads status 0,
		// like a new request.
		AccountUtils.synchroInvitation("{\"custUid\":\"9115\",\"vendUid\":\"9215\"}");
		assertEquals(Integer.valueOf(0), AccountUtils.getStatusByCustUidAndVendUid("9115", "9215").getStatusCode());
	}

	@Test
	public void givesContactPage() throws Exception {
		// redirectContactPage returns the configured contact address as it stands.
		assertEquals(base + "/contact", AccountUtils.redirectContactPage());
	}

	@Test
	public void keepsHrAccountOfBranch() throws Exception {
		AccountUtils.saveUserSpace("d17", space("Eta", "9117"));
		// getHrAccount answers with a count as text: 0 before setHrAccount for branch 9117, and 1
		// after it.
		assertEquals("0", AccountUtils.getHrAccount("9117"));
		User hr = new User();
		hr.setUid("13900000017");
		hr.setName("Hr");
		UuzcUserSpaceDetail branch = new UuzcUserSpaceDetail();
		branch.setBusinessCode("9117");
		assertEquals("hr account of 9117 set to 13900000017", AccountUtils.setHrAccount(hr, branch));
		assertEquals("1", AccountUtils.getHrAccount("9117"));
		assertEquals("Hr", AccountUtils.getHrInfo("9117").getName());
		assertEquals("Eta", AccountUtils.getUuzcUserSpaceDetail("9117").getName());
	}

	@Test
	public void listsAndPagesEmployees() throws Exception {
		AccountUtils.applyApp(space("Theta", "9118"), Arrays.asList(detail("A", "13900000181", null), detail("B", "13900000182", null)));
		assertEquals(2, AccountUtils.getEmployees("9118").size());
		// findUsersByBusinessCode is called on an instance; with page number 2 and size 1 it
		// returns the second employee, B, while the total stays 2.
		Page<User> page = new AccountUtils().findUsersByBusinessCode("9118", 2, 1);
		assertEquals(2, page.getTotalElements());
		assertEquals("B", page.getContent().get(0).getName());
	}

	@Test
	public void savesSecurityQuestions() throws Exception {
		// Saving pet again for the same uid replaces its answer while city keeps its place, so the
		// map reads {pet=dog, city=Xi'an}; the assertion reads the center's field directly.
		AccountUtils.saveUserQuestions(Arrays.asList(question("13900000019", "pet", "cat"), question("13900000019", "city", "Xi'an")));
		AccountUtils.saveUserQuestion(question("13900000019", "pet", "dog"));
		assertEquals("{pet=dog, city=Xi'an}", center.questions.get("13900000019").toString());
	}

	@Test
	public void findsUserByImId() throws Exception {
		User user = new User();
		user.setAppId("shop");
		user.setDialectUID("u20");
		user.setUu("20020");
		AccountUtils.saveUser(user, detail("Im", "13900000020", null));
		// getUserByImId matches the uu value set above, passed here as the number 20020.
		assertEquals("u20", AccountUtils.getUserByImId(20020L).getDialectUID());
	}

	@Test
	public void accountCenterErrorsBecomeExceptions() throws Exception {
		// Failures reach the caller as exceptions with the center's text, whether the center sends
		// an error answer or a refusing status, as for the hr account.
		assertEquals("wrong verification code", assertThrows(Exception.class, () -> AccountUtils.checkValidCode("13900000099", "x")).getMessage());
		assertEquals("invalid token", assertThrows(Exception.class, () -> AccountUtils.checkAccessToken("unknown")).getMessage());
		assertEquals("no such hr account", assertThrows(Exception.class, () -> AccountUtils.getHrInfo("0000")).getMessage());
	}

	@Test
	public void withoutAddressesNothingIsSent() throws Exception {
		// Loading empty settings and closing that context at once leaves the static configuration
		// without addresses; closing does not bring the earlier values back.
		AccountConfigurerTest.load(AccountConfigurerTest.write(new Properties())).close();
		try {
			// Without addresses the calls return null, false, an empty list or an empty record
			// instead of throwing.
			assertNull(AccountUtils.saveUser("x", null, new UserDetail()));
			assertFalse(AccountUtils.checkPassword("x", null, "p"));
			assertNull(AccountUtils.saveUserSpace("x", new UserSpaceDetail()));
			assertEquals(Collections.emptyList(), AccountUtils.findAll("1"));
			assertNull(AccountUtils.getStatusByCustUidAndVendUid("a", "b").getStatusCode());
			assertNull(AccountUtils.setHrAccount(new User(), null));
		} finally {
			// init on the shared bean reloads the original file so that later tests reach the
			// center again; it sits in finally because the order of tests is not fixed.
			context.getBean(AccountConfigurer.class).init();
		}
	}
}
