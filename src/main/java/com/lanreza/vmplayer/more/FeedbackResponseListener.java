/*
 * Handles the reply to a feedback submission. The progress bar is hidden first in every case. Only
 * a JSON reply whose status is "1" counts as success; it shows a toast, empties both text fields
 * and unchecks every option. A null or empty reply, any other status, or a parse error falls
 * through to the failure toast.
 */
package com.lanreza.vmplayer.more;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lanreza.vmplayer.net.HttpTask;

import org.json.JSONObject;

class FeedbackResponseListener
        implements HttpTask.ResultListener {

    final FeedbackPage page;

    FeedbackResponseListener(FeedbackPage page) {
        this.page = page;
    }

    public boolean onResult(String result) {
        page.submitProgress.setVisibility(View.GONE);
        try {
            if ((result != null) && (!result.equals(""))) {
                // optString returns an empty string, not null, when status is missing, so that
                // case fails the equals check.
                String status = new JSONObject(result).optString("status");
                if ((status != null) && (status.equals("1"))) {
                    Toast.makeText(page.activity, "Feedback done", Toast.LENGTH_LONG)
                            .show();
                    page.contentInput.setText("");
                    page.contactInput.setText("");
                    for (Object object : page.optionButtons) {
                        RadioButton button = (RadioButton) object;
                        button.setChecked(false);
                        // keep the toggle state in sync with the cleared check
                        button.setTag(false);
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(page.activity, "Feedback fail, Please try again!", Toast.LENGTH_LONG).show();
        return false;
    }
}
