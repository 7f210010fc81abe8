package com.brivirel.android.event.tutorial;

/**
 * Tutorial shown event.
 */
public class TutorialShownEvent extends TutorialEvent {

    /**
     * Creates event.
     *
     * @param type     Tutorial type.
     * @param name     Tutorial name.
     * @param screenId Screen ID.
     * @param position Position.
     */
    public TutorialShownEvent(String type, String name,
                              String screenId, String position) {
        super("Tutorial Shown", type, name, screenId);

        // Position is added after the base fields and, like name and screen ID, may be null.
        putNullableString("Position", position);
    }
}
