/*
 * Hands the body of the update-check reply to UpdateManager.handleResponse and does nothing else.
 */
package com.lanreza.vmplayer.util;

import com.lanreza.vmplayer.net.HttpTask;

class UpdateCheckCallback implements HttpTask.ResultListener
{
	final UpdateManager updater;

	UpdateCheckCallback(UpdateManager updateManager)
	{
		updater = updateManager;
	}

	public boolean onResult(String content)
	{
		updater.handleResponse(content);
		return false;
	}
}
