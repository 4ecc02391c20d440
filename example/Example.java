/*
 * Starts a Spring context whose refresh runs AccountConfigurer's init and whose close runs
 * shutdown, then uses the static AccountUtils calls. With those, it saves a user with a password,
 * checks that password and turns a token issued for the user's mobile back into a name.
 */
import com.evrarex.account.entity.User;
import com.evrarex.account.entity.UserDetail;
import com.evrarex.account.util.AccountUtils;
import com.evrarex.account.web.AccountConfigurer;

import org.springframework.context.support.GenericApplicationContext;

/** The calling application's part: declare AccountConfigurer as a Spring bean, then call AccountUtils. */
public class Example {
	public static void main(String[] args) throws Exception {
		try (GenericApplicationContext context = new GenericApplicationContext()) {
			context.registerBean(AccountConfigurer.class, () -> new AccountConfigurer("file:example/account.properties"), bean -> {
				bean.setInitMethodName("init");
				bean.setDestroyMethodName("shutdown");
			});
			// Refresh creates the bean and runs init, which loads the settings, so every
			// AccountUtils call must come after it.
			context.refresh();

			UserDetail detail = new UserDetail();
			detail.setName("Zhang San");
			detail.setMobile("13800000001");
			detail.setEmail("zhang@example.com");
			for (User user : AccountUtils.addUser("zhangsan", null, detail, "secret")) {
				System.out.println("saved user " + user.getId() + ": " + user.getUid() + " " + user.getName());
			}
			System.out.println("password checks: " + AccountUtils.checkPassword("zhangsan", null, "secret"));
			String token = AccountUtils.getAccessToken("shop", null, "13800000001");
			System.out.println("token " + token + " belongs to " + AccountUtils.checkAccessToken(token).getName());
		}
	}
}
