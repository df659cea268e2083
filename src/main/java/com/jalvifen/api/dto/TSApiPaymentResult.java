package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to a payment. Only its arrival is used, so every key is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiPaymentResult {
}
