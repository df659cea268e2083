/*
 * Serializable holder for the terms text, its version and a country list, read from the
 * TermsVersion, Terms and Countries keys. Other keys are ignored.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiCreateUserStart implements Serializable {
    /**
     * A fixed serialVersionUID lets earlier serialized instances stay readable while the fields
     * remain compatible. Change it only when the serialized form must break.
     */
    private static final long serialVersionUID = 3968210335511271984L;
    private String termsVersion;
    private String terms;
    /**
     * ArrayList serializes each of its elements, so Java serialization of this object succeeds
     * only if Country is Serializable too.
     */
    private ArrayList<Country> countries;

    @JsonProperty("TermsVersion")
    public String getTermsVersion() {
        return termsVersion;
    }

    @JsonProperty("TermsVersion")
    public void setTermsVersion(String termsVersion) {
        this.termsVersion = termsVersion;
    }

    @JsonProperty("Terms")
    public String getTerms() {
        return terms;
    }

    @JsonProperty("Terms")
    public void setTerms(String terms) {
        this.terms = terms;
    }

    @JsonProperty("Countries")
    public ArrayList<Country> getCountries() {
        return countries;
    }

    @JsonProperty("Countries")
    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }
}
