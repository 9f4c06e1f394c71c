// Stand-in for the shared library's on/off switch: a platform Switch that reports its changes
// with itself as a MoovSwitch.
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

public class MoovSwitch extends Switch {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MoovSwitch switchView, boolean state);
    }

    public MoovSwitch(Context context) {
        super(context);
    }

    public MoovSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                listener.onCheckedChanged(MoovSwitch.this, checked);
            }
        });
    }
}
