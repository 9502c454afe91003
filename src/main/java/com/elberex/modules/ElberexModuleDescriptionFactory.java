package com.elberex.modules;

import android.content.Context;

import com.elberex.attestation.AttestationModule;
import com.elberex.attestation.AttestationModuleDescription;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.discover.DiscoverModule;
import com.elberex.discover.DiscoverModuleDescription;
import com.elberex.events.EventsModule;
import com.elberex.events.EventsModuleDescription;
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
    private final Context context;
    private final ConfigurationManager configurationManager;

    public ElberexModuleDescriptionFactory(Context context, ConfigurationManager configurationManager) {
        this.context = context;
        this.configurationManager = configurationManager;
    }

    @Override
    public AndroidModuleDescription createDescription(Module module) {
        // Ids must be unique across modules; a duplicate case would not compile, but two modules
        // reporting the same id would both get the first matching description.
        switch (module.getId()) {
            case 43781: {
                final InfoModule featherModule = (InfoModule) module;
                return new InfoModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            case 43792: {
                final MessagesModule featherModule = (MessagesModule) module;
                return new MessagesModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            case 3122018: {
                final EventsModule featherModule = (EventsModule) module;
                return new EventsModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            case 43783: {
                final LearnModule featherModule = (LearnModule) module;
                return new LearnModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            case 43780: {
                final AttestationModule featherModule = (AttestationModule) module;
                return new AttestationModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            // Profile has no new-material counter, so the description receives null here rather
            // than a provider.
            case ProfileModule.MODULE_ID: {
                return new ProfileModuleDescription(context, configurationManager, null);
            }
            case 43944: {
                final ResultsModule featherModule = (ResultsModule) module;
                return new ResultsModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            case 43844: {
                final MyTeamModule featherModule = (MyTeamModule) module;
                return new MyTeamModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            case 43800: {
                final RatingModule featherModule = (RatingModule) module;
                return new RatingModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            case 25052020: {
                final TasksModule featherModule = (TasksModule) module;
                return new TasksModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            // The exit entry needs no module state, so the module is not cast and only the context
            // is passed.
            case 43799:{
                return new ExitModuleDescription(context);
            }
            case 43784: {
                final DiscoverModule featherModule = (DiscoverModule) module;
                return new DiscoverModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            case 28102019: {
                final LearningProgramsModule featherModule = (LearningProgramsModule) module;
                return new LearnProgramsModuleDescription(context, configurationManager, featherModule.getNewMaterialCounterProvider());
            }
            // The debug entry takes no context or configuration at all.
            case 48372:{
                return new DebugModuleDescription();
            }
            // Gift store, like profile, is built without a counter provider and without casting
            // the module.
            case 16072018:{
                return new GiftStoreModuleDescription(context,configurationManager,null);
            }
        }

        // Any id not listed yields null, so callers must handle modules that have no description.
        return null;
    }
}
