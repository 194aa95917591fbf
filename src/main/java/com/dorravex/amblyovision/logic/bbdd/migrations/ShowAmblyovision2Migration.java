/*
 * Adds the show_amblyovision2 column to the config table and sets it to 0 in existing rows; the
 * helper applies it when the stored version is below 3.
 */
package com.dorravex.amblyovision.logic.bbdd.migrations;

import com.dorravex.amblyovision.logic.bbdd.DatabaseHelper;

import org.orm.dao.database.Database;

public final class ShowAmblyovision2Migration implements DatabaseHelper.Migration {

	@Override
	public Integer getVersion() {
		return 3;
	}

	@Override
	public void apply(Database db) {
		db.execSQL("ALTER TABLE CONFIG_ABLYO_VISION ADD COLUMN show_amblyovision2 INTEGER");
		db.execSQL("UPDATE CONFIG_ABLYO_VISION SET show_amblyovision2=0");
	}
}
