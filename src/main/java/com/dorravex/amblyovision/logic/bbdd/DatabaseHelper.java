/*
 * Opens the app database and seeds a default user and a config row holding the current version
 * code when the tables are first created. On upgrade, it runs each registered schema migration
 * newer than the stored version, in ascending version order.
 */
package com.dorravex.amblyovision.logic.bbdd;

import android.content.Context;

import com.dorravex.amblyovision.dao.DaoMaster;
import com.dorravex.amblyovision.logic.bbdd.migrations.ShowAmblyovision2Migration;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.orm.dao.database.Database;

public final class DatabaseHelper extends DaoMaster.DevOpenHelper {
	private Context context;

	public DatabaseHelper(Context context, String name) {
		super(context, name);
		this.context = context;
	}

	@Override
	public void onCreate(Database db) {
		// The tables must exist before the seed inserts below, so the parent call has to come
		// first.
		super.onCreate(db);
		db.execSQL("INSERT INTO USERS VALUES ( 0, 'Anonnymous' )");

		db.execSQL("INSERT INTO CONFIG_ABLYO_VISION VALUES ( 0,"
				+ BitmapUtils.getVersionCode(context) + ", '' ,1)");

	}

	@Override
	public void onUpgrade(Database db, int oldVersion) {
		List<Migration> migrations = new ArrayList<>();
		migrations.add(new ShowAmblyovision2Migration());

		// Sort by hard-coded version
		Collections.sort(migrations, new Comparator<Migration>() {
			@Override
			public int compare(Migration lhs, Migration rhs) {
				return lhs.getVersion().compareTo(rhs.getVersion());
			}
		});

		// For each migration greater than the current version, apply the
		// migration
		for (Migration migration : migrations) {
			// The comparison is strict. A stored version of 2 applies the version 3 migration,
			// while a stored version of 3 skips it, so no ALTER runs twice.
			if (oldVersion < migration.getVersion()) {
				// Apply the migration
				migration.apply(db);
			}
		}
	}

	public interface Migration {
		void apply(Database db);

		Integer getVersion(); // Migration number and hard coded
	}

}
