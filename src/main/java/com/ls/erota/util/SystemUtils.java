/*
 * Small Android helpers: converting dp to pixels with the system display metrics, getting
 * stack-trace text, finding a view's position in its window, and deeply comparing two Bundles.
 */
package com.ls.erota.util;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class SystemUtils {
  /**
   * Prevents instantiation.
   */
  private SystemUtils() {

  }

  public static int getPixelsFromDip(float dps) {
    // The cast truncates: 10.5 dp at density 1.5 gives 15.75, which is returned as 15.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, Resources.getSystem().getDisplayMetrics());
  }

  public static String convertStackTrace(Throwable throwable) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    return sw.toString();
  }

  public static boolean hasHoneycomb() {
    return true;
  }

  public static Point getAbsolutePosition(View view) {
    int[] coordinates = {0, 0};
    view.getLocationInWindow(coordinates);
    return new Point(coordinates[0], coordinates[1]);
  }

  /**
   * Two nulls are equal. Otherwise the sizes must match, and each key in the first Bundle must map
   * to an equal value in the second, with nested Bundles compared recursively.
   */
  public static boolean equalBundles(Bundle bundle1, Bundle bundle2) {
    if (bundle1 == null && bundle2 == null) {
      return true;
    } else if (bundle1 == null || bundle2 == null) {
      return false;
    } else {
      if (bundle1.size() != bundle2.size()) {
        return false;
      } else {
        for (String key : bundle1.keySet()) {
          Object val1 = bundle1.get(key);
          Object val2 = bundle2.get(key);
          if (val1 instanceof Bundle && val2 instanceof Bundle) {
            if (!equalBundles((Bundle) val1, (Bundle) val2)) {
              return false;
            }
          } else {
            if (val1 == null) {
              // A null in the first Bundle matches only a key that exists in the second with a
              // null value. A missing key also gives null from get, so containsKey tells the two
              // cases apart.
              if (val2 == null && bundle2.containsKey(key)) {
                // ok null == null
              } else {
                return false;
              }
            } else if (!val1.equals(val2)) {
              return false;
            }
          }
        }
      }
    }

    return true;
  }
}
