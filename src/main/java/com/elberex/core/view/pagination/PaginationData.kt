package com.elberex.core.view.pagination

/**
 * One row of a paged list: the item it shows.
 */
class PaginationData<T>(val data: T?)
