/*
 * Base activity that gives subclasses a support FragmentManager and a FragmentNavigator built on
 * it, then calls their setupViews and setupData hooks in that order during onCreate. Back and menu
 * presses go to abstract handlers whose return value decides whether the event is consumed.
 * currentFragment is kept up to date through the OnFragmentStartListener callback.
 */
package com.lanreza.vmplayer.ui.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.lanreza.vmplayer.ui.common.fragment.FragmentNavigator;
import com.lanreza.vmplayer.ui.common.fragment.OnFragmentStartListener;

public abstract class BaseFragmentActivity extends FragmentActivity implements
        OnFragmentStartListener {

    protected Fragment currentFragment;
    protected FragmentManager fragmentManager;
    protected FragmentNavigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigator is created before the hooks run, so setupViews and setupData can already
        // use it.
        this.fragmentManager = this.getSupportFragmentManager();
        this.navigator = new FragmentNavigator(fragmentManager);
        setupViews();
        setupData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back and menu presses are not passed to super.onKeyDown; the handler's result is
                // returned as is.
                ret = onBackKey();
                break;
            case KeyEvent.KEYCODE_MENU:
                ret = onMenuKey();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    @Override
    public void onFragmentStarted(Fragment fragment) {
        this.currentFragment = null;
        this.currentFragment = fragment;
    }

    protected abstract void setupViews();

    protected abstract void setupData();

    public abstract boolean onBackKey();

    public abstract boolean onMenuKey();

}
