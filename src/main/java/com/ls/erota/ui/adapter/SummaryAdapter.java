/*
 * Feeds a ListView a summary table stored as rows of strings. A row holding one cell wrapped in a
 * matching h2, h3 or h4 tag pair is drawn as a heading, and any other row becomes a horizontal
 * layout with one weighted text view per cell. The row kind is worked out again from the data on
 * every call, so setData alone is enough to change what is shown.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.util.ReplaceUtils;

import java.util.ArrayList;
import java.util.List;

public class SummaryAdapter extends BaseAdapter {

  /**
   * Row width split: the first cell takes 0.4 of the weight, and the other cells share the
   * remaining 0.6 equally.
   */
  private static final float MAX_VIEW_WEIGHT = 1f;
  private static final float FIRST_VIEW_IN_ROW_WEIGHT = 0.4f;
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_LINEAR_LAYOUT = 1;
  private final Context context;
  private List<List<String>> summary = new ArrayList<>();

  public SummaryAdapter(Context context) {
    this.context = context;
  }

  private static final int LAYOUT_ZERO_WIDTH = 0;

  public void setData(List<List<String>> summary) {
    this.summary = summary;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return summary.size();
  }

  @Override
  public List<String> getItem(int position) {
    return summary.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Matches the two type constants, so the ListView hands getView only a recycled view made for
   * the same type, which is why the row branch can cast convertView to ViewGroup.
   */
  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    return getSummaryRow(position).isHeader() ? TYPE_HEADER : TYPE_LINEAR_LAYOUT;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final LayoutInflater inflater = LayoutInflater.from(context);
    if (getItemViewType(position) == TYPE_HEADER) {
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.list_item_summary_header, parent, false);
      }
      return inflateHeader(position, convertView);
    } else {
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.list_item_summary, parent, false);
      }
      return inflateRow(position, (ViewGroup) convertView, parent);
    }
  }

  private View inflateRow(int position, ViewGroup convertView, ViewGroup parent) {
    // A recycled row still holds the cells of the row it showed before, so they are cleared before
    // the new cells are added.
    convertView.removeAllViews();
    final LayoutInflater inflater = LayoutInflater.from(context);
    final List<String> cells = getItem(position);
    // Example: four cells give (1 - 0.4) / 3 = 0.2 each, so the weights sum to 1. With one cell,
    // the float division by zero yields infinity without throwing, and that value goes unused
    // because the only cell takes the first-cell weight.
    final float weight = (MAX_VIEW_WEIGHT - FIRST_VIEW_IN_ROW_WEIGHT) / (cells.size() - 1);
    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LAYOUT_ZERO_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
    int i = 0;
    for (String text : cells) {
      final TextView cell = (TextView) inflater.inflate(R.layout.list_item_textview_summary, parent, false);
      if (i == 0) {
        //give more weight to the first cell in the row
        cell.setLayoutParams(new LinearLayout.LayoutParams(LAYOUT_ZERO_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, FIRST_VIEW_IN_ROW_WEIGHT));
      } else {
        cell.setLayoutParams(layoutParams);
      }
      cell.setText(text);
      convertView.addView(cell);
      i++;
    }
    return convertView;
  }

  private View inflateHeader(int position, View view) {
    final TextView leaveTitle = view.findViewById(R.id.leave_title);
    final List<String> item = getItem(position);
    // An empty row passes null on to ReplaceUtils.trim instead of failing on get(0).
    CharSequence text = item.isEmpty() ? null : item.get(0);
    text = ReplaceUtils.trim(text);
    leaveTitle.setText(text);
    leaveTitle.setTextSize(16);
    return view;
  }

  private SummaryRow getSummaryRow(int position) {
    final SummaryRow summaryRow = new SummaryRow();
    final List<String> row = getItem(position);
    summaryRow.setPosition(position);
    summaryRow.setRow(row);
    summaryRow.setHeader(false);
    // Only single-cell rows qualify, and the tags must open and close the text exactly, so leading
    // spaces or a pair like <h2>...</h3> give a normal row.
    if (row.size() == 1) {
      final String text = row.get(0);
      if ((text.startsWith("<h2>") && text.endsWith("</h2>"))
              || (text.startsWith("<h3>") && text.endsWith("</h3>"))
              || (text.startsWith("<h4>") && text.endsWith("</h4>"))) {
        summaryRow.setHeader(true);
      }
    }

    return summaryRow;
  }

  private static class SummaryRow {
    private List<String> row;
    private int position;
    private boolean isHeader;

    public List<String> getRow() {
      return row;
    }

    public void setRow(List<String> row) {
      this.row = row;
    }

    public int getPosition() {
      return position;
    }

    public void setPosition(int position) {
      this.position = position;
    }

    public boolean isHeader() {
      return isHeader;
    }

    public void setHeader(boolean header) {
      isHeader = header;
    }
  }
}
