// Stand-in for the shared library's message dialog: a title, a message, an OK button and an
// optional Cancel button (shown once its text is set). A button calls onOK or onCancel, then the
// dialog closes; every close (button, back) then calls onDismiss.
package cc.moov.sharedlib.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class BasicDialog extends AlertDialog {
    public interface OnStateChangeListener {
        void onOK(BasicDialog dialog);
        void onCancel(BasicDialog dialog);
        void onDismiss(BasicDialog dialog);
    }

    private OnStateChangeListener mListener;

    public BasicDialog(Context context) {
        super(context);
        setOKButtonText("OK");
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) mListener.onDismiss(BasicDialog.this);
            }
        });
    }

    public void setOKButtonText(String text) {
        setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) mListener.onOK(BasicDialog.this);
            }
        });
    }

    public void setCancelButtonText(String text) {
        setButton(BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) mListener.onCancel(BasicDialog.this);
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }
}
