/*
 * Drives the playing screen under Robolectric through its drawer, its menu, board touches and
 * results from started screens. launch seeds the preferences before the activity is set up. The
 * helpers turn a hole number into its pixel on the board and play taps or drags as MotionEvents.
 * await and winning pump the billing executor and the main looper for asynchronous results. The
 * tests cover the tutorial and spotlight, starting, playing, winning and losing, the rating
 * prompt, the save file, a purchase, recreation, the drawer's edge swipe and interactive play
 * against a local solver server.
 */
package playing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.playing.callbacks.ActivityState;
import app.playing.callbacks.GameViewModel;

import billing.BillingManager;
import billing.ProductState;

import ch.obtania.pegsol.android.PlayingActivity;
import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.billingrepo.localdb.LocalBillingDb;
import ch.obtania.pegsol.android.board.PlayingBoardView;
import ch.obtania.pegsol.android.instructions.InstructionsActivity;
import ch.obtania.pegsol.android.newgame.NewGameActivity;
import ch.obtania.pegsol.android.options.OptionsActivity;
import ch.obtania.pegsol.android.solution.SolutionActivity;

import com.google.android.material.navigation.NavigationView;

import com.vorlonsoft.android.rate.AppRate;

import com.sun.net.httpserver.HttpServer;

import holder.Hole;
import holder.Move;
import holder.ObjectHolder;
import holder.Rules;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import solver.SolverServer;

@RunWith(RobolectricTestRunner.class)
public class PlayingActivityTest {
    /**
     * The triangular start. Positions in these tests are reached from it by XOR-ing jump masks.
     */
    static final long START = Rules.TRIANGULAR.bits;
    ActivityController<PlayingActivity> controller;

    /** The billing, request-queue and view-model-factory singletons belong to one test's application. */
    @After
    public void forget() throws Exception {
        // Queued billing work and main-thread posts finish before the database is closed and
        // dropped.
        BillingManager.executor.submit(() -> { }).get();
        idle();
        if (LocalBillingDb.INSTANCE != null) {
            LocalBillingDb.INSTANCE.close();
        }
        LocalBillingDb.INSTANCE = null;
        BillingManager.instance = null;
        ObjectHolder.Companion.setINSTANCE(null);
        // The view model factory and the rating library keep their instances in private static
        // fields. These are reached by reflection and set to null, so the next test's application
        // gets new ones.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Field rate = AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        rate.set(null, null);
    }

    /** Launches the playing screen; interactive play is off unless asked for. */
    PlayingActivity launch(boolean firstLaunch, boolean interactive) {
        return launch(firstLaunch, interactive, false);
    }

