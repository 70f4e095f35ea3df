/*
 * Shows the rating screen: a scrollable list of criteria, a comment field and submit and finish
 * buttons, each forwarding its input to RatingViewModel. The fragment collects the view model's
 * flows to fill the list, toggle the controls, log events and react to review state. A Play Core
 * ReviewManager is created on attach so review info is requested early. When the review state
 * turns launchable, the in-app review flow runs and the screen navigates up once it completes;
 * otherwise the screen navigates up at once.
 */
package rating

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.flow.collectWhenStarted
import navigation.findNavController
import app.tracking.events.AnalyticsEvent
import app.tracking.events.RatingFinish
import app.tracking.events.RatingIndividualFilled
import app.tracking.events.RatingIndividualUnfilled
import app.tracking.events.RatingScreen
import app.tracking.events.RatingSubmit
import base.BaseFragment
import base.ConsumableHost
import app.util3.fadeIn
import insets.InsetsBuilder
import insets.InsetsType
import insets.WindowInsetsHandler
import text.UiText
import app.util3.ArgumentDelegate
import app.util3.onChanged
import app.util3.setVisible
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.dormeria.feature.ride.rating.databinding.FragmentRatingBinding
import com.dormeria.lib.ride.models.RatingArgs
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import optional.ofNullable
import tracking.logEvent
import java.util.Optional

