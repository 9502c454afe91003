/*
 * Defines the results feature as an ElberexModule with a fixed id and a dependency container that
 * provides a named slf4j logger. On start it opens the results screen only when the router shows
 * no screen yet, then hands any module arguments to the router. The companion holds the module id,
 * a short link, three tab names and a second module id.
 */
package com.elberex.results

import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import org.codejargon.feather.Provides
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import javax.inject.Named

/**
 * Модуль результатов.
 */
class ResultsModule(
    // Роутер.
    router: ResultsAndroidRouter,
    // Ассемблер.
    assembly : Assembly,
    // Шина событий.
    eventBus : AppEventBus

) : ElberexModule<ResultsAndroidRouter, ResultsModuleArguments>(router, assembly, eventBus)  {

    companion object {
        /**
         * Ид модуля.
         */
        const val MODULE_ID = 43944

        /**
         * Короткая ссылка на модуль
         */
        const val LINK_RESULT = "my-results"

        /**
         * Наименование вкладки "Обучение".
         */
        const val TAB_LEARNING = "learning"

        /**
         * Наименование вкладки "Сертификаты".
         */
        const val TAB_CERTIFICATES = "certificates"

        /**
         * Наименование вкладки "KPI".
         */
        const val TAB_KPI = "kpi"

        /**
         * Ид модуля с KPI.
         */
        const val KPI_MODULE_ID = 290319

    }

    override fun getId(): Int {
        return MODULE_ID
    }

    override fun getDependencies() :  DependencyContainer {
        return object : DependencyContainer {
            @Provides
            @Named("results")
            fun loggerProvider(): Logger{
                return LoggerFactory.getLogger("Results")
            }
        }
    }

    override fun build() {

    }

    /**
     * The base start logic runs first. The null check avoids starting the results screen again
     * when one is already shown. Arguments are handled after that, so they act on whichever screen
     * is current.
     */
    override fun beforeStart() {
        super.beforeStart()
        if (router.currentScreen == null) router.startResultsScreen()
        if (arguments != null) {
            router.handleModuleArguments(arguments!!)
        }
    }
}
