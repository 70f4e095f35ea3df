/*
 * A RecyclerView view holder that keeps a NavigationItemBinding, rooted at its view.
 */
package navigation

import androidx.recyclerview.widget.RecyclerView
import databinding.NavigationItemBinding

class ItemViewHolder(val binding: NavigationItemBinding) : RecyclerView.ViewHolder(binding.root)
