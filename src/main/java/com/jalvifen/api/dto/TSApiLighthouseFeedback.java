/*
 * Fluent builder for a feedback record. create returns an empty instance, and each setter stores
 * one field and returns the same object, so calls chain as create().setTitle(t).setBody(b).
 * Nothing is validated, and fields never set stay null.
 */
package com.jalvifen.api.dto;

public class TSApiLighthouseFeedback {
    private String title;
    private String body;
    private String device;
    private String appVersion;

    public static TSApiLighthouseFeedback create() {
        return new TSApiLighthouseFeedback();
    }

    public TSApiLighthouseFeedback setTitle(String title) {
        this.title = title;
        return this;
    }

    public TSApiLighthouseFeedback setBody(String body) {
        this.body = body;
        return this;
    }

    public TSApiLighthouseFeedback setDevice(String device) {
        this.device = device;
        return this;
    }

    /**
     * Unlike the other setters, the parameter name differs from the field name, so the assignment
     * needs no this.
     */
    public TSApiLighthouseFeedback setAppVersion(String version) {
        appVersion = version;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDevice() {
        return device;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
