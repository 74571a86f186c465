package holder

import android.content.Context
import android.os.Build
import android.util.Log

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley

import java.security.KeyStore
import java.util.ArrayList
import java.util.HashSet

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

import playbilling.ProductQueryBuilder

/**
 * kind is fixed by the constructor and decides what value holds. Each method casts value to the
 * type it expects, so calling a method meant for another kind throws ClassCastException.
 */
class ObjectHolder {

    val kind: Int

    var value: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }

    constructor(details: ProductQueryBuilder) {
        kind = 3
        value = details.value
    }

    constructor(context: Context) {
        kind = 0
        val appContext = context.applicationContext
        var queue: Any? = null
        // Older platforms get a socket factory built from the platform's default trust managers
        if (Build.VERSION.SDK_INT <= 25) {
            try {
                val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                factory.init(null as KeyStore?)
                val sc = SSLContext.getInstance("TLS")
                sc.init(null, factory.trustManagers, null)
                val sf = HurlStack(null, sc.socketFactory)
                queue = Volley.newRequestQueue(appContext.applicationContext, sf)
            } catch (e: Exception) {
                Log.e("pegsol", e.message, e)
            }
        }
        value = queue ?: Volley.newRequestQueue(appContext.applicationContext)
    }

    /**
     * The order matters: the request gets its queue, joins the tracked set under the set's own
     * lock, and only then receives its sequence number and is marked added. Requests that should
     * not be cached go straight to the network queue and all others to the cache queue.
     */
    fun enqueue(request: Request<*>) {
        (value as RequestQueue).add(request)
    }

    /**
     * An empty list throws. play_pass_subs entries are ignored when types are compared, so
     * ["inapp", "play_pass_subs"] passes but ["inapp", "subs"] throws.
     */
    fun setProductList(products: ArrayList<F0.n_2>) {
        if (products.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        val productTypes: MutableSet<String?> = HashSet()
        for (product in products) {
            val productType: String? = product.b
            if ("play_pass_subs" != productType) {
                productTypes.add(productType)
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        this.value = com.google.android.gms.internal.play_billing.e_2.l(products)
    }

    companion object {
        var INSTANCE: ObjectHolder? = null

        /**
         * Synchronized so concurrent first calls still build one instance. The constructor keeps
         * only the application context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ObjectHolder {
            if (INSTANCE == null) {
                INSTANCE = ObjectHolder(context)
            }
            return INSTANCE!!
        }
    }

    // Library fragment, unbuilt: AppCompat/Material/RecyclerView/core/emoji2/Firebase transport-runtime internals R8 merged here (l() kind 6's body, app code, now stands in PlayingActivity.onNavigationItemSelected).
    /*
import H1.v_2

import L.B0_2
import L.D0_2
import L.Y_2
import L.x_2

import M.t_2

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Q_2
import androidx.recyclerview.widget.RecyclerView

import billing.InAppProduct

import ch.obtania.pegsol.android.PlayingActivity
import ch.obtania.pegsol.android.R
import ch.obtania.pegsol.android.instructions.InstructionsActivity
import ch.obtania.pegsol.android.newgame.NewGameActivity
import ch.obtania.pegsol.android.options.OptionsActivity
import ch.obtania.pegsol.android.solution.SolutionActivity

import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.navigation.NavigationView

import game.DialogClickListener
import game.GameState
import game.SavedGame

import i0.K_2
import i0.L_2
import i0.l0_2

import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import java.util.HashMap


import k.d_2
import k.e_2
import k.l_2
import k.n_2

import l.I0_2

class ObjectHolder : x_2, k.j_2, L.f, c2.a_2, l0_2, I0_2, t_2, z1.a_2 {

    constructor() {
        kind = 8
        value = T0.a_2.a
    }

    constructor(params: F0.h_2, products: ArrayList<*>) {
        kind = 4
        value = products
    }

    constructor(contentInfo: ContentInfo) {
        kind = 7
        value = contentInfo
    }

    constructor(tb: TextView) {
        kind = 11
        android.support.v4.media.session.a_2.g(tb, "textView cannot be null")
        value = Y.g_2(tb)
    }

    private fun onClosed(l: l_2?) {
    }

    /**
     * This is the adapter's n minus F().
     */
    override fun a(): Int {
        val adapter = value as K_2
        return adapter.n - adapter.F()
    }

    override fun b(): Int {
        val adapter = value as K_2
        return adapter.E()
    }


    override fun d(): Int = (value as ContentInfo).getSource()

    /**
     * Pending callbacks are cleared first. The next step is posted 200 ms later with l as its
     * token, which lets n() cancel just that entry.
     */
    override fun e(l: l_2?, currentStep: n_2?) {
        val actionBar = value as k.f
        actionBar.h.removeCallbacksAndMessages(null)

        val menus = actionBar.j

        var menuIndex = -1

        for ((i, m) in menus.withIndex()) {
            if (l === (m as e_2).b) {
                menuIndex = i
                break
            }
        }
        // An l that matches none of the menus schedules nothing.
        if (menuIndex == -1) {
            return
        }

        val nextIndex = menuIndex + 1
        // The last menu gets null as its successor.
        val nextMenu = if (nextIndex < menus.size) {
            menus.get(nextIndex) as e_2
        } else {
            null
        }

        val runnable = d_2(this, nextMenu, currentStep, l)

        val time = SystemClock.uptimeMillis() + 200

        actionBar.h.postAtTime(runnable, l, time)
    }

    /**
     * Example: right 100, decoration right 8 and margin 4 give 112.
     */
    override fun f(childToCheck: View?): Int {
        val view: View = childToCheck!!
        val layoutParams =
            view.layoutParams as L_2
        return view.right +
                (childToCheck.layoutParams as L_2).b.right + layoutParams.rightMargin
    }

    override fun g(): ClipData? = (value as ContentInfo).getClip()

    /**
     * Each priority gets a minimum and maximum delay in ms. 24*60*60*1000 = 86,400,000, one day.
     * DEFAULT is 30,000 to one day and HIGHEST is 1,000 to one day. VERY_LOW waits a full day and
     * also requires DEVICE_IDLE.
     */
    override fun get(): Any {
        val exp = value as c2.a_2
        val clock = exp.get() as T0.b_2?

        val defaultTimeouts = mapOf(
            H0.c_2.DEFAULT to Q0.c_2(30000L, (24 * 60 * 60 * 1000).toLong(), emptySet()),

            H0.c_2.HIGHEST to Q0.c_2(
                (1000).toLong(),
                (24 * 60 * 60 * 1000).toLong(),
                emptySet()
            ),
            H0.c_2.VERY_LOW to Q0.c_2(
                (24 * 60 * 60 * 1000).toLong(),
                (24 * 60 * 60 * 1000).toLong(),
                setOf(Q0.e_2.DEVICE_IDLE)
            )
        )

        // A missing clock fails here, before the priority check.
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }

        // Check to make sure the defaults are set.
        check(defaultTimeouts.keys.size >= H0.c_2.values().size) {
            "Not all priorities have been configured"
        }

        HashMap<Any?, Any?>()
        return Q0.b_2(clock, defaultTimeouts)
    }

    /**
     * Only when w(child) allows it is the child moved one full width aside and hidden. For
     * example, width 300 with START_TO_END in RTL gives an offset of -300.
     */
    override fun h(child: View?): Boolean {
        @Suppress("UNCHECKED_CAST")
        val swipeDismissBehavior = value as SwipeDismissBehavior<View>
        if (swipeDismissBehavior.w(child)) {
            val isRtl = child!!.getLayoutDirection() ==
                    View.LAYOUT_DIRECTION_RTL
            val direction: Int = swipeDismissBehavior.e
            val dodgeRight = (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END
                    && isRtl) || (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START
                    && !isRtl)
            val distance = child.width
            val offset = if (dodgeRight) -distance else distance
            Y_2.k(child, offset)
            child.alpha = 0f

            return true
        }
        return false
    }

    /**
     * Example: left 50, decoration left 8 and margin 4 give 38.
     */
    override fun i(childToCheck: View?): Int {
        val view: View = childToCheck!!
        val layoutParams =
            view.layoutParams as L_2
        return view.left -
                (childToCheck.layoutParams as L_2).b.left - layoutParams.leftMargin
    }

    override fun j(): Int = (value as ContentInfo).getFlags()

    /**
     * Kind 6 ignores this, and kind 17 forwards to the menu view's presenter. Toolbar listeners
     * are told only when ex is null or ex.i() is false, while the callback is always told.
     */
    override fun k(l: l_2?) {
        when (kind) {
            6 -> {
            }
            17 -> {
                val amv = value as ActionMenuView
                val pc = amv.w
                if (pc != null) {
                    pc.k(l)
                }
            }
            else -> {
                val tb = value as Toolbar
                val ex = tb.b.u
                if (ex == null || !ex.i()) {
                    for (listener in tb.H.b) {
                        (listener as Q_2).a.s(l)
                    }
                }
                val callback = tb.P
                if (callback != null) {
                    callback.k(l)
                }
            }
        }
    }

    override fun l(l: l_2?, item: MenuItem): Boolean {
        var handled = false
        when (kind) {
            6 -> {
                val nv = value as NavigationView
                val listener = nv.k
                if (listener != null) {
                    handled = true
                }
            }
            17 -> {
                val amv = value as ActionMenuView
                val listener = amv.B
                if (listener != null) {
                    val tb = (listener as Y0.h_2).b as Toolbar
                    // The toolbar's own menu handler goes first, and the window callback is
                    // consulted only if that handler declines.
                    handled = tb.H.a(item)
                    if (!handled) {
                        val callback = tb.J
                        if (callback != null) {
                            handled =
                                ((callback as X0.j_2).c as e.Q_2).b.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item)
                        }
                    }
                }
            }
            else -> {
                val tb = value as Toolbar
                val callback = tb.P
                if (callback != null) {
                    handled = callback.l(l, item)
                }
            }
        }
        return handled
    }

    override fun m(): ContentInfo? = (value as ContentInfo)

    override fun n(l: l_2?, i: n_2?) {
        val actionBar = value as k.f
        actionBar.h.removeCallbacksAndMessages(l)
    }

    override fun o(v: View?, insets: D0_2?): D0_2 {
        val result: D0_2 = insets!!
        val navigationView = value as v_2

        // Store the insets
        if (navigationView.c == null) {
            navigationView.c = Rect()
        }
        navigationView.c.set(
            result.b(),
            result.d(),
            result.c(),
            result.a()
        )

        val navigationMenuPresenter = (navigationView as NavigationView).j
        val topInset = result.d()
        // Top padding is redone only when the top inset changes. It is 0 while the header
        // container has children or y is false. Bottom padding follows result.a() on every call.
        if (navigationMenuPresenter.A != topInset) {
            navigationMenuPresenter.A = topInset
            val topPadding: Int =
                if (navigationMenuPresenter.c.getChildCount() > 0
                    || !navigationMenuPresenter.y) 0
                else navigationMenuPresenter.A
            val menuView = navigationMenuPresenter.b
            menuView.setPadding(0, topPadding, 0, menuView.getPaddingBottom())
        }
        val menuView = navigationMenuPresenter.b
        menuView.setPadding(
            0, menuView.getPaddingTop(), 0,
            result.a()
        )

        Y_2.b(navigationMenuPresenter.c, result)

        val windowInsetsImpl: B0_2 = result.a

        // Drawing is skipped when the stored insets match D.c_2.e or no b is set.
        navigationView.setWillNotDraw(
            windowInsetsImpl.j().equals(D.c_2.e)
                    || navigationView.b == null
        )
        navigationView.postInvalidateOnAnimation()
        return windowInsetsImpl.c()
    }

    override fun p(i: Int): View? {
        val adapter = value as K_2
        return adapter.u(i)
    }

    /**
     * The child's animation is cleared before removal so it does not keep running on a detached
     * view.
     */
    fun removeChildAt(i: Int) {
        val list = value as RecyclerView
        val v = list.getChildAt(i)
        if (v != null) {
            RecyclerView.L(v)
            v.clearAnimation()
        }
        list.removeViewAt(i)
    }


    /**
     * Only kind 7 gets a custom description.
     */
    override fun toString(): String {
        when (kind) {
            7 -> {
                return ("ContentInfoCompat{" + (value as ContentInfo) + "}")
            }

            else -> {
                return super.toString()
            }
        }
    }

    */
}
