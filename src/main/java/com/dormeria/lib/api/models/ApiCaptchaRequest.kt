/*
 * Request body sending the user's answer to a captcha as solution.
 */
package com.dormeria.lib.api.models

data class ApiCaptchaRequest(
    val solution: String,
)
