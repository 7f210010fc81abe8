/*
 * Sends named events with string attributes to Fabric Answers as custom events.
 */
package com.brivirel.billing.stats;

import androidx.annotation.Keep;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Map;

@Keep
public class AnswersLoggerImpl implements EventLogger {

    @Override
    public void logEvent(String eventName, Map<String, String> eventParams) {
        Answers answers = Answers.getInstance();
        // Without an initialized Answers instance the event is dropped after a warning.
        if (answers == null) {
            timber.log.Timber.w("Fabric Answers is not initialized");
            return;
        }
        CustomEvent event = new CustomEvent(eventName);
        // Each map entry becomes one custom attribute under the same key.
        for (Map.Entry<String, String> entry : eventParams.entrySet()) {
            event.putCustomAttribute(entry.getKey(), entry.getValue());
        }
        answers.logCustom(event);
    }

    @Override
    public boolean isStub() {
        return false;
    }
}
