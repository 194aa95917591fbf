package com.dorravex.amblyovision.logic.bbdd;

import com.dorravex.amblyovision.dao.DaoSession;
import com.dorravex.amblyovision.dao.ScoresDao;

/**
 * Counters are primitive longs that default to 0. idUser is a Long and may be null.
 */
public class ConfigRecord {
	/** Used to resolve relations */
	public transient DaoSession daoSession;

	public Long id;
	public String appGame;
	public long date;
	public long score;
	public long time;
	
	public Long idUser;

	/** Used for active entity operations. */
	public transient ScoresDao scoresDao;

	
	public ConfigRecord() {
	}

	public ConfigRecord(Long id, String appGame, long date, long score,
			long time, Long idUser) {
		this.id = id;
		this.appGame = appGame;
		this.date = date;
		this.score = score;
		this.time = time;
		this.idUser = idUser;
	}
}
