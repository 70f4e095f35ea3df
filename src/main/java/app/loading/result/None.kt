package app.loading.result

object None : LoadResult()
