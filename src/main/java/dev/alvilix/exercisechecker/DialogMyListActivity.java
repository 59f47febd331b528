/*
 * Shows a small dialog for a list item offering delete, edit, move to another tab, or cancel, and
 * reports the choice to the caller in the "whichBtnClicked" result extra, with the target "tab"
 * added for a move. The four move buttons are labelled with the numbers 1 to 5, skipping the
 * current tab passed in the "tab" extra. The box scales in when it opens and fades out on cancel.
 */
package dev.alvilix.exercisechecker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class DialogMyListActivity extends Activity {
	LinearLayout mainBox;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_mylist);

		 int tab = getIntent().getIntExtra("tab", 1);
		 ArrayList<Button> btns = new ArrayList<Button>();
		 btns.add((Button)findViewById(R.id.btn_moveto_a));
		 btns.add((Button)findViewById(R.id.btn_moveto_b));
		 btns.add((Button)findViewById(R.id.btn_moveto_c));
		 btns.add((Button)findViewById(R.id.btn_moveto_d));

		 mainBox = (LinearLayout)findViewById(R.id.main_layout);

		 // 現在のタブを飛ばして移動先の番号を割り振る
		 int num = 1;
		 // Hands out consecutive numbers and skips the current tab once. For tab 3 the buttons get
		 // 1, 2, 4 and 5. For tab 1 they get 2, 3, 4 and 5.
		 for(int i = 0; i < btns.size(); i++){
			 if(tab != num){
				 btns.get(i).setText(num+"に移す");
				 // The tag carries the target tab to clickMoveTo, which parses it back from the
				 // tag's string form.
				 btns.get(i).setTag(num);
				 num++;
			 }else{
				 btns.get(i).setText((num+1)+"に移す");
				 btns.get(i).setTag(num+1);
				 num = num +2;
			 }
		 }
		//アニメ
		 ScaleAnimation anim =
					new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
							Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			anim.setDuration(100);
			anim.setInterpolator(
					new DecelerateInterpolator(1));
			mainBox.startAnimation(anim);
	}
	public void clickDelete(View v){
		Intent i = new Intent();
		i.putExtra("whichBtnClicked", "delete");
		setResult(RESULT_OK,i);
		finish();
	}
	public void clickEdit(View v){
		Intent i = new Intent();
		i.putExtra("whichBtnClicked", "edit");
		setResult(RESULT_OK,i);
		finish();
	}

	public void clickMoveTo(View v){
		int tab = Integer.parseInt(v.getTag().toString());
		Intent i = new Intent();
		i.putExtra("whichBtnClicked", "moveTo");
		i.putExtra("tab", tab);

		setResult(RESULT_OK,i);
		finish();
	}
	public void clickCancel(View v){
		//アニメ

		AlphaAnimation anim = new AlphaAnimation(1.0f,0.0f);
		anim.setDuration(100);
		anim.setInterpolator(new DecelerateInterpolator(1));
		anim.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation){}
			public void onAnimationRepeat(Animation animation){}
			// finish waits for the fade to end so the box visibly disappears first; no result is
			// set, so the caller gets Activity's default canceled result.
			public void onAnimationEnd(Animation animation){
				finish();
			}
		});
		mainBox.startAnimation(anim);
	}
}
