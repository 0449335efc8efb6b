package com.lanreza.vmplayer.ui.module.main.lists.feedback;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lanreza.vmplayer.net.HttpTask;

import org.json.JSONObject;

/**
 * Handles the feedback upload reply. It hides the loading bar, and only a JSON reply whose
 * "status" is "1" counts as success: it shows a toast and clears both text fields and every option
 * button. A null, empty or unparsable reply, or any other status, shows the failure toast. It
 * returns false on both paths.
 */
class FeedbackCallback implements HttpTask.ResultListener {
	
	final FeedbackFragment fragment;
	
	FeedbackCallback(FeedbackFragment instance) {
		this.fragment = instance;
	}

	@Override
	public boolean onResult(String s) {
		fragment.loadingBar.setVisibility(View.GONE);
		try{
			if(s != null && !s.equals("")){
				JSONObject obj = new JSONObject(s);
				String status = obj.optString("status");
				// Parse errors are caught below and fall through to the failure toast.
				if(status != null && status.equals("1")){
					Toast.makeText(fragment.context,"Feedback done", Toast.LENGTH_LONG).show();
					fragment.contentInput.setText("");
					fragment.contactInput.setText("");
					for(Object o:fragment.optionButtons) {
						RadioButton rb = (RadioButton)o;
						rb.setChecked(false);
					}
					return false;
				} 
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Toast.makeText(fragment.context,"Feedback fail, Please try again!", Toast.LENGTH_LONG).show();	
		return false;
	}
	
}
