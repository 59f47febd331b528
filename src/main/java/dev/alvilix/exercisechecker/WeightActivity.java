/*
 * Lets the user pick a body weight in kilograms, starting from the launching intent's "weight"
 * float extra, and returns it as the activity result. onCreate shows that value, or 60 with a red
 * prompt when it is 0, and slides the box into view. clickWeightUp and clickWeightDown step the
 * weight by 0.01. A long press on either button starts a Timer that posts countTask to the main
 * thread, stepping by 0.05, until the touch ends. clickOK or clickCancel sets the result, then
 * closeSelf slides the box away and finishes.
 */
package dev.alvilix.exercisechecker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class WeightActivity extends Activity {

	/**
	 * Shared by every handler. The upper guards test before adding, so the value can pass 250
	 * slightly: 249.98 + 0.05 gives 250.03.
	 */
	float weight;
	TextView tvWeight;
	
	/** on create
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weight);
    	
        Intent intent = getIntent();
        tvWeight = (TextView)findViewById(R.id.tv_weight);        
        
        // setting listner
        setListener(findViewById(R.id.btn_waight_up), BTN_UP);
        setListener(findViewById(R.id.btn_waight_down), BTN_DOWN);
        
        
        // weight
        weight = intent.getFloatExtra("weight", 0);
        tvWeight.setText( String.format("%5.2f kg", weight) );
        
        // A missing extra also reads as 0 here, so both cases fall back to 60.
        if (weight == 0) {
        	TextView tv = (TextView)findViewById(R.id.tv_weight_title);
        	tv.setText("体重を設定してください。");
        	tv.setTextColor(Color.RED);
        	
        	weight = 60;
        	tvWeight.setText("60.00 kg");
        }
        
        // 呼び出しアニメーションをおこなます
        LinearLayout mainBox = (LinearLayout)findViewById(R.id.weight_box);
        // The box starts 172 dp above its place and slides down to it over 150 ms.
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f,
        		-Model.dpToPx( getApplicationContext(), 172), 0);
        anim.setDuration(150);
        anim.setInterpolator(new DecelerateInterpolator(1));
        mainBox.startAnimation(anim);
    }

	/**　window focus change
	*/
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	}
	
	// 長押しのための処理
	public void setListener(View view, int which) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Created on the UI thread, so the timer's runnables run there and can touch the
				// TextView.
				final Handler handler = new Handler();
				// Only one repeat timer runs at a time, so further long presses are ignored until
				// the touch ends.
				if (mTimer == null) {
					mTimer = new Timer(false);
					// The first step comes after 300 ms, then one every 20 ms. At 0.05 per step
					// that is 2.5 kg per second.
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable(){
								@Override
								public void run() {
									countTask(which);
								}
							});
						}
					}, 300, 20);
				}
				return false;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The repeat stops on ACTION_UP or ACTION_CANCEL, and mTimer is nulled so the next
				// long press can start a new timer.
				if (mTimer != null) {
					if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						mTimer.cancel();
						mTimer = null;
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					}
				}
				// Returning false leaves the touch to the view's normal click and long-click
				// handling, which the repeat relies on.
				return false;	
			}
		});
	}
	
	/**
	 * Passed through setListener to countTask to pick the step direction.
	 */
	final static int BTN_UP = 1;
	final static int BTN_DOWN = 2;

	Timer mTimer;
	
	/** カウント処理 
	 * 
	 * @param which
	 */
	public void countTask(int which) {
		switch (which) {
		case BTN_UP:
			if (weight < 250.0f)
				weight += 0.05f;
			break;
		case BTN_DOWN:
			if (weight > 0f) {
				weight -= 0.05f;
				// Clamps an overshoot, for example 0.03 - 0.05 = -0.02 becomes 0.
				if (weight < 0f) weight = 0;
			}
			break;
		}
		// Five-width formatting pads values under 10 with a leading space, so 9.5 shows as " 9.50
		// kg".
		tvWeight.setText( String.format("%5.2f ", weight) + "kg");
	}
	
    public void clickWeightUp(View view) {
    	if (weight < 250.0f) {
    		weight += 0.01f;
    		tvWeight.setText( String.format("%5.2f kg", weight) );
    	}
    }

    public void clickWeightDown(View view) {
    	if (weight > 0f) {
    		weight -= 0.01f;
    		if (weight < 0f) weight = 0;
    		tvWeight.setText( String.format("%5.2f kg", weight) );
    	}
    }    
    
    public void closeSelf() {
    	// 親Viewを得る
        final LinearLayout mainBox = (LinearLayout)findViewById(R.id.weight_box);
        
        // Moves the box up by its own height, the reverse of the entry slide.
        TranslateAnimation anim = new TranslateAnimation(0,0,0,-mainBox.getHeight());
        anim.setDuration(150);
        anim.setInterpolator(new DecelerateInterpolator(1));
        anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation a) {
				// The container is emptied before finish so nothing shows after the slide ends.
				LinearLayout ll = (LinearLayout)mainBox.getParent();
				ll.removeAllViews();
				finish();
			}
			@Override
			public void onAnimationRepeat(Animation a) {}
			@Override
			public void onAnimationStart(Animation a) {}
		});
        mainBox.startAnimation(anim);
    }
    
	// OK処理
	public void clickOK(View view) {
		
        Intent intent = getIntent();
        // Overwrites the extra on the launching intent, which is then returned as the result data.
        intent.putExtra("weight", weight);
        setResult(Activity.RESULT_OK, intent);
        closeSelf();
	}
	
	// キャンセル処理
	public void clickCancel(View view) {
		// The intent still carries the weight it arrived with, not the edited value.
		Intent intent = getIntent();
        setResult(Activity.RESULT_CANCELED, intent);
        closeSelf();
	}
}
