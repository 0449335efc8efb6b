/*
 * Collects analytics events as flat string lists and hands them to an uploader that groups them
 * into batches, saves each batch under the log directory and posts batches over HTTP. log,
 * logDebug and logParsed all go through record, which builds the list and passes it to dispatch.
 * dispatch holds lists while no sink exists and replays them in order once one does. The uploader
 * reloads saved batches at start, queues a batch when it is full, and sends the first queued batch
 * when no request is running and a network is up.
 */
package com.lanreza.vmplayer.util;

import android.os.Handler;
import android.util.Log;

import com.lanreza.vmplayer.net.HttpHeader;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.net.ParamList;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打点流程：
 * 1）每条记录加入当前批次，并写入日志目录
 * 2）批次满后放入待发送列表
 * 3）有网络时用http发送待发送列表中的第一个批次
 */
public class Analytics {
	static Analytics instance;
	
	/**
	 * Creates the shared instance lazily and without locking; the field is assigned before init
	 * runs.
	 */
	public static Analytics getInstance() {
		if (instance==null) {
			instance = new Analytics();
			instance.init();
		}
		return instance;
	}
	
	private Analytics() {
		
	}
	
	public void init() {
		sink = new AnalyticsUploader();
		client = new HttpTask();
	}

	
	LogSink sink;
	HttpTask client;
	
	int logCount=0;
	
	public void log(String e, Object... params) {
		this.record(e, params);
	}

	/**
	 * Only the first 20 calls are recorded. The counter keeps rising, so every later call is
	 * dropped for the life of the instance.
	 */
	public void logDebug(String where, String log) {
		logCount ++;

		if (logCount<=20)
			this.record("debug", "where", where, "log", log);
	}
	
	/**
	 * Takes the JSON "code" value as the event name and records the remaining pairs; input without
	 * a code records nothing.
	 */
	public void logParsed(String parsedJson) {
		ParamList params = new ParamList();
		params.addFromJsonString(parsedJson);

		String e = params.getParam("code");
		if (e!=null) {
			params.removeParam("code");
			this.record(e, params);
		}
	}

	/**
	 * Builds [event, network type, Unix seconds, key, value, ...]. For example, log("play", "id",
	 * 5) yields ["play", net, secs, "id", "5"]. Any argument that is neither a ParamList nor a key
	 * string drops the whole event. A final key with no value throws, and the catch below swallows
	 * it.
	 */
	synchronized void record(String e, Object... params) {
		// Recording is on unless "ane" is stored with a value other than "yes".
		if (!AppConfig.getBool("ane", true))
			return;

		try {
			ArrayList<String> f = new ArrayList<String>();
			
			f.add(e);
			f.add(AppConfig.getValue("network_type"));
			f.add(String.valueOf(System.currentTimeMillis()/1000));
			
			for (int i=0; i<params.length; i++) {
				Object obj = params[i];
				if (obj instanceof ParamList) {
					ParamList p = (ParamList)obj;
					
					for (HttpHeader h : (Iterable<HttpHeader>) p) {
						f.add(h.key);
						f.add(h.value);
					}
				}
				else if (obj instanceof String) {
					String key = (String)obj;
					Object value = params[i+1];
					
					if (value==null)
						value = "null";
					
					f.add(key);
					if (value instanceof String)
						f.add((String)value);
					else
						f.add(value.toString());

					// Skips the value that was consumed with its key.
					i++;
				}
				else {
					Log.w("Analytics", "erro params");
					return;
				}
			}
			
			Log.w("Ana-add", "---action["+f.get(0)+"]["+f.get(1)+"]["+f.get(2)+"]");
			for(int i = 3; i < f.size(); i+=2){
				Log.w("Ana-add", "---add:"+f.get(i)+"="+f.get(i+1));
			}
			Log.w("Ana-add", "--------");
			
			this.dispatch(f);
		}
		catch (Exception e1) {
		
		}
	}

	public interface LogSink {
		public void deliver(ArrayList<String> f);
	}
	
