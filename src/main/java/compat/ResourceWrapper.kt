package compat

import android.text.TextUtils
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import ch.obtania.pegsol.android.billingrepo.localdb.LocalBillingDb
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.internal.play_billing.h_2
import java.util.ArrayList

/**
 * The three untyped slots mean different things per constructor. Each method casts them to its own
 * types, so calling it on a wrapper built for another role throws ClassCastException.
 */
class ResourceWrapper {
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    @JvmField
    var extra: Any? = null

    constructor(first: Any?, second: Any?, third: Any?) {
        primary = first
        secondary = second
        extra = third
    }

    constructor()


    fun buildFlowParams(): F0.g_2 {
        val skuDetailsParams: ArrayList<SkuDetails>? = secondary as ArrayList<SkuDetails>?
        val hasSkuDetails = skuDetailsParams?.isNotEmpty() == true
        val productDetailsParamsList: ArrayList<F0.d_2>? = primary as ArrayList<F0.d_2>?
        val hasProductDetails = productDetailsParamsList?.isNotEmpty() == true

        // Exactly one of the two lists must be non-empty.
        if (!hasSkuDetails && !hasProductDetails) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        if (hasSkuDetails && hasProductDetails) {
            throw IllegalArgumentException("Set SkuDetails or ProductDetailsParams, not both.")
        }
        if (hasSkuDetails) {
            val firstSku = (secondary as ArrayList<SkuDetails?>)[0]
            if ((secondary as ArrayList<SkuDetails?>).contains(null)) {
                throw IllegalArgumentException("SKU cannot be null.")
            }
            if ((secondary as ArrayList<SkuDetails?>).size > 1) {
                val type = firstSku!!.a()
                for (detail in secondary as ArrayList<SkuDetails?>) {
                    // A play_pass_subs type on either side skips the same-type check.
                    if ("play_pass_subs" != type && "play_pass_subs" != detail!!.a() && type != detail!!.a()) {
                        throw IllegalArgumentException("SKUs should have the same type.")
                    }
                }
                val pName = firstSku.b.optString("packageName")
                for (detail in secondary as ArrayList<SkuDetails?>) {
                    if ("play_pass_subs" != type && "play_pass_subs" != detail!!.a() && pName != detail!!.b.optString("packageName")) {
                        throw IllegalArgumentException("All SKUs must have the same package name.")
                    }
                }
            }
        } else {
            val first = (primary as ArrayList<F0.d_2?>)[0]
            for (i in (primary as ArrayList<F0.d_2?>).indices) {
                val params = (primary as ArrayList<F0.d_2?>)[i] ?: throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                // Index 0 is the reference. Each later entry must match its type unless that entry
                // is play_pass_subs.
                if (i != 0 && params.a.d != first!!.a.d && params.a.d != "play_pass_subs") {
                    throw IllegalArgumentException("All products should have same ProductType.")
                }
            }
            val pName = first!!.a.b.optString("packageName")
            for (params in primary as ArrayList<F0.d_2?>) {
                if (first.a.d != "play_pass_subs" && params!!.a.d != "play_pass_subs" && pName != params!!.a.b.optString("packageName")) {
                    throw IllegalArgumentException("All products must have the same package name.")
                }
            }
        }

        val productBuilder = F0.g_2()
        // True when the first entry of whichever list is used has a non-empty packageName.
        productBuilder.a =
            hasSkuDetails && (secondary as ArrayList<SkuDetails?>)[0]!!.b.optString(
                "packageName"
            ).isNotEmpty() ||
            (hasProductDetails && (primary as ArrayList<F0.d_2?>)[0]!!.a.b.optString("packageName").isNotEmpty())
        productBuilder.b = null
        productBuilder.c = null

        val subscriptionParams = extra as F0.e_2
        // no old purchase token or id and no external transaction id are ever set, so these checks see null
        var hasOldPurchase = false
        val hasOldToken = !TextUtils.isEmpty(null)
        val hasExternalId = !TextUtils.isEmpty(null)
        if (hasOldToken || hasExternalId) {
            hasOldPurchase = true
        }
        if (hasOldPurchase && hasExternalId) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        // Since both flags are false, this throws unless subscriptionParams.a is true.
        if (!(subscriptionParams.a || hasOldPurchase || hasExternalId)) {
            throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
        }

        val updateParamsBuilder = F0.f()
        updateParamsBuilder.a = null
        updateParamsBuilder.c = 0
        updateParamsBuilder.b = null

        productBuilder.d = updateParamsBuilder
        // Copied, so later changes to the secondary list don't reach the builder.
        productBuilder.f =
            if (secondary != null) ArrayList<SkuDetails?>(secondary as ArrayList<SkuDetails?>) else ArrayList<SkuDetails?>()
        productBuilder.g = false
        productBuilder.e = if (primary != null) {
            com.google.android.gms.internal.play_billing.e_2.l(primary as ArrayList<F0.d_2?>)
        } else {
            h_2.e
        }
        return productBuilder
    }

