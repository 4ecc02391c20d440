/*
 * Serializable user record built from an App plus either a space admin's details or a user's
 * details, optionally with the UserSpace it belongs to. In every constructor but the empty one,
 * the mobile or admin tel value becomes uid and the email becomes secondUID. toString serializes
 * most fields as a URL-encoded query fragment. covert copies the contact and credential fields
 * into a UuzcUserDeatil.
 */
package com.evrarex.account.entity;

import com.evrarex.sso.common.util.StringUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class User implements Serializable{
	private static final long serialVersionUID = 1L;
	private String appId;
	private Long spaceId; //所属空间
	private String spaceUID;  //空间UID
	private String spaceDialectUID; //空间方言UID
	private Long id;
	private String uid; //登陆ID和通信ID 通常是手机
	private String secondUID; //第二通信ID 通常是邮箱
	private String dialectUID; 
	private String name;
	private String password;
	private String salt; //加密盐
	private Short hr;
	private Short pwdSecLevel; //密码安全强度级别
	private Long lastLoginTime;
	private String uu;

    /**
     * 创建一个用户
     * @param app 应用
     * @param space 所在空间
     * @param userSpaceDetail 空间详情
     */
    public User(App app, UserSpace space, UserSpaceDetail userSpaceDetail){
        // Dereferences app, space and userSpaceDetail directly, so a null argument throws
        // NullPointerException. id, password and salt stay null for the caller to set.
        this.setAppId(app.getUid());
        this.setName(userSpaceDetail.getAdminName());
        this.setUid(userSpaceDetail.getAdminTel());
        this.setSecondUID(userSpaceDetail.getAdminEmail());
        this.setSpaceId(space.getId());
        this.setSpaceUID(space.getUid());
        this.setSpaceDialectUID(space.getDialectUID());
    }

    /**
     * Same mapping without a space, so spaceId, spaceUID and spaceDialectUID stay null, which
     * toString renders as empty values.
     */
    public User(App app, UserSpaceDetail userSpaceDetail){
        this.setAppId(app.getUid());
        this.setName(userSpaceDetail.getAdminName());
        this.setUid(userSpaceDetail.getAdminTel());
        this.setSecondUID(userSpaceDetail.getAdminEmail());
    }

    /**
     * 创建一个用户
     * @param app 应用
     * @param space 所在空间
     * @param userDetail 用户详情
     */
    public User(App app, UserSpace space, UserDetail userDetail){
        // User-detail variant: name, mobile and email come from UserDetail rather than from the
        // admin fields of UserSpaceDetail.
        this.setAppId(app.getUid());
        this.setName(userDetail.getName());
        this.setUid(userDetail.getMobile());
        this.setSecondUID(userDetail.getEmail());
        this.setSpaceId(space.getId());
        this.setSpaceUID(space.getUid());
        this.setSpaceDialectUID(space.getDialectUID());
    }

    /**
     * Same as the constructor above without a space, so the three space fields stay null.
     */
    public User(App app, UserDetail userDetail){
        this.setAppId(app.getUid());
        this.setName(userDetail.getName());
        this.setUid(userDetail.getMobile());
        this.setSecondUID(userDetail.getEmail());
    }

    /**
     * Leaves every field null, and the setters are then the only way to fill it.
     */
    public User(){
    }
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public Long getSpaceId() {
		return spaceId;
	}
	public void setSpaceId(Long spaceId) {
		this.spaceId = spaceId;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSpaceUID() {
		return spaceUID;
	}
	public void setSpaceUID(String spaceUID) {
		this.spaceUID = spaceUID;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getSalt() {
		return salt;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}
	@Override
	public String toString() {
		// Every value passes through StringUtil.nvl with an empty default and is URL encoded. The
		// string starts with "&" and leaves out hr, pwdSecLevel, lastLoginTime and uu.
		try {
			// For name "Li Lei" and uid "a&b" the fragment contains "&uid=a%26b&name=Li+Lei".
			// URLEncoder turns spaces into plus signs and reserved characters such as "&" into
			// percent escapes, so no value can split the query into extra parameters.
			return "&appId=" + URLEncoder.encode(StringUtil.nvl(appId, ""), "UTF-8") + "&spaceId=" + URLEncoder.encode(StringUtil.nvl(spaceId, ""), "UTF-8") + "&spaceUID=" + URLEncoder.encode(StringUtil.nvl(spaceUID, ""), "UTF-8") + "&spaceDialectUID=" + URLEncoder.encode(StringUtil.nvl(spaceDialectUID, ""), "UTF-8") + 
					"&id=" + URLEncoder.encode(StringUtil.nvl(id, ""), "UTF-8") + "&uid=" + URLEncoder.encode(StringUtil.nvl(uid, ""), "UTF-8") + "&secondUID=" + URLEncoder.encode(StringUtil.nvl(secondUID, ""), "UTF-8")+ "&name=" + URLEncoder.encode(StringUtil.nvl(name, ""), "UTF-8") + "&password=" + URLEncoder.encode(StringUtil.nvl(password, ""), "UTF-8") +
					"&salt=" + URLEncoder.encode(StringUtil.nvl(salt, ""), "UTF-8")+ "&dialectUID=" + URLEncoder.encode(StringUtil.nvl(dialectUID, ""), "UTF-8") ;
		} catch (UnsupportedEncodingException e) {
			// Only reached if UTF-8 were unsupported, which the Java platform rules out; callers
			// would then get null.
			return null;
		}
	}

	public String getDialectUID() {
		return dialectUID;
	}

	public void setDialectUID(String dialectUID) {
		this.dialectUID = dialectUID;
	}

	public String getSpaceDialectUID() {
		return spaceDialectUID;
	}

	public void setSpaceDialectUID(String spaceDialectUID) {
		this.spaceDialectUID = spaceDialectUID;
	}

	public String getSecondUID() {
		return secondUID;
	}

	public void setSecondUID(String secondUID) {
		this.secondUID = secondUID;
	}
	
	public Short getPwdSecLevel() {
		return pwdSecLevel;
	}

	public void setPwdSecLevel(Short pwdSecLevel) {
		this.pwdSecLevel = pwdSecLevel;
	}

	public Long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * Maps by role rather than by name: dialectUID, not uid, becomes the target's uid, while uid
	 * goes to mobile and secondUID to email. appId, the space fields, id, hr, pwdSecLevel,
	 * lastLoginTime and uu are not carried over.
	 */
	public UuzcUserDeatil covert(){
		UuzcUserDeatil ud = new UuzcUserDeatil();
		ud.setEmail(this.secondUID);
		ud.setMobile(this.uid);
		ud.setPassword(this.password);
		ud.setSalt(this.salt);
		ud.setUsername(this.name);
		ud.setUid(this.dialectUID);
		return ud;
	}
	public Short getHr() {
		return hr;
	}
	public void setHr(Short hr) {
		this.hr = hr;
	}
	public String getUu() {
		return uu;
	}
	public void setUu(String uu) {
		this.uu = uu;
	}
}
