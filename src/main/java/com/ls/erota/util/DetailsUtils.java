/*
 * Fills a slot details screen from a SlotsVO: text lines, notes and a status circle, one row per
 * person with a contact link, and rows for details and markers. initDetails is the entry point.
 * Its helpers only append rows, so a reused view needs clearDetails first or old rows remain. The
 * class also holds small parsers for sent timestamps and for values joined by the @#@#@ separator.
 */
package com.ls.erota.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.data.vo.home.CircleVO;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.MarkersItemVO;
import com.ls.erota.core.data.vo.my_rota.SlotsVO;
import com.ls.erota.core.json.my_rota.SlotsPeopleJ;
import com.ls.erota.ui.fragment.dialog.DialogFactory;
import com.ls.erota.ui.view.CircleView;
import com.ls.erota.ui.view.font.FontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A class which contains utils for details view.
 */
public class DetailsUtils {

    private static final float NONE_TEXT_SIZE = 13f;
    /**
     * Stroke width applied to the circle whenever ring styling from a CircleVO is set.
     */
    private static final float RING_WIDTH = 3f;
    private static final int ALERT_DIALOG_ID = 12345;
    private static final float CALL_TEXT_SIZE = 13f;
    /**
     * Timestamp pattern with millisecond precision, used by getSentDate.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Returns the epoch milliseconds of the parsed text, or 0 when getSentDate gives null.
     */
    public static long getSentTime(String text) {
        Date date = getSentDate(text);
        if (date != null) {
            return date.getTime();
        } else {
            return 0L;
        }
    }

