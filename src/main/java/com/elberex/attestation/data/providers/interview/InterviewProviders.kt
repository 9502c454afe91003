/*
 * Stores interviews and their levels and questions. The interview table is replaced whole, while
 * levels and questions share their tables with tests and are kept apart by the kind "interview".
 */
package com.elberex.attestation.data.providers.interview

import com.elberex.attestation.data.AttestationDaoProvider
import com.elberex.attestation.data.beans.Interview
import com.elberex.attestation.data.beans.Level
import com.elberex.attestation.data.beans.Question
import com.elberex.attestation.data.providers.AttestationPartProvider
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InterviewProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, Interview>(daoProvider, Interview::class.java) {

    /**
     * Deleting first drops interviews the server no longer lists; an empty list leaves the table
     * empty.
     */
    fun replaceAll(interviews: List<Interview>) {
        deleteAll()
        addList(interviews)
    }

    fun getAll(): List<Interview> = dao.queryForAll()

    /**
     * Null when no interview has that id.
     */
    fun get(id: Int): Interview? = dao.queryForId(id)
}

@Singleton
class InterviewLevelProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    AttestationPartProvider<Level>(daoProvider, Level::class.java, "interview")

@Singleton
class InterviewQuestionProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    AttestationPartProvider<Question>(daoProvider, Question::class.java, "interview")
