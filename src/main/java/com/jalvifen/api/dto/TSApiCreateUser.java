/*
 * Carries a new user's signup data as the JSON body of NewApiService.createUser. Jackson reads
 * every value through the getters, whose @JsonProperty names give the capitalized keys. The
 * setters carry the same names, so the object can also be read back, and unknown keys are ignored
 * on reading.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiCreateUser {
    private String userName;
    private String password;
    private String email;
    private String name;
    private String address;
    private String zip;
    private String city;
    private int country;
    private int siteId;
    /**
     * Kept as text, so leading zeros and a plus sign survive unchanged.
     */
    private String phoneNumber;
    /**
     * Primitive booleans default to false, so an unset value is sent as IsFemale false.
     */
    private boolean female;
    private boolean hasChildren;
    /**
     * The birth date travels as three separate ints; any unset part goes out as 0, and nothing
     * here checks a range.
     */
    private int birthDay;
    /**
     * 1 to 12.
     */
    private int birthMonth;
    /**
     * Example: day 5, month 3 and year 1990 put BirthDay 5, BirthMonth 3 and BirthYear 1990 into
     * the body.
     */
    private int birthYear;

    @JsonProperty("UserName")
    public String getUserName() {
        return userName;
    }

    @JsonProperty("UserName")
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @JsonProperty("Password")
    public String getPassword() {
        return password;
    }

    @JsonProperty("Password")
    public void setPassword(String password) {
        this.password = password;
    }

    @JsonProperty("Email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("Email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("Name")
    public String getName() {
        return name;
    }

    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("Address")
    public String getAddress() {
        return address;
    }

    @JsonProperty("Address")
    public void setAddress(String address) {
        this.address = address;
    }

    @JsonProperty("Zip")
    public String getZip() {
        return zip;
    }

    @JsonProperty("Zip")
    public void setZip(String zip) {
        this.zip = zip;
    }

    @JsonProperty("City")
    public String getCity() {
        return city;
    }

    @JsonProperty("City")
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The id of the chosen Country.
     */
    @JsonProperty("CountryId")
    public int getCountry() {
        return country;
    }

    /**
     * The field is named country but the key is CountryId; the setter's annotation must match the
     * getter's, or Jackson maps them to different keys.
     */
    @JsonProperty("CountryId")
    public void setCountry(int country) {
        this.country = country;
    }

    @JsonProperty("SiteId")
    public int getSiteId() {
        return siteId;
    }

    @JsonProperty("SiteId")
    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    @JsonProperty("PhoneNumber")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @JsonProperty("PhoneNumber")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The explicit names keep the keys IsFemale and HasChildren whatever the is-prefixed getter
     * names are.
     */
    @JsonProperty("IsFemale")
    public boolean isFemale() {
        return female;
    }

    @JsonProperty("IsFemale")
    public void setFemale(boolean female) {
        this.female = female;
    }

    @JsonProperty("HasChildren")
    public boolean isHasChildren() {
        return hasChildren;
    }

    @JsonProperty("HasChildren")
    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    @JsonProperty("BirthDay")
    public int getBirthDay() {
        return birthDay;
    }

    @JsonProperty("BirthDay")
    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    @JsonProperty("BirthMonth")
    public int getBirthMonth() {
        return birthMonth;
    }

    @JsonProperty("BirthMonth")
    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    @JsonProperty("BirthYear")
    public int getBirthYear() {
        return birthYear;
    }

    @JsonProperty("BirthYear")
    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }
}
