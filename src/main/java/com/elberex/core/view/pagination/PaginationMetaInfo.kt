package com.elberex.core.view.pagination

/**
 * Where a page-by-page list stands: the page shown last, the server's page count and how many
 * items a page asks for.
 */
class PaginationMetaInfo(var page: Int = 1, var maxPage: Int = 1, val limit: Int = 20)
