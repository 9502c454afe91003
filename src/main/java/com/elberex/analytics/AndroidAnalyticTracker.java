/*
 * Reports app analytics to two backends: screen views and actions go both to a Google Analytics
 * Tracker and to Firebase Analytics, and errors go to Firebase Crashlytics. The constructor tags
 * the Firebase session once with the stored user's id and a company_name property, so both apply
 * to the events that follow. Screen names are transliterated and prefixed for Google Analytics but
 * sent unchanged to Firebase as event names.
 */
package com.elberex.analytics;

import android.os.Bundle;

import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.annotations.CompanyId;
import com.elberex.core.screens.share_screen.utils.Transliterate;
import com.elberex.core.services.analytics.AnalyticTracker;
import com.elberex.core.services.analytics.Attribute;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AndroidAnalyticTracker implements AnalyticTracker {
    private final Tracker tracker;
    private final FirebaseAnalytics firebase;
    /**
     * Upper bound on the company_name property value; the constructor cuts the company name so
     * that prefix plus name never exceeds it.
     */
    private final int FIREBASE_PROPERTY_VALUE_LENGTH = 36;
    /**
     * This limit is only exposed through getEventValueRange; nothing in this class trims event
     * names or values to it.
     */
    private final int FIREBASE_EVENT_VALUE_LENGTH = 40;

    public AndroidAnalyticTracker(Tracker tracker, FirebaseAnalytics firebase, UserStorage storage, @CompanyId int companyId, ConfigurationManager configurationManager) {
        this.tracker = tracker;
        this.firebase = firebase;
        firebase.setUserId(String.valueOf(storage.getUser().getId()));

        String companyPrefix = String.format("[%d] ", companyId);
        String companyName = configurationManager.getCompany().getName();
        // Example: company 7 gives the 4-character prefix "[7] ". A 40-character name makes 44 >
        // 36, so substring(40 + 4 - 36 = 8) keeps the name's last 32 characters and the value is
        // exactly 36 long. A null name sets no property at all.
        if(companyName != null){
            // Keeps the tail of the company name so the whole value fits the property length limit
            firebase.setUserProperty("company_name", companyPrefix.length() + companyName.length() <= FIREBASE_PROPERTY_VALUE_LENGTH ?
                    String.format("%s%s", companyPrefix, companyName):
                    String.format("%s%s", companyPrefix, companyName.substring(companyName.length() + companyPrefix.length() - FIREBASE_PROPERTY_VALUE_LENGTH)));
        }
    }

    @Override
    public void sendScreenName(String screenName) {
        tracker.setScreenName("Экран: " + Transliterate.transliterate(screenName));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        firebase.logEvent(screenName, null);
    }

    @Override
    public void sendAction(String eventName, Attribute... attributes) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Действие")
                .setAction(eventName).build());

        Bundle nameValuePairs = null;

        // A call with no attributes passes an empty array and so sends an empty Bundle; Firebase
        // gets a null Bundle only when the array itself is null.
        if(attributes != null){
            nameValuePairs = new Bundle();
            for(Attribute attribute : attributes){
                // A null stringValue marks an integer attribute. A repeated attribute name
                // overwrites the earlier value in the Bundle.
                if(attribute.stringValue == null){
                    nameValuePairs.putInt(attribute.name, attribute.intValue);
                }
                else{
                    nameValuePairs.putString(attribute.name, attribute.stringValue);
                }
            }
        }

        //sending the event to Firebase analytics
        firebase.logEvent(eventName, nameValuePairs);
    }

    @Override
    public void sendError(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void sendError(String message) {
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException(message));
    }

    @Override
    public int getEventValueRange() {
        return FIREBASE_EVENT_VALUE_LENGTH;
    }
}