class RatingFragment : BaseFragment<FragmentRatingBinding>(),
    ConsumableHost {

    override val bindingInflater = FragmentRatingBinding::inflate

    /**
     * Created lazily on first access with a factory that reads args, so args must already be set,
     * as newInstance does.
     */
    private val ratingViewModel: RatingViewModel by viewModels { RatingViewModelFactory(args) }
    /**
     * Lazy, and first touched in onAttach to start the review info request.
     */
    private val reviewViewModel: RatingReviewViewModel by lazy { createReviewViewModel() }
    /**
     * Each rating change from a row is forwarded to the view model, while the adapter's list comes
     * from the items flow.
     */
    private val adapter = RatingAdapter { ratingCriteria, rating ->
        onRatingChanged(ratingCriteria, rating)
    }
    // I cant make this var a val, I need the seters
    private var args: RatingArgs by ArgumentDelegate()
    /**
     * Null until onAttach; handleReviewState skips the review flow while it is null.
     */
    private var reviewManager: ReviewManager? = null
    /**
     * Holds the running review flow subscription so onDestroyView can dispose it.
     */
    private var disposable: Disposable? = null

    private fun setupRecycler() {
        binding.scrollView.setOnScrollChangeListener { v, _, _, _, _ ->
            onScrollChanged(v)
        }
        binding.recyclerView.adapter = adapter
    }

    private fun onScrollChanged(v: View) {
        // canScrollVertically(-1) is true once the content is scrolled away from the top, so the
        // header is selected only while the view is not at its top.
        binding.rideFinishedTextView.isSelected = binding.scrollView.canScrollVertically(-1)
    }

    private fun setupClickListeners() {
        binding.submitButton.setOnClickListener(::onSubmitClick)
        binding.finishButton.setOnClickListener(::onFinishClick)
        binding.commentTextInput.onChanged(::onCommentChanged)
    }

    private fun onSubmitClick(@Suppress("UNUSED_PARAMETER") view: View) {
        logEvent(RatingSubmit)
        ratingViewModel.submit()
    }

    private fun onFinishClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // isNullOrBlank treats null, empty and whitespace-only comments alike, so a comment of
        // only spaces counts as unfilled.
        if (binding.commentTextInput.text.isNullOrBlank()) {
            logEvent(RatingIndividualUnfilled)
        } else {
            logEvent(RatingIndividualFilled)
        }
        // The finish event is logged in both cases, after the filled or unfilled one.
        logEvent(RatingFinish)
        ratingViewModel.finish()
    }

    private fun onCommentChanged(comment: CharSequence) {
        ratingViewModel.updateComment(comment.toString())
    }

    private fun observeViewModel(ratingViewModel: RatingViewModel) {
        collectWhenStarted(ratingViewModel.reviewState, ::handleReviewState)
        collectWhenStarted(ratingViewModel.controlsVisible, ::setControlsVisible)
        collectWhenStarted(ratingViewModel.items, adapter::setData)
        collectWhenStarted(ratingViewModel.errors, ::showError)
        collectWhenStarted(ratingViewModel.selectedCriterion, ::showMessage)
    }

    private fun showError(text: UiText) {
        showUiText(text)
    }

    private fun showUiText(text: UiText) = showMessage(text)

    private fun showMessage(event: AnalyticsEvent) {
        logEvent(event)
    }

    private fun handleReviewState(reviewState: ReviewState) {
        // Example: a launchable status with a manager from onAttach starts the review flow; a
        // non-launchable status, or no manager yet, closes the screen at once.
        val launchable = reviewState.status.isLaunchable
        val manager = reviewManager
        if (launchable && manager != null) {
            // The screen closes only after the flow completes, through onFlowFinished, and the
            // subscription is kept so it can be disposed.
            disposable = reviewViewModel.launchReviewFlow(manager, requireActivity())
                .subscribe(::onFlowFinished)
        } else {
            dismissScreen()
        }
    }

    private fun onFlowFinished() {
        dismissScreen()
    }

    private fun setControlsVisible(visible: Boolean) {
        binding.ratingControlsGroup.setVisible(visible)
    }

    private fun dismissScreen() {
        findNavController().navigateUp()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun fitWindowInsets(builder: InsetsBuilder): InsetsType =
        InsetsType.of(InsetsType.SystemBars)

    private fun createReviewViewModel(): RatingReviewViewModel =
        ViewModelProvider(this, RatingReviewViewModelFactory).get(RatingReviewViewModel::class.java)

    private fun onRatingChanged(ratingCriteria: RatingCriteria, rating: Float) {
        ratingViewModel.setRating(ratingCriteria, rating)
    }

    /**
     * Adapts the Play Core task into a Single: success emits the result wrapped by ofNullable, and
     * failure emits the task's error.
     */
    private fun ReviewManager.requestReviewFlowSingle(): Single<Optional<ReviewInfo>> {
        return Single.create { emitter ->
            val task = requestReviewFlow()
            task.addOnSuccessListener { result -> emitter.onSuccess(result.ofNullable()) }
            task.addOnFailureListener { error -> emitter.onError(error) }
        }
    }

    fun showFinishedAnimation() {
        binding.rideFinishedTextView.fadeIn()
        // Sending a focus event lets accessibility services move to and announce the faded-in
        // text.
        binding.rideFinishedTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    override fun onBackPressed(): Boolean {
        // Back runs the same submit as the submit button, without its analytics event, and returns
        // true.
        ratingViewModel.submit()
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val reviewManager = ReviewManagerFactory.create(context)
        // Review info is requested as soon as the fragment attaches, before any review state
        // arrives; the manager is stored afterwards for handleReviewState.
        reviewViewModel.requestReviewInfo(reviewManager.requestReviewFlowSingle())
        this.reviewManager = reviewManager
    }

    override fun onDestroyView() {
        // Disposing first stops a pending review flow from calling dismissScreen after the view is
        // destroyed.
        disposable?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val window = requireActivity().window
        // Insets are fitted on the root view, and the handler is installed on the activity window.
        WindowInsetsHandler(window).apply {
            fit(view) { fitWindowInsets(this) }
            install()
        }

        logEvent(RatingScreen)

        // The adapter is attached before observation starts feeding it items.
        setupRecycler()
        observeViewModel(ratingViewModel)
        setupClickListeners()
    }

    companion object {

        @JvmStatic
        fun newInstance(ratingArgs: RatingArgs): RatingFragment {
            val fragment = RatingFragment()
            // args must be set here, before the view model delegate is first read.
            fragment.args = ratingArgs
            return fragment
        }
    }
}
