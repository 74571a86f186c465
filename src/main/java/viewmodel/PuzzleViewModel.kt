package viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.C_2

import holder.ObjectHolder
import holder.Rules

import network.PuzzleLoader

import util.MoveSerializer

import java.util.ArrayList

class PuzzleViewModel(application: Application) : AndroidViewModel(application) {

    val loadingState = C_2<String?>()
    var gameType: Rules? = null
    var currentLongBits: LongArray? = null
    lateinit var pegsBitsStack: List<Long>
    var solutionData: C_2<Any?>? = null

    var currentRequest: PuzzleLoader? = null

    fun loadSolution() {
        // Any earlier request is cancelled first so only one reply at a time updates loadingState.
        currentRequest?.cancel()
        currentRequest = null

        val rules = gameType ?: return
        loadingState.k("loading")

        // Without a recorded position, start from the board's initial bits
        val bits = if (currentLongBits == null || currentLongBits!!.isEmpty()) {
            longArrayOf(rules.bits)
        } else {
            currentLongBits!!
        }

        // The stack is copied now so the reply is paired with the moves as they stood when the
        // request was made, even if pegsBitsStack changes before the reply arrives.
        val stack = ArrayList(pegsBitsStack)

        val query = MoveSerializer.serialize(rules, bits, true)

        currentRequest = PuzzleLoader(
            query,
            { response ->
                solutionData?.k(Pair(stack, response))
                loadingState.k("success")
            },
            {
                loadingState.k("error")
            }
        )

        ObjectHolder.getInstance(getApplication<Application>()).enqueue(currentRequest!!)
    }
}
