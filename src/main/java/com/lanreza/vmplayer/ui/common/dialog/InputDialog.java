/*
 * Dialog fragment with one text field and two buttons that hands the typed text to an
 * InputListener. configure stores the hint, button labels and listener before the view is created.
 * onCreateView hides the title bar, asks for the soft keyboard and inflates the layout, and
 * onResume fills the field from an optional "PreShowText" argument. Either button passes the
 * current text to its listener method and dismisses the dialog. onDismiss then clears the field
 * and the prefill and calls onDismissed.
 */
package com.lanreza.vmplayer.ui.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;

public class InputDialog extends BaseDialogFragment implements
        View.OnClickListener {

    private EditText inputField;
    private TextView leftButton;
    private TextView rightButton;

    private String hint, leftText, rightText, preShowText;

    private InputListener callback;

    public interface InputListener {
        void onLeftConfirmed(String text);

        void onRightConfirmed(String text);

        void onDismissed();
    }

    public InputDialog() {
        this.title = "InputDialog";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard when the dialog window gets focus, so the
        // user can type straight away.
        getDialog()
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        this.rootView = inflater.inflate(R.layout.dialog_input, container);
        initViews();
        onViewsReady();

        return this.rootView;
    }

    protected void initViews() {
        this.inputField = (EditText) findViewInRoot(R.id.et_input);
        this.leftButton = (TextView) findViewInRoot(R.id.tv_left);
        this.rightButton = (TextView) findViewInRoot(R.id.tv_right);

        // Cleared here because onResume, which runs after view creation, sets the real starting
        // text.
        this.inputField.setText("");
        this.inputField.setHint(hint);
        this.leftButton.setText(leftText);
        this.rightButton.setText(rightText);

        setClickListener(R.id.tv_left, this);
        setClickListener(R.id.tv_right, this);
    }

    protected void onViewsReady() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Arguments are read on every resume, so a dialog coming back to the foreground has its
        // typed text replaced by the "PreShowText" value, or cleared when there is none.
        if (getArguments() != null) {
            preShowText = getArguments().getString("PreShowText");
        }

        if (preShowText != null) {
            inputField.setText(preShowText);
        } else {
            inputField.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                if (callback != null) {
                    // The text is read before dismiss(), because onDismiss clears the field.
                    callback.onLeftConfirmed(inputField.getText().toString());
                }

                this.dismiss();
                break;

            case R.id.tv_right:
                if (callback != null) {
                    callback.onRightConfirmed(inputField.getText().toString());
                }

                this.dismiss();
                break;
        }
    }

    /**
     * Must be called before the view is created, since initViews reads these values; a null
     * callback turns off every listener call.
     */
    public void configure(String hint, String leftText, String rightText,
                          InputListener callback) {
        this.hint = null;
        this.leftButton = null;
        this.rightButton = null;
        this.callback = null;

        this.hint = hint;
        this.leftText = leftText;
        this.rightText = rightText;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Clearing the field and nulling preShowText means a reshown instance starts empty unless
        // its arguments supply text.
        inputField.setText("");

        preShowText = null;

        if (callback != null) {
            callback.onDismissed();
        }
    }

}
