package com.ls.erota.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.ui.view.CircleView;
import com.ls.erota.util.BitMapUtils;
import com.ls.erota.util.SystemUtils;

/**
 * This is the abstract class which handles the rota cells.
 */
abstract class RotaCellsHandler {
  /**
   * Width the circle ring is reset to on every bind, so a ring width changed for one cell does not
   * carry over to a recycled view.
   */
  private static final float RING_WIDTH = 2.0F;
  private final int dayTimeColor;
  LayoutInflater layoutInflater;

  /**
   * This constructor initialises various variables which are common for all the cell layouts.
   *
   * @param layoutInflater Layout inflater which is used to inflate the view for the current cell.
   */
  RotaCellsHandler(LayoutInflater layoutInflater) {
    this.layoutInflater = layoutInflater;
    // Resolved once per handler and used as the default circle text colour for every cell it
    // binds.
    this.dayTimeColor = layoutInflater.getContext().getResources().getColor(R.color.light_text_color);
  }

  /**
   * This method is used to create the layout of the child cell and initialize the views for
   * the same.
   *
   * @param childView  The child view from list view.
   * @param parent     The Parent viewgroup of the child.
   * @param groupPosition  Current group position of the child entry.
   * @param childPosition  Current child position of the given item.
   *
   * @return This return view for the child cell.
   */
  final View createChildCell(View childView, ViewGroup parent, int groupPosition, int childPosition) {
    ChildCellHolder holder;
    // Inflate and look up the child views only when no recycled view is given. A recycled view
    // gets its holder back from the tag, so every view passed in must have come from this method.
    if (childView == null) {
      childView = layoutInflater.inflate(R.layout.list_item_three_lines_rota_cell, parent, false);
      holder = new ChildCellHolder(childView.getContext());
      holder.topView = childView.findViewById(R.id.topView);
      holder.centralView = childView.findViewById(R.id.centralView);
      holder.bottomView = childView.findViewById(R.id.bottomView);
      holder.circle = childView.findViewById(R.id.circle);
      holder.specialtyContainer = childView.findViewById(R.id.specialityEntriesContainer);

      // Drops the extra font padding above and below the text so the three stacked lines sit
      // closer together.
      holder.topView.setIncludeFontPadding(false);
      holder.centralView.setIncludeFontPadding(false);
      holder.bottomView.setIncludeFontPadding(false);
      childView.setTag(holder);
    } else {
      holder = (ChildCellHolder) childView.getTag();
    }

    //To ensure the correct images are shown, remove all specialty views
    holder.specialtyContainer.removeAllViews();

    //reset the text, ring width and text color of the circle
    final CircleView circle = holder.circle;
    // Circle state is reset before initChildViews so a subclass only sets what differs, and values
    // from a previous row never leak into this one.
    circle.setText("");
    circle.setRingWidth(RING_WIDTH);
    circle.setTextColor(dayTimeColor);

    initChildViews(groupPosition, childPosition, holder);
    return childView;
  }

  /**
   * This abstract method is used to initialize and populate the values of view used in various cell.
   *
   * @param groupPosition  Current group position of the child entry.
   * @param childPosition  Current child position of the given item.
   * @param holder         ChildCellHolder for holding the view required to create for this cell.
   */
  protected abstract void initChildViews(int groupPosition, int childPosition, ChildCellHolder holder);

  /**
   * This class holds the entire view and related variable used in the child cell.
   */
  static class ChildCellHolder {
    private final int transparentColor;
    private final int grayCircleColor;
    private final int colorMidGray;
    private final int colorBlack;
    private final int colorPlannedSession;
    private final LinearLayout.LayoutParams specialtyLayoutParams;
    private TextView topView;
    private TextView centralView;
    private TextView bottomView;
    private CircleView circle;
    private ViewGroup specialtyContainer;

