/*
 * Holds one shared xUtils database setup, wzxnld.db at version 1, which x.getDb uses to open the
 * database.
 */
package com.brivivan.wzxnld.utils;

import org.xutils.DbManager;

public class DbConfig {

    private static final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("wzxnld.db")
            .setDbVersion(1);

    public static DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }
}
