/*
 * Keeps a user's account profile in memory and mirrors it to SharedPreferences through
 * SharePreferencesHelper, storing each field under a key of the same name. A shared instance is
 * created on the first getInstance call, and its constructor loads every stored value through
 * getUserData. Each setter updates its field and writes the preference at once, while getters
 * return the cached field, so values saved by other code only show after getUserData runs again.
 * The password is kept in plain text in memory and stored DES-encoded through DESHelper, and
 * remove clears the login keys and then reloads.
 */
package com.rennovex.carpp.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 用户数据的读写，保存在 SharedPreferences 中
 */
public class UserDataHelper {
	private static final String TAG = UserDataHelper.class.getSimpleName();
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile UserDataHelper instance = null;
	/**
	 * Used for every preference access; through getInstance it is the Context from the first call,
	 * and later ones are ignored.
	 */
	private Context context;
	private String userId;
	private String loginId;
	private String groupId;
	private String registerDate;
	/**
	 * Holds the decoded value read through getUserPassword; only the encoded form goes to storage.
	 */
	private String password;
	// 保存密码时 DES 加解密用的密钥
	private String passwordKey = "DES_KEY_PLACEHOLDER";
	private String licenseKey;
	private String icon;
	private String userName;
	private String storeNo;
	private String companyNo;
	private String subAccountName;
	private String phone;
	private String loadingUrl;
	private String homeUrl;

	private int type;
	private int userState;
	private int needAccountType;

	/**
	 * Not loaded by getUserData; getCurrentTab reads it from storage on each call and uses this
	 * value only as the default.
	 */
	private int currentTab;
	private boolean insufficientMemory;
	private int imgType;

	/**
	 * These three only hold the last result of the matching getInt method; nothing else reads
	 * them.
	 */
	private int IntUserId;
	private int IntLoginId;
	private int IntGroupId;

	/**
	 * Public, so code can build a separate object besides the shared one; each reads the same
	 * stored keys when built.
	 */
	public UserDataHelper(Context context) {
		this.context = context;
		getUserData();
	}

