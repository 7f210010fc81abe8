package com.brivirel.android.event.tutorial;

/**
 * Tutorial skipped event.
 */
public class TutorialSkippedEvent extends TutorialEvent {

    /**
     * Creates event.
     *
     * @param type        Tutorial type.
     * @param name        Tutorial name.
     * @param screenId    Screen ID.
     * @param pagesViewed Viewed pages.
     */
    public TutorialSkippedEvent(String type, String name,
                                String screenId, String pagesViewed) {
        super("Tutorial Skipped", type, name, screenId);

        // The key text is "Pages viewed" exactly as written; a change of case produces a different
        // parameter downstream.
        putNullableString("Pages viewed", pagesViewed);
    }
}
