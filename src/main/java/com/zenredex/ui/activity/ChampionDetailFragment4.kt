/*
 * Displays the lore of the champion passed in the "champion" argument, rendering its HTML markup
 * into loreTextView once the activity is created.
 */
package com.zenredex.ui.activity

import android.os.Bundle
import android.text.Html
import com.zenredex.base.BaseFragment
import com.zenredex.model.local.Champion
import com.loltw.R
import kotlinx.android.synthetic.main.champion_fragment_4.*

class ChampionDetailFragment4 : BaseFragment() {

    private var champion: Champion? = null

    override fun getLayoutId(): Int = R.layout.champion_fragment_4

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast to a non-null Champion throws when the arguments or the "champion" entry are
        // missing, so the fragment must be built through newInstance with that bundle.
        champion = arguments?.getSerializable("champion") as Champion

        // Html.fromHtml turns the lore's markup into styled text.
        loreTextView?.text = Html.fromHtml(champion!!.lore)

    }

    companion object {

        /**
         * Creates the fragment, using the bundle as its arguments when given.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            val fragment = ChampionDetailFragment4()

            if (bundle != null) {
                fragment.arguments = bundle
            }

            return fragment
        }

    }
}
