/*
 * Turns an EntityKey into one text column and back, for ORMLite fields that name this persister.
 */
package com.elberex.core.data.beans

import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

/**
 * Stores an [EntityKey] in one text column as `type:id`.
 */
class EntityKeyPersister private constructor() : StringType(SqlType.STRING, arrayOf(EntityKey::class.java)) {

    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any): Any =
        (javaObject as EntityKey).let { "${it.entityType}:${it.entityId}" }

    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any, columnPos: Int): Any {
        val text = sqlArg as String
        // Splitting at the last colon keeps a type that itself holds colons: "a:b:7" reads back as
        // type "a:b" with id 7.
        return EntityKey(text.substringBeforeLast(':'), text.substringAfterLast(':').toInt())
    }

    companion object {
        private val singleton = EntityKeyPersister()

        /**
         * ORMLite reaches custom persisters through a static getSingleton, so one shared instance
         * serves every field.
         */
        @JvmStatic
        fun getSingleton() = singleton
    }
}
