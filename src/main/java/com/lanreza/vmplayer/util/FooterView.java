/*
 * A list footer with a progress bar and a text label, switched among four display states by
 * setFooterState. The constructors inflate the layout and start in state 1.
 */
package com.lanreza.vmplayer.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;

public class FooterView extends LinearLayout {
	
	private int state;
	private Context context;
	private ProgressBar progressBar;
	private TextView textView;
	
	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public FooterView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.gridview_footer, this, true);
		progressBar = (ProgressBar) findViewById(R.id.footer_loading);
		textView = (TextView) findViewById(R.id.footer_text);
		// 默认为请点击加载更多的状态
		setFooterState(1);
	}
	
	/**
	 * 根据状态更新footer界面
	 * @param state 要更改的状态
	 */
	public void setFooterState(int state) {
		// The value is stored even when it matches no case, and then nothing on screen changes.
		this.state = state;
		switch (state) {
		// 状态一：隐藏footer
		case 0:
			setVisibility(GONE);
			break;
			
		// 状态二：点击加载更多
		case 1:
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			// 点击加载更多 
			textView.setText("Click to load more");
			setVisibility(View.GONE);
			break;
			
		// 状态三：加载中
		case 2:
			progressBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			// 加载中。。。。。
			textView.setText("Loading...");
			setVisibility(View.VISIBLE);
			break;
		
		// 状态四：无网络连接
		case 3:
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			// 当前无网络连接 
			textView.setText("No network connection");
			setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * 返回当前State状态值
	 * @return 当前state状态值
	 */
	public int getFooterState() {
		return state;
	}
}
