package com.elberex.objectstore;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Base of the table providers: holds the DAO of one table of a {@link DaoProvider}.
 */
public class DaoExtender<ID, T> {

    protected final Dao<T, ID> dao;

    public DaoExtender(DaoProvider daoProvider, Class<T> table) throws SQLException {
        dao = daoProvider.getDao(table);
    }

    public Dao<T, ID> getDao() {
        return dao;
    }

    public void deleteAll() {
        try {
            TableUtils.clearTable(dao.getConnectionSource(), dao.getDataClass());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addList(List<T> items) {
        try {
            for (T item : items) dao.createOrUpdate(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
