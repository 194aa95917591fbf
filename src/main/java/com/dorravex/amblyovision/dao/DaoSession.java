package com.dorravex.amblyovision.dao;

import com.dorravex.amblyovision.logic.bbdd.ConfigAblyoVisionEntity;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;
import com.dorravex.amblyovision.logic.bbdd.UserRecord;

import java.util.Map;

import org.a.a.a_2;
import org.a.a.b.d;
import org.a.a.c_2;

public final class DaoSession extends c_2 {

    private final org.a.a.c.a usersConfig;
    private final org.a.a.c.a configAblyoVisionConfig;
    private final org.a.a.c.a scoresConfig;

    private final UsersDao usersDao;
    public final ConfigAblyoVisionDao configAblyoVisionDao;
    public final ScoresDao scoresDao;

    public DaoSession(org.a.a.a.a db, d type, Map<Class<? extends a_2<?, ?>>, org.a.a.c.a>
            daoConfigMap) {
        super(db);

        // region Construccion de los DAOS
        usersConfig = daoConfigMap.get(UsersDao.class).a();
        // The type is applied to each config before the DAO is built from it.
        usersConfig.a(type);

        configAblyoVisionConfig = daoConfigMap.get(ConfigAblyoVisionDao.class).a();
        configAblyoVisionConfig.a(type);

        scoresConfig = daoConfigMap.get(ScoresDao.class).a();
        scoresConfig.a(type);

        // ScoresDao reads session.scoresDao when attaching entities; it stays null until this line
        // runs.
        usersDao = new UsersDao(usersConfig, this);
        configAblyoVisionDao = new ConfigAblyoVisionDao(configAblyoVisionConfig, this);
        scoresDao = new ScoresDao(scoresConfig, this);
        //endregion


        a(UserRecord.class, usersDao);
        a(ConfigAblyoVisionEntity.class, configAblyoVisionDao);
        // ConfigRecord maps to the SCORES table, not the config table.
        a(ConfigRecord.class, scoresDao);
    }

}
