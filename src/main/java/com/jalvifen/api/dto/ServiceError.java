package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An entry of ServiceData's "Errors". No field of it is read, so every key is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceError {
}
