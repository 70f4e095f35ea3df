package app.booking

import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiBootstrapResponse

/** The vouchers the bootstrap offers; null when it failed or offers none. */
internal fun BootstrapRepository.Result.e(): List<ApiBootstrapResponse.Voucher>? =
    (this as? BootstrapRepository.Result.Success)?.value?.vouchers?.takeIf { it.isNotEmpty() }
