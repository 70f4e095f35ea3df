package product

import com.dormeria.lib.api.models.ApiProduct

/** Whether two products cover the same service area: same product, same area and box. */
fun areasEqual(old: ApiProduct, new: ApiProduct): Boolean =
    old.id == new.id && old.areaId == new.areaId && old.area == new.area && old.boundingBox == new.boundingBox
