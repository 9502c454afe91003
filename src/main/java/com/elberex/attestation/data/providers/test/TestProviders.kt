/*
 * Stores tests and their levels and questions. The test table is rewritten whole on replace, and
 * the level and question providers share their tables with interviews, told apart by the kind
 * "test".
 */
package com.elberex.attestation.data.providers.test

import com.elberex.attestation.data.AttestationDaoProvider
import com.elberex.attestation.data.beans.Level
import com.elberex.attestation.data.beans.Question
import com.elberex.attestation.data.beans.Test
import com.elberex.attestation.data.providers.AttestationPartProvider
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TestProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, Test>(daoProvider, Test::class.java) {

    /**
     * Deleting first drops tests the server no longer sends; an empty list empties the table.
     */
    fun replaceAll(tests: List<Test>) {
        deleteAll()
        addList(tests)
    }

    fun getAll(): List<Test> = dao.queryForAll()

    /**
     * Null for an unknown id.
     */
    fun get(id: Int): Test? = dao.queryForId(id)
}

@Singleton
class TestLevelProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    AttestationPartProvider<Level>(daoProvider, Level::class.java, "test")

@Singleton
class TestQuestionProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    AttestationPartProvider<Question>(daoProvider, Question::class.java, "test")
