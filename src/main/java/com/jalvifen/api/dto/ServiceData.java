/*
 * Common response envelope that other DTOs extend. Jackson fills the status code, error list,
 * untyped result and action map from capitalized JSON keys and ignores any key it does not know.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceData {
    /**
     * Stays null when the response has no Errors key, so check it before iterating.
     */
    private ArrayList<ServiceError> errors;
    /**
     * Declared as Object, so Jackson stores whatever shape arrives: a map for a JSON object, a
     * list for an array, or a plain string or number. Callers must cast it.
     */
    private Object result;
    /**
     * Bound by enum constant name, so only the exact texts "Success" and "Error" are accepted.
     * With Jackson's default settings, any other value makes deserialization fail.
     */
    private StatusCodes statusCode;
    private boolean allowJsonP;
    /**
     * Initialized empty, so getActions returns a map unless the JSON carries an explicit null.
     */
    private HashMap<String, String> actions = new HashMap<String, String>();

    @JsonProperty("Errors")
    public ArrayList<ServiceError> getErrors() {
        return errors;
    }

    @JsonProperty("Errors")
    public void setErrors(ArrayList<ServiceError> errors) {
        this.errors = errors;
    }

    @JsonProperty("Result")
    public Object getResult() {
        return result;
    }

    @JsonProperty("Result")
    public void setResult(Object result) {
        this.result = result;
    }

    @JsonProperty("StatusCode")
    public StatusCodes getStatusCode() {
        return statusCode;
    }

    @JsonProperty("StatusCode")
    public void setStatusCode(StatusCodes statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isAllowJsonP() {
        return allowJsonP;
    }

    public void setAllowJsonP(boolean allowJsonP) {
        this.allowJsonP = allowJsonP;
    }

    @JsonProperty("Actions")
    public HashMap<String, String> getActions() {
        return actions;
    }

    @JsonProperty("Actions")
    public void setActions(HashMap<String, String> actions) {
        this.actions = actions;
    }

    public enum StatusCodes {
        Success, Error
    }
}
