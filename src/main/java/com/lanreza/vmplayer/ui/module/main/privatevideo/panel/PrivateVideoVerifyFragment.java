/*
 * Password screen for private videos that either sets a six-digit password or checks one. It adds
 * PasswordKeyboardFragment into rl_root, receives its key codes in onEvent, and shows the typed
 * digits as asterisks. onResume picks the mode from whether "private_video_verify_key" holds a
 * value. On confirm, setting mode stores CryptoUtils.encrypt(salt, input) under that key, and
 * checking mode compares the same encryption with the stored value. Success pops two back-stack
 * entries and replaces rl_root with PrivateVideoFragment.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.media.CryptoUtils;
import com.lanreza.vmplayer.api.media.DeviceUtils;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;

public class PrivateVideoVerifyFragment extends BaseFragment implements View.OnClickListener {

    private PasswordKeyboardFragment keyboardFragment;
    private TextView tipsText;
    private TextView passwordText;
    /**
     * Digits typed so far; starts empty, is never set to null, and holds at most six characters.
     */
    private String inputPassword = "";
    /**
     * Refreshed on each onResume; checkPassword compares against it.
     */
    private String storedPassword;
    private String salt;
    /**
     * Chosen in onResume and not changed by confirmPassword, so it stays set until the next
     * resume.
     */
    private boolean isSettingPassword = false;
    private PrivateVideoFragment privateVideoFragment;

    public PrivateVideoVerifyFragment(){
        title = "PrivateVideoVerifyFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_private_video_verify, container, false);
        initViews();
        initData();
        return this.rootView;
    }

    @Override
    protected void initialize() {

    }

    protected void initViews() {
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.tv_enter_password, this);
        this.tipsText = (TextView)findViewInRoot(R.id.tv_enter_tips);
        this.passwordText = (TextView)findViewInRoot(R.id.tv_enter_password);

        // Falls back to an empty string so encrypt never receives null. Setting and checking use
        // the same salt, so a stored password matches only on a device that returns the same id.
        salt = DeviceUtils.getDeviceId(context);
        if(salt == null)
            salt = "";
    }

    protected void initData() {
        // The keypad is created once per view creation and added straight away.
        keyboardFragment = new PasswordKeyboardFragment();
        showKeyboard();
    }

    private void showKeyboard(){
        // The isAdded check keeps a tap on the password field from adding the keypad twice.
        if(keyboardFragment != null && !keyboardFragment.isAdded()){
            navigator.addFragment(R.id.rl_root, keyboardFragment, keyboardFragment.getTitle(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // a stored key means a password has already been set
        storedPassword = AppConfig.getValue("private_video_verify_key");
        if (storedPassword == null) {
            tipsText.setText(getResources().getString(R.string.fragment_private_video_verify_setting_tips));
            isSettingPassword = true;
        } else {
            tipsText.setText(getResources().getString(R.string.fragment_private_video_verify_enter_tips));
            isSettingPassword = false;
        }
    }

    public void onDestroy() {
        super.onDestroy();

        clearInput();
    }

    @Override
    public void onEvent(String tag, String targetTag, int action, Object data) {
        // Only events sent with the keypad's title are handled; the code table is in
        // PasswordKeyboardFragment.
        if(tag.equals("PrivateVideoVerifyKeyboardFragment")){
            switch(action){
                case -1:
                    // Back on the keypad pops two entries, matching
                    // PasswordKeyboardFragment.onBackPressed.
                    fragmentManager.popBackStack();
                    fragmentManager.popBackStack();
                    break;
                case 0:
                    appendDigit("0");
                    break;
                case 1:
                    appendDigit("1");
                    break;
                case 2:
                    appendDigit("2");
                    break;
                case 3:
                    appendDigit("3");
                    break;
                case 4:
                    appendDigit("4");
                    break;
                case 5:
                    appendDigit("5");
                    break;
                case 6:
                    appendDigit("6");
                    break;
                case 7:
                    appendDigit("7");
                    break;
                case 8:
                    appendDigit("8");
                    break;
                case 9:
                    appendDigit("9");
                    break;
                case 10:
                    // Undo clears the whole input, not just the last digit.
                    clearInput();
                    break;
                case 11:
                    deleteDigit();
                    break;
                case 12:
                    confirmPassword();
                    break;
            }
        }
    }

    private void appendDigit(String digit){
        if(digit == null) return;
        // Digits after the sixth are ignored: with "123456" typed, a further 7 leaves the input
        // unchanged.
        if(this.inputPassword.length() == 6) return;
        this.inputPassword += digit;
        String password = maskPassword(this.inputPassword);
        passwordText.setText(password);
    }

    private void clearInput(){
        this.inputPassword = "";
        passwordText.setText("");
    }

    private void deleteDigit(){
        // Backspace on empty input does nothing.
        int length = this.inputPassword.length();
        if(length > 0){
            this.inputPassword = this.inputPassword.substring(0, length - 1);
            String password = maskPassword(this.inputPassword);
            passwordText.setText(password);
        }
    }

    private void confirmPassword(){
        // Always true, since inputPassword is never null.
        if(this.inputPassword != null){
            Analytics.getInstance().log("execute", "result", "mine_private_video_verify");
            // Exactly six digits are required. Entering "1234" shows the request toast, logs the
            // short-length event and keeps the input so more digits can be added.
            if(this.inputPassword.length() != 6){
                Toast.makeText(context, getResources().getString(R.string.fragment_private_video_verify_enter_request_tips), Toast.LENGTH_LONG).show();
                Analytics.getInstance().log("execute", "result", "mine_private_video_verify_password_length_not_enough");
                return;
            }

            if(isSettingPassword){
                // In setting mode the first six-digit entry is stored and accepted without being
                // asked for twice.
                String encryptedPassword = CryptoUtils.encrypt(salt, this.inputPassword);
                AppConfig.setValue("private_video_verify_key", encryptedPassword);
            } else{
                if(!checkPassword(this.inputPassword)){
                    Toast.makeText(context, getResources().getString(R.string.fragment_private_video_verify_enter_error_tips), Toast.LENGTH_LONG).show();
                    Analytics.getInstance().log("execute", "result", "mine_private_video_verify_fail");
                    return;
                }
            }

            Toast.makeText(context, getResources().getString(R.string.fragment_private_video_verify_enter_success_tips), Toast.LENGTH_LONG).show();
            Analytics.getInstance().log("execute", "result", "mine_private_video_verify_success");

            // Cleared before leaving, so a later return does not start with old digits.
            this.inputPassword = "";
            // Two goBack calls, then the private video screen replaces rl_root. privateVideoFragment is
            // reused on later successful confirms.
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();

            if(privateVideoFragment == null){
                privateVideoFragment = new PrivateVideoFragment();
            }
            navigator.replaceFragment(R.id.rl_root, privateVideoFragment, privateVideoFragment.getTitle(), true);
        }
    }

    /**
     * Returns one asterisk per character, so "123" becomes "***"; null gives an empty string.
     */
    private String maskPassword(String password){
        String result = "";
        if(password == null) {
            return result;
        }
        for(int i = 0; i < password.length(); i++){
            result += "*";
        }
        return result;
    }

    /**
     * Encrypts the input with the same salt used when setting and compares it to the stored value,
     * so a match needs encrypt to return the same output for the same salt and input.
     */
    private boolean checkPassword(String password){
        if(password == null || storedPassword == null || salt ==  null){
            return false;
        }
        String encryptedPassword = CryptoUtils.encrypt(salt, password);
        return storedPassword.equals(encryptedPassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // The back arrow pops one entry, unlike the keypad's back key, which pops two.
                fragmentManager.popBackStack();
                break;
            case R.id.tv_enter_password:
                showKeyboard();
                break;

        }
    }


}