    PlayingActivity launch(boolean firstLaunch, boolean interactive, boolean noDefeat) {
        // The first_launch flag is written inverted: firstLaunch true stores false. commit, unlike
        // apply, writes synchronously, so setup reads these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_launch", !firstLaunch).putBoolean("interactive", interactive)
                .putBoolean("no_defeat", noDefeat).commit();
        // setup takes the activity through create, start, resume and visible; idle then runs
        // whatever those steps posted.
        controller = Robolectric.buildActivity(PlayingActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drawer(PlayingActivity a, int item) {
        NavigationView nav = a.findViewById(R.id.nav_view);
        // The item must be visible, so each call also checks the drawer's menu for the current
        // game state.
        assertTrue(nav.getMenu().findItem(item).isVisible());
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static Intent started(PlayingActivity a, Class<?> screen) {
        // Takes the next intent from the started-activities queue and checks which screen it
        // targets.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Answers the screen that was started for a result. */
    static void answer(PlayingActivity a, Class<?> screen, Intent data) {
        // The for-result record is taken off its own queue first. The same launch, read from the
        // started queue, is then answered with RESULT_OK and the given data.
        shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started(a, screen), Activity.RESULT_OK, data);
        idle();
    }

    /** The drawer's "new game", then the list's answer. */
    static void newGame(PlayingActivity a, Rules rules) {
        drawer(a, R.id.nav_newgame);
        answer(a, NewGameActivity.class, new Intent().putExtra("rules", rules));
    }

    static long[] at(PlayingBoardView board, int hole) {
        // Converts a hole number into the pixel at its centre through the board's art, truncated
        // to whole pixels.
        Hole h = board.getRulesArt().findHole(1L << hole);
        return new long[]{(long) board.holeX(h.column, h.row), (long) board.holeY(h.row)};
    }

    static void touch(View view, int action, long[] p, long time) {
        // Every event has down time 0, and its event time is the given time, so a drag's moves can
        // be spread over chosen milliseconds.
        MotionEvent event = MotionEvent.obtain(0L, time, action, p[0], p[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(PlayingBoardView board, int hole) {
        // A tap is a down and an up at the same point, 10 ms apart.
        touch(board, MotionEvent.ACTION_DOWN, at(board, hole), 0L);
        touch(board, MotionEvent.ACTION_UP, at(board, hole), 10L);
        idle();
    }

    static long pegs(PlayingActivity a) {
        // Unboxes the current position, so it throws NullPointerException while no move is set.
        return a.viewModel.getCurrentMove().getValue();
    }

    static long jump(int from, int over, int to) {
        // For example, jump(3, 1, 0) = 8 | 2 | 1 = 11. XOR-ing it with a position that has pegs on
        // 3 and 1 and hole 0 empty plays that jump.
        return 1L << from | 1L << over | 1L << to;
    }

    /** The spotlight's text lies clear of the light's circle, and its button on screen. */
    static void spotlightReadable(PlayingActivity a) {
        View overlay = a.getSpotlight().targets[0].overlay;
        ArrayList<View> texts = new ArrayList<>();
        overlay.findViewsWithText(texts, a.getString(R.string.spotlight_text), View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        texts.get(0).getLocationInWindow(at);
        PointF light = a.getSpotlight().targets[0].anchor;
        // dx and dy are the distances from the light's centre to the text's box, zero inside the
        // box's span. Their hypotenuse must exceed the light's radius.
        float dx = Math.max(Math.max(at[0] - light.x, light.x - at[0] - texts.get(0).getWidth()), 0f);
        float dy = Math.max(Math.max(at[1] - light.y, light.y - at[1] - texts.get(0).getHeight()), 0f);
        assertTrue(Math.hypot(dx, dy) > a.getSpotlight().targets[0].shape.radius);
        View button = a.findViewById(R.id.spotlight_close);
        button.getLocationInWindow(at);
        // The close button lies wholly inside the overlay.
        assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + button.getWidth() <= overlay.getWidth()
                && at[1] + button.getHeight() <= overlay.getHeight());
    }

    @Test
    public void firstLaunchOpensTheTutorialAndDoneShowsTheSpotlightInBothOrientationsUntilClosed() {
        // A first launch starts the instructions screen, and answering it shows the spotlight.
        PlayingActivity a = launch(true, true);
        answer(a, InstructionsActivity.class, null);
        assertNotNull(a.getSpotlight());
        int[] switchAt = new int[2];
        a.interactiveSwitch.getLocationInWindow(switchAt);
        // The light is centred across the interactive switch, to within half a pixel.
        assertEquals(switchAt[0] + a.interactiveSwitch.getWidth() / 2f, a.getSpotlight().targets[0].anchor.x, 0.5f);
        spotlightReadable(a);
        // The landscape qualifier plus recreate rebuilds the screen, and the spotlight's layout is
        // checked again there.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        idle();
        a = controller.get();
        spotlightReadable(a);
        a.findViewById(R.id.spotlight_close).performClick();
        // Closing removes both the spotlight and its close button.
        assertNull(a.getSpotlight());
        assertNull(a.findViewById(R.id.spotlight_close));
    }

    @Test
    public void newGameFromTheDrawerStartsTheChosenRules() {
        PlayingActivity a = launch(false, false);
        // With no game chosen the state stays LAUNCHING; once the list answers it becomes
        // STARTING, before any move.
        assertEquals(ActivityState.LAUNCHING, a.viewModel.getGameState().getValue());
        newGame(a, Rules.TRIANGULAR);
        assertEquals(ActivityState.STARTING, a.viewModel.getGameState().getValue());
        assertEquals(Rules.TRIANGULAR, a.boardView.getRules());
        assertEquals(START, a.boardView.getPegsBits());
        assertEquals(a.getString(R.string.app_name), a.getSupportActionBar().getTitle().toString());
        assertEquals(a.getString(R.string.rules_triangular), a.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void tappingAndDraggingPlayJumpsUndoTakesBackAndRestartAsks() {
        PlayingActivity a = launch(false, false);
        newGame(a, Rules.TRIANGULAR);
        PlayingBoardView board = a.boardView;
        // Tapping peg 3 highlights hole 0, and tapping hole 0 then plays 3 over 1 into 0.
        tap(board, 3);
        assertEquals(1L, board.getHolesHighlightBits());
        tap(board, 0);
        assertEquals(START ^ jump(3, 1, 0), pegs(a));
        assertEquals(ActivityState.PLAYING, a.viewModel.getGameState().getValue());

        // menu_reset takes back the one move played, which returns the board to START.
        shadowOf(a).clickMenuItem(R.id.menu_reset);
        assertEquals(START, pegs(a));

        long[] from = at(board, 5);
        long[] to = at(board, 0);
        // A drag from hole 5 to hole 0 in three steps over 1200 ms plays 5 over 2 into 0.
        touch(board, MotionEvent.ACTION_DOWN, from, 0L);
        touch(board, MotionEvent.ACTION_MOVE, new long[]{(from[0] + to[0]) / 2, (from[1] + to[1]) / 2}, 400L);
        touch(board, MotionEvent.ACTION_MOVE, to, 800L);
        touch(board, MotionEvent.ACTION_UP, to, 1200L);
        idle();
        assertEquals(START ^ jump(5, 2, 0), pegs(a));

        // menu_new asks first: the position stays as it is until the dialog's positive button is
        // clicked.
        shadowOf(a).clickMenuItem(R.id.menu_new);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(START ^ jump(5, 2, 0), pegs(a));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(START, pegs(a));
        assertEquals(ActivityState.STARTING, a.viewModel.getGameState().getValue());
    }

    /** Sets a position one jump (3 over 1 into 0) from the end, with pegs left on extra, and plays it. */
    static void playLastJump(PlayingActivity a, long extra) {
        GameViewModel model = a.viewModel;
        // jump(3, 1, 0) ^ 1 leaves pegs on 3 and 1 with hole 0 empty, plus the extra pegs.
        // refreshState then sets the game state for that position before the taps.
        model.getMoveHistory().push(START);
        model.getCurrentMove().setValue(jump(3, 1, 0) ^ 1L | extra);
        model.refreshState(false);
        idle();
        tap(a.boardView, 3);
        tap(a.boardView, 0);
    }

    @Test
    public void aWonGameShowsVictoryAndALostOneGameOver() {
        PlayingActivity a = launch(false, false);
        newGame(a, Rules.TRIANGULAR);
        playLastJump(a, 0L);
        // Only peg 0 is left, which is a WIN and shows the next and retry buttons.
        assertEquals(ActivityState.WIN, a.viewModel.getGameState().getValue());
        assertEquals(a.getString(R.string.victory), a.boardView.getText());
        assertEquals(View.VISIBLE, a.nextButton.getVisibility());
        assertEquals(View.VISIBLE, a.retryButton.getVisibility());

        newGame(a, Rules.TRIANGULAR);
        // A new game hides the next button again.
        assertEquals(View.GONE, a.nextButton.getVisibility());
        playLastJump(a, 1L << 14);
        // The extra peg on 14 leaves two pegs and no jump between them, which is GAME_OVER.
        assertEquals(ActivityState.GAME_OVER, a.viewModel.getGameState().getValue());
        assertEquals(a.getString(R.string.game_over), a.boardView.getText());
        assertEquals(View.VISIBLE, a.retryButton.getVisibility());
    }

    @Test
    public void tenFinishedGamesLetAWinButNotAGameOverAskForARating() {
        PlayingActivity a = launch(false, false);
        // Ten lost games leave no dialog; the eleventh game is won and shows the rating dialog.
        for (int game = 0; game < 10; game++) {
            newGame(a, Rules.TRIANGULAR);
            playLastJump(a, 1L << 14);
        }
        assertNull(ShadowDialog.getLatestDialog());
        newGame(a, Rules.TRIANGULAR);
        playLastJump(a, 0L);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.rate_dialog_ok),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> message.equals(log.msg));
    }

    static void await(BooleanSupplier done) throws Exception {
        // Up to 200 rounds of 20 ms, each one blocking on an empty task on the billing executor
        // and then running the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            BillingManager.executor.submit(() -> { }).get();
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theBuyItemLaunchesAPurchaseThatEndsUnpaid() throws Exception {
        // The store's billing service is made to resolve, so the client has a service to bind to.
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), store);
        PlayingActivity a = launch(false, false);
        newGame(a, Rules.STANDARD);
        // STANDARD must be offered before the drawer's buy item, menu_restart, can launch the
        // purchase.
        await(() -> a.viewModel.getEntitlementState().getValue() == ProductState.PURCHASABLE);
        drawer(a, R.id.menu_restart);
        await(() -> logged("pegsol", "The purchase was not paid."));
        assertEquals(ProductState.PURCHASABLE, a.viewModel.getEntitlementState().getValue());
    }

    @Test
    public void pausingWritesTheSaveThatANewActivityResumes() {
        PlayingActivity a = launch(false, false);
        newGame(a, Rules.TRIANGULAR);
        tap(a.boardView, 3);
        tap(a.boardView, 0);
        // Tearing the activity down writes save.dat to the files directory.
        controller.pause().stop().destroy();
        assertTrue(new File(a.getFilesDir(), "save.dat").exists());

        PlayingActivity b = launch(false, false);
        // The new activity starts in LAUNCHING, and the drawer's resume item loads the saved
        // position and rules.
        assertEquals(ActivityState.LAUNCHING, b.viewModel.getGameState().getValue());
        drawer(b, R.id.menu_resume);
        assertEquals(START ^ jump(3, 1, 0), pegs(b));
        assertEquals(Rules.TRIANGULAR, b.boardView.getRules());
        // Undo after resume returns to START, so the move history was saved as well.
        shadowOf(b).clickMenuItem(R.id.menu_reset);
        assertEquals(START, pegs(b));
    }

    @Test
    public void drawerItemsStartTheirScreensAndIntents() {
        PlayingActivity a = launch(false, false);
        newGame(a, Rules.TRIANGULAR);
        drawer(a, R.id.nav_share);
        Intent share = shadowOf(a).getNextStartedActivity();
        // Share opens a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        drawer(a, R.id.nav_rate);
        // Rate opens the market URI for the app's own package.
        assertEquals("market://details?id=" + a.getPackageName(),
                shadowOf(a).getNextStartedActivity().getDataString());
        drawer(a, R.id.nav_facebook);
        // This item opens a URI with the "fb" scheme.
        assertEquals("fb", shadowOf(a).getNextStartedActivity().getData().getScheme());
        drawer(a, R.id.nav_settings);
        // Settings receives the current rules. menu_undo starts the solution screen with the
        // history stack, which here is just START.
        assertEquals(Rules.TRIANGULAR, started(a, OptionsActivity.class).getSerializableExtra("rules"));
        drawer(a, R.id.menu_undo);
        assertArrayEquals(new long[]{START}, started(a, SolutionActivity.class).getLongArrayExtra("pegsBitsStack"));
        // menu_interactive checks the switch, and its listener stores "interactive" as true.
        drawer(a, R.id.menu_interactive);
        assertTrue(a.interactiveSwitch.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("interactive", false));

        newGame(a, Rules.STANDARD);
        // STANDARD is neither bought nor free, so menu_settings shows the must-buy dialog.
        drawer(a, R.id.menu_settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dialog_in_app_promotion_must_buy_button),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Without a store the refresh's purchase query (operation 9) is refused as disconnected.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(logged("BillingLogger",
                "operation 9 failed: result -1 (Service connection is disconnected.), reason 2"));
    }

    @Test
    public void boardAndSpotlightSurviveRecreation() {
        PlayingActivity a = launch(false, false);
        newGame(a, Rules.TRIANGULAR);
        tap(a.boardView, 3);
        tap(a.boardView, 0);
        // Help opens the instructions screen, and its result shows the spotlight before the
        // recreate.
        drawer(a, R.id.nav_help);
        answer(a, InstructionsActivity.class, null);
        assertNotNull(a.getSpotlight());

        controller.recreate();
        idle();
        PlayingActivity b = controller.get();
        // b is a different activity instance, yet the board's rules and pegs and the spotlight are
        // all back.
        assertTrue(a != b);
        assertEquals(Rules.TRIANGULAR, b.boardView.getRules());
        assertEquals(START ^ jump(3, 1, 0), b.boardView.getPegsBits());
        assertNotNull(b.getSpotlight());
    }

    /** Runs the drawer's slide frames, as drawing would. */
    static void settle(PlayingActivity a) {
        // 60 frames of 16 ms each give about 960 ms of slide.
        for (int frame = 0; frame < 60; frame++) {
            a.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void aSwipeFromTheEdgeDoesNotOpenTheDrawer() {
        PlayingActivity a = launch(false, false);
        newGame(a, Rules.TRIANGULAR);
        // The game's start unlocks the drawer and lets it slide shut.
        settle(a);
        assertFalse(a.drawerLayout.isDrawerOpen(Gravity.START));
        long now = SystemClock.uptimeMillis();
        // The swipe starts one pixel from the left edge and moves right to x 300 in 20-pixel
        // steps, yet the drawer stays shut.
        touch(a.drawerLayout, MotionEvent.ACTION_DOWN, new long[]{1, 300}, now);
        for (int x = 20; x <= 300; x += 20) {
            touch(a.drawerLayout, MotionEvent.ACTION_MOVE, new long[]{x, 300}, now + x);
        }
        touch(a.drawerLayout, MotionEvent.ACTION_UP, new long[]{300, 300}, now + 320);
        settle(a);
        assertFalse(a.drawerLayout.isDrawerOpen(Gravity.START));
    }

    /** Waits for the solver's answer: the winning next positions. */
    static long[] winning(PlayingActivity a) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, and returns null if no valid moves arrive.
        for (int i = 0; i < 200 && a.viewModel.getValidMoves().getValue() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return a.viewModel.getValidMoves().getValue();
    }

    /** The first legal jump that wins, or that loses. */
    static Move jumpThat(boolean wins, long pegs, long[] winning) {
        for (Move move : Rules.TRIANGULAR.legalMoves(pegs)) {
            // LoadCallback sorts the winning array, so binarySearch applies. The next position
            // clears removedBits and sets setBits, and a non-negative index means it wins. The
            // method returns null when no jump matches.
            if (Arrays.binarySearch(winning, pegs & ~move.removedBits | move.setBits) >= 0 == wins) {
                return move;
            }
        }
        return null;
    }

    static void play(PlayingActivity a, Move move) {
        // from and to are single bits, so their trailing zeros give the hole numbers.
        tap(a.boardView, Long.numberOfTrailingZeros(move.from));
        tap(a.boardView, Long.numberOfTrailingZeros(move.to));
    }

    @Test
    public void interactivePlayShowsWinningArrowsAndNoDefeatRefusesALosingJumpUntilPlayOn() throws Exception {
        // A local solver server listens on the port of the solver_url resource, so the app's
        // requests reach it.
        HttpServer server = SolverServer.start(Uri.parse(
                RuntimeEnvironment.getApplication().getString(R.string.solver_url)).getPort());
        try {
            // Both interactive play and no-defeat are on.
            PlayingActivity a = launch(false, true, true);
            newGame(a, Rules.TRIANGULAR);
            long[] winning = winning(a);
            assertTrue(winning.length > 0);
            // The board holds the same winning positions that the view model received.
            assertArrayEquals(winning, a.boardView.pegsSolutionsToBits);
            play(a, jumpThat(true, START, winning));
            long pegs = pegs(a);
            Move losing = jumpThat(false, pegs, winning(a));
            play(a, losing);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Under no-defeat a losing jump is held as the pending move and a dialog opens.
            // Cancelling the dialog keeps the position and clears the pending move.
            assertEquals(losing, a.viewModel.getPendingMove().getValue());
            dialog.cancel();
            idle();
            assertEquals(pegs, pegs(a));
            assertNull(a.viewModel.getPendingMove().getValue());

            // "Play on" plays it once, and one undo takes it back.
            settle(a);
            play(a, losing);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            // After the negative button the losing jump is played: the position loses removedBits
            // and gains setBits.
            assertEquals(pegs & ~losing.removedBits | losing.setBits, pegs(a));
            shadowOf(a).clickMenuItem(R.id.menu_reset);
            assertEquals(pegs, pegs(a));
        } finally {
            // Stopping with a delay of 0 runs in finally, so the server closes even when an
            // assertion throws.
            server.stop(0);
        }
    }
}