    /**
     * Colours and icon layout params are resolved once per inflated cell, not on every bind.
     */
    private ChildCellHolder(Context context) {
      Resources res = context.getResources();
      transparentColor = res.getColor(android.R.color.transparent);
      grayCircleColor =res.getColor(R.color.gray_circle);
      colorMidGray = res.getColor(R.color.mid_gray);
      colorBlack = res.getColor(R.color.black_text_color);
      colorPlannedSession = res.getColor(R.color.planned_session_color);

      specialtyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Every icon in the cell shares this one params object, giving each a 2dp left gap.
      specialtyLayoutParams.setMargins(SystemUtils.getPixelsFromDip(2), 0, 0, 0);
    }

    void setTopViewVisibility(boolean visibility) {
      topView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    void setCentralViewVisibility(boolean visibility) {
      centralView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    void setBottomViewVisibility(boolean visibility) {
      bottomView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Null text is shown as empty. Planned leave is checked last, so its colour wins over the
     * strikethrough grey. Strikethrough only changes the colour here. setCentralText and
     * setBottomText follow the same rules.
     */
    void setTopText(CharSequence text, boolean visibility, boolean strikethrough, boolean isPlannedLeave) {
      if (text != null) {
        topView.setText(text);
      } else {
        topView.setText("");
      }
      setTopViewVisibility(visibility);
      if (strikethrough) {
        topView.setTextColor(colorMidGray);
      } else {
        topView.setTextColor(colorBlack);
      }
      if (isPlannedLeave) {
        topView.setTextColor(colorPlannedSession);
      }
    }

    void setCentralText(CharSequence text, boolean visibility, boolean strikethrough, boolean isPlannedLeave) {
      if (text != null) {
        centralView.setText(text);
      } else {
        centralView.setText("");
      }
      setCentralViewVisibility(visibility);
      if (strikethrough) {
        centralView.setTextColor(colorMidGray);
      } else {
        centralView.setTextColor(colorBlack);
      }
      if (isPlannedLeave) {
        centralView.setTextColor(colorPlannedSession);
      }
    }

    void setBottomText(CharSequence text, boolean visibility, boolean strikethrough, boolean isPlannedLeave) {

      if (text != null) {
        bottomView.setText(text);
      } else {
        bottomView.setText("");
      }
      setBottomViewVisibility(visibility);
      if (strikethrough) {
        bottomView.setTextColor(colorMidGray);
      } else {
        bottomView.setTextColor(colorBlack);
      }
      if (isPlannedLeave) {
        bottomView.setTextColor(colorPlannedSession);
      }
    }

    /**
     * Adds a new ImageView on each call. The container is cleared only at the start of
     * createChildCell.
     */
    void addSpecialtyImage(String iconUrl) {
      final ImageView specialtyImageView = new ImageView(specialtyContainer.getContext());
      final Bitmap bitmap = BitMapUtils.decodeBitmap(iconUrl);
      specialtyImageView.setImageBitmap(bitmap);

      specialtyImageView.setLayoutParams(specialtyLayoutParams);
      specialtyContainer.addView(specialtyImageView);
    }

    /**
     * Setting a ring colour also removes any cross drawn by cancelledRing.
     */
    void setInnerRingColor(int ringColor) {
      circle.crossRing(false);
      circle.setInnerRingColor(ringColor);
    }

    void setRingColor(int ringColor) {
      circle.crossRing(false);
      circle.setRingColor(ringColor);
    }

    void setIsPlanned(boolean isPlanned) {
      circle.setIsPlanned(isPlanned);
    }

    void setCircleText(String circleText) {
      circle.setText(circleText);
    }

    /**
     * Crosses the ring or clears the cross, and sets both ring colours in one call.
     */
    void cancelledRing(Boolean cancelled, int ringColor, int innerRingColor) {
      circle.crossRing(cancelled);
      circle.setRingColor(ringColor);
      circle.setInnerRingColor(innerRingColor);
    }
  }
}
