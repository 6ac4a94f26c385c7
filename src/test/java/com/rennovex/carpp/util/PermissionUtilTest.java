/*
 * Robolectric test that the permission list read from shared preferences starts empty and, once a
 * JSON array of ids is saved under "permissionList", grants exactly the stored ids.
 */
package com.rennovex.carpp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.helper.SharePreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

	@Test
	public void onlyTheStoredPermissionsAreGranted() {
		Context context = RuntimeEnvironment.getApplication();
		// Calling isEmpty() here means the read must give an empty list, not null, when nothing is
		// stored.
		assertTrue(PermissionUtil.getPermissionList(context).isEmpty());

		// the form MainActivity stores: the "result" array of the permission answer
		SharePreferencesHelper.getInstance(context).saveString("permissionList",
				"[{\"permissionId\":140101},{\"permissionId\":90102}]");
		List<Permission> list = PermissionUtil.getPermissionList(context);
		assertTrue(PermissionUtil.queryPermission(list, 140101));
		assertTrue(PermissionUtil.queryPermission(list, 90102));
		// An id that is not stored is refused even when it is close to a stored one.
		assertFalse(PermissionUtil.queryPermission(list, 140201));
	}
}
