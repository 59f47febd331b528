/*
 * Dialog for entering a duration for one exercise, given a Result in the "result" extra and a body
 * weight in the "weight" extra. Every edit of the time field recomputes the calories through
 * Model.getCal and shows them at once. OK returns the Result with its new time plus the "edit"
 * flag. Delete, offered only when "edit" is true, returns the launching intent with "delete" set.
 */
package dev.alvilix.exercisechecker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TimeActivity extends Activity implements TextWatcher{
	EditText etTime;
	TextView tvResultCal;
	TextView tvMenu;
	Result result;
	/**
	 * True when an existing entry is being changed; it decides whether delete is shown and is
	 * echoed back on OK.
	 */
	boolean edit;
	float weight;

	public TimeActivity(){
		weight = 0;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.time);
		tvMenu = (TextView)findViewById(R.id.tv_menu);
		tvResultCal = (TextView)findViewById(R.id.tv_result_cal);
		etTime = (EditText)findViewById(R.id.et_time);
		Intent i = getIntent();
		edit = i.getBooleanExtra("edit", false);
		result = (Result)i.getSerializableExtra("result");
		// Weight falls back to 0 when the extra is missing.
		weight = i.getFloatExtra("weight", 0);
		if(edit==false){
			LinearLayout ll = (LinearLayout)findViewById(R.id.ll_btns);
			// For a new entry, the delete button is taken out of the layout.
			ll.removeView(findViewById(R.id.btn_delete));
		}
		etTime.setText("" + result.time);
		tvResultCal.setText(Model.getCal(result.mets, weight, result.time) + " kcal");
		tvMenu.setText(result.name + " : " + result.mets + " METs" + " : "
				+ "体重 : " + String.format("%5.2fkg", weight));
		// The watcher is added after setText, so filling in the initial time does not go through
		// afterTextChanged.
		etTime.addTextChangedListener(this);
		//アニメーション
		LinearLayout mainBox = (LinearLayout)findViewById(R.id.time_box);
		TranslateAnimation anim = new TranslateAnimation(0,0,
				-Model.dpToPx(getApplicationContext(), 300), 0);
		anim.setDuration(150);
		anim.setInterpolator(new DecelerateInterpolator(1));
		mainBox.startAnimation(anim);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}
	//時間ボタン
	public void clickTimeBtn(View v){
		// Each time button's tag holds its value; setting the text triggers afterTextChanged,
		// which updates the time and the calories.
		etTime.setText(v.getTag().toString());
	}
	public void closeSelf(){
		final LinearLayout mainBox = (LinearLayout)findViewById(R.id.time_box);
		TranslateAnimation anim =
				new TranslateAnimation(0,0,0,-mainBox.getHeight());
		anim.setDuration(150);
		anim.setInterpolator(new DecelerateInterpolator(1));
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0){
				LinearLayout ll = (LinearLayout)mainBox.getParent();
				ll.removeAllViews();
				finish();
			}
		});
		mainBox.startAnimation(anim);
	}
	//OKボタン
	public void clickOK(View v){
		String s = etTime.getText().toString();
		// An empty field keeps the stored time, which afterTextChanged has already set to 0. Since
		// OK needs a time above 0, an empty or zero time leaves the dialog open.
		if(!s.equals("")){result.time = Integer.parseInt(s);}
		if(result.time > 0){
			Intent i = new Intent();i.putExtra("result", result);
			i.putExtra("edit", edit);
			setResult(RESULT_OK,i);
			closeSelf();
		}
	}
	//キャンセルボタン
	public void clickCancel(View v){
		Intent i = getIntent();
		setResult(RESULT_CANCELED,i);
		closeSelf();
	}
	public void clickDelete(View v){
		Intent i = getIntent();
		i.putExtra("delete", true);
		setResult(RESULT_OK,i);
		// Unlike OK and cancel, delete finishes at once, without the closing animation.
		finish();
	}
	@Override
	public void afterTextChanged(Editable s) {
		// The text is parsed as an int, and an empty field sets the time to 0, so the label then
		// shows the calories for 0 minutes.
		if(s.toString().length() > 0){result.time = Integer.parseInt(s.toString());}
		else if(s.toString().length() == 0){result.time = 0;}
		tvResultCal.setText(Model.getCal(result.mets, weight, result.time) + " kcal");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
