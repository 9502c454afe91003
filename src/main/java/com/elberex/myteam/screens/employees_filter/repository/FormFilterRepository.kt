/*
 * Declares a singleton MemoryRepository typed with Int and String, adding no members.
 */
package com.elberex.myteam.screens.employees_filter.repository

import com.elberex.core.services.MemoryRepository

import javax.inject.Singleton

@Singleton
class FormFilterRepository : MemoryRepository<Int, String>()
