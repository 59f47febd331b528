/*
 * Walks through each job a user can do, end to end: MainActivity is started from the launcher or
 * with another app's extras, views are tapped by their visible text, and lists, totals, stored
 * preferences and result intents are read back. A child screen is opened with next and answered
 * with reply, so every child step runs start, act, reply in that order. Calorie and minute
 * expectations come from Model.getCal and Model.getExTime, so they follow any change to those
 * formulas.
 */
package dev.alvilix.exercisechecker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import net.nend.android.NendAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test for each job the app offers. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppTest {

    static ListView rows(MainActivity main) {
        return (ListView) main.findViewById(R.id.listView_top);
    }

    static ListView results(MainActivity main) {
        return (ListView) main.findViewById(R.id.listView_bottom);
    }

    /** Taps row 0 of the open list, enters the minutes in TimeActivity and presses OK. */
    static void addResult(MainActivity main, int row, String minutes) {
        // performItemClick goes through the list's click listener, the same path as a tap, so
        // MainActivity asks for TimeActivity for that row.
        shadowOf(rows(main)).performItemClick(row);
        Activity time = next(main);
        ((EditText) time.findViewById(R.id.et_time)).setText(minutes);
        click(time, "OK");
        // The finished TimeActivity's answer reaches MainActivity only through reply; without it
        // the result list stays unchanged.
        reply(main, time);
    }

    @Test
    public void start() {
        // Nothing is stored yet, so this is a first launch with no weight and no app version.
        MainActivity main = launch();
        assertEquals(MainActivity.class.getName(), main.getIntent().getComponent().getClassName());
        int menuRows = 0;
        // Every category must hold at least one menu, and the menus of all categories must add up
        // to the whole METs table, so no row is lost or listed twice.
        for (String category : main.model.getCategoryAry()) {
            assertFalse(category, main.model.getMenus(category).isEmpty());
            menuRows += main.model.getMenus(category).size();
        }
        assertEquals(main.model.getMets().size(), menuRows);
        assertEquals(MainActivity.DB_VERSION, prefs().getInt("dbVersion", 0));
        // Before any category is opened the top box holds two views; opening one leaves a single
        // child, as browseCategory checks.
        assertEquals(2, ((FrameLayout) main.findViewById(R.id.topbox)).getChildCount());
        assertNotNull(main.findViewById(R.id.selector));

        // A first launch opens two screens, the how-to info and the weight entry. The intents are
        // popped in a fixed order here, so changing the order in which MainActivity starts them
        // breaks this test.
        Intent info = shadowOf(main).getNextStartedActivity();
        Intent weight = shadowOf(main).getNextStartedActivity();
        assertEquals(WeightActivity.class.getName(), weight.getComponent().getClassName());
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getBooleanExtra("firstOpen", false));

        // The ad row must hold the AdView first and the NendAdView second.
        LinearLayout ads = (LinearLayout) main.findViewById(R.id.ad_layout);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue(ads.getChildAt(1) instanceof NendAdView);

        // after an update: the weight is stored and the info shows the app's information
        prefs().edit().putFloat("weight", 60.5f).putInt("appVersion", MainActivity.APP_VERSION - 1).commit();
        // An older stored app version with a stored weight stands for an update; the button shows
        // that weight with two decimals.
        main = launch();
        assertEquals("60.50 kg", text(main, R.id.btn_weight));
        info = shadowOf(main).getNextStartedActivity();
        assertFalse(info.getBooleanExtra("firstOpen", true));
        // Only the info screen opens, because a weight is already stored.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bodyWeight() {
        MainActivity main = launch(60);
        click(main, "歩く");
        addResult(main, 0, "60");

        click(main, "60.00 kg");
        Activity weight = next(main);
        // A tap steps by 0.01 kg, so two taps turn 60.00 into 60.02.
        click(weight, "＋");
        click(weight, "＋");
        assertEquals("60.02 kg", text(weight, R.id.tv_weight));
        click(weight, "OK");
        // Accepting a weight must update the button, store it, and recompute the results already
        // listed.
        reply(main, weight);

        assertEquals("60.02 kg", text(main, R.id.btn_weight));
        assertEquals(60.02f, prefs().getFloat("weight", 0), 0.001f);
        // The first row of 歩く is expected at 2.8 METs; its result and the total are both
        // recomputed at 60.02 kg.
        int cal = Model.getCal(2.8f, 60.02f, 60);
        assertEquals(cal + " kcal", text(row(results(main), 0), R.id.tv_result_cal));
        assertEquals("合計 " + cal + " kcal", text(main, R.id.tv_cal_total));

        click(main, "60.02 kg");
        weight = next(main);
        // A change dropped with キャンセル must not reach MainActivity, so the button keeps 60.02 kg.
        click(weight, "－");
        click(weight, "キャンセル");
        reply(main, weight);
        assertEquals("60.02 kg", text(main, R.id.btn_weight));
    }

    @Test
    public void browseCategory() {
        MainActivity main = launch(60);
        click(main, "走る");
        assertEquals("走る", text(main, R.id.cate_name));
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.topbox)).getChildCount());
        assertEquals(5, rows(main).getAdapter().getCount());
        View row = row(rows(main), 0);
        assertEquals("ジョギング", text(row, R.id.tv_name));
        assertEquals("7.0 METs", text(row, R.id.tv_mets));
        // With dispTime unset and no minutes stored, each row shows the calories for 60 minutes,
        // written with the full-width slash.
        assertEquals(Model.getCal(7f, 60, 60) + " kcal／60 分", text(row, R.id.tv_mets_comment));
        assertEquals(main.getResources().getColor(R.color.color03), ((android.widget.TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor());

        // With dispTime set the comment shows the minutes needed for the 200 kcal target instead;
        // a new launch picks up the changed preferences.
        prefs().edit().putBoolean("dispTime", true).putInt("cal", 200).commit();
        main = launch();
        click(main, "走る");
        assertEquals("200 kcal／" + Model.getExTime(7f, 60, 200) + " 分", text(row(rows(main), 0), R.id.tv_mets_comment));
    }

    @Test
    public void calorieOfOneExercise() {
        // A stored weight of 0 counts as none, so the weight screen is requested at launch; that
        // request is discarded so the check below sees only what the row tap starts.
        MainActivity main = launch(0);
        shadowOf(main).getNextStartedActivityForResult();
        click(main, "走る");
        shadowOf(rows(main)).performItemClick(0);
        // Without a weight a row tap shows an alert instead of opening TimeActivity.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        main = launch(60);
        click(main, "走る");
        shadowOf(rows(main)).performItemClick(0);
        Activity time = next(main);
        // A preset minute button and typed text both update the calorie preview before OK.
        click(time, "30");
        assertEquals(Model.getCal(7f, 60, 30) + " kcal", text(time, R.id.tv_result_cal));
        ((EditText) time.findViewById(R.id.et_time)).setText("45");
        assertEquals(Model.getCal(7f, 60, 45) + " kcal", text(time, R.id.tv_result_cal));
        click(time, "OK");
        reply(main, time);

        int cal = Model.getCal(7f, 60, 45);
        assertEquals(1, results(main).getAdapter().getCount());
        // A result row joins name, METs to one decimal, weight to two decimals and minutes with "
        // : ".
        assertEquals("ジョギング : 7.0METs : 60.00kg : 45分", text(row(results(main), 0), R.id.tv_result_name));
        assertEquals("合計 " + cal + " kcal", text(main, R.id.tv_cal_total));

        // a locale that writes decimals with a comma
        Locale.setDefault(Locale.GERMANY);
        // Under the German locale decimals print with a comma, and adding a result must still
        // succeed.
        addResult(main, 1, "30");
        assertEquals(2, results(main).getAdapter().getCount());
    }

    @Test
    public void editDeleteAndClearResults() {
        MainActivity main = launch(60);
        click(main, "走る");
        addResult(main, 0, "30");
        addResult(main, 1, "30");

        // Tapping a listed result opens TimeActivity for it, with a delete button that a new
        // result lacks.
        shadowOf(results(main)).performItemClick(0);
        Activity time = next(main);
        assertNotNull(time.findViewById(R.id.btn_delete));
        ((EditText) time.findViewById(R.id.et_time)).setText("10");
        click(time, "OK");
        reply(main, time);
        // Editing replaces the result in place: the count stays two and row 0 shows 10 minutes.
        assertEquals(2, results(main).getAdapter().getCount());
        assertEquals("ジョギング : 7.0METs : 60.00kg : 10分", text(row(results(main), 0), R.id.tv_result_name));

        shadowOf(results(main)).performItemClick(1);
        time = next(main);
        click(time, "削除");
        reply(main, time);
        assertEquals(1, results(main).getAdapter().getCount());
        assertEquals("合計 " + Model.getCal(7f, 60, 10) + " kcal", text(main, R.id.tv_cal_total));

        click(main, "クリア");
        assertEquals(0, results(main).getAdapter().getCount());
        assertEquals("合計 0 kcal", text(main, R.id.tv_cal_total));
    }

    @Test
    public void myList() {
        MainActivity main = launch(60);
        click(main, "走る");
        // A long press on a menu row saves it to the my list; the listener is called with a null
        // view, so it must work without the row view.
        rows(main).getOnItemLongClickListener().onItemLongClick(rows(main), null, 0, 0);
        addResult(main, 1, "20");
        // A long press on a result saves it with its 20 minutes fixed; this 8.3 METs entry is the
        // one found in tab 3 after the relaunch.
        results(main).getOnItemLongClickListener().onItemLongClick(results(main), null, 0, 0);

        click(main, "走る");
        click(main, "マイリスト");
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_mylist_tab).getVisibility());
        assertEquals(2, rows(main).getAdapter().getCount());
        assertEquals("ジョギング", text(row(rows(main), 0), R.id.tv_name));
        // An entry saved from a result has a fixed time, so tapping it adds a result straight
        // away, with no TimeActivity.
        shadowOf(rows(main)).performItemClick(1);
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        assertEquals(2, results(main).getAdapter().getCount());

        click(main, "＋");
        Activity mylist = next(main);
        ((EditText) mylist.findViewById(R.id.et_mets)).setText("縄跳び（二重跳び）");
        click(mylist, "＋");
        click(mylist, "OK");
        reply(main, mylist);
        assertEquals(3, rows(main).getAdapter().getCount());
        assertEquals("2.1 METs", text(row(rows(main), 2), R.id.tv_mets));

        // A long press on a my-list entry opens the dialog screen; 編集 returns to MainActivity,
        // which then opens MyListActivity, so two next and reply rounds are needed.
        rows(main).getOnItemLongClickListener().onItemLongClick(rows(main), null, 2, 2);
        Activity dialog = next(main);
        click(dialog, "編集");
        reply(main, dialog);
        mylist = next(main);
        ((EditText) mylist.findViewById(R.id.et_mets)).setText("二重跳び");
        click(mylist, "OK");
        reply(main, mylist);
        assertEquals("二重跳び", text(row(rows(main), 2), R.id.tv_name));

        // 削除 removes ジョギング, then the former second entry moves to tab 3, leaving only the renamed
        // entry here.
        rows(main).getOnItemLongClickListener().onItemLongClick(rows(main), null, 0, 0);
        dialog = next(main);
        click(dialog, "削除");
        reply(main, dialog);
        rows(main).getOnItemLongClickListener().onItemLongClick(rows(main), null, 0, 0);
        dialog = next(main);
        click(dialog, "3に移す");
        reply(main, dialog);
        assertEquals(1, rows(main).getAdapter().getCount());

        click(main, "2");
        assertEquals(0, rows(main).getAdapter().getCount());
        assertTrue(((LinearLayout) main.findViewById(R.id.layout_blank_msg)).getChildCount() > 0);

        // After a relaunch tab 3 still holds the moved entry, its fixed minutes written with " / "
        // rather than the full-width slash of menu rows.
        main = launch();
        click(main, "マイリスト");
        click(main, "3");
        assertEquals(1, rows(main).getAdapter().getCount());
        View fixed = row(rows(main), 0);
        assertEquals(Model.getCal(8.3f, 60, 20) + " kcal / 20 分", text(fixed, R.id.tv_mets_comment));

        // a locale that writes decimals with a comma
        Locale.setDefault(Locale.GERMANY);
        click(main, "＋");
        mylist = next(main);
        ((EditText) mylist.findViewById(R.id.et_mets)).setText("縄跳び");
        click(mylist, "OK");
        reply(main, mylist);
        assertEquals(2, rows(main).getAdapter().getCount());
    }

    @Test
    public void settings() {
        MainActivity main = launch(60);
        click(main, "設定");
        Activity setting = next(main);
        click(setting, "30");
        click(setting, "取り込まない");
        click(setting, "閉じる");
        reply(main, setting);
        click(main, "走る");
        assertEquals(Model.getCal(7f, 60, 30) + " kcal／30 分", text(row(rows(main), 0), R.id.tv_mets_comment));

        click(main, "設定");
        setting = next(main);
        // 10 is pressed, then ll_calorie switches to calorie mode with 250, and the back key sends
        // the reply as 閉じる would.
        click(setting, "10");
        setting.findViewById(R.id.ll_calorie).performClick();
        ((EditText) setting.findViewById(R.id.et_cal)).setText("250");
        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reply(main, setting);
        assertEquals("250 kcal／" + Model.getExTime(7f, 60, 250) + " 分", text(row(rows(main), 0), R.id.tv_mets_comment));

        main = launch();
        click(main, "走る");
        assertEquals("250 kcal／" + Model.getExTime(7f, 60, 250) + " 分", text(row(rows(main), 0), R.id.tv_mets_comment));
        assertFalse(prefs().getBoolean("importWeight", true));
        // Minutes stay 30 although 10 was pressed, because a reply in calorie mode carries no
        // minutes.
        assertEquals(30, prefs().getInt("minutes", 0));
    }

    @Test
    public void wideMode() {
        MainActivity main = launch(60);
        View lower = main.findViewById(R.id.lower_layout);
        int normal = lower.getLayoutParams().height;
        assertEquals(Model.dpToPx(main, 150), normal);

        // btn_resize toggles: the lower list fills the screen with the top box hidden, and a
        // second press restores the exact earlier height.
        main.findViewById(R.id.btn_resize).performClick();
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, lower.getLayoutParams().height);
        assertEquals(View.GONE, main.findViewById(R.id.topbox).getVisibility());

        main.findViewById(R.id.btn_resize).performClick();
        assertEquals(normal, lower.getLayoutParams().height);
        assertEquals(View.VISIBLE, main.findViewById(R.id.topbox).getVisibility());
    }

    @Test
    public void calledByAnotherApp() {
        assertNull(launch(60).findViewById(R.id.btn_export));

        // openFrom 1 imports the passed weight, since importWeight defaults to true.
        MainActivity main = start(MainActivity.class,
                new Intent().putExtra("openFrom", 1).putExtra("weight", 70.5f));
        assertEquals("70.50 kg", text(main, R.id.btn_weight));
        click(main, "走る");
        addResult(main, 0, "30");
        addResult(main, 1, "30");
        // Export finishes MainActivity and returns one string per result: the row text and its
        // calories joined by "$".
        click(main, "エクスポート");
        assertTrue(main.isFinishing());
        ArrayList<String> lines = shadowOf(main).getResultIntent().getStringArrayListExtra("results");
        assertEquals("ジョギング : 7.0METs : 70.50kg : 30分$" + Model.getCal(7f, 70.5f, 30), lines.get(0));
        assertEquals(2, lines.size());

        // With importWeight off the passed weight is ignored; the 70.50 kg shown is the one stored
        // by the earlier import.
        prefs().edit().putBoolean("importWeight", false).commit();
        main = start(MainActivity.class, new Intent().putExtra("openFrom", 1).putExtra("weight", 80f));
        assertEquals("70.50 kg", text(main, R.id.btn_weight));

        // openFrom 2 imports the weight even with importWeight off, and its export returns only
        // the summed calories under cal.
        main = start(MainActivity.class, new Intent().putExtra("openFrom", 2).putExtra("weight", 80f));
        assertEquals("80.00 kg", text(main, R.id.btn_weight));
        click(main, "走る");
        addResult(main, 0, "30");
        addResult(main, 0, "60");
        click(main, "エクスポート");
        assertEquals(Model.getCal(7f, 80, 30) + Model.getCal(7f, 80, 60),
                shadowOf(main).getResultIntent().getIntExtra("cal", -1));
    }

    @Test
    public void infoAndHelpScreens() {
        MainActivity main = launch(60);
        click(main, "情報");
        // 情報 starts InfoActivity without firstOpen, so it shows the app's information.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity info = start(InfoActivity.class, intent);
        assertEquals(main.getString(R.string.info_about), text(info, R.id.tv_info));

        click(main, "ヘルプ");
        Activity manual = start(ManualActivity.class, shadowOf(main).getNextStartedActivity());
        assertNotNull(find(manual.getWindow().getDecorView(), main.getString(R.string.manual_text)));
    }
}
