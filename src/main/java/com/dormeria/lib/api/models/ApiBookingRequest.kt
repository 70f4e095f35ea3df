package com.dormeria.lib.api.models

class ApiBookingRequest
