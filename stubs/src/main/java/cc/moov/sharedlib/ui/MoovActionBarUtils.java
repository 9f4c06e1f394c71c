// Stand-in for the company's shared library: the screens' action bar, a custom view with the
// title and up, settings and edit buttons (shown once given an action).
package cc.moov.sharedlib.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoovActionBarUtils {

    public static void Setup(Activity activity, int titleRes) {
        activity.setTitle(titleRes);
        ActionBar actionBar = activity.getActionBar();
        // Built on the bar's themed context, the texts read light on the dark bar.
        LinearLayout bar = new LinearLayout(actionBar.getThemedContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addButton(bar, "\u2039", "up");
        TextView title = new TextView(bar.getContext());
        title.setText(titleRes);
        title.setTag("title");
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The edit action ends an edit: its button reads Done.
        addButton(bar, "Done", "edit");
        addButton(bar, "Settings", "settings");
        actionBar.setCustomView(bar, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public static void UpAction(Activity activity, View.OnClickListener listener) {
        setAction(activity, "up", listener);
    }

    public static void SettingsAction(Activity activity, View.OnClickListener listener) {
        setAction(activity, "settings", listener);
    }

    public static void EditAction(Activity activity, View.OnClickListener listener) {
        setAction(activity, "edit", listener);
    }

    public static void showEditButton(Activity activity) {
        button(activity, "edit").setVisibility(View.VISIBLE);
    }

    public static void hideEditButton(Activity activity) {
        button(activity, "edit").setVisibility(View.GONE);
    }

    private static void addButton(LinearLayout bar, String text, String tag) {
        Button button = new Button(bar.getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTag(tag);
        button.setVisibility(View.GONE);
        bar.addView(button);
    }

    private static void setAction(Activity activity, String tag, View.OnClickListener listener) {
        View button = button(activity, tag);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    private static View button(Activity activity, String tag) {
        return activity.getActionBar().getCustomView().findViewWithTag(tag);
    }
}
