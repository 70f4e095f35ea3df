package com.dormeria.lib.api.models

class ApiRideSeriesResponse
