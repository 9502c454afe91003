package com.elberex.core.services

import java.io.IOException

/**
 * The server is down for maintenance (HTTP 503); the sync stops on it.
 */
class MaintenanceException : IOException("The server is under maintenance")
