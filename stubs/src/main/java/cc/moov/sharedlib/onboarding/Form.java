// Stand-in for the company's shared library: builds the plain views of its base screens in code
// (the library's own layouts are not shipped). Views carry tags so that they can be found.
package cc.moov.sharedlib.onboarding;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Form {
    public static LinearLayout column(Activity activity) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        column.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(column);
        activity.setContentView(scroll);
        return column;
    }

    public static EditText field(LinearLayout parent, String hint, String tag, int inputType) {
        EditText field = new EditText(parent.getContext());
        field.setHint(hint);
        field.setTag(tag);
        field.setInputType(inputType);
        field.setSingleLine();
        parent.addView(field);
        return field;
    }

    public static TextView text(LinearLayout parent, String text, String tag) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTag(tag);
        parent.addView(view);
        return view;
    }

    public static Button button(LinearLayout parent, String text, String tag,
                                View.OnClickListener listener) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    public static TextView link(LinearLayout parent, String text, String tag,
                                View.OnClickListener listener) {
        TextView link = text(parent, text, tag);
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        link.setPadding(0, 24, 0, 24);
        link.setOnClickListener(listener);
        return link;
    }

    public static String value(TextView view) {
        return view.getText().toString().trim();
    }
}
