package com.lanreza.vmplayer.ui.module.main.lists.feedback;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.FormatUtils;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback form. initViews builds rows of option buttons from problemTypes. On submit, the checked
 * option texts, the contact and the description are sent as the HttpTask "report_online", and
 * FeedbackCallback handles the reply and resets the form.
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener{
	private ViewGroup feedbackLayout;
	ProgressBar loadingBar;
	EditText contactInput;
	EditText contentInput;

	//反馈类型
	private final String[] problemTypes = { 
			"Player no sound",
            "Player no picture",
            "Failed to open the video",
            "Failed to open mp3",
            "Online play failed",  
            "Others"
            };
	
	/**
	 * Buttons per row; addOptionButtons derives the row count and the last row's size from it.
	 */
	private int optionsPerRow = 2;
	/**
	 * Holds every option button in creation order; getSelectedTypes and FeedbackCallback both
	 * iterate it.
	 */
	List optionButtons = new ArrayList();
	
	public FeedbackFragment() {
		super();
		title="Feedback";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_feedback, container, false);
		// Points at the container only until initViews replaces it with the layFb view, which is
		// where the option rows are added.
		this.feedbackLayout=container;
		initViews();
		initListeners();
		return rootView;
	}
	
	@Override
	protected void initialize(){
		
	}

	protected void initViews() {
		setClickListener(R.id.btnBack, this);
		setClickListener(R.id.btnFeedBackSubmit, this);
		
		loadingBar=(ProgressBar) findViewInRoot(R.id.loadingProgressBar);
		feedbackLayout=(ViewGroup) findViewInRoot(R.id.layFb);
		contactInput=(EditText)findViewInRoot(R.id.et_feedback_contact);
		contentInput=(EditText)findViewInRoot(R.id.et_feedback_content);
		
		addOptionButtons();
	}
	
	protected void initListeners() {
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.btnBack:
			fragmentManager.popBackStack();
			break;
		
		case R.id.btnFeedBackSubmit:
			submitFeedback();
			break;
		
		}
		
	}
	
	/** 
	 * 添加故障类型选项按钮
	 */  
	private void addOptionButtons() {
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
		
		// Rounds up so a partial last row is kept: 6 types give 3 rows, and 5 types would give
		// ceil(2.5) = 3.
		int rowCount =  (int) Math.ceil((float)problemTypes.length/optionsPerRow);
		for (int row = 0; row < rowCount; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setLayoutParams(rowParams);
			rowLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			// Full rows get optionsPerRow buttons and the last row gets the remainder; with 5
			// types, row 2 has 6 not below 5, so it gets 5 - 4 = 1.
			int currentOptionsNum = (optionsPerRow*(row+1) < problemTypes.length) ? optionsPerRow : problemTypes.length-optionsPerRow*row;
			
			//添加RadioButton
			for (int col = 0; col < currentOptionsNum; col++) {
				// The flat index is col + row * optionsPerRow; for example, row 1, col 1 picks
				// "Failed to open mp3".
				final String s = problemTypes[col + row * optionsPerRow];
				RadioButton optionButton = new RadioButton(context);
				optionButton.setLayoutParams(buttonParams);
				optionButton.setTag(Boolean.valueOf(false));
				// Rows are plain LinearLayouts, not RadioGroups, so checking one button does not
				// uncheck the others, and several types can be selected.
				optionButton.setOnClickListener(new OptionClickListener(this,optionButton));
				
				int sidePadding = optionButton.getPaddingLeft();
				// On API levels above 17, 10dp is added to each side's padding.
				if (Build.VERSION.SDK_INT > 17) {
					sidePadding = sidePadding + ListViewUtil.dipToPx(10, context);
				}
				optionButton.setPadding(sidePadding, 0, sidePadding, 0);
				optionButton.setChecked(false);
				optionButton.setButtonDrawable(R.drawable.radio_blue_selector);
				optionButton.setText(s);
				optionButton.setTextColor(Color.WHITE);
				optionButton.setTextSize(15);
				
				rowLayout.addView(optionButton);
				
				optionButtons.add(optionButton); 
			}
			feedbackLayout.addView(rowLayout);
		}
	}

	/** 
	 * 获取当前选择的故障类列表
	 */ 
	private String getSelectedTypes(){
		// Checked texts are joined with ";", e.g. "Player no sound;Others"; with none checked the
		// result is "", and submission still proceeds.
		String resultString = "";
		for(Object obj : optionButtons) {
			String s = "";
			RadioButton radiobutton = (RadioButton)obj;
			if(radiobutton.isChecked()) {
				s = radiobutton.getText().toString();
				if(resultString.equals("")) {
					resultString = s;
				} else {
					resultString = resultString + ";" + s;
				}
			}
		}
		return resultString;
	}
	
	/**
	 * 提交反馈
	 */
	private void submitFeedback(){
		String problemType = getSelectedTypes();
		String contact = contactInput.getText().toString().trim();
		String content = contentInput.getText().toString().trim();
		
		// Only the description is required; the contact and problem types may be empty.
		if(content.equals("")){
			Toast.makeText(context,"Description should not be empty", Toast.LENGTH_SHORT).show();
			contentInput.requestFocus();
			return;
		}
		
	
		FormatUtils.hideKeyboard(getActivity());
	
		// The loading bar shown here is hidden again by FeedbackCallback when the reply arrives.
		loadingBar.setVisibility(View.VISIBLE);
		HttpTask task = new HttpTask();
		task.configure("report_online", 0, new FeedbackCallback(this));
		// Each value goes into the task's params map under its key before load sends the request.
		task.params.put("report_type", problemType);
		task.params.put("report_content", content);
		task.params.put("report_contact", contact);
		task.load();
	}
	
}
