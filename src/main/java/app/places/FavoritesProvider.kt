/*
 * Serves favorites by handing each call straight to FavoritesRepository.
 */
package app.places

import favorites.FavoritesRepository

internal class FavoritesProvider(
    private val favoritesRepository: FavoritesRepository,
) : FavoritesListSource {
    override fun getFavorites(): List<Favorite> {
        return favoritesRepository.getFavorites()
    }
}
