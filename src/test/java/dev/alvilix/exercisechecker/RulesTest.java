/*
 * Checks the rules the jobs rest on by starting one screen at a time with a hand-built intent, or
 * by calling Model directly, then reading back text, tags, fields and result intents.
 * Hold-to-repeat buttons are driven by longPress, which waits in real time.
 */
package dev.alvilix.exercisechecker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {

    /** Holds the button down long enough for the repeat to step a few times, then lets go. */
    static void longPress(View button) throws InterruptedException {
        // The repeat advances while the thread sleeps, so 600 ms allows a few steps; the up event
        // must then end it, leaving mTimer null.
        button.performLongClick();
        Thread.sleep(600);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    @Test
    public void calorieAndTimeFormulas() {
        // 4 METs at 60 kg for 30 minutes gives 95 kcal, and 95 kcal at the same METs and weight
        // gives back 30 minutes.
        assertEquals(95, Model.getCal(4f, 60f, 30));
        // At 1 MET both formulas return 0.
        assertEquals(0, Model.getCal(1f, 60f, 30));
        assertEquals(30, Model.getExTime(4f, 60f, 95));
        assertEquals(0, Model.getExTime(1f, 60f, 100));
    }

    @Test
    public void myListAndMenuTables() {
        Model model = new Model(RuntimeEnvironment.getApplication());
        // writeMylist stores into the given tab only; the entry comes back with a positive id and
        // all its fields.
        assertTrue(model.writeMylist(new Menu("", "スクワット", 5f, 20, 1), 2));
        assertTrue(model.getMyList(1).isEmpty());
        Menu saved = model.getMyList(2).get(0);
        assertTrue(saved.id > 0);
        assertEquals("スクワット", saved.name);
        assertEquals(5f, saved.mets, 0f);
        assertEquals(20, saved.time);
        assertEquals(1, saved.timeLock);

        saved.name = "ランジ";
        // updateMyList writes the new name and tab, so the entry leaves tab 2.
        model.updateMyList(saved, 4);
        assertTrue(model.getMyList(2).isEmpty());
        assertEquals("ランジ", model.getMyList(4).get(0).name);
        model.deleteMyList(saved.id);
        assertTrue(model.getMyList(4).isEmpty());

        model.writeMenu();
        ArrayList<Menu> swimming = model.getMenus("水上・水中");
        assertEquals("水上・水中", swimming.get(0).category);
        // An unknown category name gives an empty list.
        assertTrue(model.getMenus("SELECT").isEmpty());
    }

    @Test
    public void moveTargetsSkipTheCurrentTab() {
        // Each row holds a current tab, then the tags expected on the four move buttons: the other
        // tabs in ascending order.
        int[][] targets = {{1, 2, 3, 4, 5}, {3, 1, 2, 4, 5}, {5, 1, 2, 3, 4}};
        int[] buttons = {R.id.btn_moveto_a, R.id.btn_moveto_b, R.id.btn_moveto_c, R.id.btn_moveto_d};
        for (int[] t : targets) {
            Activity dialog = start(DialogMyListActivity.class, new Intent().putExtra("tab", t[0]));
            for (int i = 0; i < 4; i++) {
                assertEquals(t[i + 1], dialog.findViewById(buttons[i]).getTag());
            }
        }
    }

    @Test
    public void weightStepsAndClamps() throws InterruptedException {
        // A weight of 0 counts as unset: the title turns red and the screen starts from 60.00 kg.
        WeightActivity weight = start(WeightActivity.class, new Intent().putExtra("weight", 0f));
        TextView title = (TextView) weight.findViewById(R.id.tv_weight_title);
        assertEquals(0xffff0000, title.getCurrentTextColor());
        assertEquals("60.00 kg", text(weight, R.id.tv_weight));
        longPress(weight.findViewById(R.id.btn_waight_up));
        assertNull(weight.mTimer);
        // A hold steps by 0.05 kg, unlike a tap's 0.01, so the change must be a whole number of
        // 0.05 steps; one extra tap step would break this.
        float steps = (weight.weight - 60f) / 0.05f;
        assertTrue(steps >= 1);
        assertEquals(Math.round(steps), steps, 0.01f);
        click(weight, "OK");
        assertEquals(weight.weight, shadowOf(weight).getResultIntent().getFloatExtra("weight", 0), 0f);

        weight = start(WeightActivity.class, new Intent().putExtra("weight", 250f));
        // 250 kg is the top, so ＋ leaves it unchanged.
        click(weight, "＋");
        assertEquals("250.00 kg", text(weight, R.id.tv_weight));
        weight = start(WeightActivity.class, new Intent().putExtra("weight", 0.005f));
        click(weight, "－");
        // A − below 0.01 stops at zero, and the value is padded to a fixed width, hence the
        // leading space.
        assertEquals(" 0.00 kg", text(weight, R.id.tv_weight));
    }

    @Test
    public void metsStepsAndClamps() throws InterruptedException {
        MyListActivity mylist = start(MyListActivity.class, new Intent().putExtra("menu", new Menu("", "a", 1.05f)));
        // A − from 1.05 stops at the 1.0 METs floor; 30 METs is the top.
        click(mylist, "－");
        assertEquals("1.0 METs", text(mylist, R.id.tv_mets));
        longPress(mylist.findViewById(R.id.btn_waight_up));
        assertNull(mylist.mTimer);
        assertTrue(mylist.menu.mets >= 1.1f);

        mylist = start(MyListActivity.class, new Intent().putExtra("menu", new Menu("", "a", 30f)));
        click(mylist, "＋");
        assertEquals("30.0 METs", text(mylist, R.id.tv_mets));
    }

    @Test
    public void settingsCloseAndBackReturnTheSame() {
        prefs().edit().putInt("minutes", 90).commit();
        Bundle[] sent = new Bundle[2];
        for (int i = 0; i < 2; i++) {
            Activity setting = start(SettingActivity.class, new Intent());
            setting.findViewById(R.id.ll_calorie).performClick();
            ((EditText) setting.findViewById(R.id.et_cal)).setText("");
            if (i == 0) {
                click(setting, "閉じる");
            } else {
                setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(setting.isFinishing());
            sent[i] = shadowOf(setting).getResultIntent().getExtras();
        }
        // 閉じる and the back key send the same extras: dispTime on, cal 0 from the empty field, and
        // no minutes key despite the stored 90.
        for (Bundle b : sent) {
            assertTrue(b.getBoolean("dispTime"));
            assertEquals(0, b.getInt("cal", -1));
            assertFalse(b.containsKey("minutes"));
        }
    }

    @Test
    public void zeroMinutesAndEmptyNameAreRefused() {
        Activity time = start(TimeActivity.class, new Intent()
                .putExtra("result", new Result("ジョギング", 7f, 0, 0)).putExtra("weight", 60f));
        assertNull(time.findViewById(R.id.btn_delete));
        ((EditText) time.findViewById(R.id.et_time)).setText("0");
        click(time, "OK");
        // Zero minutes is refused, and an empty name below likewise: OK leaves the screen open.
        assertFalse(time.isFinishing());

        Activity mylist = start(MyListActivity.class, new Intent().putExtra("menu", new Menu("", "", 2f)));
        click(mylist, "OK");
        assertFalse(mylist.isFinishing());
    }

    @Test
    public void menuRows() {
        prefs().edit().putBoolean("dispTime", true).commit();
        // A 30 METs entry with a fixed 20 minutes is written to tab 1 before launch, so it is row
        // 0 of the my-list tab.
        new Model(RuntimeEnvironment.getApplication()).writeMylist(new Menu("", "登山", 30f, 20, 1), 1);
        MainActivity main = launch(60);
        click(main, "低強度活動");
        ListView rows = (ListView) main.findViewById(R.id.listView_top);
        View still = row(rows, 0);
        // With no calorie target stored the row shows 100 kcal, and "---" in place of minutes.
        assertEquals("100 kcal／--- 分", text(still, R.id.tv_mets_comment));
        assertEquals(Color.rgb(255, 255, 0), ((ColorDrawable) still.findViewById(R.id.color_tip).getBackground()).getColor());

        click(main, "低強度活動");
        click(main, "マイリスト");
        View fixed = row(rows, 0);
        // A fixed-time entry keeps its minutes, draws its name in black and gets a red tip.
        assertEquals(Model.getCal(30f, 60, 20) + " kcal / 20 分", text(fixed, R.id.tv_mets_comment));
        assertEquals(Color.BLACK, ((TextView) fixed.findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(Color.rgb(255, 0, 0), ((ColorDrawable) fixed.findViewById(R.id.color_tip).getBackground()).getColor());
    }
}
