/*
 * Wraps one ORMLite DAO, taken from a DaoProvider at construction, with helpers that read, write
 * and delete rows of its table. Every helper catches SQLException and prints the stack trace, then
 * falls back. Writes just stop, reads return null, an empty list or 0, and callers cannot tell a
 * failure from no rows. Subclasses use the DAO through the protected field.
 */
package com.elberex.objectstore;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collections;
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
            // Removes all rows of the DAO's data class, while the table itself stays.
            TableUtils.clearTable(dao.getConnectionSource(), dao.getDataClass());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addList(List<T> items) {
        try {
            // createOrUpdate inserts or updates each item by id. There is no transaction, so a
            // failure keeps the items written before it and skips the rest.
            for (T item : items) dao.createOrUpdate(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addObject(T item) {
        try {
            dao.createOrUpdate(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row with the id, or null when there is none.
     */
    public T getObject(ID id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<T> getList() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * The rows whose column holds one of the values.
     */
    public List<T> getListByIds(List<?> ids, String column) {
        // An empty id list returns early, so no IN clause with no values is built.
        if (ids.isEmpty()) return Collections.emptyList();
        try {
            return dao.queryBuilder().where().in(column, ids).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    public void deleteListByIds(List<?> ids, String column) {
        // Empty ids delete nothing and skip the query.
        if (ids.isEmpty()) return;
        try {
            DeleteBuilder<T, ID> builder = dao.deleteBuilder();
            builder.where().in(column, ids);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int getSize() {
        try {
            // countOf returns a long, and the cast to int wraps counts above the int range.
            return (int) dao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
