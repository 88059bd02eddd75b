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
 * Inflates getLayoutId, then calls the set-up hooks once the view exists. Holds the host activity,
 * the API service, the database helper and the subscriptions that end with the fragment.
 */
abstract class BaseFragment : Fragment() {

    protected var mParentActivity: BaseActivity? = null

    protected var mDatabaseHelper: DatabaseHelper? = null

    protected val apiService = APIService()

    protected val compositeDisposable = CompositeDisposable()

    protected fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    protected open fun getLayoutId(): Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mParentActivity = activity as? BaseActivity
        mDatabaseHelper = Config.getDatabaseHelper(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        initListeners()
    }

    protected open fun initViews() {}

    protected open fun initData() {}

    protected open fun initListeners() {}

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