	/**
	 * Lists that arrive while sink is null wait in mTempList. The first call after a sink exists
	 * delivers them in arrival order ahead of the new list.
	 */
	public void dispatch(ArrayList<String> f) {
		if(sink == null){
			Log.w("Analytics", "mAnalyticsIInf==null");
			if(mTempList==null){
				mTempList = new ArrayList<ArrayList<String>>();
			}
			mTempList.add(f);
			
		}else{
			if(mTempList!=null){
				Log.w("Analytics", "mTempList!=null");
				for(ArrayList<String> item : mTempList)
				{
					sink.deliver(item);
				}
				mTempList = null;
			}
			sink.deliver(f);
		}
	}
	
	ArrayList<ArrayList<String>> mTempList;
	
	 class AnalyticsUploader implements LogSink {
		HttpTask client;
		EventRecord currentBatch;
		Handler handler = new Handler();
		ArrayList batches = new ArrayList();
		Timer timer = new Timer(true);
		File logDir;

		/**
		 * Needs a thread with a Looper because of the Handler field. Starts a daemon flush every
		 * 60 seconds and loads each log file as a batch, deleting files with no events.
		 */
		public AnalyticsUploader() {
			timer.schedule(new FlushTimerTask(this, Analytics.this), 60000, 60000);
			
			logDir = new File(AppConfig.getValue("gPathLog"));
			
			File[] logFiles = logDir.listFiles();	
			if (logFiles!=null) {
	
				for (File logFile : logFiles) {
					EventRecord batch = new EventRecord();
					batch.load(logDir, logFile.getName());
					
					if (batch.size()==0)
						batch.delete(logDir);
					else
						batches.add(batch);
				}
			}
		}
			
		/**
		 * Each event becomes action_code, network_type and log_time, plus a log_content object
		 * when key/value pairs follow. A JSON failure abandons the send, and the batch stays
		 * queued.
		 */
		void sendBatch(final EventRecord batch) {
			Log.w("Analytics", "sendToServer count=" + batch.size());
			String json = "";
			try{
				JSONArray jarr = new JSONArray();
				for(ArrayList items: (Iterable<ArrayList>) batch){
					JSONObject obj_item = new JSONObject();
					
					obj_item.put("action_code", items.get(0));
					obj_item.put("network_type", items.get(1));
					obj_item.put("log_time", items.get(2));
					Log.w("Analytics", "send action:"+obj_item.toString());
					if(items.size() > 3){
						JSONObject obj_content = new JSONObject();
						for(int i = 3; i < items.size(); i+=2){
							obj_content.put((String) items.get(i), items.get(i+1));
						}
						obj_item.put("log_content", obj_content);
					}
					jarr.put(obj_item);
				}
				
				json = jarr.toString();	
				
			}catch(Exception e){
				return;
			}
			
			client = new HttpTask();
			client.params.put("request_time", String.valueOf(System.currentTimeMillis()/1000));
			client.params.put("log_id",  batch.id);
			client.params.putDeviceId("log_data", json);
			
			client.configure("url_log", 0, new AnalyticsSendCallback(this, batch));
			client.load();
		}

		@Override
		public synchronized void deliver(ArrayList<String> f) {
			if(currentBatch == null){
				currentBatch = new EventRecord();
				currentBatch.id = UuidGenerator.generate();
			}
			currentBatch.addEvent(f);
			currentBatch.save(logDir);
			
			flushPending();
		}
		
		/**
		 * A full batch joins the queue only while fewer than 200 are waiting, but it is closed
		 * either way, so it then survives only on disk. A send starts only while client is null.
		 */
		synchronized void flushPending() {
			if (currentBatch!=null) {
				if (currentBatch.isFull()) {
					synchronized (batches) {
						if (batches.size()<200){
							
							batches.add(currentBatch);
						}
					}
					currentBatch = null;
				}
			}

			if (client==null && AppConfig.isNetworkAvailable()) {
				synchronized (batches) {
					if (batches.size()!=0) {
						EventRecord batch = (EventRecord)batches.get(0);
						sendBatch(batch);
					}
				}
			}
		}
		
	}
	
}
