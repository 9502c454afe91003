package com.elberex.core.services.isnew

import com.elberex.core.app.BaseApp
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class IsNewCountInteractor {

    private val isNewCountService: IsNewCountService =
        BaseApp.getApplication().assembly.getInstance(IsNewCountService::class.java)

    private val locker = Mutex()

    private val moduleIsNewMap: MutableMap<String, Int> = mutableMapOf()

    suspend fun updateIsNew() {
        // If an update is already running, only wait for it instead of requesting again
        val isLocked = locker.isLocked
        locker.withLock {
            if (!isLocked) {
                runCatching {
                    isNewCountService.getIsNew().success?.let { infoList ->
                        moduleIsNewMap.clear()
                        infoList.forEach { moduleInfo ->
                            moduleIsNewMap[moduleInfo.name] = moduleInfo.count
                        }
                    }
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }
    }

    suspend fun waitForUpdate() {
        locker.withLock { }
    }

    fun getTasksIsNewCount(): Int =
        moduleIsNewMap[ItemIsNew.NameTasks] ?: 0


    fun getTaskAnswersIsNewCount(): Int =
        moduleIsNewMap[ItemIsNew.NameTasksAnswers] ?: 0

}