    /**
     * Returns null, after printing the stack trace, for text not in the yyyy-MM-dd HH:mm:ss.SSS
     * form.
     */
    public static Date getSentDate(String text) {
        Date date = null;

        try {
            date = simpleDateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String getNode(String string) {
        String[] strings = string.split("@#@#@");
        return strings[0];
    }

    /**
     * Needs a separator followed by a long. With no separator this throws
     * ArrayIndexOutOfBoundsException; with a non-number after it, NumberFormatException.
     */
    public static long getTime(String string) {
        String[] strings = string.split("@#@#@");
        return Long.parseLong(strings[1]);
    }

    /**
     * Plain concatenation with no delimiter, so date "d", code "X" and profession 7 give "dX7". A
     * null profession adds the text "null".
     */
    public static String createRotasId(String date, String code, Long profession) {
        return (date + code + profession);
    }

    /**
     * Divides a dimension resource in pixels by the screen density and truncates, so 26 px at
     * density 2 gives 13.
     */
    private static int convertTextSize(int textSize, Context context) {
        return (int) (context.getResources().getDimension(textSize) / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Empties both row containers and blanks the lines and notes. The circle loses its text, both
     * ring colours and its cross, so the next fill starts from an empty screen.
     */
    private static void clearDetails(View view) {
        ViewGroup peopleContainer = view.findViewById(R.id.peopleContainer);
        peopleContainer.removeAllViews();
        ViewGroup detailsContainer = view.findViewById(R.id.detailsContainer);
        detailsContainer.removeAllViews();
        CircleView circle = view.findViewById(R.id.circle);
        circle.setText("");
        circle.setRingColor(Color.TRANSPARENT);
        circle.setInnerRingColor(Color.TRANSPARENT);
        circle.crossRing(false);
        TextView line1 = view.findViewById(R.id.line1);
        line1.setText("");
        TextView line2 = view.findViewById(R.id.line2);
        line2.setText("");
        TextView line3 = view.findViewById(R.id.line3);
        line3.setText("");
        TextView notes = view.findViewById(R.id.notes);
        notes.setText("");
    }

    /**
     * When slots is null, only the optional clear runs and an error is logged. Otherwise the
     * circle, people and details are filled in that order.
     */
    public static void initDetails(View view, SlotsVO slots, HomeVO homeVO, CircleVO circle,
                                   Activity activity, boolean clearDetails, FragmentManager fm) {
        if (clearDetails) {
            clearDetails(view);
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<String> detailsList;
        List<SlotsPeopleJ> slotsPeopleList = null;
        List<String> markers;

        if (slots != null) {
            detailsList = slots.getDetails();
            slotsPeopleList = slots.getPeople();
            markers = slots.getMarkers();
        } else {
            L.e("SlotsVO is null");
            detailsList = null;
            markers = null;
        }

        // Nothing is drawn without slots, so the view keeps its previous content, or its cleared
        // content if clearDetails was true.
        if (slots != null) {
            initCircle(view, slots, circle, activity);
            initPeople(view, activity, slotsPeopleList, inflater, fm);
            initDetails(view, homeVO, activity, detailsList, markers, inflater);
        }
    }

    /**
     * Ring colours, cross, width and planned flag are applied only when circle is non-null;
     * otherwise the view keeps whatever ring it already had. Empty or null notes show the "none"
     * string.
     */
    private static void initCircle(View view, SlotsVO slots, CircleVO circle, Activity activity) {
        CircleView circleView = view.findViewById(R.id.circle);
        circleView.setTextColor(ContextCompat.getColor(activity, R.color.mid_gray));
        FontTextView line1 = view.findViewById(R.id.line1);
        FontTextView line2 = view.findViewById(R.id.line2);
        FontTextView line3 = view.findViewById(R.id.line3);
        FontTextView notes = view.findViewById(R.id.notes);
        line1.setText(slots.getLine1());
        line2.setText(slots.getLine2());
        line3.setText(slots.getLine3());
        circleView.setText(slots.getCircleText());
        String notesText = slots.getNotes();

        if (TextUtils.isEmpty(notesText)) {
            notes.setText(R.string.none);
        } else {
            notes.setText(notesText);
        }

        if (circle != null) {
            circleView.setRingColor(circle.getOuter());
            circleView.setInnerRingColor(circle.getInner());
            circleView.crossRing(circle.getCanc());
            circleView.setRingWidth(RING_WIDTH);
            circleView.setIsPlanned(circle.getPlanned());
        }
    }

    /**
     * Each person gets an inflated row. The underlined contact label starts INVISIBLE, which keeps
     * its space in the layout, and is shown and made clickable only when the person has a phone
     * number.
     */
    private static void initPeople(final View view, final Activity activity, List<SlotsPeopleJ> slotsPeopleList, final LayoutInflater inflater, final FragmentManager fm) {
        ViewGroup peopleContainer = view.findViewById(R.id.peopleContainer);

        if (slotsPeopleList != null && !slotsPeopleList.isEmpty()) {
            for (final SlotsPeopleJ slotsPeople : slotsPeopleList) {
                LinearLayout customView = (LinearLayout) inflater.inflate(R.layout.item_details_person, peopleContainer, false);
                FontTextView tvPerson = customView.findViewById(R.id.person);
                FontTextView tvCall = customView.findViewById(R.id.call);
                tvPerson.setText(slotsPeople.getName());
                SpannableString content = new SpannableString(activity.getString(R.string.contact));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvCall.setText(content);
                tvCall.setVisibility(View.INVISIBLE);

                if (!ERTextUtils.isEmpty(slotsPeople.getPhoneNumber())) {
                    tvCall.setVisibility(View.VISIBLE);
                    tvCall.setOnClickListener(v -> {
                        // The call dialog is skipped if the activity is already finishing when the
                        // tap arrives.
                        if (!activity.isFinishing()) {
                            DialogFactory.showCallDialog(activity, Html.fromHtml(slotsPeople.getName(), Html.FROM_HTML_MODE_LEGACY), slotsPeople.getPhoneNumber());

                        }
                    });
                }

                peopleContainer.addView(customView);
            }

        } else {
            // With no people, a single placeholder row reads "none", with 5 px of top padding and
            // an empty contact label.
            LinearLayout customView = (LinearLayout) inflater.inflate(R.layout.item_details_person, peopleContainer, false);
            TextView tvPerson = customView.findViewById(R.id.person);
            TextView tvCall = customView.findViewById(R.id.call);
            tvPerson.setText(R.string.none);
            tvPerson.setPadding(0, 5, 0, 0);
            tvCall.setText(R.string.empty);
            peopleContainer.addView(customView);
        }
    }

    /**
     * Appends detail rows and then marker rows to detailsContainer, then shows or hides
     * details_layout.
     */
    private static void initDetails(final View view, final HomeVO homeVO, final Activity activity, final List<String> detailsList, final List<String> markers, final LayoutInflater inflater) {
        ViewGroup detailsContainer = view.findViewById(R.id.detailsContainer);

        if (detailsList != null && !detailsList.isEmpty()) {
            for (String details : detailsList) {
                TextView customView = (TextView) inflater.inflate(R.layout.item_details_spetialty, detailsContainer, false);
                // Each detail string is rendered as legacy-mode HTML.
                customView.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                detailsContainer.addView(customView);
            }
        }

        if (markers != null) {
            for (String id : markers) {
                // homeVO must be non-null whenever markers is non-empty. Ids it doesn't know are
                // skipped and add no row.
                MarkersItemVO markersItemVO = homeVO.getMarkersById(id);

                if (markersItemVO != null) {
                    TextView customView = (TextView) inflater.inflate(R.layout.item_details_spetialty, detailsContainer, false);
                    String image = markersItemVO.getImage();
                    // Decoding icon
                    Bitmap icon = BitMapUtils.decodeBitmap(image);
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), icon);
                    // Setting text
                    String text = markersItemVO.getText();
                    customView.setText(text);
                    // The decoded icon, 12 dp tall from BitMapUtils, sits left of the text at its
                    // intrinsic size.
                    customView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    detailsContainer.addView(customView);
                }
            }
        }

        // Visibility depends on the lists, not on the rows actually added, so markers that all
        // fail lookup still show the layout with no marker rows. When both lists are empty, a
        // "none" row is added but the layout is hidden.
        if ((detailsList != null && !detailsList.isEmpty()) || (markers != null && !markers.isEmpty())) {
            view.findViewById(R.id.details_layout).setVisibility(View.VISIBLE);
        } else {
            TextView customView = (TextView) inflater.inflate(R.layout.item_details_spetialty, detailsContainer, false);
            customView.setText(ERotaApp.getContext().getString(R.string.none));
            detailsContainer.addView(customView);
            view.findViewById(R.id.details_layout).setVisibility(View.GONE);
        }
    }

}