    fun insertSkuDetails(record: SkuRecord) {
        val db = primary as LocalBillingDb
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            val skuDao = secondary as DaoAdapter
            val statement = skuDao.acquire()
            // The statement is handed back through release() whether or not execution throws.
            // setTransactionSuccessful() is reached only when the insert succeeds, and
            // endTransaction() always runs.
            try {
                skuDao.bind(statement, record)
                statement.executeInsert()
            } finally {
                skuDao.release(statement)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun querySkuDetails(sku: String?): SkuRecord? {
        var result: SkuRecord? = null
        val sql = RoomSQLiteQuery.acquire("SELECT * FROM sku_details WHERE sku = ?", 1)
        // A null sku binds SQL NULL, and "sku = NULL" matches no row, so the result is null.
        if (sku == null) {
            sql.bindNull(1)
        } else {
            sql.bindString(1, sku)
        }
        val db = primary as LocalBillingDb
        db.assertNotSuspendingTransaction()
        val cursor = db.query(sql, null)
        try {
            val colCanPurchase = getColumnIndexOrThrow(cursor, "can_purchase")
            val colSku = getColumnIndexOrThrow(cursor, "sku")
            val colType = getColumnIndexOrThrow(cursor, "type")
            val colPrice = getColumnIndexOrThrow(cursor, "price")
            val colTitle = getColumnIndexOrThrow(cursor, "title")
            val colDescription = getColumnIndexOrThrow(cursor, "description")
            val colOriginalJson = getColumnIndexOrThrow(cursor, "original_json")
            // Only the first row is read. With no rows the result stays null.
            if (cursor.moveToFirst()) {
                result = SkuRecord(
                    cursor.getInt(colCanPurchase) != 0,
                    if (cursor.isNull(colSku)) null else cursor.getString(colSku),
                    if (cursor.isNull(colType)) null else cursor.getString(colType),
                    if (cursor.isNull(colPrice)) null else cursor.getString(colPrice),
                    if (cursor.isNull(colTitle)) null else cursor.getString(colTitle),
                    if (cursor.isNull(colDescription)) null else cursor.getString(colDescription),
                    if (cursor.isNull(colOriginalJson)) null else cursor.getString(colOriginalJson)
                )
            }
        } finally {
            // The cursor and query are released even when reading a column throws.
            cursor.close()
            sql.release()
        }
        return result
    }

    fun setPurchaseAcknowledged(id: String?, acknowledged: Boolean) {
        val db = primary as LocalBillingDb
        db.assertNotSuspendingTransaction()
        val purchaseDao = extra as DaoStatement
        val statement = purchaseDao.acquire()
        // Parameters are 1-based: 1 is the flag (1 or 0) and 2 is the id, bound as NULL when id is
        // null.
        statement.bindLong(1, if (acknowledged) 1L else 0L)
        if (id == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, id)
        }
        // endTransaction() runs even if execution throws, and the statement is always returned to
        // the DAO.
        try {
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            purchaseDao.release(statement)
        }
    }

    companion object {

        @JvmStatic
        fun addSkuDetails(wrapper: ResourceWrapper, skuDetails: SkuDetails) {
            val existing = wrapper.querySkuDetails(skuDetails.b.optString("productId"))
            // A stored canPurchase value is kept on reinsert. New SKUs start as purchasable.
            val canPurchase = if (existing == null) {
                true
            } else {
                existing.canPurchase
            }
            val record = SkuRecord(
                canPurchase, skuDetails.b.optString("productId"), skuDetails.a(),
                skuDetails.b.optString("price"), skuDetails.b.optString("title"),
                skuDetails.b.optString("description"), skuDetails.a
            )
            wrapper.insertSkuDetails(record)
        }
    }

    // Library fragment, unbuilt: AppCompat TintTypedArray, Lifecycle ViewModelProvider, core InputContentInfoCompat, ConstraintLayout and Firebase encoders internals R8 merged here.
    /*
import A.l_2
import C.r_2
import android.content.ClipDescription
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import androidx.lifecycle.O_2
import androidx.lifecycle.T_2
import androidx.lifecycle.X_2
import androidx.lifecycle.Y_2
import androidx.lifecycle.a0_2
import androidx.lifecycle.b0_2
import androidx.lifecycle.c0_2
import androidx.lifecycle.i_2
import j0.n_2
import l.V_2
import l.u_2
import java.io.ByteArrayOutputStream
import java.io.IOException

class ResourceWrapper : Q.g_2 {

    constructor(context: Context, typedArray: TypedArray) {
        primary = context
        secondary = typedArray
    }

    constructor(store: b0_2, factory: a0_2) : this(store, factory, c0.a_2.b)

    constructor(store: b0_2, factory: a0_2, defaultCreationExtras: c0.b_2) {
        primary = store
        secondary = factory
        extra = defaultCreationExtras
    }

    constructor(owner: c0_2) : this(
        owner.viewModelStore,
        factoryOf(owner),
        if (owner is i_2) owner.defaultViewModelCreationExtras else c0.a_2.b
    )


    override fun e(): Uri = primary as Uri


    override fun a(): ClipDescription = secondary as ClipDescription


    override fun c(): Uri = extra as Uri


    override fun d(): Any? = null


    override fun b() {
    }



    fun collectMatchChildren(container: t.e_2) {
        val list: ArrayList<t.d_2> = primary as ArrayList<t.d_2>
        // The list is cleared first, so it holds only this container's children with behaviour 3
        // on either axis.
        list.clear()
        for (i in 0 until container.q0.size) {
            val child = container.q0.get(i) as t.d_2
            if (child.p0[0] == 3 || child.p0[1] == 3) {
                list.add(child)
            }
        }
        container.s0.b = true
    }


    @Throws(IOException::class)
    fun encode(event: N0.b_2, stream: ByteArrayOutputStream) {
        val context = X1.e_2(stream, primary as Map<Class<*>, U1.a_2<*>>,
            secondary as Map<Class<*>, U1.c_2<*>>, extra as U1.d_2<*>)
        // No encoder for N0.b_2 in the primary map throws U1.b_2 instead of writing anything.
        val encoder = (primary as Map<Class<*>, U1.a_2<*>>)[N0.b_2::class.java] as U1.d_2<Any>?
        if (encoder != null) {
            encoder.a(event, context)
        } else {
            throw U1.b_2("No encoder for " + N0.b_2::class.java)
        }
    }

    fun get(modelClass: Class<*>): X_2 {
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key combines a fixed prefix with the canonical name. Local and anonymous classes
        // have none, so they are refused.
        return get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName)
    }

    fun get(modelClass: Class<*>, key: String): X_2 {
        val store = primary as b0_2
        val models = store.a
        val viewModel = models.get(key) as X_2?
        val factory = secondary as a0_2
        // isInstance is false for null, so a missing key falls through to creating a model.
        if (modelClass.isInstance(viewModel)) {
            val requeryFactory = factory as? T_2
            if (requeryFactory != null) {
                val lifecycle = requeryFactory.e
                if (lifecycle != null) {
                    // A reused model is passed to O_2.a only when the factory is a T_2 with a
                    // lifecycle.
                    O_2.a(viewModel!!, requeryFactory.f!!, lifecycle)
                }
            }
            return viewModel as X_2
        }
        val extras = c0.c_2(extra as c0.b_2)
        extras.a.put(Y_2.c, key)
        val created: X_2 = try {
            factory.l(modelClass, extras)
        } catch (error: AbstractMethodError) {
            factory.e(modelClass)
        }
        // A model already stored under the key is replaced, and b() is called on the old one.
        val previous = models.put(key, created) as X_2?
        previous?.b()
        return created
    }


    fun recycleAttributes() {
        (secondary as TypedArray).recycle()
    }


    fun getColorStateList(index: Int): ColorStateList? {
        val typedArray = secondary as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            // A resource id of 0 means the attribute isn't a resource reference, so the
            // TypedArray's own value is used.
            if (resourceId != 0) {
                val colorStateList = l_2.b(primary as Context, resourceId)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
        }
        return typedArray.getColorStateList(index)
    }


    fun getDrawable(index: Int): Drawable? {
        val typedArray = secondary as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                return android.support.v4.media.session.a_2.m(primary as Context, resourceId)
            }
        }
        return typedArray.getDrawable(index)
    }



    /**
     * Unlike getDrawable, this returns null when the attribute is unset or isn't a resource
     * reference.
     */
    fun getCachedDrawable(index: Int): Drawable? {
        val typedArray = secondary as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = u_2.a()
                // The shared manager is locked while it resolves the drawable.
                return synchronized(manager) {
                    manager.a.g(primary as Context, resourceId, true)
                }
            }
        }
        return null
    }


    fun getFont(index: Int, style: Int, callback: V_2?): Typeface? {
        var resolvedId = (secondary as TypedArray).getResourceId(index, 0)
        if (resolvedId == 0) return null
        // One TypedValue is created on first use and reused by later calls through extra.
        if (extra == null) {
            extra = TypedValue()
        }
        val value = extra as TypedValue
        // A restricted context yields no font.
        return if ((primary as Context).isRestricted) null
        else r_2.c(primary as Context, resolvedId, value, style, callback, true, false)
    }


    companion object {
        @JvmField
        var instance: ResourceWrapper? = null

        private fun factoryOf(owner: c0_2): a0_2 {
            if (owner is i_2) {
                return owner.defaultViewModelProviderFactory
            }
            if (Y_2.d == null) {
                Y_2.d = Y_2()
            }
            return Y_2.d as a0_2
        }



        @JvmStatic
        fun obtain(context: Context, set: AttributeSet?, attrs: IntArray): ResourceWrapper {
            return ResourceWrapper(context, context.obtainStyledAttributes(set, attrs))
        }

        /**
         * Create a ResourceWrapper for the given parameters, also applying a default style.
         *
         * @param context context to obtain the attributes from
         * @param set     attribute set of the view
         * @param attrs   attributes to retrieve
         * @param style   default style attribute used if the layout doesn't set the attributes
         * @param res     default style resource used if neither layout nor style set them
         * @return ResourceWrapper holding the obtained attributes.
         */

        @JvmStatic
        fun obtainWithStyle(
            context: Context,
            set: AttributeSet?,
            attrs: IntArray,
            style: Int,
            res: Int
        ): ResourceWrapper {
            return ResourceWrapper(
                context,
                context.obtainStyledAttributes(set, attrs, style, res)
            )
        }
    }

    /**
     * Measures [widget] through [measurer] and applies the measured size to it.
     *
     * @return the result flag of the measure
     */

    fun measure(mode: Int, widget: t.d_2, measurer: w.f): Boolean {
        val behaviours = widget.p0
        val w = behaviours[0]
        val h = behaviours[1]
        val usageA = secondary as u.b_2
        usageA.a = w
        usageA.b = h
        usageA.c = widget.q()
        usageA.d = widget.k()
        usageA.i = false
        usageA.j = mode
        // with a dimension ratio, behaviour 3 is measured as 1 where the widget's own behaviour is 4
        val aspectW = w == 3 && widget.W > 0.0f
        val aspectH = h == 3 && widget.W > 0.0f
        val dimensionBehaviours = widget.t_3
        if (aspectW && dimensionBehaviours[0] == 4) {
            usageA.a = 1
        }
        if (aspectH && dimensionBehaviours[1] == 4) {
            usageA.b = 1
        }
        measurer.b(widget, usageA)
        widget.O(usageA.e)
        widget.L(usageA.f)
        widget.E = usageA.h
        widget.I(usageA.g)
        // The mode is reset after measuring; the returned flag is the one the measurer left in i.
        usageA.j = 0
        return usageA.i
    }

    /**
     * Sets the size of [container] with its minimum size cleared meanwhile, then hands
     * [strategy] to the container held in [extra] and updates it.
     */

    fun setWidgetBounds(
        container: t.e_2,
        strategy: Int,
        width: Int,
        height: Int
    ) {
        val minWidth = container.b0
        val minHeight = container.c0
        container.b0 = 0
        container.c0 = 0
        container.O(width)
        container.L(height)
        // A negative saved minimum is restored as 0, not as the original value.
        if (minWidth < 0) {
            container.b0 = 0
        } else {
            container.b0 = minWidth
        }
        if (minHeight < 0) {
            container.c0 = 0
        } else {
            container.c0 = minHeight
        }
        (extra as t.e_2).t0 = strategy
        (extra as t.e_2).U()
    }


    */
}
