/*
 * Numeric keypad overlay for the password screen that keeps no input of its own. Each button press
 * becomes an integer key code sent through navigator.dispatchEvent to the fragment tagged
 * "PrivateVideoVerifyFragment", which builds and checks the password. Codes are 0 to 9 for digits,
 * -1 for back, 10 for undo, 11 for backspace and 12 for confirm. The receiver only accepts events
 * whose sender tag equals this fragment's title.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;

public class PasswordKeyboardFragment extends BaseFragment implements View.OnClickListener {

    public PasswordKeyboardFragment(){
        // This title is the sender tag that PrivateVideoVerifyFragment.onEvent compares against,
        // so renaming it silently stops every key from being handled.
        title = "PrivateVideoVerifyKeyboardFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_private_video_verify_keyboard, container, false);
        initViews();
        initData();
        return rootView;
    }

    @Override
    protected void initialize() {

    }

    protected void initViews() {
        setClickListener(R.id.iv_back, this);
        // ll_top has no case in onClick, so taps on it send no key.
        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.btn_num_0, this);
        setClickListener(R.id.btn_num_1, this);
        setClickListener(R.id.btn_num_2, this);
        setClickListener(R.id.btn_num_3, this);
        setClickListener(R.id.btn_num_4, this);
        setClickListener(R.id.btn_num_5, this);
        setClickListener(R.id.btn_num_6, this);
        setClickListener(R.id.btn_num_7, this);
        setClickListener(R.id.btn_num_8, this);
        setClickListener(R.id.btn_num_9, this);
        setClickListener(R.id.iv_undo, this);
        setClickListener(R.id.iv_backspace, this);
        setClickListener(R.id.btn_confirm, this);
    }

    protected void initData() {
    }

    @Override
    public boolean onBackPressed() {
        // Pops two back-stack entries, the same as the -1 key does in
        // PrivateVideoVerifyFragment.onEvent, and returns true to report the press as handled.
        fragmentManager.popBackStack();
        fragmentManager.popBackStack();
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                sendKey(-1);
                break;
            case R.id.iv_undo:
                sendKey(10);
                break;
            case R.id.iv_backspace:
                sendKey(11);
                break;
            case R.id.btn_num_0:
                sendKey(0);
                break;
            case R.id.btn_num_1:
                sendKey(1);
                break;
            case R.id.btn_num_2:
                sendKey(2);
                break;
            case R.id.btn_num_3:
                sendKey(3);
                break;
            case R.id.btn_num_4:
                sendKey(4);
                break;
            case R.id.btn_num_5:
                sendKey(5);
                break;
            case R.id.btn_num_6:
                sendKey(6);
                break;
            case R.id.btn_num_7:
                sendKey(7);
                break;
            case R.id.btn_num_8:
                sendKey(8);
                break;
            case R.id.btn_num_9:
                sendKey(9);
                break;
            case R.id.btn_confirm:
                sendKey(12);
                break;
        }
    }

    // forwards the pressed key to the verify fragment
    private void sendKey(int key){
        // The first argument is this fragment's title, which the verify fragment checks before
        // acting on the key code.
        navigator.dispatchEvent(getTitle(), "PrivateVideoVerifyFragment", key, null);
    }

}
