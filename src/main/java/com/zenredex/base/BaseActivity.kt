/*
 * Fixes the order in which every screen starts: attachBaseContext wraps the context in the stored
 * language, then onCreate opens the database helper, sets the layout and runs initViews and
 * initData. Both hooks can therefore already use dataHelper and find views. Whatever a screen
 * hands to addDisposable, and the progress dialog, is released in onDestroy.
 */
package com.zenredex.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenredex.api.service.APIService
import com.zenredex.database.DatabaseHelper
import com.zenredex.utility.Config
import com.zenredex.utility.CustomContextWrapper
import com.loltw.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Locale

/**
 * Sets the content view from layoutId, then calls initViews and initData. Holds the API service,
 * the database helper, the subscriptions that end with the activity, and one shared progress
 * dialog. The stored language is applied to every screen.
 */
abstract class BaseActivity : AppCompatActivity() {

    protected abstract val layoutId: Int

    val apiService = APIService()

    @JvmField
    protected val compositeDisposable = CompositeDisposable()

    @JvmField
    protected var dataHelper: DatabaseHelper? = null

    private var progressDialog: ProgressDialog? = null

    override fun attachBaseContext(newBase: Context) {
        // Runs before onCreate, so every string and resource the screen reads comes from the
        // wrapped context in the stored language.
        super.attachBaseContext(CustomContextWrapper.wrap(newBase, Locale(Config.getLanguage(newBase))))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView and the hooks so that initViews and initData can already read
        // it.
        dataHelper = Config.getDatabaseHelper(this)
        setContentView(layoutId)
        initViews()
        initData()
    }

    protected open fun initViews() {}

    protected open fun initData() {}

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun showProgressDialog() {
        // Built on first use and then reused, so repeated calls show the same dialog instead of
        // stacking new ones; it cannot be cancelled, so only hideProgressDialog closes it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(getString(R.string.loading))
                setCancelable(false)
            }
        }
        progressDialog?.show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        // Dismissed before the window goes away so the dialog does not outlive the activity; clear
        // disposes every subscription but leaves the container usable.
        hideProgressDialog()
        compositeDisposable.clear()
        super.onDestroy()
    }
}
