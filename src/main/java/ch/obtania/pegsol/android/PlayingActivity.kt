/*
 * Runs the main game screen: a board view, a toolbar menu and a navigation drawer, all driven by
 * LiveData from GameViewModel, with BillingViewModel's product data mapped into that same model.
 * onCreate binds every view and menu item first and only then registers the observers, which call
 * back into updateForState, applyRules, showStatus and the board through small listener classes
 * chosen by an integer code. A game in progress is kept across sessions in save.dat in the app's
 * files directory. onPause writes or deletes that file, updateForState shows the resume item when
 * it exists, and the resume item reads it back into the view model. The other drawer items open
 * the instructions, new game, options and solution screens, purchases, sharing and store pages. A
 * spotlight overlay anchored on the interactive switch captures all touches until it is closed,
 * and a saved flag rebuilds it after recreation.
 */
package ch.obtania.pegsol.android

import androidx.core.content.res.ResourcesCompat

import holder.Move
import holder.Rules

import androidx.drawerlayout.widget.DrawerLayout

import Z1.b_2

import android.animation.ObjectAnimator
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider

import ch.obtania.pegsol.android.board.PlayingBoardView
import ch.obtania.pegsol.android.instructions.InstructionsActivity
import ch.obtania.pegsol.android.newgame.NewGameActivity
import ch.obtania.pegsol.android.options.OptionsActivity
import ch.obtania.pegsol.android.solution.SolutionActivity

import com.google.android.gms.security.ProviderInstaller
import com.google.android.material.navigation.NavigationView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import androidx.preference.PreferenceManager

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays
import java.util.Objects

import app.playing.callbacks.ActivityResultHandler
import app.playing.callbacks.ActivityState
import app.playing.callbacks.ActivityStateObserver
import app.playing.callbacks.BoardBitsConsumer
import app.playing.callbacks.CancelListener
import app.playing.callbacks.DrawerToggleListener
import app.playing.callbacks.GameViewModel
import app.playing.callbacks.MapStateObserver
import app.playing.callbacks.PlayingClickListener
import app.playing.callbacks.PlayingDialogClickListener
import app.playing.callbacks.PreDrawListener
import app.playing.callbacks.SavedGameState

import billing.BillingViewModel
import billing.SkuMapper

import com.vorlonsoft.android.rate.AppCompatDialogManager
import com.vorlonsoft.android.rate.AppRate

import compat.SkuRecord

import listeners.PlayListener

import toggles.InteractiveSwitchListener

/**
 * Acts both as the drawer's item listener and as the board's play listener, registered through
 * boardView.setOnPlayListener in onCreate.
 */
class PlayingActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    PlayListener {
    /**
     * Holds the object built by showSpotlight while the overlay is up. While it is non-null,
     * dispatchTouchEvent routes every touch through handleSpotlightTouch. onSaveInstanceState
     * stores whether it is set, so that a recreated activity can show the overlay again.
     */
    var spotlight: Y1.e_2? = null

    /**
     * updateForState locks this drawer open in the LAUNCHING state. closeDrawerIfOpen only closes
     * it while it is unlocked.
     */
    lateinit var drawerLayout: DrawerLayout

    /**
     * This is the action view of the menu_interactive drawer item. onResume reloads its checked
     * state from the "interactive" preference, and showSpotlight centres its target on it.
     */
    lateinit var interactiveSwitch: SwitchCompat

    /**
     * These are assigned from the drawer menu in onCreate. newGameItem and resetItem are the
     * exception: they are assigned in onCreateOptionsMenu, so reading them before the toolbar menu
     * is inflated throws UninitializedPropertyAccessException.
     */
    lateinit var resumeItem: MenuItem
    lateinit var interactiveMenuItem: MenuItem
    lateinit var undoItem: MenuItem
    lateinit var restartItem: MenuItem
    lateinit var optionsItem: MenuItem
    lateinit var newGameItem: MenuItem
    lateinit var resetItem: MenuItem

    /**
     * These are bound in onCreate before any LiveData observer is registered, because the
     * observers and showStatus write to them.
     */
    lateinit var loadingBar: ProgressBar
    lateinit var statusText: TextView
    lateinit var nextButton: Button
    lateinit var retryButton: Button
    lateinit var boardView: PlayingBoardView

    /**
     * Both models come from ViewModelProvider, so they outlive configuration changes while the
     * views are rebuilt. That is why onRestoreInstanceState may find the board out of step with
     * the model.
     */
    lateinit var viewModel: GameViewModel
    lateinit var settingsViewModel: BillingViewModel

