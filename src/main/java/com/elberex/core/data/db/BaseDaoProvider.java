/*
 * Opens an ORMLite SQLite helper with a subclass's database name and version, and hands out DAOs
 * over its connection. On first creation it makes each table that getTables names. When the
 * version rises, it drops them all, losing their rows, and makes them again.
 */
package com.elberex.core.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elberex.objectstore.DaoProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * An SQLite database of the tables {@link #getTables()} names; a new version drops and recreates
 * them.
 */
public abstract class BaseDaoProvider implements DaoProvider {

    private final OrmLiteSqliteOpenHelper helper;

    public BaseDaoProvider(Context context, String databaseName,
                           SQLiteDatabase.CursorFactory factory, int version) {
        helper = new OrmLiteSqliteOpenHelper(context, databaseName, factory, version) {
            @Override
            public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
                try {
                    for (Class<?> table : getTables()) TableUtils.createTableIfNotExists(connectionSource, table);
                } catch (SQLException e) {
                    // Rethrown unchecked, since the helper's callbacks cannot throw SQLException.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                  int oldVersion, int newVersion) {
                try {
                    // With true, drop errors are ignored, so a table missing from the old database
                    // does not stop the upgrade.
                    for (Class<?> table : getTables()) TableUtils.dropTable(connectionSource, table, true);
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
                // Recreation goes through onCreate, so both paths build the same tables.
                onCreate(database, connectionSource);
            }
        };
    }

    protected abstract Class<?>[] getTables();

    @Override
    public <T, ID> Dao<T, ID> getDao(Class<T> table) throws SQLException {
        // DaoManager caches DAOs by connection source and class, so repeated calls reuse them.
        return DaoManager.createDao(helper.getConnectionSource(), table);
    }
}
