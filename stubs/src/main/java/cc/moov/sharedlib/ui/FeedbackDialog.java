// Stand-in for the company's shared library: a dialog that takes the user's message about a
// session and POSTs it to the cloud replacement (/api/v1/feedback).
package cc.moov.sharedlib.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cc.moov.sharedlib.cloud.ServerConfig;
import cc.moov.sharedlib.common.ApiHelper;
import cc.moov.sharedlib.models.StringBodyRequest;
import cc.moov.sharedlib.onboarding.User;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class FeedbackDialog extends AlertDialog {
    private final EditText mMessage;
    private String mSessionId;

    public FeedbackDialog(final Context context) {
        super(context);
        setTitle("Report issue");
        mMessage = new EditText(context);
        mMessage.setHint("What went wrong?");
        setView(mMessage);
        setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                send(context);
            }
        });
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    private void send(final Context context) {
        JsonObject body = new JsonObject();
        User user = User.getCurrentUser();
        body.addProperty("user_id", user != null ? user.getUserId() : null);
        body.addProperty("session_id", mSessionId);
        body.addProperty("message", mMessage.getText().toString());
        ApiHelper.getSingleton().addRequest(new StringBodyRequest<JsonObject>(Request.Method.POST,
                ServerConfig.getServerURL() + "/api/v1/feedback", body.toString(), new Gson(), JsonObject.class,
                response -> Toast.makeText(context, "Thanks for your feedback", Toast.LENGTH_SHORT).show(),
                error -> Toast.makeText(context, "Feedback not sent", Toast.LENGTH_SHORT).show()));
    }
}
