/*
 * Fills a TableLayout, found inside a given view, with label and value rows, one row per inner
 * list of strings.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ls.erota.R;

import java.util.List;

public class LiveImpactExtraFieldsAdapter {

    private static final String TAG = "LiveImpactExtraFieldsAdapter";

    private final Context context;
    private final LayoutInflater inflater;
    private final TableLayout tableLayout;
    private final View view;

    public LiveImpactExtraFieldsAdapter(Context context, View view, int resId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.view = view;
        this.tableLayout = view.findViewById(resId);
    }

    /**
     * Rows are appended to whatever the table already holds, and nothing is cleared first. In each
     * inner list, index 0 is the label and index 1 is the value. Entries past index 1 are ignored,
     * and a missing entry leaves that cell as inflated.
     */
    public void displayData(List<List<String>> extraFields) {
        for (List<String> field : extraFields) {
            final TableRow row = (TableRow) inflater.inflate(R.layout.item_extra_field_row, null);

            final TextView label = row.findViewById(R.id.label);
            final TextView value = row.findViewById(R.id.value);

            if (field.size() >= 1) {
                label.setText(field.get(0));
            }
            if (field.size() >= 2) {
                value.setText(field.get(1));
            }

            tableLayout.addView(row);
        }
    }
}