	/**
	 * The outer null check skips the lock once the instance exists, and the inner check stops two
	 * threads that both saw null from creating two objects.
	 */
	public static UserDataHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (UserDataHelper.class) {
				if (instance == null) {
					instance = new UserDataHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Missing keys fall back to the defaults passed here: "" for strings, 0 for ints and false for
	 * insufficientMemory, so after a fresh install or remove the fields hold those defaults.
	 */
	public void getUserData() {
		userId = SharePreferencesHelper.getInstance(context).getString("userId",
				"");
		loginId = SharePreferencesHelper.getInstance(context).getString(
				"loginId", "");
		groupId = SharePreferencesHelper.getInstance(context).getString(
				"groupId", "");
		licenseKey = SharePreferencesHelper.getInstance(context).getString(
				"licenseKey", "");
		icon = SharePreferencesHelper.getInstance(context).getString("icon", "");
		userName = SharePreferencesHelper.getInstance(context).getString(
				"userName", "");
		storeNo = SharePreferencesHelper.getInstance(context).getString(
				"storeNo", "");
		companyNo = SharePreferencesHelper.getInstance(context).getString(
				"companyNo", "");
		subAccountName = SharePreferencesHelper.getInstance(context).getString(
				"subAccountName", "");
		phone = SharePreferencesHelper.getInstance(context).getString("phone",
				"");

		type = SharePreferencesHelper.getInstance(context).getInteger("type", 0);
		needAccountType = SharePreferencesHelper.getInstance(context).getInteger("needAccountType", 0);
		registerDate = SharePreferencesHelper.getInstance(context).getString("registerDate", "");
		userState = SharePreferencesHelper.getInstance(context).getInteger("userState", 0);
		insufficientMemory = SharePreferencesHelper.getInstance(context).getBoolean("insufficientMemory", false);
		// Decoding happens here, so the field holds the plain password.
		password = getUserPassword();
		loadingUrl = SharePreferencesHelper.getInstance(context).getString("loadingUrl", "");
		homeUrl = SharePreferencesHelper.getInstance(context).getString("homeUrl", "");
		imgType = SharePreferencesHelper.getInstance(context).getInteger("imgType", 0);
	}

	/**
	 * An empty stored value is returned without decoding; if DESHelper throws, the trace is
	 * printed and the still-encoded stored string is returned instead.
	 */
	private String getUserPassword() {
		String password = SharePreferencesHelper.getInstance(context)
				.getString("password", "");
		if (!TextUtils.isEmpty(password)) {
			try {
				password = DESHelper.getDESDecode(password, passwordKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return password;
	}

	/**
	 * Merges a login result into the stored profile: a null or empty string argument leaves the
	 * earlier value in place rather than clearing it, and icon and licenseKey are not touched.
	 */
	public void setUserData(String userId, String userName, String companyNo,
			String storeNo, String subAccountName, String registerDate,
			String phone, String loginId, String groupId, int type,
			String password, int needAccountType) {
		if (!TextUtils.isEmpty(userId)) {
			setUserId(userId);
		}
		if (!TextUtils.isEmpty(userName)) {
			setUserName(userName);
		}
		if (!TextUtils.isEmpty(storeNo)) {
			setStoreNo(storeNo);
		}
		if (!TextUtils.isEmpty(subAccountName)) {
			setSubAccountName(subAccountName);
		}
		if (!TextUtils.isEmpty(registerDate)) {
			setRegisterDate(registerDate);
		}
		if (!TextUtils.isEmpty(phone)) {
			setPhone(phone);
		}
		if (!TextUtils.isEmpty(loginId)) {
			setLoginId(loginId);
		}
		// An empty groupId is saved as "0", so getIntGroupId then yields 0 through parsing rather
		// than through its empty check.
		if (!TextUtils.isEmpty(groupId)) {
			setGroupId(groupId);
		} else {
			setGroupId("0");
		}
		if (!TextUtils.isEmpty(password)) {
			setPassword(password);
		}
		// These three are written without checks, so companyNo is saved even when null or empty,
		// and type and needAccountType always overwrite the stored ints.
		setNeedAccountType(needAccountType);
		setCompanyNo(companyNo);
		setType(type);
	}

	/**
	 * 方法描述：<转化 userId 为int>
	 * 
	 * @return
	 */
	public int getIntUserId() {
		// Null or empty gives 0; otherwise the text must be a decimal int, e.g. "1024" gives 1024,
		// while "abc" or a value beyond int range throws NumberFormatException to the caller.
		if (TextUtils.isEmpty(userId)) {
			IntUserId = 0;
		}else {
			IntUserId = Integer.parseInt(userId);
		}
		Log.i(TAG, "IntUserId:" + IntUserId);
		return IntUserId;
	}

	/**
	 * 方法描述：<获取usereId>
	 * 
	 * @return
	 */
	public String getUserId() {
		Log.i(TAG, "userId:" + userId);
		return userId;
	}

	/**
	 * 方法描述：<设置userId>
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
		SharePreferencesHelper.getInstance(context).saveString("userId", userId);
		Log.i(TAG, userId + "");
	}

	/**
	 * 方法描述：<获取password>
	 * 
	 * @return
	 */
	public String getPassword() {
		Log.i(TAG, "getPassword");
		return password;
	}

	/**
	 * 方法描述：<设置password>
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		// The field keeps the plain text, so getPassword needs no decoding.
		this.password = password;
		String passwordDes = "";
		try {
			// If encoding throws, passwordDes stays "" and that empty string is saved, so the next
			// getUserData load yields an empty password while this object still holds the plain
			// one.
			passwordDes = DESHelper.getDES(password, passwordKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharePreferencesHelper.getInstance(context).saveString("password",
				passwordDes);
		Log.i(TAG, "setPassword");
	}

	/**
	 * 方法描述：<获取licenseKey>
	 * 
	 * @return
	 */
	public String getLicenseKey() {
		Log.i(TAG, "licenseKey:" + licenseKey);
		return licenseKey;
	}

	/**
	 * 方法描述：<设置licenseKey>
	 * 
	 * @param licenseKey
	 */
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
		SharePreferencesHelper.getInstance(context).saveString("licenseKey",
				licenseKey);
		Log.i(TAG, licenseKey + "");
	}

	/**
	 * 方法描述：<获取icon>
	 * 
	 * @return
	 */
	public String getIcon() {
		Log.i(TAG, "icon:" + icon);
		return icon;
	}

	/**
	 * 方法描述：<设置icon>
	 * 
	 * @param icon
	 */
	public void setIcon(String icon) {
		this.icon = icon;
		SharePreferencesHelper.getInstance(context).saveString("icon", icon);
		Log.i(TAG, icon + "");
	}

	public String getStoreNo() {
		Log.i(TAG, "storeNo:" + storeNo);
		return storeNo;
	}

	public void setStoreNo(String storeCompanyNo) {
		this.storeNo = storeCompanyNo;
		SharePreferencesHelper.getInstance(context).saveString("storeNo",
				storeCompanyNo);
		Log.i(TAG, storeCompanyNo + "");
	}

	public String getCompanyNo() {
		Log.i(TAG, "companyNo:" + companyNo);
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
		SharePreferencesHelper.getInstance(context).saveString("companyNo",
				companyNo);
		Log.i(TAG, companyNo + "");
	}

	public String getSubAccountName() {
		Log.i(TAG, "subAccountName:" + subAccountName);
		return subAccountName;
	}

	public void setSubAccountName(String subAccountNameStr) {
		this.subAccountName = subAccountNameStr;
		SharePreferencesHelper.getInstance(context).saveString(
				"subAccountName", subAccountNameStr);
		Log.i(TAG, subAccountNameStr + "");
	}

	/**
	 * 方法描述：<获取userName>
	 * 
	 * @return
	 */
	public String getUserName() {
		Log.i(TAG, "userName:" + userName);
		return userName;
	}

	/**
	 * 方法描述：<设置userName>
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
		SharePreferencesHelper.getInstance(context).saveString("userName",
				userName);
		Log.i(TAG, userName + "");
	}

	/**
	 * 方法描述：<获取phone>
	 * 
	 * @return
	 */
	public String getPhone() {
		Log.i(TAG, "phone:" + phone);
		return phone;
	}

	/**
	 * 方法描述：<设置phone>
	 * 
	 * @param phone
	 */
	public void setPhone(String phone) {
		this.phone = phone;
		SharePreferencesHelper.getInstance(context).saveString("phone", phone);
		Log.i(TAG, phone + "");
	}
/**
 * 转化loginid为int
 */
	public int getIntLoginId() {
		// Same rule as getIntUserId: empty gives 0, and a non-numeric loginId throws
		// NumberFormatException.
		if (TextUtils.isEmpty(loginId)) {
			IntLoginId = 0;
		}else {
			IntLoginId = Integer.parseInt(loginId);
		}
		Log.i(TAG, "IntLoginId:" + IntLoginId);
		return IntLoginId;
	}
	/**
	 * 方法描述：<获取loginId>
	 */
	public String getLoginId() {
		Log.i(TAG, "loginId:" + loginId);
		return loginId;
	}
	/**
	 * 转化groupId为int
	 */
		public int getIntGroupId() {
			// After setUserData, an empty groupId has already been stored as "0", so that path
			// also returns 0.
			if (TextUtils.isEmpty(groupId)) {
				IntGroupId = 0;
			}else {
				IntGroupId = Integer.parseInt(groupId);
			}
			Log.i(TAG, "IntGroupId:" + IntGroupId);
			return IntGroupId;
		}
		/**
		 * 方法描述：<获取groupId>
		 */
	public String getGroupId() {
		Log.i(TAG, "groupId:" + groupId);
		return groupId;

	}
	/**
	 * 方法描述：<设置loginId>
	 * @param loginId
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
		SharePreferencesHelper.getInstance(context).saveString("loginId",
				loginId);
		Log.i(TAG, loginId + "");

	}
	/**
	 * 方法描述：<设置groupId>
	 * @param groupId
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
		SharePreferencesHelper.getInstance(context).saveString("groupId",
				groupId);
		Log.i(TAG, groupId + "");
	}
	
	public String getRegisterDate() {
		Log.i(TAG, "registerDate:" + registerDate);
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
		SharePreferencesHelper.getInstance(context).saveString("registerDate",
				registerDate);
		Log.i(TAG, registerDate + "");
	}

	public int getType() {
		Log.i(TAG, "type:" + type);
		return type;
	}
	
	public int getNeedAccountType(){
		return needAccountType;
	}
	
	/**
	 * Stored with saveInteger, so getUserData must read it back with getInteger under the same
	 * key.
	 */
	public void setType(int type) {
		this.type = type;
		SharePreferencesHelper.getInstance(context).saveInteger("type", type);
	}
	
	public void setNeedAccountType(int type) {
		this.needAccountType = type;
		SharePreferencesHelper.getInstance(context).saveInteger("needAccountType", type);
	}
	
	public void setLoadingUrl(String url) {
		this.loadingUrl = url;
		SharePreferencesHelper.getInstance(context).saveString("loadingUrl", url);
	}
	
	public String getLoadingUrl() {
		return loadingUrl;
	}
	
	public void setHomeUrl(String url) {
		this.homeUrl = url;
		SharePreferencesHelper.getInstance(context).saveString("homeUrl", url);
	}
	
	public String getHomeUrl() {
		return homeUrl;
	}
	
	public void setImgType(int imgType) {
		this.imgType = imgType;
		SharePreferencesHelper.getInstance(context).saveInteger("imgType", imgType);
	}
	
	public int getImgType() {
		return this.imgType;
	}

	public int getUserState() {
		Log.i(TAG, "userState:" + userState);
		return userState;
	}

	public void setUserState(int userState) {
		this.userState = userState;
		SharePreferencesHelper.getInstance(context).saveInteger("userState",
				userState);
		Log.i(TAG, userState + "");
	}
	public int getCurrentTab() {
		// Reads storage on every call with the cached field as the fallback, so a stored value
		// wins and the field only counts when the key is absent.
		currentTab = SharePreferencesHelper.getInstance(context).getInteger("currentTab", currentTab);
		Log.i(TAG, "currentTab:" + currentTab);
		return currentTab;
	}
	/**
	 * Saved right away because getCurrentTab reads storage rather than the field.
	 */
	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
		
		SharePreferencesHelper.getInstance(context).saveInteger(
				"currentTab", currentTab);
		Log.i(TAG, "setCurrentTab:" + currentTab);
	}
	/**
	 * Loaded only in getUserData, and false when never stored.
	 */
	public boolean isInsufficientMemory() {
		Log.i(TAG, "insufficientMemory:" + insufficientMemory);
		return insufficientMemory;
	}

	public void setInsufficientMemory(boolean insufficientMemory) {
		this.insufficientMemory = insufficientMemory;
		SharePreferencesHelper.getInstance(context).saveBoolean(
				"insufficientMemory", insufficientMemory);
		Log.i(TAG, insufficientMemory + "");
	}

	@Override
	public String toString() {
		// Lists just six fields; password, loginId, groupId, the URLs and the numeric fields are
		// left out.
		return "UserDataHelper [userId=" + userId + ", licenseKey="
				+ licenseKey + ", icon=" + icon + ", userName=" + userName
				+ ", subAccountName=" + subAccountName + ", phone=" + phone
				+ "]";
	}

	/**
	 * 方法描述：<判断userId是否为空>
	 * 
	 * @return
	 */
	public boolean userIdIsEmpty() {
		return TextUtils.isEmpty(userId);
	}

	/**
	 * 方法描述：<判断licenseKey是否为空>
	 * 
	 * @return
	 */
	public boolean licenseKeyIsEmpty() {
		return TextUtils.isEmpty(licenseKey);
	}

	/**
	 * 方法描述：<判断icon是否为空>
	 * 
	 * @return
	 */
	public boolean iconIsEmpty() {
		return TextUtils.isEmpty(icon);
	}

	/**
	 * 方法描述：<判断userName是否为空>
	 * 
	 * @return
	 */
	public boolean userNameIsEmpty() {
		return TextUtils.isEmpty(userName);
	}

	/**
	 * 方法描述：<判断phone是否为空>
	 * 
	 * @return
	 */
	public boolean phoneIsEmpty() {
		return TextUtils.isEmpty(phone);
	}

	/**
	 * 方法描述：<判断是否已经登入>
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Login state rests only on userId, so a stored licenseKey or phone alone does not count
		// as logged in.
		return !userIdIsEmpty();
	}

	/**
	 * Removes only these keys; licenseKey, icon, storeNo, companyNo, subAccountName, registerDate,
	 * userState, password, insufficientMemory, imgType and the URLs stay stored. permissionList
	 * and refreshSwitch have no field in this class and are only cleared from storage.
	 */
	public void remove() {
		SharePreferencesHelper.getInstance(context).remove("userId");
		SharePreferencesHelper.getInstance(context).remove("groupId");
		SharePreferencesHelper.getInstance(context).remove("loginId");
		SharePreferencesHelper.getInstance(context).remove("userName");
		SharePreferencesHelper.getInstance(context).remove("phone");
		SharePreferencesHelper.getInstance(context).remove("type");
		SharePreferencesHelper.getInstance(context).remove("permissionList");
		SharePreferencesHelper.getInstance(context).remove("refreshSwitch");		
		SharePreferencesHelper.getInstance(context).remove("needAccountType");
		
		// The reload is needed because the removals above only touch storage; the removed fields
		// go back to their defaults, so isLogin returns false, while the kept keys reload with
		// their stored values.
		getUserData();
		// Logs the shared instance from getInstance, which is this object when it was obtained
		// that way.
		Log.i(TAG, instance.toString());
	}
}
