/*
 * Holds the CoreComponent for code that builds on top of it.
 */
package components

import core.CoreComponent

class ComponentModule(val coreComponent: CoreComponent)
