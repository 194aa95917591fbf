package com.dorravex.amblyovision.logic.bbdd;

import com.dorravex.amblyovision.dao.DaoSession;
import com.dorravex.amblyovision.dao.ScoresDao;

/**
 * Counters are primitive longs that default to 0. lastPlayed is a Long and may be null.
 */
public class ConfigRecord {
	/** Used to resolve relations */
	public transient DaoSession daoSession;

	public Long id;
	public String name;
	public long bestScore;
	public long totalScore;
	public long gamesPlayed;
	
	public Long lastPlayed;

	/** Used for active entity operations. */
	public transient ScoresDao scoresDao;

	
	public ConfigRecord() {
	}

	public ConfigRecord(Long id, String name, long bestScore, long totalScore,
			long gamesPlayed, Long lastPlayed) {
		this.id = id;
		this.name = name;
		this.bestScore = bestScore;
		this.totalScore = totalScore;
		this.gamesPlayed = gamesPlayed;
		this.lastPlayed = lastPlayed;
	}
}
