/*
 * Wraps a remote account service behind static calls for saving, binding, unbinding and checking
 * users and user spaces, and for partner requests, tokens, verification codes and HR data. Every
 * call first reads a base URL from AccountConfig: the user save URL, the space save URL or the
 * partners URL. When that URL is null or empty, the call sends nothing and returns null, false, an
 * empty default, or simply returns. Otherwise it builds form data from an entity's JSON fields
 * plus an "_operate" marker or a path suffix, and sends it through HttpUtil. A failed response
 * throws an Exception carrying the body, and many calls also unwrap a ResultWrap and throw its
 * errMsg. The convenience overloads fill a new User or UserSpace, usually with the SSO config's
 * app name, and then delegate, so no state is kept between calls.
 */
package com.evrarex.account.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evrarex.account.AccountConfig;
import com.evrarex.account.ResultWrap;
import com.evrarex.account.entity.PartnershipRecord;
import com.evrarex.account.entity.RequsetStatus;
import com.evrarex.account.entity.User;
import com.evrarex.account.entity.UserDetail;
import com.evrarex.account.entity.UserQuestion;
import com.evrarex.account.entity.UserSpace;
import com.evrarex.account.entity.UserSpaceDetail;
import com.evrarex.account.entity.UserView;
import com.evrarex.account.entity.UuzcUserSpaceDetail;
import com.evrarex.account.support.Page;
import com.evrarex.sso.SSOHelper;
import com.evrarex.sso.SSOToken;
import com.evrarex.sso.common.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;
import org.springframework.util.StringUtils;

/**
 * 账户系统管理工具
 *
 */
public class AccountUtils {

