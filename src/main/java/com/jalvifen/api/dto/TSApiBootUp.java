/*
 * Deserialization target whose only content is the object under the User key. Every other key in
 * the payload is ignored.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiBootUp {
    private TSApiUser user;

    @JsonProperty("User")
    public TSApiUser getUser() {
        return user;
    }

    @JsonProperty("User")
    public void setUser(TSApiUser user) {
        this.user = user;
    }
}
