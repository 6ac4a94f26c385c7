/*
 * Reads the stored permission list as JSON through Gson and checks it for a permission id with a
 * linear scan.
 */
package com.rennovex.carpp.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前账号的权限: 登录后 MainActivity 把权限列表(JSON 数组)存在 "permissionList" 下
 */
public class PermissionUtil {

	/** 读出存下的权限列表, 没有时为空列表 */
	public static List<Permission> getPermissionList(Context context) {
		String json = SharePreferencesHelper.getInstance(context).getString("permissionList");
		List<Permission> list = null;
		if (json.length() > 0) {
			// The anonymous TypeToken subclass keeps the generic type List<Permission> for Gson,
			// which a plain class literal would lose.
			list = GsonHelper.fromJson(json, new TypeToken<List<Permission>>() {
			}.getType());
		}
		// Both an empty string and a null parse result give an empty list.
		return list == null ? new ArrayList<Permission>() : list;
	}

	/** 列表中是否有该权限 */
	public static boolean queryPermission(List<Permission> list, int permissionId) {
		if (list != null) {
			for (Permission permission : list) {
				if (permission.getPermissionId() == permissionId) {
					return true;
				}
			}
		}
		return false;
	}
}
