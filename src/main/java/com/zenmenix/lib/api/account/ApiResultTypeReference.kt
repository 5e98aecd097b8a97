/*
 * Supplies the parse target type ApiResult<Unit> for network responses.
 */
package com.zenmenix.lib.api.account

import com.zenmenix.android.lib_net.TypeReference
import com.zenmenix.lib.api.ApiResult

class ApiResultTypeReference : TypeReference<ApiResult<Unit>>()
