/*
 * Shows the payment options as rows in a RecyclerView. A caller passes a PaymentItems to
 * setPaymentItems, which flattens its non-null entries into a fixed order and refreshes the whole
 * list. Each row is then bound from one PaymentListItem: an icon, a title and one colored text
 * view per subtitle pair. Clicking a row hands that item's PaymentAction to the onClickEvent
 * callback given to the constructor.
 */
package app.payment

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util3.TextChanges
import databinding.PaymentItemBinding
import strings.StringRes
import theme.NotificationColors
import theme.StyleAttributes
import app.util3.ViewUtils

/**
 * Recycler view adapter that displays information about payment options.
 *
 * @property onClickEvent Called with the [action][PaymentAction] of an item
 *     when that item is clicked.
 */
class PaymentItemsAdapter(
    private val onClickEvent: (PaymentAction) -> Unit
) : RecyclerView.Adapter<PaymentItemsAdapter.PaymentItemViewHolder>() {
    /**
     * Replaced only by setPaymentItems; row positions index into this list.
     */
    private var items: List<PaymentListItem> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    inner class PaymentItemViewHolder(
        private val binding: PaymentItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Forwards the item's action; the clicked view is not used.
         */
        private fun onItemClick(item: PaymentListItem, view: View) {
            onClickEvent(item.onClickEvent)
        }

        fun bind(item: PaymentListItem) {
            binding.icon.setImageResource(item.iconId)
            binding.clickArea.setOnClickListener { view -> onItemClick(item, view) }
            TextChanges.setText(binding.title, item.title)
            // View holders are recycled, so subtitle views left from an earlier item must be
            // cleared before adding this item's ones.
            binding.subtitles.removeAllViews()
            item.subtitle.forEachIndexed { index, (firstLine, secondLine) ->
                val context = binding.root.context
                val textView =
                    AppCompatTextView(context, null, StyleAttributes.subtitleTextStyle).apply {
                        // Keeps the style's extra spacing and multiplies line height by 1.2.
                        setLineSpacing(lineSpacingExtra, 1.2f)
                    }
                /*
                 * One spanned string per pair, so that the first text and the
                 * text on the following line get different colors.
                 */
                val spannableString =
                    SpannableStringBuilder().apply {
                        val firstLineColor = item.subtitleFirstColorId
                        val firstTextColor = ContextCompat.getColor(context, firstLineColor)

                        val firstLineSpan = ForegroundColorSpan(firstTextColor)
                        // The builder is empty here, so this is 0 and the span covers exactly the
                        // first text.
                        val startIndex = length
                        append(firstLine.asString(context))
                        setSpan(
                            firstLineSpan,
                            startIndex,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )

                        // A null second text leaves the pair as a single colored line.
                        if (secondLine != null) {
                            append('\n')
                            // Falls back to the shared secondary color when the item gives none.
                            val secondLineColor =
                                item.subtitleSecondColorId ?: NotificationColors.subtitleSecondary
                            val followingTextColor =
                                ContextCompat.getColor(context, secondLineColor)

                            val followingLinesSpan = ForegroundColorSpan(followingTextColor)
                            val startIndex = length
                            append(secondLine.asString(context))
                            setSpan(
                                followingLinesSpan,
                                startIndex,
                                length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }

                        // Every pair but the last ends with a line break, leaving a gap below its
                        // view; with three pairs, indexes 0 and 1 get one and index 2 does not.
                        if (item.subtitle.lastIndex != index) {
                            append('\n')
                        }
                    }
                // Stores an immutable copy of the built, colored text.
                textView.text = SpannedString(spannableString)
                binding.subtitles.addView(textView)
            }
            ViewUtils.applyStringRes(itemView, StringRes.paymentItem)
        }
    }

    fun setPaymentItems(paymentItems: PaymentItems) {
        // Sets the display order: account, cards, SEPA, PayPal, credit, passes; null entries are
        // skipped, so only cards and passes gives two rows.
        items = listOfNotNull(
            paymentItems.selvaTecAccount,
            paymentItems.cardsItem,
            paymentItems.sepaItem,
            paymentItems.paypalItem,
            paymentItems.creditItem,
            paymentItems.passesItem
        )
        // The whole list may change, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentItemViewHolder {
        val binding =
            PaymentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PaymentItemViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: PaymentItemViewHolder, position: Int) {
        viewHolder.bind(items[position])
    }
}
