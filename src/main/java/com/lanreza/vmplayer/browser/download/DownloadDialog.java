/*
 * Drives the in-browser download flow as a series of dialogs. start records the page and its
 * filter rule, showProgress opens a progress dialog that updateProgress animates, and loadInfo
 * parses the video list that was found and opens a list dialog in its place, or an error dialog
 * when the list is null. Only one dialog is held at a time; each show method first calls reset,
 * which stops the timer, cancels the length checker and dismisses what is open. The list adapter
 * starts a UrlLengthChecker whose callback fills in file sizes, and its play button passes the
 * selected entry to PlayerDispatcher.
 */
package com.lanreza.vmplayer.browser.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.AppState;
import com.lanreza.vmplayer.VideoItem;
import com.lanreza.vmplayer.browser.UrlLengthChecker;
import com.lanreza.vmplayer.browser.VideoListJson;
import com.lanreza.vmplayer.browser.WebFilterRule;
import com.lanreza.vmplayer.player.PlayerDispatcher;
import com.lanreza.vmplayer.util.FormatUtils;
import com.lanreza.vmplayer.util.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;

public class DownloadDialog {

	protected Context context;
	/**
	 * The one open dialog, whether progress, error or list; reset dismisses and clears it, so a
	 * new dialog is never stacked on an old one.
	 */
	Dialog dialog;
	PopupWindow popup;

	/**
	 * Parsed video list; loadInfo sets it, and the list adapter and DownloaderCallback read it,
	 * the callback writing lengths into its entries.
	 */
	VideoListJson info;
	/**
	 * Length checker for the current list dialog; reset cancels all its pending checks and drops
	 * it.
	 */
	UrlLengthChecker downloader;
	protected WebFilterRule request;

	ProgressBar progressBar;
	TextView messageView;
	/**
	 * Timer that steps the progress bar; updateProgress, loadInfo and reset cancel it first, and
	 * ProgressTimerTask cancels and clears it once it reaches its target.
	 */
	Timer timer;
	/**
	 * Host of the page URL, used as the analytics label when an entry turns out to have no length.
	 */
	String pageKey;

	long startTime;
	protected String pageUrl,extra;
	/**
	 * Optional values copied into the played item: the share pair only when both are non-empty,
	 * isHd only when it equals "true", resId only when non-empty.
	 */
	protected String shareType;
	protected String shareValue;
	protected String isHd;
	protected String resId;
	protected Boolean hdFlag;
	/**
	 * Records the request context for later stages; call it before loadInfo so that pageUrl, extra
	 * and pageKey are set when play and the analytics read them.
	 */
	protected void start(WebFilterRule r, String url,String e) {
		
		request = r;
		this.pageKey = UrlUtils.getHost(url);
		this.startTime = System.currentTimeMillis();
		
		this.pageUrl = url;
		this.extra = e;
	}

	protected DownloadDialog(Context c) {

		context = c;
	}

	protected boolean hasInfo() {
		
		return info != null;
	}
	
	protected void showProgress() {
		
		// Reset runs before the context check, so an earlier dialog and timer are cleared even
		// when nothing new can be shown.
		reset(false);
		
		if (context == null)
			return;
		
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.broswer_download_progress, null);
        
        progressBar = (ProgressBar) v.findViewById(R.id.PrsBar);
        messageView = (TextView) v.findViewById(R.id.txtMsg);
        
		builder.setView(v);
			
	    dialog = builder.create();
	    
	    // Outside taps and the back key can't cancel the dialog; the DismissKeyListener instead
	    // closes it through reset on any key event.
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.setOnKeyListener(new DismissKeyListener(this));
		
