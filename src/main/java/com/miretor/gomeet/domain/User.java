/*
 * Exposes the signed-in account's profile and session values through a single shared object whose
 * getters and setters read and write SavedSharedPreferences directly, one key per property.
 * Nothing is cached in the object, so every getter goes back to the store and sees the last value
 * written from anywhere in the app. getEncryptNum and isValid derive their results from the stored
 * id number and subcontractor name. clearAll blanks the profile keys but leaves session keys such
 * as the token and the online flag in place.
 */
package com.miretor.gomeet.domain;

import android.util.Log;

import com.miretor.gomeet.utils.SavedSharedPreferences;

public class User {

	/**
	 * Created on the first getInstance call and reused after that for as long as the class stays
	 * loaded.
	 */
	private static User mInstance;
	/**
	 * Bound once, when the single User is constructed; every accessor reads and writes through it.
	 */
	private SavedSharedPreferences mPref = SavedSharedPreferences.getInstance();

	/**
	 * These strings are the storage keys. Renaming one makes values already saved under the old
	 * key unreachable through the new one.
	 */
	public static final String PREF_SUBCONTRACTORID = "user_subcontractorId";
	public static final String PREF_CHILDSUBCONTRACTORID = "user_childsubcontractorid";
	public static final String LOGIN_TYPE = "login_type";
	public static final String ISFIRST_SHOWBANKIMAGENINE="isfirst_showbankimagenine";

	
	/**
	 * BINDID and ONLINE are private, so outside code cannot refer to these two keys through User's
	 * constants.
	 */
	private static final String BINDID = "bindId";
	public static final String PREF_TOKEN = "user_token";
	private static final String ONLINE = "onLine";
	public static final String PREF_ACCOUNT = "user_account";
	public static final String PREF_SUBCONTRACTORNAME = "user_subcontractorName";
	public static final String PREF_COMPANYTYPE = "user_companyType";
	public static final String PREF_ORGANIZATIONCODE = "user_organizationCode";
	public static final String PREF_CONTRACTNAME = "user_contractName";
	public static final String PREF_CONTRACTPHONE = "user_contractPhone";
	public static final String PREF_CONTRACTEMAIL = "user_contractEmail";
	public static final String PREF_IDNUMBER = "user_idNumber";
	public static final String PREF_SEX = "user_sex";
	public static final String PREF_COMPANYSTATE = "user_companyState";
	public static final String PREF_VERIFICATIONCODE = "user_verificationCode";
	public static final String ROLE_ID ="roleId";
	public static final String USER_ID = "userId";

	/**
	 * The private constructor leaves getInstance as the only way to get a User.
	 */
	private User(){}

	public static  User getInstance() {
		if(mInstance == null){
			mInstance = new User();
		}
		return mInstance;
	}

	public String getSubcontractorid() {
		return mPref.getStringValue(PREF_SUBCONTRACTORID);
	}

	public void setSubcontractorid(String subcontractorid) {
		mPref.setStringValue(PREF_SUBCONTRACTORID, subcontractorid);

	}
	
	public String getBindid() {
		return mPref.getStringValue(BINDID);
	}

	public void setBindid(String bindId) {
		mPref.setStringValue(BINDID, bindId);

	}
	
	public String getSubcontractoridOfChild() {
		return mPref.getStringValue(PREF_CHILDSUBCONTRACTORID);
	}

	public void setSubcontractoridOfChild(String subcontractoridOfChild) {
		mPref.setStringValue(PREF_CHILDSUBCONTRACTORID, subcontractoridOfChild);

	}
	
	public String getLoginType() {
		return mPref.getStringValue(LOGIN_TYPE);
	}

	public void setLoginType(String logintype) {
		mPref.setStringValue(LOGIN_TYPE, logintype);

	}
	
	public String getBankImageIsFirst() {
		return mPref.getStringValue(ISFIRST_SHOWBANKIMAGENINE);
	}

	public void setBankImageIsFirst(String mIsFirst) {
		mPref.setStringValue(ISFIRST_SHOWBANKIMAGENINE, mIsFirst);

	}
	
	public String getRoleId() {
		return mPref.getStringValue(ROLE_ID);
	}

	public void setRoleId(String roleId) {
		mPref.setStringValue(ROLE_ID, roleId);

	}
	
	public String getUserId() {
		return mPref.getStringValue(USER_ID);
	}

	public void setUserId(String userId) {
		mPref.setStringValue(USER_ID, userId);

	}

	public String getToken() {
		return mPref.getStringValue(PREF_TOKEN);
	}

	public void setToken(String token) {
		mPref.setStringValue(PREF_TOKEN, token);
	}

	/**
	 * Stored as a boolean under ONLINE. getLogin passes false as the default, so it reports false
	 * until a value has been written.
	 */
	public void setLogin(Boolean value) {
		mPref.setBooleanValue(ONLINE, value);
	}

	public Boolean getLogin() {
		return mPref.getBooleanValue(ONLINE, false);
	}