    /**
     * The launchers are registered as field initializers, because registerForActivityResult must
     * run before the activity reaches STARTED. Each one passes this activity to an
     * ActivityResultHandler with its own code: 0, 1 or 2.
     */
    val instructionsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 0)
    )
    val prefsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 1)
    )
    val exitLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 2)
    )

    /** Back closes the open drawer; with the drawer closed it goes back as usual. */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        // The callback disables itself before forwarding the press to the dispatcher. Otherwise
        // the dispatcher would call this same callback again instead of the default back handling.
        // It then re-enables itself so that the next press reaches it.
        override fun handleOnBackPressed() {
            if (!closeDrawerIfOpen()) {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    /**
     * Order matters: the views and menu items are bound, then the observers are added, then the
     * first-launch or restore work runs, and the back callback is added last.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This updates the security provider through Play services. Any failure, including a
        // device without Play services, is only logged, and startup continues.
        try {
            ProviderInstaller.installIfNeeded(this)
        } catch (e: Throwable) {
            Log.e("pegsol", e.message, e)
        }
        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        drawerLayout = findViewById(R.id.drawer_layout)
        // DrawerToggleListener is added as a drawer listener, so it follows later drawer movement.
        // The lines after it set its starting state by hand.
        val toggle = DrawerToggleListener(this, this, drawerLayout, toolbar)
        drawerLayout.addDrawerListener(toggle)

        // bring the toggle indicator in line with the current drawer state
        // 1.0 when the start drawer is open, 0.0 when closed.
        toggle.setArrowProgress(if (drawerLayout.isDrawerOpen(Gravity.START)) 1.0f else 0.0f)
        // While the drawer is open, the indicator is described with closedResId, and while it is
        // closed, with openedResId.
        val contentDescription =
            if (drawerLayout.isDrawerOpen(Gravity.START)) toggle.closedResId else toggle.openedResId
        // The warned flag makes sure the missing navigation icon is logged at most once for this
        // toggle.
        if (!toggle.warned && !toggle.delegate.isNavigationVisible()) {
            Log.w(
                "ActionBarDrawerToggle",
                "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);"
            )
            toggle.warned = true
        }
        toggle.delegate.setActionBarUpIndicator(toggle.arrowDrawable, contentDescription)

        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // The cast assumes the interactive item's action view is a SwitchCompat. Tapping the row
        // itself flips the same switch in onNavigationItemSelected, so both routes end in
        // InteractiveSwitchListener.
        interactiveSwitch =
            navigationView.getMenu().findItem(R.id.menu_interactive)
                .getActionView() as SwitchCompat
        interactiveSwitch.setOnCheckedChangeListener(InteractiveSwitchListener(this, 1))

        interactiveMenuItem = navigationView.menu.findItem(R.id.menu_interactive)
        resumeItem = navigationView.menu.findItem(R.id.menu_resume)
        undoItem = navigationView.menu.findItem(R.id.menu_undo)
        restartItem = navigationView.menu.findItem(R.id.menu_restart)
        optionsItem = navigationView.menu.findItem(R.id.menu_settings)
        val upgradeItem =
            navigationView.getMenu().findItem(R.id.menu_upgrade)
        // The upgrade item is hidden every time the activity is created.
        upgradeItem.setVisible(false)

        loadingBar = findViewById(R.id.loading_bar)
        statusText = findViewById(R.id.status_text_view)
        nextButton = findViewById(R.id.next_button)
        // The next and retry buttons share PlayingClickListener with codes 1 and 2. Code 0 belongs
        // to the spotlight's close button.
        nextButton.setOnClickListener(PlayingClickListener(this, 1))
        retryButton = findViewById(R.id.retry_button)
        retryButton.setOnClickListener(PlayingClickListener(this, 2))
        boardView = findViewById(R.id.peg_board_view)
        boardView.setOnPlayListener(this)

        // LiveData delivers stored values to these observers only once the activity is at least
        // STARTED, so every view bound above is ready when the first callback runs. currentMove,
        // selectedBits and validMoves go straight into the board through BoardBitsConsumer with
        // codes 1, 2 and 0.
        viewModel = ViewModelProvider(this).get(GameViewModel::class.java)
        viewModel!!.gameState.observe(this, ActivityStateObserver(this, 4))
        viewModel!!.puzzle.observe(this, ActivityStateObserver(this, 5))
        viewModel!!.currentMove.observe(this, BoardBitsConsumer(boardView, 1))
        viewModel!!.selectedBits.observe(this, BoardBitsConsumer(boardView, 2))
        viewModel!!.validMoves.observe(this, BoardBitsConsumer(boardView, 0))
        viewModel!!.loadingStatus.observe(this, ActivityStateObserver(this, 0))
        viewModel!!.pendingMove.observe(this, ActivityStateObserver(this, 1))

        settingsViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        // Transformations.map runs SkuMapper only while the mapped LiveData is observed. The
        // mapped sku details and solver data are handed to GameViewModel through MapStateObserver
        // with codes 0 and 1.
        Transformations.map(settingsViewModel!!.skuDetails, SkuMapper(0))
            .observe(this, MapStateObserver(viewModel!!, 0))
        Transformations.map(settingsViewModel!!.solvers, SkuMapper(1))
            .observe(
                this,
                MapStateObserver(viewModel!!, 1)
            )
        viewModel!!.entitlementState.observe(this, ActivityStateObserver(this, 3))

        // On a fresh start, the instructions open unless the "first_launch" preference is true.
        // Its default is false, so a new install sees them. When the activity is being recreated,
        // the spotlight comes back only if it was showing when the state was saved.
        if (savedInstanceState == null) {
            if (!PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("first_launch", false)
            ) {
                instructionsLauncher.launch(Intent(this, InstructionsActivity::class.java))
            }
        } else {
            if (savedInstanceState.getBoolean("spotlight")) {
                showSpotlightWhenReady()
            }
        }

        // The callback is added without a lifecycle owner, so it stays registered for the whole
        // life of the activity.
        onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    /**
     * When no puzzle is loaded, menu_new returns false, which leaves the item unhandled and shows
     * no dialog. Otherwise a confirm dialog opens. Its negative button has no listener and only
     * dismisses, and its positive button goes to PlayingDialogClickListener code 2.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.menu_new) {
            if (viewModel!!.puzzle.value == null) {
                return false
            }

            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.select_new_dialog)
            builder.setMessage(R.string.abort_game_dialog_message)
            builder.setNegativeButton(R.string.edit_bar_button, null)
            builder.setPositiveButton(
                R.string.restart_bar_button,
                PlayingDialogClickListener(this, 2)
            )
            builder.create().show()
            return true
        } else if (item.getItemId() == R.id.menu_reset) {
            viewModel!!.undoMove()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The gameState observer with code 2 is registered here rather than in onCreate. At this point
     * newGameItem and resetItem have just been assigned from the inflated menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu)
        newGameItem = menu.findItem(R.id.menu_new)
        resetItem = menu.findItem(R.id.menu_reset)
        viewModel!!.gameState.observe(this, ActivityStateObserver(this, 2))
        return true
    }

    /**
     * The save file is touched only when a puzzle is loaded and currentMove is non-zero. With a
     * move of 0, any existing save.dat is left as it is. With a non-zero move in the PLAYING
     * state, the game is written. In WIN, GAME_OVER or any other state, the file is deleted.
     */
    public override fun onPause() {
        super.onPause()
        if (viewModel!!.puzzle.value != null && viewModel!!.currentMove
                .value != null && viewModel!!.currentMove
                .value as Long != 0L
        ) { // keep a running game, drop a finished one
            val file = File(viewModel!!.getApplication<Application>().filesDir, "save.dat")
            if (ActivityState.PLAYING == viewModel!!.gameState.value) {
                try {
                    // The use blocks close the object stream and then the file stream, even when
                    // writeObject throws. An IOException is logged and does not stop the pause.
                    FileOutputStream(file).use { output ->
                        ObjectOutputStream(output).use { oos ->
                            oos.writeObject(
                                SavedGameState(
                                    (viewModel!!.puzzle.value as Rules).name,
                                    viewModel!!.currentMove.value as Long,
                                    viewModel!!.moveHistory.toLongArray()
                                )
                            )
                        }
                    }
                } catch (e: IOException) {
                    Log.e("pegsol", e.message, e)
                }
            } else {
                // File.delete also returns false when save.dat does not exist, so the error line
                // is logged in that case too.
                if (!file.delete()) {
                    Log.e("pegsol", "Cannot delete save.dat file")
                }
            }
        }
    }

    /**
     * This runs after onStart, once the observers have fired. Objects.equals treats two nulls as
     * equal, so a board and a model that both lack rules are left alone. Any other mismatch
     * re-applies the model's state and rules to the board.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (!Objects.equals(viewModel!!.puzzle.value, boardView.getRules())) {
            updateForState(viewModel!!.gameState.value as ActivityState?)
            applyRules(viewModel!!.puzzle.value as Rules?)
        }
    }

    /**
     * The preferences are read again on every resume, so changes made on the options screen take
     * effect on return. The defaults are interactive on, magnetism on, objective circle on,
     * inconspicuous off, vibration on, progressive selection off and no_defeat off.
     */
    public override fun onResume() {
        super.onResume()
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        interactiveSwitch!!.setChecked(prefs.getBoolean("interactive", true))
        // Jumping the drawables skips the switch's thumb animation for this change made in code.
        interactiveSwitch!!.jumpDrawablesToCurrentState()
        boardView!!.setMagnetism(prefs.getBoolean("magnetism", true))
        boardView!!.setObjectiveCircle(prefs.getBoolean("objective_circle", true))
        boardView!!.setInconspicuous(prefs.getBoolean("inconspicuous", false))
        viewModel!!.vibrateEnabled = prefs.getBoolean("vibration", true)
        viewModel!!.progressiveSelection = prefs.getBoolean("progressive_selection", false)
        viewModel!!.noDefeat = prefs.getBoolean("no_defeat", false)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val activity = this
        val id = item.itemId
        // Resume loads the save only in the LAUNCHING state and only when save.dat exists. In any
        // other state it just closes the drawer.
        if (id == R.id.menu_resume) {
            if (ActivityState.LAUNCHING == activity.viewModel.gameState.value) {
                val viewModel = activity.viewModel
                val applicationContext =
                    viewModel.getApplication<Application>()
                val file = File(applicationContext.filesDir, "save.dat")
                if (file.exists()) {
                    try {
                        // Closing the object stream in use also closes the underlying file stream.
                        val fi = FileInputStream(file)
                        val oi = ObjectInputStream(fi)
                        oi.use { stream ->
                            val save = stream.readObject() as SavedGameState
                            // The history is cleared before it is refilled, so moves from an
                            // earlier game never mix with the saved ones. Their order from the
                            // file is kept.
                            val pegsBitsStack = viewModel.moveHistory
                            pegsBitsStack.clear()
                            val dataPegsBitStack = save.solutionBits
                            val intArray = ArrayList<Long>(
                                dataPegsBitStack.size
                            )
                            for (savedPegsBitStack in dataPegsBitStack) {
                                intArray.add(savedPegsBitStack)
                            }
                            pegsBitsStack.addAll(intArray)
                            // setValue notifies active observers at once, so the puzzle observers
                            // see the new rules before the currentMove observers see the saved
                            // bits.
                            viewModel.puzzle.value = Rules.valueOf(save.name)
                            viewModel.currentMove.value = save.bits
                        }
                    } catch (ioe: Throwable) {
                        Log.e("pegsol", ioe.message, ioe)
                    } finally {
                        viewModel.refreshState(true)
                    }
                }
            } else {
                activity.closeDrawerIfOpen()
            }
        } else if (id == R.id.nav_newgame) {
            val intent = Intent(activity, NewGameActivity::class.java)
            activity.exitLauncher.launch(intent)
        } else if (id == R.id.nav_help) {
            val intent = Intent(activity, InstructionsActivity::class.java)
            activity.instructionsLauncher.launch(intent)
        } else if (id == R.id.menu_interactive) {
            activity.interactiveSwitch.isChecked = !activity.interactiveSwitch.isChecked
        } else if (id == R.id.menu_undo) {
            // Opens the solution screen with the board's rules and the moves so far, with the
            // current move added last. For example, with 3 entries in moveHistory the array has 4
            // slots, and the current bits sit at index 3. With no puzzle or a move of 0, an empty
            // array is sent.
            val rules = activity.boardView.getRules()

            val intentSolution = Intent(activity, SolutionActivity::class.java)
                .putExtra("rules", rules)
            val viewModel = activity.viewModel
            val bits: LongArray
            val peg = viewModel.currentMove
            if (viewModel.puzzle.value == null || peg.value == null
                || peg.value as Long == 0L
            ) {
                bits = LongArray(0)
            } else {
                val pegsBitsStack = viewModel.moveHistory
                bits = LongArray(pegsBitsStack.size + 1)
                for (i in pegsBitsStack.indices) {
                    bits[i] = pegsBitsStack[i] as Long
                }
                bits[pegsBitsStack.size] = peg.value as Long
            }
            val intent = intentSolution
                .putExtra("pegsBitsStack", bits)
            activity.startActivity(intent)
        } else if (id == 2131230936) {
            val viewModel = activity.viewModel
            var product: SkuRecord? = null
            val products = viewModel.skuMap
            if (products != null) {
                product = products.get(viewModel.puzzle.value) as SkuRecord?
            }
            if (product != null) {
                activity.settingsViewModel.launchPurchase(activity, product)
            }
        } else if (id == R.id.nav_share) {
            // Shares the app name as the subject and the app's store listing address, built from
            // the package name, as the text. The chooser is shown with no title.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(
                Intent.EXTRA_SUBJECT,
                activity.getString(R.string.app_name)
            )
            intent.putExtra(
                Intent.EXTRA_TEXT, ("https://play.google.com/store/apps/details?id="
                        + activity.getPackageName())
            )
            activity.startActivity(Intent.createChooser(intent, null))
        } else if (id == R.id.nav_settings) {
            val rules = activity.boardView.getRules()
            val intent = Intent(activity, OptionsActivity::class.java)
                .putExtra("rules", rules)
            activity.startActivity(intent)
        } else if (id == R.id.menu_settings) {
            val alertDialogBuilder = AlertDialog.Builder(activity)
            alertDialogBuilder.setTitle(
                R.string.dialog_in_app_promotion_must_buy_title)
            alertDialogBuilder.setMessage(
                R.string.dialog_in_app_promotion_must_buy_description)
            alertDialogBuilder.setCancelable(true)

            alertDialogBuilder.setPositiveButton(
                R.string.dialog_in_app_promotion_must_buy_button,
                PlayingDialogClickListener(activity, 3)
            )
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        } else if (id == R.id.nav_rate) {
            // The market: scheme needs an app that handles it. ActivityNotFoundException falls
            // back to the same listing over https. NO_HISTORY keeps the store out of this back
            // stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
            val uri = Uri.parse("market://details?id=" + activity.getPackageName())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                        or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
            try {
                activity.startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + activity.getPackageName())
                    )
                )
            }
        } else if (id == R.id.nav_facebook) {
            // This follows the same pattern: an app scheme first, with the flags as above, then a
            // web address if no activity can handle the scheme.
            val uri = Uri.parse("fb://page/100000000000000")
            val likePage: Intent = Intent(Intent.ACTION_VIEW, uri)
            likePage.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                        or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
            try {
                activity.startActivity(likePage)
            } catch (anfe: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/examplepage")
                    )

                )
            }
        }
        // Every item counts as handled once a listener is set
        return true
    }

    /**
     * Returns true only when it actually closed the drawer. A drawer locked open in the LAUNCHING
     * state is never closed, so back presses then fall through to the default handling.
     */
    fun closeDrawerIfOpen(): Boolean {
        if (drawerLayout.isDrawerOpen(Gravity.START)
            && drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED
        ) {
            drawerLayout.closeDrawer(Gravity.START)
            return true
        }
        return false
    }

    /**
     * While the spotlight is up, handleSpotlightTouch returns true for every event, so the rest of
     * the window receives nothing.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return handleSpotlightTouch(ev) || super.dispatchTouchEvent(ev)
    }

    /**
     * If the event or the close button is missing, a is called with the spotlight's own a plus
     * one, and the field is cleared so that later touches dispatch normally. Otherwise, only
     * touches inside the close button's hit rectangle go through normal dispatch, and everything
     * else is swallowed.
     */
    fun handleSpotlightTouch(ev: MotionEvent?): Boolean {
        if (spotlight != null) {
            val closeButton = findViewById<Button>(R.id.spotlight_close)
            if (ev == null || closeButton == null) {
                spotlight!!.a(spotlight!!.a + 1)
                spotlight = null
            } else {
                val rect = Rect()
                closeButton.getHitRect(rect)
                if (rect.contains(ev.x.toInt(), ev.y.toInt())) {
                    super.dispatchTouchEvent(ev)
                }
            }
            return true
        }
        return false
    }

    /**
     * This turns no_defeat off both in the preferences, where apply() writes to disk
     * asynchronously, and in the view model. Then it applies any pending move that the flag had
     * been holding back.
     */
    fun clearDefeatFlag() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("no_defeat", false)
            .apply()
        viewModel!!.noDefeat = false
        val pendingMove = viewModel!!.pendingMove
        if (pendingMove.value != null) {
            viewModel!!.applyMove(pendingMove.value as Move)
        }
    }

    /**
     * A null state goes to the final else branch, which hides both buttons and clears the board's
     * background and text.
     */
    fun updateForState(state: ActivityState?) {
        if (ActivityState.LAUNCHING == state) {
            // Locking the drawer open stops the player from closing the menu before a game starts.
            // The resume item shows only when save.dat exists.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
            resumeItem.setVisible(
                File(
                    viewModel!!.getApplication<Application>().filesDir,
                    "save.dat"
                ).exists()
            )
            nextButton.setVisibility(View.GONE)
            retryButton.setVisibility(View.GONE)
        } else {
            // The drawer is unlocked only when it is currently locked open, so states that follow
            // one another leave the lock mode as it is. The resume item becomes visible on the
            // first state after LAUNCHING.
            if (drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                resumeItem.setVisible(true)
            }
            closeDrawerIfOpen()

            if (ActivityState.WIN == state) {
                nextButton.setVisibility(View.VISIBLE)
                retryButton.setVisibility(View.VISIBLE)
                boardView.setBackgroundColor(
                    ResourcesCompat.getColor(
                        getResources(),
                        R.color.board_win_color, null
                    )
                )
                boardView.setText(getString(R.string.victory))
                // A win passes false so the rating dialog may appear. Game over passes true, which
                // only records a launch.
                showRateDialog(false)
            } else if (ActivityState.GAME_OVER == state) {
                nextButton.setVisibility(View.VISIBLE)
                retryButton.setVisibility(View.VISIBLE)
                boardView.setBackgroundColor(
                    ResourcesCompat.getColor(
                        getResources(),
                        R.color.board_gameover_color, null
                    )
                )
                boardView.setText(getString(R.string.game_over))
                showRateDialog(true)
            } else {
                nextButton.setVisibility(View.GONE)
                retryButton.setVisibility(View.GONE)
                boardView.setBackground(null)
                boardView.setText(null)
            }
        }
    }

    /**
     * The title depends on orientation. In portrait, the title is the app name and the subtitle is
     * the puzzle title. In landscape, the title is "AppName - PuzzleTitle" with no subtitle. Null
     * rules clear both. The board gets the rules even when there is no action bar.
     */
    fun applyRules(rules: Rules?) {
        val bar = getSupportActionBar()
        if (bar != null) {
            val str: String?
            if (rules == null) {
                str = null
                bar.setTitle(null as CharSequence?)
            } else if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT
            ) {
                bar.setTitle(getString(R.string.app_name))
                str = getString(rules.titleRes)
            } else {
                bar.setTitle(getString(R.string.app_name) + " - " + getString(rules.titleRes))
                str = null
            }
            bar.setSubtitle(str)
        }
        boardView.setRules(rules)
    }

    /**
     * "loading" acts as a marker that shows only the progress bar. Any other non-null status is
     * shown as text, and null hides the text.
     */
    fun showStatus(status: String?) {
        if ("loading" == status) {
            loadingBar.setVisibility(View.VISIBLE)
            statusText.setVisibility(View.GONE)
        } else {
            loadingBar.setVisibility(View.GONE)
            statusText.setVisibility(if (status != null) View.VISIBLE else View.GONE)
            statusText.setText(status)
            // While the drawer is open, for example while it is locked open during LAUNCHING, no
            // dialog is shown and no pending move is applied.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                return
            }
            // "NoSolutionError" gets its own dialog, with buttons 6 and 7 and cancel code 2. Any
            // other non-null status is used as the title of an error dialog, with buttons 4 and 5
            // and cancel code 1.
            if (viewModel!!.isReadyToPlay() && status == "NoSolutionError") {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.no_solution_title)
                builder.setMessage(R.string.no_solution_message)
                builder.setCancelable(true)
                builder.setOnCancelListener(CancelListener(this, 2))
                builder.setPositiveButton(R.string.apply_bar_button, PlayingDialogClickListener(this, 6))
                builder.setNegativeButton(R.string.cancel, PlayingDialogClickListener(this, 7))
                builder.create().show()
            } else if (viewModel!!.isReadyToPlay() && status != null) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(status)
                builder.setMessage(R.string.errorDialogText)
                builder.setCancelable(true)
                builder.setOnCancelListener(CancelListener(this, 1))
                builder.setPositiveButton(R.string.errorResumeButton, PlayingDialogClickListener(this, 4))
                builder.setNegativeButton(R.string.cancel, PlayingDialogClickListener(this, 5))
                builder.create().show()
            } else {
                // When there is no status or the model is not ready, a pending move is tried. If
                // applyMove returns false, the level dialog is shown.
                val pendingMove = viewModel!!.pendingMove
                if (pendingMove.value != null && !viewModel!!.applyMove(pendingMove.value as Move)) {
                    showLevelDialog()
                }
            }
        }
    }

    /**
     * The buttons go to PlayingDialogClickListener codes 0 and 1, and cancelling goes to
     * CancelListener code 0.
     */
    fun showLevelDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.level_title)
        builder.setMessage(R.string.level_message)
        builder.setCancelable(true)
        builder.setOnCancelListener(CancelListener(this, 0))
        builder.setPositiveButton(R.string.apply_bar_button, PlayingDialogClickListener(this, 0))
        builder.setNegativeButton(R.string.cancel, PlayingDialogClickListener(this, 1))
        builder.create().show()
    }

    /**
     * Before the first layout, the switch has no size or position. In that case, the spotlight
     * waits for a pre-draw callback through PreDrawListener code 0.
     */
    fun showSpotlightWhenReady() {
        if (drawerLayout.isLaidOut()) {
            showSpotlight()
        } else {
            drawerLayout.getViewTreeObserver()
                .addOnPreDrawListener(PreDrawListener(this, 0))
        }
    }

    fun showSpotlight() {
        // When the interactive item is hidden, there is nothing to anchor to, so no overlay is
        // built.
        if (!interactiveMenuItem.isVisible()) {
            return
        }
        // Because inflate is given a non-null root, it attaches the overlay to the new FrameLayout
        // and returns that FrameLayout. lightView is therefore the wrapper that contains the close
        // button.
        val lightView =
            layoutInflater.inflate(R.layout.spotlight_overlay, FrameLayout(this))
        val button = lightView.findViewById<View>(R.id.spotlight_close)
        button.setOnClickListener(PlayingClickListener(this, 0))

        val targetBuilder = Y1.j_2()
        targetBuilder.a = Y1.j_2.b
        val effect: b_2 = Y1.j_2.d
        // the target sits on the centre of the interactive switch
        val anchor: View = interactiveSwitch
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // For example, a switch at window position (800, 120) with a size of 96 by 48 gives a
        // centre of (848, 144).
        val centerX = anchor.width / 2.0f + location[0]
        val centerY = anchor.height / 2.0f + location[1]
        // This replaces the value set on a just above, so the target uses the switch's centre.
        targetBuilder.a = PointF(centerX, centerY)
        val shape = a2.a_2(a2.a_2.c, a2.a_2.d)
        val target = Y1.k_2(targetBuilder.a, shape, effect, lightView)

        val builder = Y1.a_2(this)
        // There is exactly one target. The overlay is added to the content view, b is 0 and c is a
        // DecelerateInterpolator with factor 2.0. Because c is always set here, the cast below
        // always succeeds.
        builder.a = Arrays.copyOf(arrayOf(target), 1)
        val container = findViewById<ViewGroup>(android.R.id.content)
        builder.e = container
        builder.b = 0L
        builder.c = DecelerateInterpolator(2.0f)
        val spotlightView = Y1.i_2(this, builder.d)
        val targets = builder.a
            ?: throw IllegalArgumentException("targets should not be null. ")
        var root = builder.e
        // The decor view is used only if e has no container.
        if (root == null) {
            root = window.decorView as ViewGroup
        }
        val duration = builder.b
        val interpolator = builder.c
        val created = Y1.e_2(
            spotlightView,
            targets,
            duration,
            interpolator as DecelerateInterpolator,
            root
        )
        // The field is set before the animation starts, so touches are captured from the first
        // frame.
        spotlight = created
        val listener = Y1.b_2(created, 1)
        // With b at 0, the alpha animation reaches full opacity as soon as it starts.
        val animator = ObjectAnimator.ofFloat(spotlightView, "alpha", 0.0f, 1.0f)
        animator.setDuration(duration)
        animator.setInterpolator(interpolator)
        animator.addListener(listener)
        animator.start()
    }

    fun showRateDialog(gameOver: Boolean) {
        // AndroidRate records this launch; its dialog needs 10 launches, 0 days since install,
        // and 120 days after a "remind me later".
        AppRate.with(this)
            .setDialogManagerFactory(AppCompatDialogManager.Factory())
            .setInstallDays(0.toByte())
            .setLaunchTimes(10.toByte())
            .setRemindInterval(120.toByte())
            .monitor()
        // After game over launches are recorded but no dialog is shown.
        if (!gameOver) {
            AppRate.showRateDialogIfMeetsConditions(this)
        }
        // Library fragment, unbuilt: AndroidRate's setters, monitor() and showRateDialogIfMeetsConditions() as R8 inlined them here; the calls above do this work.
        /*
        val appRate = b2.c_2.a(this)
        val dialogFactory = O1.e_2(28)
        if (b2.a_2.j != null) {
            b2.a_2.j.clear()
        }
        appRate.i.a()
        dialogFactory.a()
        appRate.i = dialogFactory
        // 0 days, so the install-age check below is skipped.
        appRate.e = 0.toShort() * 86400000L
        // The rate dialog needs at least 10 recorded launches.
        appRate.f = 10
        // 120 days: 86,400,000 ms × 120 = 10,368,000,000 ms between reminder and next showing.
        appRate.g = 86400000L * 120.toShort()

        // record this launch in the rating preferences
        val context = appRate.b
        // An install date of 0 means the rating preferences were never set up. They are seeded
        // with this call counted as launch 1.
        if (j1.e_2.n(context).getLong("androidrate_install_date", 0L) == 0L) {
            j1.e_2.n(context).edit()
                .putString("androidrate_365_day_period_dialog_launch_times", ":0y0-0:")
                .putLong("androidrate_dialog_first_launch_time", 0L)
                .putLong("androidrate_install_date", Date().time)
                .putInt("androidrate_launch_times", 1)
                .putLong("androidrate_remind_interval", 0L)
                .putInt("androidrate_remind_launches_number", 0)
                .putLong("androidrate_version_code", b2.b_2.a(context).a)
                .putString("androidrate_version_name", b2.b_2.a(context).c).apply()
            if (context.getSharedPreferences("androidrate_pref_file", 0)
                    .getBoolean("androidrate_is_agree_show_dialog", true)
            ) {
                j1.e_2.o(context).putBoolean("androidrate_is_agree_show_dialog", true).apply()
            }
        } else {
            // The count is kept as a Short, so after 32,767 it becomes -32,768.
            val launchTimes =
                (j1.e_2.n(context).getInt("androidrate_launch_times", 0).toShort() + 1).toShort()
            j1.e_2.n(context).edit().putInt("androidrate_launch_times", launchTimes.toInt()).apply()
            if (b2.b_2.a(context).a
                != context.getSharedPreferences("androidrate_pref_file", 0)
                    .getLong("androidrate_version_code", 0L)
            ) {
                j1.e_2.n(context).edit()
                    .putLong("androidrate_version_code", b2.b_2.a(context).a).apply()
            }
            if (!b2.b_2.a(context).c.equals(
                    context.getSharedPreferences("androidrate_pref_file", 0)
                        .getString("androidrate_version_name", "")
                )
            ) {
                j1.e_2.n(context).edit()
                    .putString("androidrate_version_name", b2.b_2.a(context).c).apply()
            }
        }

        // After game over, or with no rating instance, launches are recorded but no dialog is
        // shown.
        if (!gameOver && b2.c_2.j != null) {
            val instance = b2.c_2.j
            val instanceContext = instance.b
            // A launch threshold of 0 disables the count check.
            if (j1.e_2.n(instanceContext).getBoolean("androidrate_is_agree_show_dialog", true)
                && (instance.f == 0 || j1.e_2.n(instanceContext)
                    .getInt("androidrate_launch_times", 0).toShort() >= instance.f)
            ) {
                if (instance.e != 0L) {
                    val installDate = instanceContext.getSharedPreferences("androidrate_pref_file", 0)
                        .getLong("androidrate_install_date", 0L)
                    if (Date().time - installDate < instance.e) {
                        return
                    }
                }
                if (instance.g != 0L && j1.e_2.n(instanceContext)
                        .getLong("androidrate_remind_interval", 0L) != 0L
                ) {
                    val remindInterval = j1.e_2.n(instanceContext)
                        .getLong("androidrate_remind_interval", 0L)
                    // Example: a reminder stored at time t blocks the dialog until now − t reaches
                    // 120 days.
                    if (Date().time - remindInterval < instance.g) {
                        return
                    }
                }
                // every custom event must have reached its threshold
                val customEvents = instance.a
                if (!customEvents.isEmpty()) {
                    for (entry in customEvents.entries) {
                        // A custom event never stored reads as 0 and holds the dialog back.
                        val key = entry.key as String?
                        if (instanceContext.getSharedPreferences("androidrate_pref_file", 0)
                                .getInt("androidrate_custom_event_prefix_" + key, 0).toShort()
                            < (entry.value as Short)
                        ) {
                            return
                        }
                    }
                }
                val rate = b2.c_2.j
                // Any earlier dialog is dismissed and its reference cleared, so at most one rate
                // dialog is held.
                val previous = rate.h
                if (previous != null && previous.get() != null) {
                    (rate.h.get() as Dialog).dismiss()
                }
                val stale = rate.h
                if (stale != null) {
                    stale.clear()
                }
                rate.h = WeakReference(rate.i.c(this, rate.c, rate.d).a())
                if (rate.h.get() != null) {
                    try {
                        // Showing on a finishing activity is skipped, and any exception from
                        // show() is logged rather than thrown.
                        if (!isFinishing) {
                            (rate.h.get() as Dialog).show()
                        } else {
                            Log.w(
                                "ANDROIDRATE",
                                "Failed to rate app, can't show rate dialog, because activity is in the process of finishing"
                            )
                        }
                    } catch (e: Exception) {
                        Log.w(
                            "ANDROIDRATE",
                            "Failed to rate app, can't show rate dialog, because unpredictable exception",
                            e
                        )
                    }
                } else {
                    Log.w("ANDROIDRATE", "Failed to rate app, can't create rate dialog")
                }
            }
        }
        */
    }

    /**
     * Only whether the overlay was up is stored. onCreate rebuilds the overlay through
     * showSpotlightWhenReady when this flag is true.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("spotlight", spotlight != null)
    }
}
