/*
 * Maps a module to its Android description by switching on the module's integer id. Most branches
 * cast the module to its concrete class to get its new-material counter provider. They then build
 * the description with the context and configuration manager held by the factory. Only the shown
 * ids yield a description, and every other id gives null.
 */
package com.elberex.modules;

import android.content.Context;

import com.elberex.attestation.AttestationModule;
import com.elberex.attestation.AttestationModuleDescription;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.discover.DiscoverModule;
import com.elberex.discover.DiscoverModuleDescription;
import com.elberex.events.EventsModule;
import com.elberex.events.EventsModuleDescription;
import com.elberex.gift_store.GiftStoreModule;
import com.elberex.gift_store.screens.GiftStoreModuleDescription;
import com.elberex.info.InfoModule;
import com.elberex.info.InfoModuleDescription;
import com.elberex.learn.LearnModule;
import com.elberex.learn.LearnModuleDescription;
import com.elberex.learningprograms.LearnProgramsModuleDescription;
import com.elberex.learningprograms.LearningProgramsModule;
import com.elberex.message_chat.MessagesModule;
import com.elberex.message_chat.MessagesModuleDescription;
import com.elberex.myteam.MyTeamModule;
import com.elberex.myteam.MyTeamModuleDescription;
import com.elberex.profile.ProfileModule;
import com.elberex.profile.ProfileModuleDescription;
import com.elberex.rating.RatingModule;
import com.elberex.rating.RatingModuleDescription;
import com.elberex.results.ResultsModule;
import com.elberex.results.ResultsModuleDescription;
import com.elberex.screens.android.module.AndroidModuleDescription;
import com.elberex.screens.android.module.ModuleDescriptionFactory;
import com.elberex.tasks.TasksModule;
import com.elberex.tasks.TasksModuleDescription;

public class ElberexModuleDescriptionFactory implements ModuleDescriptionFactory {
    /**
     * Shared by every description built here, except the debug one, which takes no arguments, and
     * the exit one, which takes only the context.
     */
    private final Context context;
    private final ConfigurationManager configurationManager;

    public ElberexModuleDescriptionFactory(Context context, ConfigurationManager configurationManager) {
        this.context = context;
        this.configurationManager = configurationManager;
    }

    @Override
    public AndroidModuleDescription createDescription(Module module) {
        // Case labels must be compile-time constants, and two modules that declare the same id
        // value would stop this switch from compiling.
        switch (module.getId()) {
            case InfoModule.MODULE_ID: {
                // The cast relies on the id matching the class: a module that reports InfoModule's
                // id but is another class throws ClassCastException here, and the same holds for
                // each casting branch below.
                final InfoModule infoModule = (InfoModule) module;
                return new InfoModuleDescription(context, configurationManager, infoModule.getNewMaterialCounterProvider());
            }
            case MessagesModule.MODULE_ID: {
                final MessagesModule messagesModule = (MessagesModule) module;
                return new MessagesModuleDescription(context, configurationManager, messagesModule.getNewMaterialCounterProvider());
            }
            case EventsModule.MODULE_ID: {
                final EventsModule eventsModule = (EventsModule) module;
                return new EventsModuleDescription(context, configurationManager, eventsModule.getNewMaterialCounterProvider());
            }
            case LearnModule.MODULE_ID: {
                final LearnModule learnModule = (LearnModule) module;
                return new LearnModuleDescription(context, configurationManager, learnModule.getNewMaterialCounterProvider());
            }
            case AttestationModule.MODULE_ID: {
                final AttestationModule attestationModule = (AttestationModule) module;
                return new AttestationModuleDescription(context, configurationManager, attestationModule.getNewMaterialCounterProvider());
            }
            case ProfileModule.MODULE_ID: {
                // The module is not cast, so the profile description always receives null instead
                // of a counter provider.
                return new ProfileModuleDescription(context, configurationManager, null);
            }
            case ResultsModule.MODULE_ID: {
                final ResultsModule resultsModule = (ResultsModule) module;
                return new ResultsModuleDescription(context, configurationManager, resultsModule.getNewMaterialCounterProvider());
            }
            case MyTeamModule.MODULE_ID: {
                final MyTeamModule myTeamModule = (MyTeamModule) module;
                return new MyTeamModuleDescription(context, configurationManager, myTeamModule.getNewMaterialCounterProvider());
            }
            case RatingModule.MODULE_ID: {
                final RatingModule ratingModule = (RatingModule) module;
                return new RatingModuleDescription(context, configurationManager, ratingModule.getNewMaterialCounterProvider());
            }
            case TasksModule.MODULE_ID: {
                final TasksModule tasksModule = (TasksModule) module;
                return new TasksModuleDescription(context, configurationManager, tasksModule.getNewMaterialCounterProvider());
            }
            // The exit description is built from the context alone, without the configuration
            // manager or a counter provider.
            case ExitModule.MODULE_ID:{
                return new ExitModuleDescription(context);
            }
            case DiscoverModule.MODULE_ID: {
                final DiscoverModule discoverModule = (DiscoverModule) module;
                return new DiscoverModuleDescription(context, configurationManager, discoverModule.getNewMaterialCounterProvider());
            }
            case LearningProgramsModule.MODULE_ID: {
                final LearningProgramsModule learningProgramsModule = (LearningProgramsModule) module;
                return new LearnProgramsModuleDescription(context, configurationManager, learningProgramsModule.getNewMaterialCounterProvider());
            }
            // This id is a literal with no module constant behind it, and it maps to a debug
            // description built with no arguments.
            case 48372:{
                return new DebugModuleDescription();
            }
            case GiftStoreModule.MODULE_ID:{
                // Like the profile branch, the gift store description gets null for the counter
                // provider and the module is not cast.
                return new GiftStoreModuleDescription(context,configurationManager,null);
            }
        }

        // Reached for any id without a case, so callers must handle a null description.
        return null;
    }
}
