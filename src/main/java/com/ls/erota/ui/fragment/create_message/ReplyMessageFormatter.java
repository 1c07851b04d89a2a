/*
 * Rewrites a received message in place as a reply draft. It adds a single "Re: " subject prefix
 * and renames the current user "Me" on either side. It then replaces the body with two newlines, a
 * dated "wrote:" line and the original text quoted with ">" on every line.
 */
package com.ls.erota.ui.fragment.create_message;

import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.util.DetailsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReplyMessageFormatter {

    private static final String SUBJECT_PREFIX = "Re: ";
    private static final String BODY_PREFIX = "\n\n";

    private static final String USERNAME = "Me";

    public static UserMessage formatReply(UserMessage message, String myId) {
        String subject = message.getSubject();
        String body = message.getBody();

        // A subject that already starts with "Re: " is unchanged, so "Hi" becomes "Re: Hi" but
        // "Re: Hi" does not gain a second prefix.
        if (!subject.startsWith(SUBJECT_PREFIX)) {
            message.setSubject(SUBJECT_PREFIX + subject);
        } else {
            message.setSubject(subject);
        }

        // Both ids must be non-null, because equals is called on them.
        if (message.getFromId().equals(myId))
            message.setFrom(USERNAME);
        if (message.getToId().equals(myId))
            message.setTo(USERNAME);


        Date date = DetailsUtils.getSentDate(message.getCreation());

        // Weekday, day, month and year, plus 24-hour time, all in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E dd MMM y", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        String dateString = dateFormat.format(date);
        String timeString = timeFormat.format(date);

        // Quote the original body line by line; a missing body quotes nothing.
        body = body != null ? body.replace("\n", "\n>") : "";
        // Example: body "a\nb" from Ann becomes "On <date> at <time>, Ann wrote:\n>a\n>b"; the
        // leading ">" quotes the first line and replace quotes the rest.
        body = "On " + dateString + " at " + timeString + ", " +
                message.getFrom() + " wrote:\n" + ">" + body;


        message.setBody(BODY_PREFIX + body);

        return message;
    }
}
