/*
 * The main screen of an exercise calorie calculator. The user picks a category or a my-list tab,
 * and the upper list shows each exercise's calories for a set time, or the time for a set calorie
 * amount, worked out from its METs and the stored body weight. Tapped exercises collect in the
 * lower list with a running total. The adapters read the fields menus, results, weight, dispTime,
 * minutes and cal directly, so each change to them is followed by notifyDataSetChanged.
 * Sub-screens are opened with request codes, and onActivityResult applies their results using list
 * positions the listeners saved before launching them.
 */
package dev.alvilix.exercisechecker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import net.nend.android.NendAdView;

public class MainActivity extends Activity {

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Model model; // データベース関連の処理をこのクラスで設定
	LinearLayout adLayout;
	AdView adView;
	NendAdView nendAdView;

	FrameLayout topBox;
	TextView tvCate;
	ImageView ivSelect;

	/**
	 * Compared with the stored "dbVersion" in onCreate; raising it makes the next launch run
	 * model.writeMenu once more and store the new value.
	 */
	final static int DB_VERSION = 1;
	/**
	 * Compared with the stored "appVersion" in info(); raising it shows InfoActivity once
	 * (firstOpen false) to users upgrading from a lower value.
	 */
	final static int APP_VERSION = 8;

	/**
	 * Request codes for startActivityForResult; onActivityResult picks its branch by these values,
	 * so they must stay distinct.
	 */
	final static int TIME = 1;
	final static int WEIGHT = 2;
	final static int SETTING = 3;
	final static int MYLIST = 4;
	final static int DIALOG_MYLIST = 5;

	ListView lvMenu;
	ListView lvResult;
	MenuAdapter menuAdapter; // 上部ListViewのアダプタ
	ResultAdapter resultAdapter; // 下部ListViewのアダプタ

	ArrayList<Menu> menus; // 上部ListViewに表示する運動のリスト
	ArrayList<Result> results; // 下部ListViewに表示する運動とその消費カロリーを保存

	int colorBlack, colorBlue; // ListViewの色指定用
	int minutes = 60, cal = 100; // 運動時間と消費カロリーの初期値。設定画面から変更されたら値を上書きする
	float weight; // ユーザーの体重を入力
	int selectedMenu; // 上部ListViewでタッチした位置（時間入力画面へ移動する場合）
	int touchedMyListPosition, // 上部ListViewでタッチした位置を記憶

			selectedResult, // 下部ListViewでタッチした位置を記憶「求めた運動一覧画面」
			longTouchedResultPosition, // 下部ListViewで長押しした位置を記憶「マイリスト登録」
			longTouchedMenuPosition; // 上部ListViewで長押しした位置を記憶

	boolean dispTime = false, // ListViewに表示するのは、a.運動時間か b.消費カロリーか？
			isNewMenu = false; // マイリスト登録するときに「新規」か「編集」かを保存

	Button btnWeight; // 上部に常に表示する「体重確認画面」への移動ボタン
	/**
	 * -1 means no category chosen yet; clickSelector only closes the selector when this is 0 or
	 * more, so on first launch the selector stays open until a category is tapped.
	 */
	int selectedCate = -1, // 現在選択されている「カテゴリー」を保持
			openFrom = 0; // 外部からの呼び出しを保持する変数
	boolean wide = false; // 上部ListViewを「ワイド画面」にするかどうかの変数
	/**
	 * Shown in the header when the selector closes, and used by clickCate as the key for
	 * model.getMenus.
	 */
	String cateName = "SELECT";

	// マイリスト画面のタブボタン変更
	int selectedTab = 1; // 1で開始
	/**
	 * myListTabBtnAry is rebuilt on every setMylistLayout call.
	 */
	ArrayList<Button> btnAry, myListTabBtnAry;
	LinearLayout layoutMyListTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		topBox = (FrameLayout) findViewById(R.id.topbox);
		tvCate = (TextView) findViewById(R.id.cate_name);
		ivSelect = (ImageView) findViewById(R.id.iv_select);

