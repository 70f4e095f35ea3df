package ui

class UiModule {
    companion object {
        fun create() = UiModule()
    }
}
