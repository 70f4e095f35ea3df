/*
 * Holds a card item's view binding and uses its root as the row view.
 */
package creditcards

import androidx.recyclerview.widget.RecyclerView
import databinding.ItemCreditCardBinding as CreditCardItemBinding

class CreditCardViewHolder(val binding: CreditCardItemBinding) : RecyclerView.ViewHolder(binding.root)
