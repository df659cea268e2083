/*
 * Maps one saved address from NewApiService.getAddresses: an id plus street address, zip code and
 * city. They are read under capitalized keys, and unknown keys are ignored.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiUserAddress {
    /**
     * An int id, the same type as TSApiPayment's DeliveryAddressId.
     */
    private int id;
    private String address;
    /**
     * Kept as text, so letters and leading zeros keep their form; the key is ZipCode here, not Zip
     * as in TSApiCreateUser.
     */
    private String zipCode;
    private String city;

    @JsonProperty("Id")
    public int getId() {
        return id;
    }

    @JsonProperty("Id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("Address")
    public String getAddress() {
        return address;
    }

    @JsonProperty("Address")
    public void setAddress(String address) {
        this.address = address;
    }

    @JsonProperty("ZipCode")
    public String getZipCode() {
        return zipCode;
    }

    @JsonProperty("ZipCode")
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @JsonProperty("City")
    public String getCity() {
        return city;
    }

    @JsonProperty("City")
    public void setCity(String city) {
        this.city = city;
    }
}
