/*
 * Plain data holder for a user property.
 */
package property

import properties.UserProperty

data class UserPropertyUpdate(
    override val name: String,
    override val value: String,
) : UserProperty {
    /**
     * Copies name and value from any UserProperty.
     */
    constructor(userProperty: UserProperty) : this(userProperty.name, userProperty.value)
}