		dialog.show();
	}
	/**
	 * Releases every stage in a fixed order: the timer first, so no tick touches the bar once the
	 * dialog is gone, then pending length checks, then the dialog and the popup. Each reference is
	 * set to null, so a second call does nothing and the show methods can call it at any time.
	 */
	protected void reset(boolean sendAnalytics) {
		
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
		if (downloader != null)
		{
			downloader.cancelAll();
			downloader = null;
		}
		
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		
		if (popup != null)
		{
			popup.dismiss();
			popup = null;
		}
	}
	public void showError(String title, String msg) {

		reset(false);
		
		if (context == null)
			return;
		
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.broswer_download_error, null);

		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new CancelClickListener(this));
		
		TextView titleText = (TextView) v.findViewById(R.id.txtTitle);
		titleText.setText(title);
		
		TextView msgText = (TextView) v.findViewById(R.id.txtMsg);
		// The message is shown only while AppState.currentPath is set; otherwise the body stays
		// blank and only the title appears.
		if(AppState.currentPath!=null) {
			msgText.setText(msg);
		}
		else {
			msgText.setText("");
		}
        
		
		builder.setView(v);
        dialog = builder.create();
        
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new ErrorKeyListener(this));
        
		dialog.show();
	}
	public void loadInfo(String s) {
		
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		// A null result gives an error dialog that shows the fixed text info=null as both title
		// and message.
		if (s == null) {

			showError("info=null",
					"info=null");
		} else {

		    info = new VideoListJson(s, request != null ? request.checkType : null);
		    
		    showDownloadDialog();
		}
		
	}
	/**
	 * Sets the bar to percentage and the message to title; when type is above percentage, the bar
	 * then climbs one point per tick until it reaches type.
	 */
	public void updateProgress(int percentage, int type, String title) {

	    if (context == null) 
	        return;
	    
		// Cancelling the old timer first keeps only one animation running, so two tasks never set
		// the bar to competing values.
		if (timer != null) {

			timer.cancel();
			timer = null;
		}

		try {
		    
    		if (progressBar == null || messageView == null) {
    			
    			return;
    		}
    		
    		progressBar.setProgress(percentage);
    
    		messageView.setText(title);
    
    		// keep advancing the bar until it reaches the target value
    		if (percentage < type) {
    
    			// The task first runs after 200 ms and then every 300 ms, adding one per run:
    			// going from 40 to a target of 50 takes ten runs, so the bar reaches 50 at 200 + 9
    			// × 300 = 2900 ms, and the task then cancels the timer.
    			timer = new Timer();
    			timer.schedule(new ProgressTimerTask(this, percentage, type), 200, 300);
    		}
		}
		catch(Exception e) {
			
		}
	}
	
	/**
	 * Builds the list dialog for info. reset has to come before the adapter, because the adapter's
	 * constructor starts a new length checker that a later reset would cancel.
	 */
	protected void showDownloadDialog() {
		
		reset(false);
		
	    if (context == null)
            return;
	    
	    DownloadListAdapter adapter = new DownloadListAdapter(info);

	    View v = LayoutInflater.from(context).inflate(R.layout.broswer_download_dlg, null);
		
        ListView list = (ListView) v.findViewById(R.id.lsDownload);
        list.setAdapter(adapter);
        // Single choice with the adapter as the item listener: a tap moves selectedIndex and
        // redraws the highlight.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(adapter);
        
        ImageButton btnCancel = (ImageButton) v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new DownloadCancelListener(this));
        
        View btnPlay = v.findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(adapter);
        
        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtTitle.setText(info.getTitle());
        
        TextView txtTime = (TextView) v.findViewById(R.id.txtTime);
        String time = info.getDuration();
		
        // A duration of null or "0" counts as unknown and leaves the time blank.
        if (time != null && !time.equalsIgnoreCase("0"))
	     {
	    	 txtTime.setText(FormatUtils.formatDuration(time));
	     }
	     else
	     {
	    	 txtTime.setText("");
	     }
		 
	    ImageView imgThum = (ImageView) v.findViewById(R.id.imgThum);

        ImageLoader.getInstance().displayImage(info.getPicture(), imgThum);
        
        dialog = new Dialog(context, R.style.TransparentDialog);
        
        dialog.setContentView(v);
        
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogKeyListener(this));
        
		dialog.show();
	}
	
	
	
	/**
	 * Serves as list adapter, row-tap handler and play-button handler at once, so the index it
	 * keeps is the same one that play reads.
	 */
	class DownloadListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
	    
        /**
         * Index of the highlighted row; it starts at the first entry, so play works without a tap.
         */
        private int selectedIndex = 0;
        
        /**
         * Besides storing info, starts a fresh UrlLengthChecker over the whole playlist, with a
         * callback that writes the lengths back and refreshes this adapter.
         */
        public DownloadListAdapter(VideoListJson info) {
            
            DownloadDialog.this.info = info;
            
            DownloadDialog.this.downloader = new UrlLengthChecker();
            DownloadDialog.this.downloader.setListener(new DownloaderCallback(this, DownloadDialog.this));
            DownloadDialog.this.downloader.checkPlaylist(DownloadDialog.this.info);
        }
        @Override
        public int getCount() {
            return DownloadDialog.this.info.getCount();
        }

        @Override
        public Object getItem(int position) {
            return DownloadDialog.this.info.getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            VideoListJson.VideoEntry e = (VideoListJson.VideoEntry) getItem(position);

            View v = LayoutInflater.from(DownloadDialog.this.context).inflate(R.layout.broswer_download_dlg_item, null);
            
            TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtTitle.setText(e.getTitle());
            
            TextView txtDetail = (TextView) v.findViewById(R.id.txtDetile);
            
            ImageView imgThum = (ImageView) v.findViewById(R.id.imgThum);
            imgThum.setVisibility(View.GONE);
            
            long len = e.getLength();
            
            if (len > 0)
                txtDetail.setText(FormatUtils.formatFileSize(len));
            else
                txtDetail.setText("");
            
            
            ImageView imgPoint = (ImageView) v.findViewById(R.id.imgPoint);
            // The selected row shows the marker and orange text; every other row hides the marker
            // and uses black text.
            if(position == selectedIndex)
            {
                imgPoint.setVisibility(View.VISIBLE);
                txtTitle.setTextColor(DownloadDialog.this.context.getResources().getColor(R.color.orange));
                txtDetail.setTextColor(DownloadDialog.this.context.getResources().getColor(R.color.orange));
            }
            else
            {
                imgPoint.setVisibility(View.GONE);
                txtTitle.setTextColor(DownloadDialog.this.context.getResources().getColor(R.color.black));
                txtDetail.setTextColor(DownloadDialog.this.context.getResources().getColor(R.color.black));
            }
             
            return v;
        }

        /**
         * With no entries it only shows a toast. Otherwise it builds a VideoItem from the selected
         * entry, adds the page data, and for the play button closes everything before playback
         * starts.
         */
        @Override
        public void onClick(View v) {
            if(selectedIndex >= 0){
                if(getCount() == 0){
                    Toast.makeText(context, "No file can download!",Toast.LENGTH_LONG).show();
                }
                else{
                    VideoItem item =((VideoListJson.VideoEntry) getItem(selectedIndex)).toVideoItem();
                    item.put("pageUrl", pageUrl);
                    item.put("#extra", extra);
                    if (shareType != null && !shareType.equals("") && shareValue != null && !shareValue.equals("")) {
                        item.put("share_type", shareType);
                        item.put("share_value", shareValue);
                    }
                    if (isHd != null && isHd.equals("true")) {
                        item.put("is_hd", isHd);
                    }
                    if (resId != null && !resId.equals("")) {
                        item.put("res_id", resId);
                    }
                    switch(v.getId())
                    {
                        case R.id.btnPlay:
                             // Closing first cancels pending length checks and the dialog.
                             // Playback then starts at position 0 as an online stream, using the
                             // item's display title and redirect URL.
                             closeDialog(false);
                             PlayerDispatcher.getInstance().play(context, item.getDisplayTitle(), item.getRedirectUrl(), 0, PlayerDispatcher.PlayingType.PlayingType_Online);
                            break;
                    }
                        
                }
            }
            
                    
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            this.selectedIndex = position;
            notifyDataSetChanged();   
        }
        
        void closeDialog(boolean sendAnalytics) {

            reset(true);
        }
	    
	}
	

}
