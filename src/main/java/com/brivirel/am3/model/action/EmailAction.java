/*
 * An action of the fixed type Email, with the recipient, subject and body of the mail;
 * MessageBuilder fills each from the action's JSON, using "" when the field is absent.
 */
package com.brivirel.am3.model.action;

import java.util.List;
import java.util.Map;

public class EmailAction extends MessageAction {

    private final String email;
    private final String subject;
    private final String body;

    public EmailAction(String email, String subject, String body, List<String> trackingEvents,
                       Map<String, String> statistics) {
        super(ActionType.Email, trackingEvents, statistics);
        this.email = email;
        this.subject = subject;
        this.body = body;
    }

    public String getEmail() {
        return email;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