		// 設定保存用のプリファレンス
		pref = this.getSharedPreferences("ExerciseChecker", Context.MODE_PRIVATE);
		editor = pref.edit();

		// データベースに接続し、中身を表示できるようにする
		model = new Model(this);
		// Row text colours: black for time-fixed exercises, this blue for all others (see
		// MenuAdapter).
		colorBlue = getResources().getColor(R.color.color03);
		colorBlack = Color.BLACK;
		// Defaults to 0, so a fresh install always passes the check below and seeds the menu
		// table.
		int dbVersion = pref.getInt("dbVersion", 0);

		// データベースバージョンが必要バージョン未満の場合
		if (dbVersion < DB_VERSION) {

			// 1.データベースに元データ登録
			model.writeMenu();
			// 2.リビジョン登録
			editor.putInt("dbVersion", DB_VERSION);
			editor.commit();
		}

		results = new ArrayList<Result>();
		layoutMyListTab = (LinearLayout) findViewById(R.id.layout_mylist_tab);
		btnAry = new ArrayList<Button>();

		Intent intent = getIntent();
		// Missing extra gives 0, the normal-launch path.
		openFrom = intent.getIntExtra("openFrom", 0);

		// Normal launch: there is no caller to return data to, so the export button is taken out
		// of the bottom bar.
		if (openFrom == 0) {
			weight = pref.getFloat("weight", 0);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_bottom_line);
			layout.removeView(findViewById(R.id.btn_export));
		} else if (openFrom == 1) {
			// Caller's weight replaces the stored one unless the user turned importWeight off in
			// settings; the default is true.
			if (pref.getBoolean("importWeight", true)) {
				weight = intent.getFloatExtra("weight", 0);
				editor.putFloat("weight", weight);
				editor.commit();
			} else {
				weight = pref.getFloat("weight", 0);
			}
		} else {
			weight = intent.getFloatExtra("weight", 0);
			editor.putFloat("weight", weight);
			editor.commit();
		}

		// sharedPrefsに保存された情報の読み込み

		// 「運動時間表示にするか」「カロリー表示にするか」の切り替え設定
		dispTime = pref.getBoolean("dispTime", false);

		// 入力時間や消費カロリーの設定値を取得
		minutes = pref.getInt("minutes", 60);
		cal = pref.getInt("cal", 100);

		// 上部リストビュー用ArrayListの作成
		menus = new ArrayList<Menu>();
		// At this point topBox holds only its base child, so this inflates and slides open the
		// category selector; menus stays empty until a category is picked.
		clickSelector(null);

		// 体重確認ボタンの設定
		btnWeight = (Button) findViewById(R.id.btn_weight);
		// Width 5, two decimals, e.g. 62.5 becomes "62.50 kg".
		btnWeight.setText(String.format("%5.2f kg", weight));

		// Adapter 2つと各ListViewの設定
		menuAdapter = new MenuAdapter();
		resultAdapter = new ResultAdapter();

		// 上部ListViewの設定
		lvMenu = (ListView) findViewById(R.id.listView_top);
		lvMenu.setScrollingCacheEnabled(false);
		lvMenu.setAdapter(menuAdapter);

		// 下部ListViewの設定
		lvResult = (ListView) findViewById(R.id.listView_bottom);
		lvResult.setScrollingCacheEnabled(false);
		lvResult.setAdapter(resultAdapter);

		// TextViewの定義
		tvCalTotal = (TextView) findViewById(R.id.tv_cal_total);

		// リスナーの設定
		setListener();

		// 体重未入力時は体重入力ダイアログを開く
		if (weight == 0) {
			clickWeight(null);
		}

		// 初回起動時やアップデート時の説明表示
		info();

		// AdMob関連の設定
		adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		adView = new AdView(MainActivity.this);

		// Set before loadAd so a failed banner is caught; the fallback NendAdView is added to the
		// same layout, and the null check keeps repeated failures from adding more than one.
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.d("onAdFailedToLoad", "_____" + errorCode);

				// 代わりのnend広告は一度だけ追加する
				if (nendAdView != null) {
					return;
				}
				// nendの広告枠IDとAPIキー
				nendAdView = new NendAdView(getApplicationContext(),
						0, "YOUR_NEND_API_KEY");
				adLayout.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.BOTTOM);
				adLayout.addView(nendAdView, new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				nendAdView.loadAd();
			}
		});

		adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);

		adLayout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	public void setMylistLayout() {
		// 選択中のタブを強調し、
		// マイリストが空の場合はNO DATAメッセージを表示する

		// タブボタン群の設定
		myListTabBtnAry = new ArrayList<Button>();
		myListTabBtnAry.add((Button) findViewById(R.id.btn_tag1));
		myListTabBtnAry.add((Button) findViewById(R.id.btn_tag2));
		myListTabBtnAry.add((Button) findViewById(R.id.btn_tag3));
		myListTabBtnAry.add((Button) findViewById(R.id.btn_tag4));
		myListTabBtnAry.add((Button) findViewById(R.id.btn_tag5));

		for (Button btn : myListTabBtnAry) {
			// Each tab button's tag is parsed as an int and compared with selectedTab; a
			// non-numeric tag would throw NumberFormatException.
			int tag = Integer.parseInt(btn.getTag().toString());

			if (tag == selectedTab) {
				btn.setBackgroundResource(R.drawable.btn_stateful_08);
			} else {
				btn.setBackgroundResource(R.drawable.btn_stateful_09);
			}
		}

		LinearLayout layoutBlankMsg = (LinearLayout) findViewById(R.id.layout_blank_msg);

		if (menus.size() == 0) {

			// Adds the message only when the layout is empty, so repeated calls don't stack
			// copies; it is removed again once the list has rows.
			if (layoutBlankMsg.getChildCount() <= 0) {

				TextView tvBlankMsg = new TextView(MainActivity.this);
				tvBlankMsg
						.setText("NO DATA："
								+ "\n\n"
								+ "よく行うエクササイズをここに登録してお使い下さい。"
								+ "登録は簡単。目的のエクササイズを見つけたら、"
								+ "長押しすればOKです。"
								+ "上にある５つのタブは、ジャンルごとに分類するなど、"
								+ "自由に使い分けて下さい（登録したデータを長押しすると他のタブへ移動できます）。"
								+ "プラスボタンを押すと自分で新規データを登録できます。" + "\n\n"
								+ "詳細は画面上部のヘルプボタンからご覧下さい。");

				tvBlankMsg.setTextSize(12);
				tvBlankMsg.setTextColor(Color.DKGRAY);
				// The 10 dp padding is converted to pixels for the current screen density.
				int padding = Model.dpToPx(this, 10);
				tvBlankMsg.setPadding(padding, padding, padding, padding);
				layoutBlankMsg.addView(tvBlankMsg);
			}

		} else {
			layoutBlankMsg.removeAllViews();
		}
	}

	/**
	 * appVersion 0 means first run, which shows the full guide. A value below APP_VERSION shows
	 * only the update notes, and anything else shows nothing. Storing APP_VERSION afterwards makes
	 * each case happen once.
	 */
	public void info() {
		// 現在のバージョン名称を取得
		int appVersion = pref.getInt("appVersion", 0);

		// 初回起動時はダイアログで使い方を説明、2回目以降はアップデートによる変更点のみ説明を表示
		if (appVersion == 0) {
			Intent intent = new Intent(this, InfoActivity.class);
			intent.putExtra("firstOpen", true);
			startActivity(intent);
			editor.putInt("appVersion", APP_VERSION);
			editor.commit();

		} else if (appVersion < APP_VERSION) {
			Intent intent = new Intent(this, InfoActivity.class);
			intent.putExtra("firstOpen", false);
			startActivity(intent);
			editor.putInt("appVersion", APP_VERSION);
			editor.commit();
		}
	}

	/**
	 * Reads the menus field on every call, so replacing menus with a new list (clickCate,
	 * clickMyListTab and others) only takes effect after notifyDataSetChanged.
	 */
	public class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Menu getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Menu menu = getItem(position);

			// Rows are recycled; every colour, background and text is set again below so a reused
			// row keeps nothing from its previous item.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_row, null);
			}

			View colorTip = convertView.findViewById(R.id.color_tip);
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv2 = (TextView) convertView.findViewById(R.id.tv_mets);
			TextView tv3 = (TextView) convertView
					.findViewById(R.id.tv_mets_comment);
			String str;
			if (dispTime) {
				// 必要運動時間の表示

				// 運動時間＝getExTime（METs値、体重、設定した消費カロリー）

				int time = Model.getExTime(menu.mets, weight, cal);
				// When Model.getExTime returns 0, dashes are shown instead of a time.
				if (time == 0) {
					str = String.format("%d kcal／--- 分", cal);
				} else {
					str = String.format(
							"%d kcal／%d 分",
							cal,
							time);
				}
			} else {
				// 消費カロリーの表示

				// 消費カロリー＝getCal（METs値、体重、設定した運動時間）

				str = String.format(
						"%d kcal／%d 分",
						Model.getCal(menu.mets, weight, minutes),
						minutes);
			}

			// The tip fades from yellow to red as METs rise. For example, 1 METs gives red 0, so
			// rgb(255,255,0); 8.5 METs gives (7.5/15)*256 = 128, so rgb(255,127,0); 16 METs gives
			// 256, clamped to 255, so pure red.
			int red = (int) (((menu.mets - 1) / 15) * 256);
			if (red > 255) {
				red = 255;
			}
			colorTip.setBackgroundColor(Color.rgb(255, 255 - red, 0));
			tv1.setText(menu.name);
			tv2.setText(String.format("%3.1f", menu.mets) + " METs");
			tv3.setText(str);

			// 時間固定の運動である場合は
			// ListRow部分の色と表示を変える
			if (menu.timeLock > 0) {
				convertView
						.setBackgroundResource(R.drawable.list_bg_timefixed_stateful);
				tv1.setTextColor(colorBlack);
				tv2.setTextColor(colorBlack);
				tv3.setTextColor(colorBlack);

				str = String.format(
						"%d kcal / %d 分",
						Model.getCal(menu.mets, weight, menu.time),
						menu.time);
				tv3.setText(str);

			} else {
				tv1.setTextColor(colorBlue);
				tv2.setTextColor(colorBlue);
				tv3.setTextColor(colorBlue);
				convertView
						.setBackgroundResource(R.drawable.list_bg_stateful);
			}

			return convertView;
		}
	}

	/**
	 * Each row shows the current weight field, not the weight at calculation time; the WEIGHT
	 * branch of onActivityResult recalculates every cal so the two agree.
	 */
	public class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Result getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Result result = getItem(position);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_row_02, null);
			}

			TextView tv1 = (TextView) convertView
					.findViewById(R.id.tv_result_name);
			TextView tv2 = (TextView) convertView
					.findViewById(R.id.tv_result_cal);

			// カロリーを求めた際の結果の表示
			tv1.setText(result.name + " : " + result.mets + "METs : "
					+ String.format("%5.2f", weight) + "kg : " +

					result.time + "分");
			tv2.setText(result.cal + " kcal");

			return convertView;
		}
	}

	// カテゴリー選択欄の開閉
	public void clickSelector(View v) {

		// The selector lives inside topBox, which wide mode hides, so the normal layout is
		// restored first.
		if (wide) {
			clickWide(null);
		}
		ivSelect.setImageResource(R.drawable.select);

		// A single child means the selector isn't inflated yet; inflating appends it as topBox's
		// last child, which closeSelector later removes. It slides down from -height to 0 over 150
		// ms.
		if (topBox.getChildCount() == 1) {
			LayoutInflater inflater = getLayoutInflater();
			inflater.inflate(R.layout.cate_selector, topBox);
			LinearLayout selector = (LinearLayout) topBox
					.findViewById(R.id.selector);

			TranslateAnimation anim = new TranslateAnimation(0, 0, -topBox.getHeight(), 0);
			anim.setDuration(150);
			anim.setInterpolator(new DecelerateInterpolator(1.0f));
			selector.startAnimation(anim);

			// Highlights the previously chosen category by looking it up via its tag string.
			if (selectedCate >= 0) {
				selector.findViewWithTag(String.valueOf(selectedCate)).setBackgroundResource(R.drawable.selector_on_stateful);
			}
			tvCate.setText("SELECT");

		} else if (selectedCate >= 0) {
			ivSelect.setImageResource(R.drawable.selected);
			closeSelector();
			tvCate.setText(cateName);
		}
	}

	public void closeSelector() {
		LinearLayout selector = (LinearLayout) topBox
				.findViewById(R.id.selector);

		// Slides up over 150 ms; the view is removed only when the animation ends, so topBox keeps
		// two children until then. The removal assumes the selector is still the last child.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -topBox.getHeight());
		anim.setDuration(150);
		anim.setInterpolator(new DecelerateInterpolator(1.0f));
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				topBox.removeViewAt(topBox.getChildCount() - 1);
			}
		});
		selector.startAnimation(anim);
	}

	public void clickCate(View v) {

		// The button's tag holds the category number; 0 is the my-list, any other value loads
		// menus by the button's visible text.
		selectedCate = Integer.parseInt(v.getTag().toString());
		cateName = ((Button) v).getText().toString();

		tvCate.setText(cateName);
		ivSelect.setImageResource(R.drawable.selected);

		if (selectedCate == 0) {

			menus = model.getMyList(selectedTab);

			// マイリストタブ内および、タブが選択されている場合のノーデータの
			// メッセージ表示をするためのレイアウトを表示、その配置を設定
			findViewById(R.id.layout_mylist_tab).setVisibility(View.VISIBLE);
			setMylistLayout();

		} else {
			findViewById(R.id.layout_mylist_tab).setVisibility(View.GONE);
			menus = model.getMenus(cateName);
		}
		menuAdapter.notifyDataSetChanged();
		// Scrolls the new list back to the top.
		lvMenu.setSelection(0);

		closeSelector();
	}

	// カテゴリーがマイリストの場合に表示される「＋」ボタンからの処理
	public void clickAddMyList(View v) {
		// Tells the MYLIST branch of onActivityResult to insert a new row rather than update one.
		isNewMenu = true;

		Intent intent = new Intent(this, MyListActivity.class);

		Menu menu = new Menu("", "", 2);
		intent.putExtra("isNewMenu", true);
		intent.putExtra("menu", menu);

		startActivityForResult(intent, MYLIST);
	}

	public void setListener() {

		// 上部ListViewのLongClickListener（マイリスト登録のショートカット）
		lvMenu.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Read later by the DIALOG_MYLIST branch of onActivityResult to find the row being
				// deleted, edited or moved.
				longTouchedMenuPosition = position;

				if (selectedCate == 0) {
					// マイリストタブをロングタッチした時の処理
					Intent intent = new Intent(MainActivity.this,
							DialogMyListActivity.class);
					intent.putExtra("tab", selectedTab);

					startActivityForResult(intent, DIALOG_MYLIST);

				} else {
					// マイリストタブ以外をロングタッチした時の処理
					model.writeMylist(new Menu("", // id（自動でDB側で作成させるので空でOK）
							menus.get(position).name, menus.get(position).mets),
							1);

					Toast.makeText(MainActivity.this, "マイリスト１に登録しました。",
							Toast.LENGTH_LONG).show();
				}

				return true;
			}
		});

		// 上部ListViewのタッチリスナー
		lvMenu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Read by the TIME branch of onActivityResult when a new result comes back, to
				// write the entered time into this menu row.
				touchedMyListPosition = position;

				if (weight == 0) {
					String str = "画面右上のボタンから体重を入力してください。";
					showDialog(str, "OK", "");

				} else {

					Menu menu = menus.get(position);
					// Time-fixed exercises need no input: calories come straight from their own
					// time and are appended to the results.
					if (menu.timeLock > 0) {
						int cal = Model.getCal(menu.mets, weight, menu.time);

						Result result = new Result(menu.name, menu.mets,
								menu.time, cal);

						// resultsにresultを追加
						results.add(result);
						resultAdapter.notifyDataSetChanged();
						lvResult.setSelection(results.size() - 1);
						setCalTotal();
					} else {
						selectedMenu = position;

						Intent intent = new Intent(MainActivity.this,
								TimeActivity.class);

						// 時間固定なしのメニューはTimeActivityで運動時間を入力させる
						Result result = new Result(menu.name, menu.mets,
								menu.time, 0);
						intent.putExtra("edit", false);
						intent.putExtra("result", result);
						intent.putExtra("weight", weight);

						startActivityForResult(intent, TIME);
					}
				}
			}
		});

		// 下部ListViewのLongClickListener
		lvResult.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				longTouchedResultPosition = position;

				// 長押しした項目をマイリスト１に登録する処理
				model.writeMylist(new Menu(
						"", // id（自動でDB側で作成させるので空でOK）
						results.get(position).name, results.get(position).mets,
						results.get(position).time, 1), 1);

				Toast.makeText(MainActivity.this, "マイリスト１に登録しました。",
						Toast.LENGTH_LONG).show();

				// Reloads the shown tab so a new row appears at once if the my-list is open.
				if (selectedCate == 0) {

					// 現在選択中のマイリストタブを更新
					menus = model.getMyList(selectedTab);
					menuAdapter.notifyDataSetChanged();
				}

				return true;
			}
		});

		// 下部ListViewのタッチリスナー
		lvResult.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Read by the TIME branch of onActivityResult to replace or remove this entry.
				selectedResult = position;

				Intent intent = new Intent(MainActivity.this,
						TimeActivity.class);
				intent.putExtra("result", results.get(position));
				intent.putExtra("edit", true);
				intent.putExtra("weight", weight);

				startActivityForResult(intent, TIME);
			}
		});
	}

	// 「求めた運動一覧」欄のカロリー合計表示
	TextView tvCalTotal;

	/**
	 * Sums cal over all results; an empty list shows "合計 0 kcal".
	 */
	public void setCalTotal() {

		int calTotal = 0;
		for (Result r : results) {
			calTotal += r.cal;
		}
		tvCalTotal.setText("合計 " + calTotal + " kcal");
	}

	public void clickMyListTab(View v) {
		// The tab button's tag holds its tab number, 1 to 5 if the tags match the five buttons in
		// setMylistLayout.
		selectedTab = Integer.parseInt(v.getTag().toString());
		menus = model.getMyList(selectedTab);

		setMylistLayout();
		menuAdapter.notifyDataSetChanged();
	}

	public void clickWeight(View v) {
		Intent intent = new Intent(this, WeightActivity.class);
		intent.putExtra("weight", weight);
		startActivityForResult(intent, WEIGHT);
	}

	// 「求めた運動一覧」欄のクリアボタンをクリックした時の処理
	public void clickDeleteAll(View v) {
		// ArrayListをごっそり削除して表示を更新する処理だけ
		results.removeAll(results);
		resultAdapter.notifyDataSetChanged();

		// 「求めた運動一覧」欄のカロリー表示を0に
		setCalTotal();
	}

	// 「求めた運動一覧」欄のエクスポートボタンをクリックした時の処理
	public void clickExport(View v) {

		// The launching intent is reused as the result data. With openFrom 0 no result is set and
		// the screen just finishes.
		Intent intent = getIntent();

		if (openFrom == 1) {
			// 計算結果の一覧を呼び出し元へ返すエクスポート処理
			ArrayList<String> ary = new ArrayList<String>();

			for (Result r : results) {

				// For example, "Walk", 3.0 METs, 60 kg, 30 min and 94 kcal gives "Walk : 3.0METs :
				// 60.00kg : 30分$94"; the calories follow the "$".
				String str = r.name + " : " + r.mets + "METs : "
						+ String.format("%5.2f", weight) + "kg : " +

						r.time + "分";

				str += "$" + r.cal; // 末尾にカロリーを加えてString型で
				ary.add(str); // 配列に保存
			}

			intent.putStringArrayListExtra("results", ary);
			setResult(RESULT_OK, intent);

		} else if (openFrom == 2) {

			// 消費カロリーの合計を呼び出し元へ返すエクスポート処理
			int cal = 0;

			for (Result r : results) {
				cal += r.cal; // 消費カロリーをすべて加算
			}

			intent.putExtra("cal", cal);
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	public void clickInfo(View v) {
		Intent intent = new Intent(MainActivity.this,
				InfoActivity.class);
		intent.putExtra("firstOpen", false);
		startActivity(intent);
	}

	// 設定ボタンをクリックした時の処理
	public void clickSetting(View v) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivityForResult(intent, SETTING);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Delete removes the entry at selectedResult. Otherwise cal is recalculated with the
		// current weight; an edit replaces the entry at selectedResult, and a new result is
		// appended.
		if (requestCode == TIME && resultCode == RESULT_OK) {

			boolean delete = intent.getBooleanExtra("delete", false);

			if (delete) {
				results.remove(selectedResult);
				resultAdapter.notifyDataSetChanged();

			} else {

				Result result = (Result) intent.getSerializableExtra("result");
				result.cal = Model.getCal(result.mets, weight, result.time);

				boolean edit = intent.getBooleanExtra("edit", false);

				if (edit) {// 編集
					results.set(selectedResult, result);
					resultAdapter.notifyDataSetChanged();

				} else {// 新規
					results.add(result);
					// Also writes the entered time back into the tapped menu row at
					// touchedMyListPosition and saves it under selectedTab.
					menus.get(touchedMyListPosition).time = result.time;
					model.updateMyList(menus.get(touchedMyListPosition),
							selectedTab);

					resultAdapter.notifyDataSetChanged();
					lvResult.setSelection(results.size() - 1);
				}
			}

			// 「求めた運動一覧」欄のカロリー表示部分の合計を表示
			setCalTotal();
		} else if (requestCode == WEIGHT && resultCode == RESULT_OK) {

			// The new weight goes to the button, the upper list and every stored result, whose cal
			// is recalculated for its own time.
			weight = intent.getFloatExtra("weight", 0);

			editor.putFloat("weight", intent.getFloatExtra("weight", weight));
			editor.commit();

			btnWeight.setText(String.format("%5.2f kg", weight));
			menuAdapter.notifyDataSetChanged();

			for (Result r : results) {
				r.cal = Model.getCal(r.mets, weight, r.time);
			}

			resultAdapter.notifyDataSetChanged();
			setCalTotal();
		} else if (requestCode == SETTING && resultCode == RESULT_OK) {

			// SettingActivityで設定したdispTimeの値が返ってくる
			dispTime = intent.getBooleanExtra("dispTime", false);

			// Only the value for the chosen display mode is updated; the other keeps its previous
			// setting and is still saved for when the mode switches back.
			if (dispTime) {
				cal = intent.getIntExtra("cal", 100);
				editor.putBoolean("dispTime", dispTime);
				editor.putInt("cal", cal);
			} else {
				minutes = intent.getIntExtra("minutes", 60);
				editor.putBoolean("dispTime", dispTime);
				editor.putInt("minutes", minutes);
			}

			// A missing extra defaults to true, matching the default read in onCreate.
			boolean importWeight = intent.getBooleanExtra("importWeight", true);
			editor.putBoolean("importWeight", importWeight);
			editor.commit();

			menuAdapter.notifyDataSetChanged();

		} else if (requestCode == MYLIST) {
			// マイリストに登録ボタンを押して戻って来た時の処理

			if (resultCode == RESULT_OK) {

				Menu menu = (Menu) intent.getSerializableExtra("menu");

				// An insert reloads the tab and scrolls to the end of the reloaded list; an edit
				// updates the row in place.
				if (isNewMenu) {

					// NO DATAメッセージ表示用レイアウトを
					// 一旦削除する処理（NO DATAが消える）
					LinearLayout layoutBlankMsg = (LinearLayout) findViewById(R.id.layout_blank_msg);
					layoutBlankMsg.removeAllViews();

					// 新規に作成した運動を登録
					model.writeMylist(menu, selectedTab);

					isNewMenu = false;

					menus = model.getMyList(selectedTab);
					menuAdapter.notifyDataSetChanged();
					lvMenu.setSelection(menus.size() - 1);

				} else {
					// 編集する項目をクリックして戻ってきた時の処理
					model.updateMyList(menu, selectedTab);

					menus = model.getMyList(selectedTab);
					menuAdapter.notifyDataSetChanged();
				}
			} else {
				// キャンセルで戻ってきた場合
				isNewMenu = false;
			}

		} else if (requestCode == DIALOG_MYLIST && resultCode == RESULT_OK) {
			// マイリスト登録ダイアログでクリックされたのが、
			// 編集・削除・タブ移動のいずれかを受け取る処理
			String whichBtnClicked = intent.getStringExtra("whichBtnClicked");

			// The row is found by longTouchedMenuPosition, saved when the long press opened this
			// dialog.
			if (whichBtnClicked.equals("delete")) {
				// 削除ダイアログで実際削除を行う処理スタート

				model.deleteMyList(menus.get(longTouchedMenuPosition).id);

				// 現在選択中のマイリストタブを更新
				menus = model.getMyList(selectedTab);
				menuAdapter.notifyDataSetChanged();

			} else if (whichBtnClicked.equals("edit")) {
				// 編集する処理でまずはMyListActivityを開いて編集項目を指定させる
				isNewMenu = false;
				Menu menu = menus.get(longTouchedMenuPosition);

				Intent i = new Intent(this, MyListActivity.class);
				i.putExtra("menu", menu);
				startActivityForResult(i, MYLIST);

			} else if (whichBtnClicked.equals("moveTo")) {
				Menu menu = menus.get(longTouchedMenuPosition);
				// Saves the row under the tab chosen in the dialog (default 1); reloading the
				// current tab then leaves the moved row out of it.
				model.updateMyList(menu,
						intent.getIntExtra("tab", 1));

				menus = model.getMyList(selectedTab);
				menuAdapter.notifyDataSetChanged();
			}
		}
	}

	public void clickWide(View v) {

		LinearLayout layoutLower = (LinearLayout) findViewById(R.id.lower_layout);
		View triangle = findViewById(R.id.triangle);
		ImageButton resizeBtn = (ImageButton) findViewById(R.id.btn_resize);

		// Wide mode lets the result list fill the screen and hides the category area; leaving it
		// restores a fixed 150 dp height, converted to pixels.
		if (!wide) {

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutLower.setLayoutParams(p);

			topBox.setVisibility(View.GONE);
			triangle.setVisibility(View.INVISIBLE);

			resizeBtn.setImageResource(R.drawable.wide_down);

			wide = true;

		} else {

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Model.dpToPx(getApplicationContext(), 150));
			layoutLower.setLayoutParams(p);

			topBox.setVisibility(View.VISIBLE);
			triangle.setVisibility(View.VISIBLE);

			resizeBtn.setImageResource(R.drawable.wide_up);

			wide = false;
		}
	}

	// ヘルプを表示する処理
	public void clickManual(View v) {
		Intent intent = new Intent(this, ManualActivity.class);
		startActivity(intent);
	}

	/**
	 * Both buttons only dismiss the dialog.
	 */
	public void showDialog(String message, String positive, String negative) {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(message);

		ad.setPositiveButton(positive, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		ad.setNegativeButton(negative, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		ad.show();
	}

	@Override
	public void onPause() {
		// The banner is paused before the activity pauses and resumed after it resumes.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		// Closes the database held by model; model must not be used after this.
		model.db.close();
		super.onDestroy();
	}

}
