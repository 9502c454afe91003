package com.elberex.objectstore;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * A database that hands out an ORMLite DAO for each of its tables.
 */
public interface DaoProvider {

    <T, ID> Dao<T, ID> getDao(Class<T> table) throws SQLException;
}
