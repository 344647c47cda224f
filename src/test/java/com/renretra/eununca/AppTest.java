package com.renretra.eununca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: an emptied stand-in server, the main looper, taps, dialogs and started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void emptyServer() {
        server().setValue(null);
    }

    static DatabaseReference server() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Every index that the games draw but 0. */
    static final int[] ALL = IntStream.range(1, 500).toArray();

    /** Puts phrases at these indices of one pool; the even ones are anonymous. */
    static void pool(String idade, int... indices) {
        for (int index : indices) {
            DatabaseReference phrase = server().child("Eu Nunca/Frases Oficiais/" + idade + "/" + index);
            phrase.child("frase").setValue(idade + " " + index);
            phrase.child("comen").setValue("comentário " + index);
            phrase.child("nome").setValue(index % 2 == 0 ? "Anônimo" : "autor" + index);
        }
    }

    /** Lets the server and the ads answer what was asked so far. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' one-second polls run. */
    static void seconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A tap on a view that the user can see and use, then the answers to what it asked. */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        assertTrue("not shown: " + view, view.isShown() && view.isEnabled());
        view.performClick();
        idle();
    }

    /** A tap on the shown button that carries this word. */
    static void tap(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !(view instanceof Button) || !view.isShown() || !((Button) view).getText().toString().equals(word));
        assertEquals("buttons with " + word, 1, found.size());
        tap(found.get(0));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return (AlertDialog) dialog;
    }

    static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The screen that the activity started last, checked to be of the given class. */
    static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    /** Opens the screen that the activity started, as the system would. */
    static <T extends Activity> T open(Activity activity, Class<T> screen) {
        T next = Robolectric.buildActivity(screen, started(activity, screen)).setup().get();
        idle();
        return next;
    }
}