	public String getAccount() {
		return mPref.getStringValue(PREF_ACCOUNT);
	}

	public void setAccount(String account) {
		mPref.setStringValue(PREF_ACCOUNT, account);
	}

	public String getSubcontractorname() {
		return mPref.getStringValue(PREF_SUBCONTRACTORNAME);
	}

	public void setSubcontractorname(String subcontractorname) {
		mPref.setStringValue(PREF_SUBCONTRACTORNAME, subcontractorname);
	}
	
	public String getCompanytype() {
		return mPref.getStringValue(PREF_COMPANYTYPE);
	}

	public void setCompanytype(String companytype) {
		mPref.setStringValue(PREF_COMPANYTYPE, companytype);
	}
	
	public String getOrganizationcode() {
		return mPref.getStringValue(PREF_ORGANIZATIONCODE);
	}

	public void setOrganizationcode(String organizationcode) {
		mPref.setStringValue(PREF_ORGANIZATIONCODE, organizationcode);
	}
	
	public String getContractname() {
		return mPref.getStringValue(PREF_CONTRACTNAME);
	}

	public void setContractname(String contractname) {
		mPref.setStringValue(PREF_CONTRACTNAME, contractname);
	}
	
	public String getContractphone() {
		return mPref.getStringValue(PREF_CONTRACTPHONE);
	}

	public void setContractphone(String contractphone) {
		mPref.setStringValue(PREF_CONTRACTPHONE, contractphone);
	}
	
	public String getContractemail() {
		return mPref.getStringValue(PREF_CONTRACTEMAIL);
	}

	public void setContractemail(String contractemail) {
		mPref.setStringValue(PREF_CONTRACTEMAIL, contractemail);
	}
	
	public String getIdnumber() {
		return mPref.getStringValue(PREF_IDNUMBER);
	}

	public void setIdnumber(String idnumber) {
		mPref.setStringValue(PREF_IDNUMBER, idnumber);
	}
	
	public String getSex() {
		return mPref.getStringValue(PREF_SEX);
	}

	public void setSex(String sex) {
		mPref.setStringValue(PREF_SEX, sex);
	}
	
	public String getCompanystate() {
		return mPref.getStringValue(PREF_COMPANYSTATE);
	}

	public void setCompanystate(String companystate) {
		mPref.setStringValue(PREF_COMPANYSTATE, companystate);
	}
	
	public String getVerificationcode() {
		return mPref.getStringValue(PREF_VERIFICATIONCODE);
	}

	public void setVerificationcode(String verificationcode) {
		mPref.setStringValue(PREF_VERIFICATIONCODE, verificationcode);
	}
	
	
	/**
	 * Builds the first 4 characters, a space, ****, a space, then the last 4 characters.
	 */
	public String getEncryptNum(){
		// Example: a stored value of ABCDEFGHIJ gives ABCD **** GHIJ. With 4 to 7 characters the
		// two ends overlap, so 12345 gives 1234 **** 2345.
		String id = getIdnumber();
		StringBuffer sb = new StringBuffer();
		try {
			// A stored value shorter than 4 characters makes substring throw, and the catch then
			// returns the raw value unmasked.
			sb.append(id.substring(0,4)).append(" ");
			sb.append("****").append(" ");
			sb.append(id.substring(id.length()-4, id.length()));
		} catch (Exception e) {
			sb = new StringBuffer(id);
		}
		// Writes the returned string to the log at error level, under tag user, on every call.
		Log.e("user", sb.toString());
		return sb.toString();
	}

	/**
	 * Compares against the empty string that clearAll writes, so the result is false after
	 * clearAll. It is true only when neither the id number nor the subcontractor name equals that
	 * empty string.
	 */
	public boolean isValid(){
		return !"".equals(getIdnumber()) && !"".equals(getSubcontractorname());
	}
	
	/**
	 * Writes empty strings to the twelve profile keys. The token, online flag, bindId, child
	 * subcontractor id, login type, bank-image flag, role id and user id keep their stored values.
	 */
	public void clearAll() {

		mPref.setStringValue(PREF_SUBCONTRACTORID, "");
		mPref.setStringValue(PREF_SUBCONTRACTORNAME, "");
		mPref.setStringValue(PREF_ACCOUNT, "");
		mPref.setStringValue(PREF_COMPANYTYPE, "");
		mPref.setStringValue(PREF_ORGANIZATIONCODE, "");
		mPref.setStringValue(PREF_CONTRACTNAME, "");
		mPref.setStringValue(PREF_CONTRACTPHONE, "");
		mPref.setStringValue(PREF_CONTRACTEMAIL, "");
		mPref.setStringValue(PREF_IDNUMBER, "");
		mPref.setStringValue(PREF_SEX, "");
		mPref.setStringValue(PREF_COMPANYSTATE, "");
		mPref.setStringValue(PREF_VERIFICATIONCODE, "");
	}
}
