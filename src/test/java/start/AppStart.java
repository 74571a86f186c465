/*
 * Prints what the app's screens show at startup rather than checking them in detail. It starts
 * SolverServer on the port from solver_url, launches PlayingActivity and prints its title and
 * visible texts. It asserts that the first launch starts InstructionsActivity, builds that
 * activity from the same intent and prints it. It then feeds RESULT_OK back to PlayingActivity and
 * prints the playing screen again. The server is stopped in finally, so its port is freed even
 * when a step throws.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.obtania.pegsol.android.PlayingActivity;
import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.instructions.InstructionsActivity;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solver.SolverServer;

/**
 * The app's start under its host here: with the solver stand-in running at the address that the app's
 * setting gives, Robolectric launches PlayingActivity (the manifest's launcher) and this prints what the
 * screens show. README: {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.solver_url);
        HttpServer solver = SolverServer.start(Uri.parse(url).getPort());
        try {
            PlayingActivity playing = Robolectric.buildActivity(PlayingActivity.class).setup().get();
            // Idling the main looper runs the work posted during setup, so the printout shows the
            // screen as it stands afterwards.
            shadowOf(Looper.getMainLooper()).idle();
            show(playing);
            // The first launch opens the tutorial.
            Intent started = shadowOf(playing).getNextStartedActivity();
            assertEquals(InstructionsActivity.class.getName(), started.getComponent().getClassName());
            // Building from the recorded intent launches the tutorial with the extras
            // PlayingActivity gave it.
            show(Robolectric.buildActivity(InstructionsActivity.class, started).setup().get());
            // Done on the tutorial: the playing screen points at the interactive switch.
            shadowOf(playing).receiveResult(started, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            show(playing);
        } finally {
            solver.stop(0);
        }
    }

    /**
     * Prints a header with the class's simple name, the action bar title when the activity is an
     * AppCompatActivity with a bar, then every visible text in the window.
     */
    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        texts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, along with its whole
     * subtree. It prints non-empty TextView texts, and for a NavigationView it prints only the
     * visible menu item titles, then stops without descending into the drawer's child views.
     */
    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof NavigationView) {
            Menu menu = ((NavigationView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) System.out.println("drawer item: " + menu.getItem(i).getTitle());
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
