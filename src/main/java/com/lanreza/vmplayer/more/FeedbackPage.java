/*
 * Feedback screen. It lays out the fixed problem labels as toggleable radio buttons in rows of
 * columnCount. On submit it joins the checked labels, reads the contact and description fields,
 * and posts them as a report_online request. The description must not be empty. A progress bar
 * shows while the request runs; FeedbackResponseListener hides it, reports the outcome and clears
 * the form on success.
 */
package com.lanreza.vmplayer.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ButtonScreen;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InlinedApi", "NewApi" })
public class FeedbackPage extends ButtonScreen {
    private final String[] optionLabels = new String[]{
            "Player no sound",
            "Player no picture",
            "Failed to open the video",
            "Failed to open mp3",
            "Online play failed",
            "Others"
    };
    // Buttons per row; both the row count and the size of the last row are derived from it.
    private int columnCount = 2;
    // Holds every created button in label order; the submitted text and the reset after success
    // both walk this list.
    List optionButtons = new ArrayList();
    private ViewGroup optionContainer;
    View submitProgress;
    EditText contactInput, contentInput;

    public FeedbackPage(Context context) {
        super(context, R.layout.page_feedback);
        this.trackingName = "Feedback";
        setClickListeners(new int[]{R.id.btnFeedBackSubmit, R.id.btnBack});
        submitProgress = (ProgressBar) findView(R.id.loadingProgressBar);
        optionContainer = ((ViewGroup) findView(R.id.layFb));
        contactInput = ((EditText) findView(R.id.et_feedback_contact));
        contentInput = ((EditText) findView(R.id.et_feedback_content));
        attachToContainer();
    }

    private void attachToContainer() {
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One weighted params object is shared by all buttons, so the buttons in a row split its
        // width equally.
        RadioGroup.LayoutParams layp1 = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        int optionLength = optionLabels.length;
        // Rows = ceil(labels / columns): 6 labels in 2 columns give 3 rows, and 5 labels would
        // also give 3.
        for (int row = 0; row < Math.ceil((float) optionLength / columnCount); row++) {
            LinearLayout lineLayout = new LinearLayout(activity);
            lineLayout.setLayoutParams(lineParams);
            lineLayout.setGravity(Gravity.CENTER_VERTICAL);
            int col;
            // Full rows take columnCount buttons and the last row takes the remainder. With 5
            // labels, row 2 checks (2+1)*2 = 6, which is not below 5, so col = 5 - 2*2 = 1. With
            // the 6 labels here, the last row gets 6 - 4 = 2.
            if ((row + 1) * columnCount < optionLength) {
                col = columnCount;
            } else {
                col = optionLength - row * columnCount;
            }
            for (int columnIndex = 0; columnIndex < col; columnIndex++) {
                int index = row * columnCount + columnIndex;
                String label = optionLabels[index];

                RadioButton radioButton = new RadioButton(activity);
                radioButton.setLayoutParams(layp1);
                // The tag holds the toggle state that ToggleClickListener reads; it starts false
                // to match the unchecked button.
                radioButton.setTag(false);

                // The buttons sit in plain LinearLayouts rather than a RadioGroup, so several can
                // be checked at once, and the listener lets a click uncheck one.
                radioButton
                        .setOnClickListener(new ToggleClickListener(this, radioButton));
                radioButton.setText(label);
                radioButton.setTextSize(15.0F);
                lineLayout.addView(radioButton);
                optionButtons.add(radioButton);
            }
            optionContainer.addView(lineLayout);
        }
    }

    // Joins the checked labels with ';' in list order: checking the first and last gives "Player
    // no sound;Others". With none checked the result is an empty string.
    private String selectedOptionsText() {
        String optionsString = "";
        for (Object optionButton : optionButtons) {
            RadioButton radioButton = (RadioButton) optionButton;
            if (radioButton.isChecked()) {
                String radioText = radioButton.getText().toString();
                if (!"".equals(optionsString))
                    radioText = optionsString + ";" + radioText;
                optionsString = radioText;
            }
        }
        return optionsString;
    }

    @Override
    protected void onViewClicked(View v, int position) {
        super.onViewClicked(v, position);
        if (position == R.id.btnFeedBackSubmit) {
            submitFeedback();
        }
    }

    // Only the description is required; contact and options may be empty and are then sent as
    // empty strings.
    private void submitFeedback() {
        String feedbackString = selectedOptionsText();
        String feedBackContact = contactInput.getText().toString().trim();
        String feedBackContent = contentInput.getText().toString().trim();

        if (feedBackContent.equals("")) {
            Toast.makeText(activity, "Description should not be empty",
                    Toast.LENGTH_SHORT).show();
            contentInput.requestFocus();
            return;
        }
        // The keyboard is hidden and progress shown only after validation passes, so a failed
        // check leaves the screen as it was.
        FormatUtils.hideKeyboard(activity);
        submitProgress.setVisibility(View.VISIBLE);
        HttpTask httpTask = new HttpTask();
        // The response listener holds this page so it can hide the progress bar and reset the
        // form.
        httpTask.configure("report_online", 0, new FeedbackResponseListener(this));
        httpTask.params.put("report_type", feedbackString);
        httpTask.params.put("report_content", feedBackContent);
        httpTask.params.put("report_contact", feedBackContact);
        httpTask.load();
    }
}
