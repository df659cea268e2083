/*
 * One measurement of an extended size: its name and its allowed values as strings, both read from
 * capitalized JSON keys, with unknown keys skipped.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiExtendedSize {
    private String measurementName;
    /**
     * The values stay strings exactly as sent, in array order, and the field is null if
     * MeasurementValues is absent.
     */
    private ArrayList<String> measurementValues;

    @JsonProperty("MeasurementName")
    public String getMeasurementName() {
        return measurementName;
    }

    @JsonProperty("MeasurementName")
    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }

    @JsonProperty("MeasurementValues")
    public ArrayList<String> getMeasurementValues() {
        return measurementValues;
    }

    @JsonProperty("MeasurementValues")
    public void setMeasurementValues(ArrayList<String> measurementValues) {
        this.measurementValues = measurementValues;
    }
}
