package com.ls.erota.ui.fragment.create_message;

import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.util.DetailsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReplyMessageFormatter {

    private static final String SUBJECT_FORMAT = "Re: ";
    private static final String BODY_FORMAT = "\n\n";

    private static final String USERNAME = "Me";

    /**
     * Changes and returns the same message. "Re: " is added only once, and my own side is shown as
     * "Me".
     */
    public static UserMessage formatReply(UserMessage response, String myId) {
        String subject = response.getSubject();
        String body = response.getBody();

        if (!subject.startsWith(SUBJECT_FORMAT)) {
            response.setSubject(SUBJECT_FORMAT + subject);
        } else {
            response.setSubject(subject);
        }

        if (response.getFromId().equals(myId))
            response.setFrom(USERNAME);
        if (response.getToId().equals(myId))
            response.setTo(USERNAME);


        Date date = DetailsUtils.getSentDate(response.getCreation());

        SimpleDateFormat dateFormat = new SimpleDateFormat("E dd MMM y", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        String dateString = dateFormat.format(date);
        String timeString = timeFormat.format(date);

        // Quote the original body line by line; a missing body quotes nothing.
        body = body != null ? body.replace("\n", "\n>") : "";
        // For example, body "a\nb" from X becomes "On <date> at HH:mm, X wrote:\n>a\n>b".
        body = "On " + dateString + " at " + timeString + ", " +
                response.getFrom() + " wrote:\n" + ">" + body;


        // The leading blank lines leave room above the quote for the reply text.
        response.setBody(BODY_FORMAT + body);

        return response;
    }
}
