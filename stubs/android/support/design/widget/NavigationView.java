/* Stand-in for the support design library's NavigationView (no registry here serves it). */
package android.support.design.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Unlike the real NavigationView, a FrameLayout, this stub is a LinearLayout.
 */
public class NavigationView extends LinearLayout {

    public NavigationView(Context context) {
        super(context);
    }

    public View inflateHeaderView(int res) {
        View header = LayoutInflater.from(getContext()).inflate(res, this, false);
        addView(header);
        return header;
    }
}
