/*
 * Builds one DAO per table for a session and registers each DAO under the entity class it stores.
 * For each DAO, the master's config is cloned and given the session's identity scope before the
 * DAO is built with it. The three DAOs all receive this session.
 */
package com.dorravex.amblyovision.dao;

import com.dorravex.amblyovision.logic.bbdd.ConfigAblyoVisionEntity;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;
import com.dorravex.amblyovision.logic.bbdd.UserRecord;

import java.util.Map;

import org.orm.dao.AbstractDao;
import org.orm.dao.AbstractDaoSession;
import org.orm.dao.config.DaoConfig;
import org.orm.dao.database.Database;
import org.orm.dao.identityscope.IdentityScopeType;

public final class DaoSession extends AbstractDaoSession {

    private final DaoConfig usersConfig;
    private final DaoConfig configAblyoVisionConfig;
    private final DaoConfig scoresConfig;

    private final UsersDao usersDao;
    public final ConfigAblyoVisionDao configAblyoVisionDao;
    public final ScoresDao scoresDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // region Construccion de los DAOS
        usersConfig = daoConfigMap.get(UsersDao.class).clone();
        usersConfig.initIdentityScope(type);

        // A DAO class missing from daoConfigMap makes get return null, so the clone call would
        // throw a NullPointerException.
        configAblyoVisionConfig = daoConfigMap.get(ConfigAblyoVisionDao.class).clone();
        configAblyoVisionConfig.initIdentityScope(type);

        scoresConfig = daoConfigMap.get(ScoresDao.class).clone();
        scoresConfig.initIdentityScope(type);

        // The configs must be prepared first, because each DAO constructor receives its config.
        usersDao = new UsersDao(usersConfig, this);
        configAblyoVisionDao = new ConfigAblyoVisionDao(configAblyoVisionConfig, this);
        scoresDao = new ScoresDao(scoresConfig, this);
        //endregion


        registerDao(UserRecord.class, usersDao);
        registerDao(ConfigAblyoVisionEntity.class, configAblyoVisionDao);
        // ScoresDao stores ConfigRecord entities, so it is registered under that class and not
        // under a scores type.
        registerDao(ConfigRecord.class, scoresDao);
    }

}
