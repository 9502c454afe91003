package com.elberex.attestation.data.providers

import com.elberex.attestation.data.AttestationDaoProvider
import com.elberex.attestation.data.beans.AttestationMark
import com.elberex.attestation.data.beans.AttestationPart
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The marks of one kind on tests and interviews (type "test" or "interview").
 */
open class AttestationMarkProvider(daoProvider: AttestationDaoProvider, private val kind: String) :
    DaoExtender<String, AttestationMark>(daoProvider, AttestationMark::class.java) {

    fun has(type: String, id: Int): Boolean = dao.idExists(key(type, id))

    fun add(type: String, id: Int) {
        // createOrUpdate makes adding the same mark twice harmless.
        dao.createOrUpdate(AttestationMark().also {
            it.key = key(type, id)
            it.kind = kind
            it.type = type
            it.entityId = id
        })
    }

    fun remove(type: String, id: Int) {
        dao.deleteById(key(type, id))
    }

    /** The marks of [type] go to [ids] only. */
    fun set(type: String, ids: List<Int>) {
        // Only this kind and type are dropped; marks of the other kind or type stay.
        dao.delete(dao.queryForFieldValues(mapOf("kind" to kind, "type" to type)))
        ids.forEach { add(type, it) }
    }

    /**
     * Counts tests and interviews together.
     */
    fun count(): Int = dao.queryForEq("kind", kind).size

    /**
     * Kind comes first, so the "new" and "checked" marks of one entity get different keys:
     * "new:<type>:7" and "checked:<type>:7".
     */
    private fun key(type: String, id: Int) = "$kind:$type:$id"
}

@Singleton
class AttestationIsNewProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    AttestationMarkProvider(daoProvider, "new")

@Singleton
class AttestationIsCheckedProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    AttestationMarkProvider(daoProvider, "checked")

/**
 * The levels or questions of the tests ([kind] "test") or of the interviews.
 */
open class AttestationPartProvider<T : AttestationPart>(
    daoProvider: AttestationDaoProvider,
    table: Class<T>,
    private val kind: String
) : DaoExtender<String, T>(daoProvider, table) {

    /** The server's parts take the place of all kept before. */
    fun replaceAll(parts: List<T>) {
        // Only this kind's rows go, since test and interview parts share the table.
        dao.delete(dao.queryForEq("kind", kind))
        parts.forEach {
            // The key takes the kind because test and interview ids can repeat: level 3 of a test
            // is "test:3", of an interview "interview:3".
            it.key = "$kind:${it.id}"
            it.kind = kind
        }
        addList(parts)
    }

    fun getFor(parentId: Int): List<T> = dao.queryForFieldValues(mapOf("kind" to kind, "parentId" to parentId))
}
