/*
 * Lets the user name an exercise and adjust its METs value, starting from the Menu in the "menu"
 * extra, and returns the edited Menu when OK is tapped. METs moves in steps of 0.1 between 1 and
 * 30, either by a tap or by holding the up or down button. While a button is held, a Timer posts
 * each step back to the UI thread through a Handler. The box slides down when it opens and slides
 * up before the activity finishes.
 */
package dev.alvilix.exercisechecker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MyListActivity extends Activity{
	EditText etName;
	Menu menu;
	TextView tvMets;
	Timer mTimer;
	/**
	 * Needs a Menu in the "menu" extra; without one, menu is null and reading menu.mets below
	 * throws.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.mylist);
	    Intent intent = getIntent();
	    menu = (Menu)intent.getSerializableExtra("menu");
	    tvMets = (TextView)findViewById(R.id.tv_mets);
	    etName = (EditText)findViewById(R.id.et_mets);
	    //エクササイズ名とMETsの設定
	    tvMets.setText(String.format("%3.1f METs", menu.mets));
	    etName.setText(menu.name);
	    //ボタンリスナーのセット
	    setListener(findViewById(R.id.btn_waight_up), WeightActivity.BTN_UP);
	    setListener(findViewById(R.id.btn_waight_down), WeightActivity.BTN_DOWN);
	    //新たなメニューの追加か判定
	     boolean isNewMenu =
	    		 getIntent().getBooleanExtra("isNewMenu", false);
	     // "isNewMenu" only changes the title; saving works the same either way.
	     if(isNewMenu){
	    	 TextView tv = (TextView)findViewById(R.id.tv_mets_title);
	    	 tv.setText("エクササイズを登録");
	     }
	    //アニメーション
		LinearLayout mainBox = (LinearLayout)findViewById(R.id.mylist_box);
		// The box starts 260 dp above its place so it slides down into view.
		TranslateAnimation anim = new TranslateAnimation(0,0,
				-Model.dpToPx(getApplicationContext(), 260), 0);
		anim.setDuration(150);
		anim.setInterpolator(new DecelerateInterpolator(1));
		mainBox.startAnimation(anim);
	}
	/**
	 * which BTN_UP raises METs and BTN_DOWN lowers them; a long press repeats the step every 50
	 * ms after a 300 ms delay.
	 */
	public void setListener(View v, final int which){
		 // 長押し中は一定間隔でMETsを増減する
		 v.setOnLongClickListener(new View.OnLongClickListener(){
			 public boolean onLongClick(View v){
				 int delay = 300;
				 final int interval = 50;
				 // The Handler is created on the UI thread, so countTask, which writes to tvMets,
				 // runs there and not on the Timer's own thread.
				 final Handler handler = new Handler();
				 // A timer that is already running is left alone, so repeated long-click events
				 // never start a second repeat.
				 if(mTimer == null){
					 mTimer = new Timer(false);
					 mTimer.schedule(new TimerTask(){
						 public void run(){
							 handler.post(new Runnable(){
							 public void run(){
								 countTask(which);
							}});
					 }},delay,interval);
				 }
			 return false;}
		 });

		 v.setOnTouchListener(new View.OnTouchListener(){
			 public boolean onTouch(View v, MotionEvent event){
				 if(mTimer != null){
					 // Releasing the button, or a cancelled touch, stops the repeat; the timer is
					 // cleared so the next long press can start a new one.
					 if(event.getAction() == MotionEvent.ACTION_UP
							 || event.getAction() == MotionEvent.ACTION_CANCEL){
						 mTimer.cancel();
						 mTimer = null;
					 }else if(event.getAction() == MotionEvent.ACTION_DOWN){
					 }
				 }
			 return false;}
		 });
	}
	/**
	 * Applies one 0.1 step in the direction given by which and refreshes the label; any other
	 * value only refreshes it. For example, 29.95 stepped up gives 30.05, which is clamped to 30.
	 */
	public void countTask(int which){
		 switch(which){
		 case WeightActivity.BTN_UP:
			 if(menu.mets < 30){
				 menu.mets = menu.mets+0.1f;
				 // Clamp so a step from just below 30 never leaves the value above 30.
				 if(menu.mets > 30){
					 menu.mets = 30;
				 }
			 }
			 break;
		 // The lower bound mirrors the upper one: 1.05 stepped down gives 0.95, which is clamped
		 // to 1.
		 case WeightActivity.BTN_DOWN:
			 if(menu.mets > 1){
				 menu.mets = menu.mets - 0.1f;
				 if(menu.mets < 1){
					 menu.mets = 1;
				 }
			 }
			 break;
		 default:
			 break;
		 }
		tvMets.setText(String.format("%3.1f ", menu.mets) + "METs");
	}
	public void closeSelf(){
		final LinearLayout mainBox = (LinearLayout)findViewById(R.id.mylist_box);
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
				// The box's parent is emptied before finish so the box does not jump back to its
				// start position once the animation ends.
				LinearLayout ll = (LinearLayout)mainBox.getParent();
				ll.removeAllViews();
				finish();
			}
		});
		mainBox.startAnimation(anim);
	}
	public void clickOK(View v){
		// An empty name is refused, and the dialog stays open.
		if(!etName.getText().toString().equals("") && etName.getText() != null){
			Intent i = new Intent();
			menu.name = etName.getText().toString();
			// Rounds to one decimal, using Locale.US so the decimal separator is a dot that
			// Float.parseFloat accepts. For example, 5.0999994 becomes "5.1" and then 5.1.
			menu.mets =
				Float.parseFloat(String.format(Locale.US, "%3.1f",menu.mets));
			i.putExtra("menu", menu);
			setResult(RESULT_OK,i);
			closeSelf();
		}
	}
	public void clickCancel(View v){
		Intent i = new Intent();
		// closeSelf finishes only after its animation, so the result set here is the one the
		// caller receives.
		setResult(RESULT_CANCELED,i);
		closeSelf();
	}
	/**
	 * Single-tap counterpart of countTask's up step, with the same bound of 30.
	 */
	public void clickMetsUp(View v){
		if(menu.mets < 30){
			menu.mets = menu.mets+0.1f;
			if(menu.mets > 30){
				menu.mets = 30;
			}
			tvMets.setText(String.format("%3.1f METs", menu.mets));
		}
	}
	public void clickMetsDown(View v){
		if(menu.mets > 1){
			menu.mets = menu.mets-0.1f;
			if(menu.mets < 1){
				menu.mets = 1;
			}
			tvMets.setText(String.format("%3.1f METs", menu.mets));
		}
	}
}
