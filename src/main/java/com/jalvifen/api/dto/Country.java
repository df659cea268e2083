/*
 * Maps one country entry of the v2 API. Each getter and setter carries @JsonProperty with the
 * capitalized key, and unknown keys are skipped, so new server fields do not break parsing.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Serializable because it travels inside TSApiCreateUserStart in an intent extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country implements Serializable {
    /**
     * Declared explicitly so the serialization id does not shift with unrelated edits to the
     * class.
     */
    private static final long serialVersionUID = 475751691376410107L;
    private int id;
    private int siteId;
    private String countryName;

    @JsonProperty("Id")
    public int getId() {
        return id;
    }

    @JsonProperty("Id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("SiteId")
    public int getSiteId() {
        return siteId;
    }

    @JsonProperty("SiteId")
    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    @JsonProperty("CountryName")
    public String getCountryName() {
        return countryName;
    }

    @JsonProperty("CountryName")
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
