package viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import ch.obtania.pegsol.android.R

import holder.ObjectHolder
import holder.Rules
import holder.Solution

import com.android.volley.toolbox.StringRequest

import codec.MoveSerializer

import java.util.ArrayList

class PuzzleViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField val loadingState = MutableLiveData<String?>()
    @JvmField var gameType: Rules? = null
    @JvmField var pegBits: LongArray? = null
    lateinit var pegsBitsStack: LongArray
    @JvmField var history: List<Solution> = ArrayList()
    @JvmField var resultData: MutableLiveData<List<Solution>>? = null

    var currentRequest: StringRequest? = null

    fun loadSolution() {
        // Any earlier request is cancelled first so only one reply at a time updates loadingState.
        currentRequest?.cancel()
        currentRequest = null

        val rules = gameType ?: return
        loadingState.value = "loading"

        // Without a chosen position, start from the game's positions (at least the board's
        // initial bits)
        val bits = if (pegBits == null || pegBits!!.isEmpty()) {
            pegsBitsStack
        } else {
            pegBits!!
        }

        // The history is copied now so the reply is paired with the steps as they stood when the
        // request was made, even if history changes before the reply arrives.
        val stack = ArrayList(history)

        val query = getApplication<Application>().getString(R.string.solver_url) + MoveSerializer.serialize(rules, bits, true)

        currentRequest = StringRequest(
            query,
            { response ->
                // One line a step: id, pegs, and the options separated by commas.
                for (line in response.lines().filter { it.isNotEmpty() }) {
                    val parts = line.split(" ")
                    stack.add(Solution(parts[0].toInt(), parts[1].toLong(),
                        parts[2].split(",").map { it.toLong() }.toLongArray()))
                }
                resultData?.value = stack
                loadingState.value = "success"
            },
            {
                loadingState.value = "error"
            }
        )

        ObjectHolder.getInstance(getApplication<Application>()).enqueue(currentRequest!!)
    }
}
