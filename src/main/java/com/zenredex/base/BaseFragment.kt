package com.zenredex.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenredex.api.service.APIService
import com.zenredex.database.DatabaseHelper
import com.zenredex.utility.Config
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Inflates getLayoutResId (getLayoutId unless a page overrides it), then calls every set-up hook
 * once the view exists. Holds the host activity, the API service, the database helper and the
 * subscriptions that end with the fragment.
 */
abstract class BaseFragment : Fragment() {

    protected var mParentActivity: BaseActivity? = null

    protected val parentActivity: BaseActivity?
        get() = mParentActivity

    protected var mDatabaseHelper: DatabaseHelper? = null

    protected val databaseManager: DatabaseHelper
        get() = mDatabaseHelper!!

    protected val mService = APIService()

    protected val service: APIService
        get() = mService

    protected val api: APIService
        get() = mService

    protected val apiService: APIService
        get() = mService

    protected fun api(): APIService = mService

    protected val compositeDisposable = CompositeDisposable()

    protected val disposables: CompositeDisposable
        get() = compositeDisposable

    protected fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    protected open fun getLayoutId(): Int = 0

    protected open fun getLayoutResId(): Int = getLayoutId()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mParentActivity = activity as? BaseActivity
        mDatabaseHelper = Config.getDatabaseHelper(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupViews()
        onPrepareViews()
        initData()
        initListeners()
        setupListeners()
        bindListeners()
        bindClickListeners()
        bindSearchButton()
    }

    protected open fun initViews() {}

    protected open fun setupViews() {}

    protected open fun onPrepareViews() {}

    protected open fun initData() {}

    protected open fun initListeners() {}

    protected open fun setupListeners() {}

    protected open fun bindListeners() {}

    protected open fun bindClickListeners() {}

    protected open fun bindSearchButton() {}

    /** Takes the fragment off its host; added to the back stack, it is popped instead. */
    fun finishFragment(fragment: Fragment, addedToBackStack: Boolean) {
        if (addedToBackStack) fragment.requireFragmentManager().popBackStack()
        else fragment.requireFragmentManager().beginTransaction().remove(fragment).commit()
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
