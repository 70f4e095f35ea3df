/*
 * Two abstract fragment bases render the help screen. Each gets its HelpViewModel from
 * BaseHelpViewModelFactory and observes its state once the view exists. On every Loaded state it
 * rebuilds the actions container from the subclass's list of rows. HelpFragment reaches the
 * container through HelpBinding.content, and HelpBase reaches it directly on HelpBaseBinding. Both
 * share showActions, which adds one TextView per action.
 */
package help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import base.BaseFragment
import help.databinding.HelpBinding
import observers.observe

abstract class HelpFragment : BaseFragment<HelpBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> HelpBinding = HelpBinding::inflate

    private val viewModel: HelpViewModel by viewModels { BaseHelpViewModelFactory }

    abstract fun createMenuItems(data: HelpContent): List<ContactAction>

    fun requireBinding(): ViewBinding = binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // States other than Loaded, such as Initial, leave whatever rows are already shown in
        // place.
        observe(viewModel.state) { state ->
            if (state is HelpState.Loaded) binding.content.actions.showActions(createMenuItems(state.data))
        }
    }
}

abstract class HelpBase : BaseFragment<HelpBaseBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> HelpBaseBinding = HelpBaseBinding::inflate

    private val viewModel: HelpViewModel by viewModels { BaseHelpViewModelFactory }

    abstract fun buildActions(data: HelpData): List<ActionItem>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe(viewModel.state) { state ->
            if (state is HelpState.Loaded) binding.actions.showActions(buildActions(state.data))
        }
    }
}

private fun LinearLayout.showActions(actions: List<ContactAction>) {
    // Clearing first makes each Loaded state replace the rows instead of appending a second copy.
    removeAllViews()
    actions.forEach { action ->
        addView(TextView(context).apply {
            // The label comes first and the value, when present, goes on a second line; a null
            // value is dropped, giving a one-line row.
            text = listOfNotNull(context.getString(action.labelRes), action.value).joinToString("\n")
            setCompoundDrawablesRelativeWithIntrinsicBounds(action.icon, 0, 0, 0)
            setOnClickListener { action.onClick() }
        })
    }
}
