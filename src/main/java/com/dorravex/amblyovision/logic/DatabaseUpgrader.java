package com.dorravex.amblyovision.logic;

import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.dao.ConfigAblyoVisionDao;
import com.dorravex.amblyovision.logic.bbdd.ConfigAblyoVisionEntity;
import com.dorravex.amblyovision.logic.bbdd.GreenDao;
import com.dorravex.amblyovision.logic.logging.AppLogger;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.orm.dao.query.QueryBuilder;

/**
 * Brings stored data up to the installed version by calling a method named after the current
 * version code through reflection.
 */
public final class DatabaseUpgrader {
	private String tag = "s_v";

	public DatabaseUpgrader(MainActivity pMainActivity) {
		int versionCode = BitmapUtils.getVersionCode(pMainActivity
				.getBaseContext());

		ConfigAblyoVisionDao dao = ((GreenDao) pMainActivity.getApplication()).daoSession.configAblyoVisionDao;
		ConfigAblyoVisionEntity cave = QueryBuilder.create(dao).build().unique();

		AppLogger.logDebug(tag, "current version: "
				+ String.valueOf(versionCode), GameConstants.Difficulty.EXTREME);
		AppLogger.logDebug(tag, "version of BBDD: " + cave.version,
				GameConstants.Difficulty.EXTREME);

		// Only the method for the current code is looked up; intermediate versions are not
		// replayed. For example, stored 3 with code 5 calls only version_5.
		if (cave.version < versionCode) {
			// Call upgrade
			try {
				// We get the name of the function
				String methodName = "version_"
						+ Integer.toString(versionCode);

				DatabaseUpgrader version = new DatabaseUpgrader();
				AppLogger.logDebug(tag, methodName, GameConstants.Difficulty.EXTREME);
				// The upgrade method must be public, named version_<code> and take a MainActivity,
				// or NoSuchMethodException is caught here.
				Method method = version.getClass().getMethod(methodName, MainActivity.class);
				method.invoke(version, pMainActivity);

				// Update version
				cave.version = versionCode;
				// The version is saved only after the upgrade returns normally. A failing upgrade
				// leaves the old version stored, so the check fires again; with no upgrade method
				// for this version there is nothing to upgrade, and the version is saved.
				dao.update(cave);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				cave.version = versionCode;
				dao.update(cave);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reflection runs the upgrade methods on an instance made here, which skips the version check.
	 */
	public DatabaseUpgrader() {

	}
}
