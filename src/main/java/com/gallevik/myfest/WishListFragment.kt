/*
 * Shows the user's wishes in a list and keeps it updated from the view model's wishes LiveData,
 * refreshing the adapter and the empty-state label on each emission. onViewCreated builds the
 * adapter before it starts observing, so the observer can use it. Row callbacks either ask for
 * confirmation before deleting through the view model or share the wish as plain text. The binding
 * is valid only between onCreateView and onDestroyView.
 */
package com.gallevik.myfest

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallevik.myfest.adapter.WishAdapter
import com.gallevik.myfest.databinding.FragmentWishListBinding
import com.gallevik.myfest.models.Wish
import com.gallevik.myfest.viewmodel.WishViewModel

class WishListFragment : Fragment() {

    private var _binding: FragmentWishListBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so only use it while the view exists.
     */
    private val binding get() = _binding!!
    private val viewModel: WishViewModel by viewModels()

    private lateinit var adapter: WishAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWishListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before observeWishes, because the observer calls the lateinit adapter, which
        // would throw if it were not yet set.
        setupRecyclerView()
        observeWishes()

        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.fabAddWish.setOnClickListener {
            findNavController().navigate(R.id.AddWishFragment)
        }
    }

    private fun setupRecyclerView() {
        // Starts empty, and rows arrive through observeWishes.
        adapter = WishAdapter(
            wishes = emptyList(),
            onDeleteClick = { wish ->
                showDeleteDialog(wish)
            },
            onShareClick = { wish ->
                shareWish(wish)
            }
        )
        binding.rvWishes.layoutManager = LinearLayoutManager(requireContext())
        binding.rvWishes.adapter = adapter
    }

    private fun observeWishes() {
        // Tying the observer to viewLifecycleOwner stops callbacks after the view is destroyed, so
        // binding is never read while null here.
        viewModel.userWishes.observe(viewLifecycleOwner) { wishes ->
            adapter.updateList(wishes)
            // For example, an empty list shows the empty-state text, while one or more wishes hide
            // it.
            binding.tvEmptyState.visibility = if (wishes.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun showDeleteDialog(wish: Wish) {
        // Deletion happens only on the positive button, and Cancelar only dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle("Eliminar Deseo")
            .setMessage("¿Estás seguro de que deseas eliminar este deseo? Se borrarán las fotos y el registro.")
            .setPositiveButton("Eliminar") { _, _ ->
                viewModel.deleteWish(wish)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun shareWish(wish: Wish) {
        val shareMsg = "¡Hola! Mira mi deseo en MyFest:\n\n'${wish.description}'\n\nCategoría: ${wish.category}\n\nSi sabes de alguien que pueda ayudarme, ¡avísame!"
        
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareMsg)
        }
        startActivity(Intent.createChooser(shareIntent, "Compartir Deseo"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references while the fragment itself may stay alive on the back stack.
        _binding = null
    }
}
