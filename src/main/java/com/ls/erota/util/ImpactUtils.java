/*
 * Turns leave-impact strings that may carry HTML markup into LeaveImpact entries, then renders
 * them as TextViews inside a container. generateImpact colours an entry red when its string has
 * both <em> and </em>, and black otherwise. It stores the markup-free text as the label.
 * initImpactGroup then clears the container and inflates one row per entry, in list order.
 */
package com.ls.erota.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.core.data.LeaveImpact;

import java.util.ArrayList;
import java.util.List;

public class ImpactUtils {
    private static final String startTag = "<em>";
    private static final String endTag = "</em>";


    public static List<LeaveImpact> generateImpact(List<String> input, Resources resources) {
        List<LeaveImpact> impacts = new ArrayList<>();
        for (String str : input) {
            LeaveImpact impact = new LeaveImpact();
            // Both tags are only checked for presence, not for order or pairing, so "a</em>b<em>"
            // is also coloured red.
            if (str.contains(startTag) && str.contains(endTag)) {
                impact.setColor(resources.getColor(R.color.red_circle));
            } else {
                impact.setColor(resources.getColor(R.color.black_text_color));
            }
            impact.setLabel(trim(str).toString());
            impacts.add(impact);
        }
        return impacts;
    }

    public static void initImpactGroup(final List<LeaveImpact> input, View parentView, Context context) {
        ViewGroup parent = parentView.findViewById(R.id.impactContainer);
        // Clearing first keeps repeated calls from appending duplicate rows.
        parent.removeAllViews();
        for (LeaveImpact impact : input) {
            parent.addView(createView(context, parent, impact.getLabel(), impact.getColor()));
        }
    }

    private static View createView(Context context, ViewGroup parent, String label, int color) {
        TextView root = (TextView) LayoutInflater.from(context).inflate(R.layout.leave_impact_view, parent, false);
        root.setText(label);
        root.setTextColor(color);
        root.setId(View.NO_ID);//otherwise it's conflict with parent id
        return root;
    }

    public static String trim(CharSequence charSequence) {
        if (charSequence == null) {
            return null;
        }
        // Parses the HTML to plain text, removes any literal "<em></em>" that is still in that
        // text, and trims surrounding whitespace.
        return Html.fromHtml(charSequence.toString()).toString()
                .replaceAll("<em></em>", "").trim();
    }
}
