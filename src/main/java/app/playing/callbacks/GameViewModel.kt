/*
 * Holds a board position as a Long bit mask in LiveData, applies moves to it, and keeps a stack of
 * earlier positions for undo. After each change, refreshState cancels any outstanding
 * StringRequest and picks LAUNCHING, STARTING, WIN, GAME_OVER or PLAYING from the position. For
 * STARTING and PLAYING it calls requestMoveLoad, which queues a solver request built with
 * LoadCallback. applyMove checks a move against validMoves only when isReadyToPlay holds.
 * Entitlement is computed by BillingViewModel from puzzle, skuMap and priceMap and posted on every
 * refresh.
 */
package app.playing.callbacks

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.volley.toolbox.StringRequest
import billing.BillingViewModel
import billing.ProductState
import ch.obtania.pegsol.android.R
import codec.MoveSerializer
import compat.SkuRecord
import compat.SolverRecord
import events.EventCallback
import holder.Move
import holder.ObjectHolder
import holder.Rules
import loading.LoadCallback
import java.util.Stack

class GameViewModel(application: Application) : AndroidViewModel(application) {

    val gameState = MutableLiveData<ActivityState>(ActivityState.LAUNCHING)
    val entitlementState = MutableLiveData<ProductState>(ProductState.LOADING)
    val puzzle = MutableLiveData<Rules?>()

    val currentMove = MutableLiveData<Long?>(0L)
    val selectedBits = MutableLiveData<Long?>(0L)
    val validMoves = MutableLiveData<LongArray?>()
    val loadingStatus = MutableLiveData<String?>()
    val pendingMove = MutableLiveData<Move?>()

    val moveHistory: Stack<Long> = Stack()
    var loader: StringRequest? = null

    var skuMap: Map<Rules, SkuRecord>? = null
    var priceMap: Map<Rules, SolverRecord>? = null

    var vibrateEnabled = false
    var progressiveSelection = false
    var interactive = false
    var noDefeat = false

    /**
     * With progressiveSelection on, the selection is kept, so applyMove can then set it to the
     * last move's set bits.
     */
    fun clearPending() {
        if (!progressiveSelection) {
            selectedBits.value = 0L
        }
        pendingMove.value = null
    }

    /**
     * The comparison is by identity. With force, the same value is assigned again, so observers
     * are notified anyway.
     */
    fun setGameState(newState: ActivityState, force: Boolean) {
        val old = gameState
        if (force || old.value !== newState) {
            old.value = newState
        }
    }

    fun isReadyToPlay(): Boolean {
        // Both interactive and noDefeat must be on before entitlement is even checked.
        if (!interactive || !noDefeat) return false
        return ProductState.ENTITLED == computeEntitlement()
    }

    fun computeEntitlement(): ProductState {
        return BillingViewModel.getState(puzzle.value, skuMap, priceMap)
    }

    fun refreshState(force: Boolean) {
        // Earlier results are dropped and the previous request is cancelled first, so at most one
        // request is held in loader.
        validMoves.value = null
        loadingStatus.value = null
        loader?.cancel()
        loader = null

        val rules = puzzle.value
        val moveValue = currentMove.value
        // A null or 0L position counts as no game.
        if (rules == null || moveValue == null || moveValue == 0L) {
            setGameState(ActivityState.LAUNCHING, force)
        } else if (moveHistory.isEmpty()) {
            setGameState(ActivityState.STARTING, force)
            requestMoveLoad(rules, moveValue)
        } else if (moveValue == rules.goal) {
            setGameState(ActivityState.WIN, force)
        } else {
            if (rules.legalMoves(moveValue).isEmpty()) {
                setGameState(ActivityState.GAME_OVER, force)
            } else {
                setGameState(ActivityState.PLAYING, force)
                requestMoveLoad(rules, moveValue)
            }
        }

        val entState = computeEntitlement()
        entitlementState.let {
            // postValue is used here, while the game state is set synchronously.
            if (force || it.value !== entState) it.postValue(entState)
        }
    }

    fun undoMove() {
        if (moveHistory.isEmpty()) return
        val prev = moveHistory.pop()
        currentMove.value = prev
        refreshState(false)
    }

    fun applyMove(move: Move): Boolean {
        // Without a puzzle or position, nothing changes and true is returned.
        puzzle.value ?: return true
        val prev = currentMove.value
        if (prev == null || prev == 0L) return true

        // Clear bits are removed before set bits are added, so a bit in both ends up set. For
        // example, prev 0b1011 with removedBits 0b0011 and setBits 0b0100 gives 0b1000 or 0b0100 =
        // 0b1100.
        val newMove = (prev and move.removedBits.inv()) or move.setBits

        if (isReadyToPlay()) {
            // While validMoves is still null, the move is only kept pending. True is returned even
            // though the position is unchanged.
            if (validMoves.value == null) {
                pendingMove.value = move
                return true
            } else {
                val moves = validMoves.value
                // binarySearch relies on validMoves being sorted. A negative result means newMove
                // is absent, for example 0b1100 in [0b0110, 0b1001], so the move stays pending and
                // false is returned.
                if (moves != null && moves.binarySearch(newMove) < 0) {
                    pendingMove.value = move
                    return false
                }
            }
        }

        // The old position is pushed before the new one is set, so undoMove restores exactly prev.
        moveHistory.push(prev)
        currentMove.value = newMove
        clearPending()
        refreshState(false)

        // The selection follows the moved pegs only while play continues.
        if (progressiveSelection) {
            val won = ActivityState.WIN == gameState.value
            val gameOver = ActivityState.GAME_OVER == gameState.value
            if (!won && !gameOver) {
                selectedBits.value = move.setBits
            }
        }

        if (!vibrateEnabled) return true

        val vibrator = getApplication<Application>().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator != null) {
            val won = ActivityState.WIN == gameState.value
            val gameOver = ActivityState.GAME_OVER == gameState.value
            if (won || gameOver) {
                // Element 0 is a zero delay before the first pulse, and -1 plays the pattern once
                // without repeating.
                val pattern = if (won) longArrayOf(0L, 100L, 100L, 100L, 100L, 100L, 200L, 200L, 200L, 200L)
                               else longArrayOf(0L, 400L, 200L, 400L)
                // Below API 26, the long-array and duration overloads are used instead of
                // VibrationEffect.
                if (Build.VERSION.SDK_INT < 26) {
                    vibrator.vibrate(pattern, -1)
                } else {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
                }
            } else if (Build.VERSION.SDK_INT < 26) {
                vibrator.vibrate(50L)
            } else {
                vibrator.vibrate(VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        }

        return true
    }

    fun requestMoveLoad(rules: Rules, move: Long) {

        // Moves are only loaded while interactive play is on and the puzzle is entitled; otherwise
        // validMoves stays null.
        if (!interactive || ProductState.ENTITLED != computeEntitlement()) return
        loadingStatus.value = "loading"
        // The URL is the solver_url resource followed by the serialized rules and the single
        // current position.
        val query = getApplication<Application>().getString(R.string.solver_url) + MoveSerializer.serialize(rules, longArrayOf(move), false)
        val newLoader = StringRequest(query, LoadCallback(move, this, rules), EventCallback(9, this))
        loader = newLoader
        ObjectHolder.getInstance(getApplication<Application>()).enqueue(newLoader)
    }
}
