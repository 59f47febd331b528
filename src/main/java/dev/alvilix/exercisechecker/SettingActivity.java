/*
 * Settings screen that loads its state from the "ExerciseChecker" shared preferences. It lets the
 * user choose either a fixed duration in minutes or a calorie amount, and switch importWeight on
 * or off. The current choice is shown by colouring the matching button or layout. Closing the
 * screen or pressing back returns the choices as intent extras with RESULT_OK; the code shown here
 * never writes them back to the preferences.
 */
package dev.alvilix.exercisechecker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SettingActivity extends Activity{
	boolean dispTime;
	int minutes;
	int cal;
	boolean importWeight;
	SharedPreferences pref;
	EditText etCal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.setting);

		// These defaults are replaced at once by the preference reads below, which fall back to
		// the same values.
		minutes = 60;
		dispTime = false;
		cal = 100;
		//保存済みデータの読み込み
		pref = getSharedPreferences("ExerciseChecker", MODE_PRIVATE);
		dispTime = pref.getBoolean("dispTime", false);
		minutes = pref.getInt("minutes", 60);
		cal = pref.getInt("cal", 100);
		importWeight = pref.getBoolean("importWeight", true);
		//ボタンの色つけ
		etCal = (EditText)findViewById(R.id.et_cal);
		etCal.setText("" + cal);

		// In calorie mode setButtons(0) highlights no minute button unless one is tagged 0, and
		// the calorie layout takes the highlight instead.
		if(dispTime){
			setButtons(0);
		}else{
			setButtons(minutes);
		}
		setImportBtnBGColor();
	}
	/**
	 * Highlights the minute button whose tag equals m and resets the others to the stateful
	 * drawable; the calorie layout follows dispTime, not m. Every tag must parse as an integer.
	 */
	public void setButtons(int m){
		ArrayList<Button> btnAry = new ArrayList<Button>();
		btnAry.add((Button)findViewById(R.id.btn_minute10));
		btnAry.add((Button)findViewById(R.id.btn_minute30));
		btnAry.add((Button)findViewById(R.id.btn_minute60));
		btnAry.add((Button)findViewById(R.id.btn_minute90));
		btnAry.add((Button)findViewById(R.id.btn_minute120));
		btnAry.add((Button)findViewById(R.id.btn_minute180));
		for(Button b:btnAry){
			int i = Integer.parseInt(b.getTag().toString());
			if(i==m){
				b.setBackgroundColor(getResources().getColor(R.color.color01));
			}else{
				b.setBackgroundResource(R.drawable.btn_stateful_02);
			}
		}
		LinearLayout ll =
				(LinearLayout)findViewById(R.id.ll_calorie);

		if(dispTime){
			ll.setBackgroundColor(getResources().getColor(R.color.color01));
		}else{
			ll.setBackgroundResource(R.drawable.btn_stateful_02);
		}
	}
	public void clickMinutesBtn(View v){
		dispTime = false;
		// Each minute button's tag holds its minute count, so a tag of "30" sets minutes to 30.
		minutes = Integer.parseInt(v.getTag().toString());
		setButtons(minutes);
	}
	public void clickCalorieLayout(View v){
		dispTime = true;
		setButtons(0);
	}
	public void clickImport(View v){
		// Tag 1 turns import on; any other value turns it off.
		int tag = Integer.parseInt(v.getTag().toString());
		if(tag==1){
			importWeight = true;
		}else{
			importWeight = false;
		}
		setImportBtnBGColor();
	}
	public void setImportBtnBGColor(){
		Button b1 =
				(Button)findViewById(R.id.btn_import_on);
		Button b2 =
				(Button)findViewById(R.id.btn_import_off);
		if(importWeight){
			b1.setBackgroundColor(getResources().getColor(R.color.color01));
			b2.setBackgroundResource(R.drawable.btn_stateful_02);
		}else{
			b2.setBackgroundColor(getResources().getColor(R.color.color01));
			b1.setBackgroundResource(R.drawable.btn_stateful_02);
		}
	}
	public void clickClose(View v){
		// The launching intent is reused as the result, so its original extras go back too; only
		// one of cal or minutes is added, depending on dispTime.
		Intent i = getIntent();
		i.putExtra("dispTime", dispTime);
		if(dispTime){
			String str = etCal.getText().toString();
			// An empty calorie field counts as 0.
			if(str.equals("")){
				cal = 0;
			}else{
				cal = Integer.parseInt(str);
			}
			i.putExtra("cal", cal);
		}else{
			i.putExtra("minutes", minutes);
		}
		i.putExtra("importWeight", importWeight);
		setResult(RESULT_OK,i);
		finish();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
     //戻るボタンの処理
     if(keyCode == KeyEvent.KEYCODE_BACK){
    	 // Back repeats clickClose's steps, so leaving this way also returns RESULT_OK with the
    	 // current choices.
    	 Intent i = getIntent();
		i.putExtra("dispTime", dispTime);
		if(dispTime){
			String str = etCal.getText().toString();
			if(str.equals("")){
				cal = 0;
			}else{
				cal = Integer.parseInt(str);
			}
			i.putExtra("cal", cal);
		}else{
			i.putExtra("minutes", minutes);
		}
		i.putExtra("importWeight", importWeight);
		setResult(RESULT_OK,i);
		finish();
    	 return true;
     }
     return false;
	}
}
