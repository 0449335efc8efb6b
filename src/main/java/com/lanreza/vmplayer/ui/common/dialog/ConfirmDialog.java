/*
 * Two-button confirmation dialog fragment. The caller passes title, message, button labels and a
 * ConfirmListener to configure before showing it. onCreateView then inflates the layout, and
 * initViews copies those strings into the views. A button click calls the matching listener method
 * and dismisses the dialog. Every dismissal then calls onDismissed, so a click makes the listener
 * hear two calls.
 */
package com.lanreza.vmplayer.ui.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;

public class ConfirmDialog extends BaseDialogFragment implements
        View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    private String titleText, content, leftText, rightText;

    /**
     * May be null; each call through it is checked first.
     */
    private ConfirmListener callback;

    public interface ConfirmListener {
        void onLeftClick();

        void onRightClick();

        void onDismissed();
    }

    public ConfirmDialog() {
        this.title = "ConfirmDialog";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's own title bar, since the title is shown in tv_title instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.rootView = inflater.inflate(R.layout.dialog_confirm, container);
        initViews();
        // Hook for subclasses that runs after the views are filled in; empty here.
        onViewsReady();

        return this.rootView;
    }

    protected void initViews() {
        this.titleView = (TextView) findViewInRoot(R.id.tv_title);
        this.contentView = (TextView) findViewInRoot(R.id.tv_content);
        this.leftButton = (TextView) findViewInRoot(R.id.tv_left);
        this.rightButton = (TextView) findViewInRoot(R.id.tv_right);

        // The values come from configure; if it was never called, the text views are left empty.
        this.titleView.setText(titleText);
        this.contentView.setText(content);
        this.leftButton.setText(leftText);
        this.rightButton.setText(rightText);

        setClickListener(R.id.tv_left, this);
        setClickListener(R.id.tv_right, this);
    }

    protected void onViewsReady() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                if (callback != null) {
                    callback.onLeftClick();
                }

                this.dismiss();
                break;

            case R.id.tv_right:
                if (callback != null) {
                    callback.onRightClick();
                }

                this.dismiss();
                break;
        }
    }

    /**
     * Stores the values that initViews reads, so it must be called before the dialog's view is
     * created; a later call doesn't change views already shown. A null callback turns off every
     * listener call.
     */
    public void configure(String title, String content, String leftText, String rightText,
                          ConfirmListener callback) {
        this.titleText = null;
        this.content = null;
        this.leftButton = null;
        this.rightButton = null;
        this.callback = null;

        this.titleText = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs for every dismissal, including the dismiss() after a button click, so onDismissed
        // follows onLeftClick or onRightClick.
        if (callback != null) {
            callback.onDismissed();
        }
    }

}
