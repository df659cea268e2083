package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An entry of TSApiTradeOptions' "variants". No field of it is read, so every key is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiProductVariant {
}
