package dev.alvilix.exercisechecker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Starts the app's screens as Android does and presses their buttons. */
abstract class AppTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ExerciseChecker", Context.MODE_PRIVATE);
    }

    /** A start from the launcher after the first one: weight stored, info already seen. */
    static MainActivity launch(float weight) {
        // commit, not apply, so both values are written before MainActivity reads them; storing
        // APP_VERSION marks the info as already seen.
        prefs().edit().putFloat("weight", weight).putInt("appVersion", MainActivity.APP_VERSION).commit();
        return launch();
    }

    static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent the launcher sends, so MainActivity sees a launcher start with no extras.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(MainActivity.class, intent);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, resume and visible, so views are attached and laid out before
        // any check.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Lets the main looper run past the slide animations. */
    static void idle() {
        // One second of looper time; a slide animation longer than that would still be running
        // when the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view showing this text, or carrying this tag. */
    static void click(Activity activity, String textOrTag) {
        View v = find(activity.getWindow().getDecorView(), textOrTag);
        assertNotNull(textOrTag, v);
        // Text usually matches a label inside a row or button, so climb to the nearest clickable
        // parent.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
        idle();
    }

    static View find(View v, String textOrTag) {
        // Hidden views never match, so a tap only lands on what the user could see.
        if (v.getVisibility() == View.VISIBLE && (textOrTag.equals(v.getTag())
                || v instanceof TextView && textOrTag.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched last to first, so where two views match, the one drawn on top
            // wins.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), textOrTag);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Row position of a list as its adapter draws it. */
    static View row(ListView list, int position) {
        // A fresh row from getView with the adapter's current data, not the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The screen that main asked for with startActivityForResult, started with its intent. */
    static Activity next(MainActivity main) {
        // peek leaves the request queued so that reply can take the same one later.
        IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertNotNull(started);
        try {
            return start(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                    started.intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished screen's reply back to main, as Android does. */
    static void reply(MainActivity main, Activity child) {
        assertTrue(child.isFinishing());
        // Takes the request that next peeked, so each next must be followed by exactly one reply.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }
}
