/*
 * Builds one DaoSession at app startup. A boolean resource chooses between an encrypted database
 * keyed by a string resource and a plain one. DatabaseUpgrader reads daoSession by casting
 * getApplication() to this class.
 */
package com.dorravex.amblyovision.logic.bbdd;

import android.app.Application;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.dao.DaoMaster;
import com.dorravex.amblyovision.dao.DaoSession;

import org.orm.dao.database.Database;
import org.orm.dao.database.DatabaseOpenHelper;

public class GreenDao extends Application {
	/**
	 * Null until onCreate has run.
	 */
	public DaoSession daoSession;

	@Override
	public void onCreate() {
		super.onCreate();

        DatabaseHelper helper = new DatabaseHelper(this, "amblyo_vision.db");
        Database db;
		// We check if the DB has to be encrypted
        if (getResources().getBoolean(R.bool.bbdd_encrypt)) {
			db = helper.getEncryptedWritableDb(getString(R.string.bbdd_encrypt_passwd));
		} else {
			db = DatabaseOpenHelper.wrap(helper.getWritableDatabase());
		}
		DaoMaster daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
	}
}
