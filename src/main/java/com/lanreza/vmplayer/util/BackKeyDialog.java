/*
 * A dialog that passes the back key to its owner's listener along with the target dialog, and
 * falls back to normal handling when no listener is set.
 */
package com.lanreza.vmplayer.util;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * 在对话框上按返回键时通知监听器
 *
 */
class BackKeyDialog extends Dialog {
	final MessageDialog owner;
	final MessageDialog target;

	BackKeyDialog(MessageDialog owner, Context context, int restId, MessageDialog target) {
		super(context, restId);
		
		this.owner = owner;
		this.target = target;
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && owner.listener != null) {
			owner.listener.onBackPressed(target);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
