/*
 * Declares a singleton MemoryRepository typed with String and Int, adding no members.
 */
package com.elberex.myteam.screens.employees_filter.repository

import com.elberex.core.services.MemoryRepository

import javax.inject.Singleton

@Singleton
class GroupFilterRepository : MemoryRepository<String, Int>()
