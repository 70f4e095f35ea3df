/*
 * The saved-cards screen. It wires the list, the add button, the progress bar, messages and
 * navigation to a CardListViewModel from Injection's factory. Every observer is tied to
 * viewLifecycleOwner, so it stops when the view is destroyed rather than the fragment.
 */
package creditcards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.injection2.Injection
import base.BaseFragment
import databinding.FragmentCardListBinding
import flows.FlowObserver
import navigation.NavControllers
import strings.StringRes
import views.visibleOrInvisible

/** The saved cards: each can be deleted after a confirmation; the button adds one. */
class CardListFragment : BaseFragment<FragmentCardListBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCardListBinding
        get() = FragmentCardListBinding::inflate

    /**
     * lazy defers creating the view model until first use. ViewModelProvider returns the same
     * instance for this fragment across configuration changes.
     */
    private val viewModel: CardListContract by lazy {
        ViewModelProvider(this, Injection.component.get().cardListFactory())[CardListViewModel::class.java]
    }

    override fun createToolbar(): Toolbar =
        binding.appBar.toolbarLayout.toolbar.apply { setTitle(getString(StringRes.cardsTitle)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is made for each view, so a recreated view is filled again from cardItems.
        val adapter = CardItemsAdapter()
        binding.recyclerView.adapter = adapter
        binding.fab.setOnClickListener { viewModel.onAddCardClicked() }
        FlowObserver.observe(viewLifecycleOwner, viewModel.cardItems, adapter::setItems)
        FlowObserver.observe(viewLifecycleOwner, viewModel.loading, binding.appBar.appProgressBar::visibleOrInvisible)
        FlowObserver.observe(viewLifecycleOwner, viewModel.title) { showMessage(it) }
        // destination is a Single turned into an Observable for FlowObserver, so it leads to at
        // most one navigation.
        FlowObserver.observe(viewLifecycleOwner, viewModel.destination.toObservable()) {
            NavControllers.of(this).navigate(it)
        }
    }

    companion object {
        fun newInstance() = CardListFragment()
    }
}