	/**
	 * 1.保存用户基本信息并关联用户空间信息（包括新增、更新）
	 * 
	 * @param user
	 *            用户基本账户信息
	 * @param userDetail
	 *            用户详细信息
	 */
	public static List<User> saveUser(User user, UserDetail userDetail) throws Exception {
		// Returns null without any request when no user save URL is configured. Callers therefore
		// get null both for "not configured" and for nothing to report, while every remote failure
		// arrives as an exception.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			JSONObject formData = new JSONObject();
			// The detail's fields form the base map. When userDetail is null, formData stays an
			// empty object, so a request with only User fields is still valid.
			if (userDetail != null) formData = JSON.parseObject(JSON.toJSONString(userDetail));
			if (user != null) {
				// uid falls back to the mobile number and secondUID to the email only when unset
				// and a detail is given.
				// This runs before serialization so the defaults reach the form data, and it also
				// writes them into the caller's User object.
				if (user.getUid() == null && userDetail != null) user.setUid(userDetail.getMobile());
				// Both fallbacks leave an existing value untouched. A User with uid "u1" keeps
				// "u1" even if the detail carries a mobile number.
				if (user.getSecondUID() == null && userDetail != null) user.setSecondUID(userDetail.getEmail());
				// The appId is null-checked before equals is called, so a User with no appId skips
				// this block instead of throwing.
				if (user.getAppId() != null
						&& user.getDialectUID() != null
						&& (user.getAppId().equals("b2b") || user.getAppId().equals("mall"))) {
					// For the "b2b" and "mall" apps the salt is set to the dialect UID. For
					// example, appId "mall" with dialectUID "1001" sends salt "1001". Any other
					// appId, or a missing dialectUID, leaves the salt unchanged.
					user.setSalt(user.getDialectUID());
				}
				// putAll runs after the detail map is built, so a key present in both objects
				// takes the User's value.
				formData.putAll(JSON.parseObject(JSON.toJSONString(user)));
			}
			// A transport-level failure throws at once with the raw body. Only a successful
			// response is parsed as a ResultWrap.
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (result.isError()) {
					throw new Exception(result.getErrMsg());
				} else {
					// getContent is re-serialized and parsed again so that the generic content
					// object becomes a typed list of User.
					return JSON.parseArray(JSON.toJSONString(result.getContent()), User.class);
				}
			}
		} else return null;
	}

	/**
	 * 绑定或者修改用户活动接口，提供少部分信息（包括新增、更新）
	 * 
	 * @param dialectUID
	 *            本应用用户唯一标识符
	 * @param spaceDialectUID
	 *            本应用用户空间信息
	 * @param userDetail
	 *            用户详细信息
	 */
	public static List<User> saveUser(Object dialectUID, Object spaceDialectUID, UserDetail userDetail) throws Exception {
		// Builds a User for the calling application, with appId taken from the SSO config, and
		// delegates to saveUser(User, UserDetail), where the uid, secondUID and salt defaults
		// apply.
		User user = new User();
		user.setAppId(SSOHelper.getSSOService().getConfig().getAppName());
		// dialectUID must be non-null because toString is called on it. spaceDialectUID is
		// optional and is simply left unset when null.
		user.setDialectUID(dialectUID.toString());
		if (spaceDialectUID != null) user.setSpaceDialectUID(spaceDialectUID.toString());
		return saveUser(user, userDetail);
	}
	
	/**
	 * 以sso应用身份绑定或者修改用户（包括新增、更新）
	 * 
	 * @param uid
	 *            用户唯一标识符
	 * @param spaceUID
	 *            用户空间唯一标识符
	 * @param userDetail
	 *            用户详细信息
	 */
	public static List<User> saveCustUser(Object uid, Object spaceUID, UserDetail userDetail) throws Exception {
		// Sets both dialectUID and spaceUID, unlike the other overloads, which set
		// spaceDialectUID.
		User user = new User();
		// The appId is fixed to ACCOUNT_CENTER ("sso") rather than taken from the SSO config. Both
		// uid and spaceUID must be non-null here.
		user.setAppId(AccountConfig.ACCOUNT_CENTER);
		user.setDialectUID(uid.toString());
		user.setSpaceUID(spaceUID.toString());
		return saveUser(user, userDetail);
	}
	
	/**
	 * 绑定或者修改用户活动接口，提供少部分信息（包括新增、更新）
	 * 
	 * @param dialectUID
	 *            本应用用户唯一标识符
	 * @param spaceDialectUID
	 *            本应用用户空间信息
	 * @param userDetail
	 *            用户详细信息
	 * @param noEncryPwd
	 * 			     密码
	 */
	public static List<User> addUser(Object dialectUID, Object spaceDialectUID, UserDetail userDetail, String noEncryPwd) throws Exception {
		// Same as saveUser(Object, Object, UserDetail), except that the given plain password is
		// placed on the User before delegating. It therefore travels in the form data to the save
		// endpoint.
		User user = new User();
		user.setAppId(SSOHelper.getSSOService().getConfig().getAppName());
		user.setDialectUID(dialectUID.toString());
		if (spaceDialectUID != null) user.setSpaceDialectUID(spaceDialectUID.toString());
		user.setPassword(noEncryPwd);
		return saveUser(user, userDetail);
	}
	
	/**
	 * 更新用户手机号
	 * 
	 * @param oldTel
	 * 			        老手机号
	 * @param newTel
	 *              新手机号
	 */
	public static List<User> updateTel(String oldTel, String newTel) throws Exception{
		// The /updateTel suffix is added only after the emptiness check, so an unset base URL
		// never yields a bare "/updateTel" address.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			saveUrl += "/updateTel";
			JSONObject formData = new JSONObject();
			formData.put("oldTel", oldTel);
			formData.put("newTel", newTel);
			// The app name from the SSO config is sent with the two numbers, so the service
			// receives the caller's application identity.
			formData.put("appId", SSOHelper.getSSOService().getConfig().getAppName());
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (result.isError()) {
					throw new Exception(result.getErrMsg());
				} else {
					return JSON.parseArray(JSON.toJSONString(result.getContent()), User.class);
				}
			}
		} else return null;
	}
	
	/**
	 * 绑定邮箱
	 * @param oldTel
	 * @param newEmail
	 * @return
	 * @throws Exception
	 */
	public static List<User> updateEmail(String oldTel, String newEmail) throws Exception{
		// Sends the user's current phone number as "oldTel", together with the new email, to the
		// /updateEmail endpoint. The response is unwrapped the same way as in updateTel.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			saveUrl += "/updateEmail";
			JSONObject formData = new JSONObject();
			formData.put("oldTel", oldTel);
			formData.put("newEmail", newEmail);
			formData.put("appId", SSOHelper.getSSOService().getConfig().getAppName());
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (result.isError()) {
					throw new Exception(result.getErrMsg());
				} else {
					return JSON.parseArray(JSON.toJSONString(result.getContent()), User.class);
				}
			}
		} else return null;
	}

	/**
	 * 修改指定公司的基本信息（包括新增、更新）
	 * 
	 * @param space
	 *            公司空间信息
	 * @param spaceDetail
	 *            公司详细信息
	 */
	public static List<UserSpace> saveUserSpace(UserSpace space, UserSpaceDetail spaceDetail) throws Exception {
		// Follows the same flow as saveUser, but against the space save URL and with UserSpace and
		// UserSpaceDetail.
		String saveUrl = AccountConfig.getSpaceSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			JSONObject formData = new JSONObject();
			// The detail map is built first, so space fields merged at the next step override
			// detail fields that share a key.
			if (spaceDetail != null) formData = JSON.parseObject(JSON.toJSONString(spaceDetail));
			if (space != null) {
				// uid falls back to the business code when unset and a detail is given, and the
				// value is written into the caller's UserSpace.
				if (space.getUid() == null && spaceDetail != null) space.setUid(spaceDetail.getBusinessCode());
				formData.putAll(JSON.parseObject(JSON.toJSONString(space)));
			}
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (result.isError()) {
					throw new Exception(result.getErrMsg());
				} else {
					// The returned content is re-parsed into a typed list of UserSpace.
					return JSON.parseArray(JSON.toJSONString(result.getContent()), UserSpace.class);
				}
			}
		} else return null;
	}

	/**
	 * 修改，绑定指定空间上的用户信息（包括新增、更新）
	 * 
	 * @param dialectUID
	 *            空间唯一标识符
	 * @param spaceDetail
	 *            空间详细信息
	 */
	public static List<UserSpace> saveUserSpace(Object dialectUID, UserSpaceDetail spaceDetail) throws Exception {
		// Builds a UserSpace for the calling application; dialectUID must be non-null. It
		// delegates to saveUserSpace(UserSpace, UserSpaceDetail), where the uid falls back to the
		// detail's business code.
		UserSpace userSpace = new UserSpace();
		userSpace.setAppId(SSOHelper.getSSOService().getConfig().getAppName());
		userSpace.setDialectUID(dialectUID.toString());
		return saveUserSpace(userSpace, spaceDetail);
	}

	/**
	 * 解绑指定空间上的用户信息
	 * 
	 * @param userSpace
	 *            空间条件信息
	 */
	public static void unbindUserSpace(UserSpace userSpace) throws Exception {
		// Posts the space's fields with "_operate" set to "unbind" to the space save URL. Only the
		// transport result is checked, and no ResultWrap is read. Nothing happens when the URL is
		// unset.
		String saveUrl = AccountConfig.getSpaceSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			JSONObject formData = JSON.parseObject(JSON.toJSONString(userSpace));
			formData.put("_operate", "unbind");
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			}
		}
	}

	/**
	 * 解绑指定公司的用户信息
	 * 
	 * @param uid
	 *            空间唯一标识符
	 */
	public static void unbindUserSpace(String uid) throws Exception {
		// Uses the calling application's name as appId and delegates to the two-argument form.
		unbindUserSpace(SSOHelper.getSSOService().getConfig().getAppName(), uid);
	}

	/**
	 * 解绑指定公司的用户信息
	 * 
	 * @param appId
	 *            应用id
	 * @param uid
	 *            空间唯一标识符
	 */
	public static void unbindUserSpace(String appId, String uid) throws Exception {
		// Identifies the space by uid, not by dialectUID, before delegating to the UserSpace
		// overload.
		UserSpace userSpace = new UserSpace();
		userSpace.setAppId(appId);
		userSpace.setUid(uid);
		unbindUserSpace(userSpace);
	}

	/**
	 * 解绑用户信息
	 * 
	 * @param user
	 *            账户条件信息
	 */
	public static void unbindUser(User user) throws Exception {
		// Mirrors unbindUserSpace for users: it posts the user's fields with "_operate" set to
		// "unbind" and throws only on transport failure.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			JSONObject formData = JSON.parseObject(JSON.toJSONString(user));
			formData.put("_operate", "unbind");
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			}
		}
	}

	/**
	 * 解绑用户信息
	 * 
	 * @param dialectUID
	 *            本应用唯一标识符
	 */
	public static void unbindUser(Object dialectUID, Object spaceDialectUID) throws Exception {
		// dialectUID must be non-null. spaceDialectUID narrows the unbind to one space only when
		// it is supplied.
		User user = new User();
		user.setAppId(SSOHelper.getSSOService().getConfig().getAppName());
		user.setDialectUID(dialectUID.toString());
		if (spaceDialectUID != null) user.setSpaceDialectUID(spaceDialectUID.toString());
		unbindUser(user);
	}

	/**
	 * 验证用户账号密码
	 * 
	 * @param user
	 *            待验证账号
	 */
	public static boolean checkPassword(User user) throws Exception {
		// Returns true only when both the transport and the ResultWrap report success, and throws
		// in every other remote case. false therefore means only that no user save URL is
		// configured, never a wrong password.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			JSONObject formData = JSON.parseObject(JSON.toJSONString(user));
			formData.put("_operate", "check");
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (!result.isSuccess()) {
					throw new Exception(result.getErrMsg());
				} else {
					return true;
				}
			}
		} else return false;
	}

	/**
	 * 验证用户账号密码，传入本应用密码
	 * 
	 * @param spaceDialectUID
	 *            公司唯一标示符
	 * @param dialectUID
	 *            本应用唯一标识符
	 * @param password
	 *            本应用对待验证密码
	 */
	public static boolean checkPassword(Object dialectUID, Object spaceDialectUID, String password) throws Exception {
		// Builds a User with the app name, dialectUID, an optional spaceDialectUID and the
		// password to check, then delegates.
		User user = new User();
		user.setAppId(SSOHelper.getSSOService().getConfig().getAppName());
		user.setDialectUID(dialectUID.toString());
		if (spaceDialectUID != null) user.setSpaceDialectUID(spaceDialectUID.toString());
		user.setPassword(password);
		return checkPassword(user);
	}

	/**
	 * 模糊验证用户账号密码
	 * 
	 * @param user
	 *            待验证账号
	 */
	public static boolean fuzzyCheckPassword(User user) throws Exception {
		// Same contract as checkPassword, but the operation marker is "fuzzyCheck". A rejected
		// match throws with errMsg instead of returning false.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			JSONObject formData = JSON.parseObject(JSON.toJSONString(user));
			formData.put("_operate", "fuzzyCheck");
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (!result.isSuccess()) {
					throw new Exception(result.getErrMsg());
				} else {
					return true;
				}
			}
		} else return false;
	}

	/**
	 * 模糊验证用户账号密码，传入本应用密码
	 * 
	 * @param spaceDialectUID
	 *            公司唯一标示符
	 * @param dialectUID
	 *            本应用唯一标识符
	 * @param password
	 *            本应用对待验证密码
	 */
	public static boolean fuzzyCheckPassword(Object dialectUID, Object spaceDialectUID, String password) throws Exception {
		// Builds the same User as checkPassword(Object, Object, String) but routes it to the fuzzy
		// check.
		User user = new User();
		user.setAppId(SSOHelper.getSSOService().getConfig().getAppName());
		user.setDialectUID(dialectUID.toString());
		if (spaceDialectUID != null) user.setSpaceDialectUID(spaceDialectUID.toString());
		user.setPassword(password);
		return fuzzyCheckPassword(user);
	}

	/**
	 * 重置用户密码
	 */
	public static void resetPassword(User user) throws Exception {
		// Posts with "_operate" set to "reset". Success is signalled only by returning normally,
		// and a failed transport or ResultWrap throws.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			JSONObject formData = JSON.parseObject(JSON.toJSONString(user));
			formData.put("_operate", "reset");
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (!result.isSuccess()) {
					throw new Exception(result.getErrMsg());
				}
			}
		}
	}

	/**
	 * 重置用户密码
	 * 
	 * @param spaceDialectUID
	 *            公司唯一标示符
	 * @param dialectUID
	 *            本应用唯一标识符
	 * @param noEncryPwd
	 *            未加密的密码
	 */
	public static void resetPassword(Object dialectUID, Object spaceDialectUID, String noEncryPwd) throws Exception {
		// Identifies the user by dialectUID and an optional spaceDialectUID, and carries the new
		// plain password in the password field.
		User user = new User();
		user.setAppId(SSOHelper.getSSOService().getConfig().getAppName());
		user.setDialectUID(dialectUID.toString());
		if (spaceDialectUID != null) user.setSpaceDialectUID(spaceDialectUID.toString());
		user.setPassword(noEncryPwd);
		resetPassword(user);
	}

	/**
	 * 重置用户密码
	 * 
	 * @param mobile
	 *            手机号
	 * @param noEncryPwd
	 *            未加密的密码
	 */
	public static void resetPassword(String mobile, String noEncryPwd) throws Exception {
		// Identifies the user by uid, set to the mobile number, instead of dialectUID. This
		// matches the uid-from-mobile fallback in saveUser.
		User user = new User();
		user.setAppId(SSOHelper.getSSOService().getConfig().getAppName());
		user.setUid(mobile);
		user.setPassword(noEncryPwd);
		resetPassword(user);
	}

	/**
	 * 发送验证码
	 * 
	 * @param username
	 *            用户名
	 */
	public static void sendValidCode(String username) throws Exception {
		// Sends a GET with "_operate" set to "getVcode" and the username as query data. Nothing is
		// returned, and a failure throws.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			HttpUtil.ResponseWrap res = HttpUtil.doGet(saveUrl,
					new ModelMap("_operate", "getVcode").addAttribute("username", username));
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (!result.isSuccess()) {
					throw new Exception(result.getErrMsg());
				}
			}
		}
	}

	/**
	 * 检验验证码
	 * 
	 * @param username
	 *            用户名
	 * @param validCode
	 *            验证码
	 */
	public static boolean checkValidCode(String username, String validCode) throws Exception {
		// As with checkPassword, a wrong code throws with errMsg. false is returned only when the
		// URL is unset.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			HttpUtil.ResponseWrap res = HttpUtil.doGet(saveUrl,
					new ModelMap("_operate", "checkVcode")
							.addAttribute("username", username)
							.addAttribute("validCode", validCode));
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (!result.isSuccess()) {
					throw new Exception(result.getErrMsg());
				} else {
					return true;
				}
			}
		} else return false;
	}

	/**
	 * 申请用户Access TOKEN
	 * 
	 * @param appId
	 *            TOKEN发布的应用id
	 * @param spaceDialectUID
	 *            用户空间标识
	 * @param uid
	 *            用户标识
	 */
	public static String getAccessToken(String appId, String spaceDialectUID, String uid) throws Exception {
		// Calls the /getToken endpoint and returns the raw response body as the token. Unlike
		// getAccessToken(User), no ResultWrap is parsed here.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			saveUrl += "/getToken";
			JSONObject formData = new JSONObject();
			formData.put("appId", appId);
			formData.put("spaceDialectUID", spaceDialectUID);
			formData.put("uid", uid);
			HttpUtil.ResponseWrap res = HttpUtil.doGet(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				return res.getContent();
			}
		} else return null;
	}

	/**
	 * 申请用户Access TOKEN
	 * 
	 * @param user
	 *            用户信息
	 */
	public static String getAccessToken(User user) throws Exception {
		// Uses the "getToken" operation marker on the base URL and unwraps a ResultWrap.
		// String.valueOf turns a null content into the text "null", not a null reference.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			JSONObject formData = JSON.parseObject(JSON.toJSONString(user));
			formData.put("_operate", "getToken");
			HttpUtil.ResponseWrap res = HttpUtil.doGet(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (!result.isSuccess()) {
					throw new Exception(result.getErrMsg());
				} else {
					return String.valueOf(result.getContent());
				}
			}
		} else return null;
	}

	/**
	 * 校验用户Access TOKEN，返回UserView信息
	 * 
	 * @param token
	 *            待验证token
	 */
	public static UserView checkAccessToken(String token) throws Exception {
		// Checks the token for the calling application, identified by the SSO config's app name,
		// and maps the result content onto a UserView.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			HttpUtil.ResponseWrap res = HttpUtil.doGet(saveUrl,
					new ModelMap("_operate", "checkToken")
							.addAttribute("token", token)
							.addAttribute("appId", SSOHelper.getSSOService().getConfig().getAppName()));
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				ResultWrap result = JSON.parseObject(res.getContent(), ResultWrap.class);
				if (!result.isSuccess()) {
					throw new Exception(result.getErrMsg());
				} else {
					return JSON.parseObject(JSON.toJSONString(result.getContent()), UserView.class);
				}
			}
		} else return null;
	}

	/**
	 * 校验token并写入当前用户登陆信息
	 * 
	 * @param request
	 * @param response
	 * @param token
	 *            待验证token
	 */
	public static UserView loginByAccessToken(HttpServletRequest request, HttpServletResponse response, String token) throws Exception {
		// checkAccessToken throws on any remote rejection, so user is null here only when no URL
		// is configured. In that case no cookie is written and null is returned.
		UserView user = checkAccessToken(token);
		if (null != user) {
			// The SSO token is keyed by the verified uid and carries the whole UserView as JSON.
			// The final true argument is passed through to setSSOCookie unchanged.
			SSOToken st = new SSOToken(request, user.getUid());
			st.setData(JSON.toJSONString(user));
			SSOHelper.setSSOCookie(request, response, st, true);
		}
		return user;
	}

	
	
	/**
	 * Queries partnership requests page by page from the partners URL. The response body is parsed
	 * directly as a Page, with no ResultWrap in between.
	 */
	public static Page<PartnershipRecord> getAllRequest(String businessCode, Integer statusCode, String keyword, int pageNumber, int pageSize) throws Exception{
		String getUrl = AccountConfig.getEnPartnersUrl();
		if(!StringUtils.isEmpty(getUrl)){
			HttpUtil.ResponseWrap res = HttpUtil.doGet(getUrl, new ModelMap("_operate", "getAllRequest")
							.addAttribute("businessCode", businessCode)
							.addAttribute("statusCode", statusCode)
							.addAttribute("businessCode", businessCode)
							.addAttribute("keyword", keyword)
							.addAttribute("pageNumber", pageNumber)
							.addAttribute("pageSize", pageSize));
			if(!res.isSuccess()){
				throw new Exception(res.getContent());
			}else{
				// The anonymous TypeReference keeps the generic element type, so page entries
				// become PartnershipRecord objects instead of plain JSON maps.
				return JSONObject.parseObject(res.getContent(), new TypeReference<Page<PartnershipRecord>>(){});
			}
		}else return null;
	}
	
	/**
	 * Works like getAllRequest, but sends the partnerUUs list converted to a JSON tree so the
	 * service can limit results to those partners.
	 */
	public static Page<PartnershipRecord> getRequestFilterByPartnerUUs(String businessCode, Integer statusCode, String keyword, List<Long> partnerUUs, int pageNumber, int pageSize) throws Exception{
		String getUrl = AccountConfig.getEnPartnersUrl();
		if(!StringUtils.isEmpty(getUrl)){
			HttpUtil.ResponseWrap res = HttpUtil.doGet(getUrl, new ModelMap("_operate", "getAllRequestFilterByPartnerUUs")
					.addAttribute("businessCode", businessCode)
					.addAttribute("statusCode", statusCode)
					.addAttribute("keyword", keyword)
					.addAttribute("partnerUUs", JSON.toJSON(partnerUUs))
					.addAttribute("pageNumber", pageNumber)
					.addAttribute("pageSize", pageSize));
			if(!res.isSuccess()){
				throw new Exception(res.getContent());
			}else{
				return JSON.parseObject(res.getContent(), new TypeReference<Page<PartnershipRecord>>(){});
			}
		}else return null;
	}
	
	/* 获取云通讯录页面地址
	 */
	public static String redirectContactPage() throws Exception{
		// Returns the configured contact page URL directly; no remote call is made.
		return AccountConfig.getContactPageUrl();
	}


	/**
	 * Searches user spaces by keyword on the partners URL and parses the body as a typed Page of
	 * UserSpaceDetail.
	 */
	public static Page<UserSpaceDetail> getUserSpacesByKeyword(String keyword, int pageNumber, int pageSize)
			throws Exception {
		String url = AccountConfig.getEnPartnersUrl();
		if(!StringUtils.isEmpty(url)){
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, new ModelMap("_operate", "getUserSpaces")
							.addAttribute("keyword", keyword)
							.addAttribute("pageNumber", pageNumber)
							.addAttribute("pageSize", pageSize));
			if(!res.isSuccess()){
				throw new Exception(res.getContent());
			}else{
				return JSON.parseObject(res.getContent(), new TypeReference<Page<UserSpaceDetail>>(){});
			}
		}else return null;
	}

	/**
	 * Calls the /userInfo path under the space save URL. It reads the "content" field from the
	 * response JSON and parses that text as a User list.
	 */
	public static List<User> getUserInfoByUid(String uid)throws Exception{
		String url = AccountConfig.getSpaceSaveUrl();
		if(!StringUtils.isEmpty(url)){
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url+"/userInfo", new ModelMap("uid",uid));
			if(!res.isSuccess()){
				throw new Exception(res.getContent());
			}
			else{
				String resText = res.getContent();
				JSONObject object = JSON.parseObject(resText);
				String contentText = object.getString("content");
				return JSON.parseArray(contentText,User.class) ;
			}
		}
		return null;
	}
	
	public static List<UserSpace> getUserSpaceByUid(String uid) throws Exception {
		String url = AccountConfig.getSpaceSaveUrl();
		if(!StringUtils.isEmpty(url)){
			// The uid becomes a path segment rather than a query parameter. It is used as given,
			// so any characters it contains go straight into the URL.
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url+"/"+uid);
			if(!res.isSuccess()){
				throw new Exception(res.getContent());
			}
			else{
				String resText = res.getContent();
				JSONObject object = JSON.parseObject(resText);
				String contentText = object.getString("content");
				// Only the "content" field is turned into a UserSpace list, and any other fields
				// in the response are ignored.
				return JSON.parseArray(contentText,UserSpace.class) ;
			}
		}
		return null;
	}
	/**
	 * Posts the record with "_operate" set to "addPartner" and returns the raw body without
	 * checking isSuccess. Callers must read the body to learn the outcome. null is returned when
	 * the URL is unset.
	 */
	public static String addNewRecord(PartnershipRecord record)throws Exception{
		String url = AccountConfig.getEnPartnersUrl();
		String result = null;
		if(!StringUtils.isEmpty(url)){
			JSONObject formData = JSON.parseObject(JSON.toJSONString(record));
			formData.put("_operate", "addPartner");
			HttpUtil.ResponseWrap res = HttpUtil.doPost(url, formData);
			result = res.getContent();
		}
		return result;
	}

	/**
	 * Same flow as addNewRecord with the "synchronizePartner" marker. The body is returned as is.
	 */
	public static String synchronizeRecord(PartnershipRecord record) throws Exception {
		String url = AccountConfig.getEnPartnersUrl();
		String result = null;
		if(!StringUtils.isEmpty(url)){
			JSONObject formData = JSON.parseObject(JSON.toJSONString(record));
			formData.put("_operate", "synchronizePartner");
			HttpUtil.ResponseWrap res = HttpUtil.doPost(url, formData);
			result = res.getContent();
		}
		return result;
	}

	/**
	 * Accepts a request by id on behalf of the given vendor phone and app, and returns the raw
	 * body once the transport succeeds.
	 */
	public static String acceptRequest(Long id,String vendUserTel,String appId) throws Exception{
		String url = AccountConfig.getEnPartnersUrl();
		String result = null;
		if(!StringUtils.isEmpty(url)){
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, new ModelMap("_operate","acceptRequest").addAttribute("id", id).addAttribute("vendUserTel", vendUserTel).addAttribute("appId", appId));
			if(!res.isSuccess()){
				throw new Exception(res.getContent());
			}else{
				result = res.getContent();
			}
		}
		return result;
	}
	
	/**
	 * Works like acceptRequest and also sends the rejection reason.
	 */
	public static String rejectRequest(Long id, String reason,String vendUserTel,String appId) throws Exception{
		String url = AccountConfig.getEnPartnersUrl();
		String result = null;
		if(!StringUtils.isEmpty(url)){
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, new ModelMap("_operate","rejectRequest").addAttribute("id", id).addAttribute("reason", reason).addAttribute("vendUserTel", vendUserTel).addAttribute("appId", appId));
			if(!res.isSuccess()){
				throw new Exception(res.getContent());
			}else{
				result = res.getContent();
			}
		}
		return result;
	}
	
	public static RequsetStatus getStatusByCustUidAndVendUid(String custUid, String vendUid) throws Exception{
		String url = AccountConfig.getEnPartnersUrl();
		// Starts from an empty RequsetStatus, so an unset URL yields an empty object rather than
		// null.
		RequsetStatus request = new RequsetStatus();
		if (!StringUtils.isEmpty(url)) {
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, new ModelMap("_operate", "getRequestStatus")
					.addAttribute("custUid", custUid)
					.addAttribute("vendUid", vendUid));
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				request = JSON.parseObject(res.getContent(), RequsetStatus.class);
			}
		}
		return request;
	}
	
	/**
	 * ids is sent as a single string. The result list starts empty, so an unset URL returns an
	 * empty list, not null.
	 */
	public static List<UserSpaceDetail> findAll(String ids) throws Exception{
		String url = AccountConfig.getEnPartnersUrl();
		List<UserSpaceDetail> details = new ArrayList<UserSpaceDetail>();
		if (!StringUtils.isEmpty(url)) {
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, new ModelMap("_operate", "findAll")
					.addAttribute("ids", ids));
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				details = JSONObject.parseArray(res.getContent(), UserSpaceDetail.class);
			}
		}
		return details;
	}

	/**
	 * Returns the raw body for the business code's pending requests, or null when the URL is
	 * unset.
	 */
	public static String getRequestTodo(String businessCode) throws Exception {
		String url = AccountConfig.getEnPartnersUrl();
		String result = null;
		if (!StringUtils.isEmpty(url)) {
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, new ModelMap("_operate", "getRequestTodo")
					.addAttribute("businessCode", businessCode));
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				result = res.getContent();
			}
		}
		return result;
	}

	/**
	 * Posts the JSON string under "jsonStr" with the "invitation" marker. The response is not
	 * read, so failures are not reported to the caller.
	 */
	public static void synchroInvitation(String jsonStr)throws Exception{
		String url = AccountConfig.getEnPartnersUrl();
		if(!StringUtils.isEmpty(url)){
			HttpUtil.doPost(url, new ModelMap("_operate","invitation").addAttribute("jsonStr", jsonStr));
		}
	}

	/**
	 * Sends the name with the "validName" marker to the space save URL and returns the raw body
	 * once the transport succeeds.
	 */
	public static String validName(String name) throws Exception{
		String result = null;
		String url = AccountConfig.getSpaceSaveUrl();
		if(!StringUtils.isEmpty(url)){
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, new ModelMap("_operate", "validName")
					.addAttribute("name", name),50);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				result = res.getContent();
			}
		}
		return result;
	}

	/**
	 * Same flow as validName for a business code, using the "validBusinessCode" marker.
	 */
	public static String validBusinessCode(String businessCode) throws Exception{
		String result = null;
		String url = AccountConfig.getSpaceSaveUrl();
		if(!StringUtils.isEmpty(url)){
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, new ModelMap("_operate", "validBusinessCode")
					.addAttribute("businessCode", businessCode),50);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				result = res.getContent();
			}
		}
		return result;
	}

	public static UserSpaceDetail findByBusinessCode(String businessCode) throws Exception{
		String result = null;
		String url = AccountConfig.getSpaceSaveUrl();
		if(!StringUtils.isEmpty(url)){
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, new ModelMap("_operate", "findByBusinessCode")
					.addAttribute("businessCode", businessCode),50);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				result = res.getContent();
			}
		}
		// Parsing sits outside the URL check, so it also runs when the URL is unset and result is
		// still null.
		return JSON.parseObject(result, UserSpaceDetail.class);
	}

	/**
	 * Sends the space detail and the user list as JSON trees under "detail" and "userInfos" in a
	 * single POST, and returns the raw body.
	 */
	public static String applyApp(UserSpaceDetail userSpaceDetail, List<UserDetail> users)throws Exception{
		String url = AccountConfig.getSpaceSaveUrl();
		String result = null;
		if(!StringUtils.isEmpty(url)){
			HttpUtil.ResponseWrap res = HttpUtil.doPost(url, new ModelMap("_operate", "registerBranchAccount")
					.addAttribute("detail", JSON.toJSON(userSpaceDetail))
					.addAttribute("userInfos", JSON.toJSON(users)));
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				result = res.getContent();
			}
		}
		return result;
	}
	
	/**
	 * 为商城注册企业，返回服务端结果
	 * @param userSpaceDetail
	 * @return
	 */
	public static String applyAppForMall(UserSpaceDetail userSpaceDetail)throws Exception{
		// Same flow as applyApp, but with the "registForMall" marker and no user list.
		String url = AccountConfig.getSpaceSaveUrl();
		String result = null;
		if(!StringUtils.isEmpty(url)){
			HttpUtil.ResponseWrap res = HttpUtil.doPost(url, new ModelMap("_operate", "registForMall")
					.addAttribute("detail", JSON.toJSON(userSpaceDetail)));
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				result = res.getContent();
			}
		}
		return result;
	}

	/**
	 * Merges the detail's fields first and the user's fields second, so shared keys take the
	 * User's values. No uid or salt defaults are applied, unlike saveUser.
	 */
	public static String setHrAccount(User user, UuzcUserSpaceDetail detail) throws Exception{
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)) {
			saveUrl += "/setHrAccount";
			JSONObject formData = new JSONObject();
			if (detail != null) formData = JSON.parseObject(JSON.toJSONString(detail));
			if (null != user) formData.putAll(JSON.parseObject(JSON.toJSONString(user)));
			HttpUtil.ResponseWrap response = HttpUtil.doPost(saveUrl, formData);
			if (!response.isSuccess()) {
				throw new Exception(response.getContent());
			} else {
				return response.getContent();
			}
		} else return null;
	}

	/**
	 * Calls the /uuzcSpace path with the business code and parses the body directly into a
	 * UuzcUserSpaceDetail.
	 */
	public static UuzcUserSpaceDetail getUuzcUserSpaceDetail(String businessCode) throws Exception{
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)){
			HttpUtil.ResponseWrap response = HttpUtil.doGet(saveUrl+"/uuzcSpace"
					,new ModelMap("businessCode", businessCode));
			if (!response.isSuccess()) {
				throw new Exception(response.getContent());
			} else {
				return JSONObject.parseObject(response.getContent(),
						UuzcUserSpaceDetail.class);
			}
		}else return null;
	}

	/**
	 * Calls the /hrcount path and returns the raw body.
	 */
	public static String getHrAccount(String businessCode) throws Exception{
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)){
			HttpUtil.ResponseWrap response = HttpUtil.doGet(saveUrl+"/hrcount"
					,new ModelMap("businessCode", businessCode));
			if (!response.isSuccess()) {
				throw new Exception(response.getContent());
			} else {
				return response.getContent();
			}
		}else return null;
	}

	/**
	 * Calls the /hrInfo path and parses the body straight into a User, without a ResultWrap.
	 */
	public static User getHrInfo(String businessCode) throws Exception {
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)){
			HttpUtil.ResponseWrap response = HttpUtil.doGet(saveUrl+"/hrInfo"
					,new ModelMap("businessCode", businessCode));
			if (!response.isSuccess()) {
				throw new Exception(response.getContent());
			} else {
				return JSONObject.parseObject(response.getContent(), User.class);
			}
		}else return null;
	}

	/**
	 *
	 * @param businessCode 分支code
	 * @return
	 * @throws Exception
	 */
	public static List<User> getEmployees(String businessCode) throws Exception {
		// POSTs to /employees and parses the body itself as a JSON array of User.
		String saveUrl = AccountConfig.getUserSaveUrl();
		if (!StringUtils.isEmpty(saveUrl)){
			saveUrl += "/employees";
			HttpUtil.ResponseWrap response = HttpUtil.doPost(saveUrl
					,new ModelMap("businessCode", businessCode));
			if (!response.isSuccess()) {
				throw new Exception(response.getContent());
			} else {
				return JSON.parseArray(response.getContent(), User.class);
			}
		}else return null;
	}

	/**
	 * Sends the whole list under the single key "question" to /save/question. Only the transport
	 * result is checked.
	 */
	public static void saveUserQuestions(List<UserQuestion> questions) throws Exception {
		String saveUrl = AccountConfig.getUserSaveUrl();
		if(!StringUtils.isEmpty(saveUrl)){
			saveUrl+="/save/question";
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, new ModelMap("question", questions));
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			}
		}
	}
	
	/**
	 * Uses the same /save/question endpoint as the list form. The "_count" value "one" marks the
	 * post as a single question whose fields sit at the top level.
	 */
	public static void saveUserQuestion(UserQuestion userQuestion) throws Exception {
		String saveUrl = AccountConfig.getUserSaveUrl();
		if(!StringUtils.isEmpty(saveUrl)){
			saveUrl+="/save/question";
			JSONObject formData = JSON.parseObject(JSON.toJSONString(userQuestion));
			formData.put("_count", "one");
			HttpUtil.ResponseWrap res = HttpUtil.doPost(saveUrl, formData);
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			}
		}
	}
	
	/**
	 * Looks up a user by instant-messaging id with the "getUserByImId" marker. It returns null
	 * when the URL is unset and otherwise parses the body directly.
	 */
	public static User getUserByImId(Long imId) throws Exception {
		String url = AccountConfig.getUserSaveUrl();
		User result = null;
		if (!StringUtils.isEmpty(url)) {
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, new ModelMap("_operate", "getUserByImId")
					.addAttribute("imId", imId));
			if (!res.isSuccess()) {
				throw new Exception(res.getContent());
			} else {
				result = JSON.parseObject(res.getContent(), User.class);
			}
		}
		return result;
	}

	/**
	 * 根据businessCode分页查询人员信息
	 * @param businessCode
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public Page<User> findUsersByBusinessCode(String businessCode,int pageNumber,int pageSize) throws Exception{
		// This is the one instance method here, so callers need an AccountUtils object. It queries
		// /findByBusinessCode with the app name and paging values and parses a typed Page of User.
		String url = AccountConfig.getUserSaveUrl();
		if(!StringUtils.isEmpty(url)){
			url+="/findByBusinessCode";
			String appId = SSOHelper.getSSOService().getConfig().getAppName();
			ModelMap data = new ModelMap();
			data.put("businessCode", businessCode);
			data.put("appId", appId);
			data.put("pageNumber", pageNumber);
			data.put("pageSize",pageSize);
			HttpUtil.ResponseWrap res = HttpUtil.doGet(url, data);
			if(!res.isSuccess()){
				throw new Exception(res.getContent());
			}else{
				return JSON.parseObject(res.getContent(), new TypeReference<Page<User>>(){});
			}
		}
		return null;
	}

}
