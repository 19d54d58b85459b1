package com.oblelin.mas.threepeaks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What a player does to a screen: look at it, and tap on it. */
class Screen {

    /** YourPreference keeps its first instance; each test starts with this app's empty one. */
    static YourPreference freshPreferences() throws Exception {
        Field instance = YourPreference.class.getDeclaredField("yourPreference");
        instance.setAccessible(true);
        instance.set(null, null);
        return YourPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The custom view that the activity set as its content, drawn once as a device would. */
    static View content(Activity activity) {
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        draw(view);
        return view;
    }

    /** Draws the view and returns the texts it wrote, in order. */
    static List<String> draw(View view) {
        final List<String> texts = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }

    /** The text drawn right after a label, such as the value after "Score: ". */
    static String after(List<String> texts, String label) {
        return texts.get(texts.indexOf(label) + 1);
    }

    /** A finger down and up at one point. */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click on a button or a dialog's button, and what it posts. */
    static void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
