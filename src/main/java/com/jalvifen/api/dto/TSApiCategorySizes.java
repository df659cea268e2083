/*
 * Size choices for a category as Jackson reads them. It holds a flat list of simple size strings
 * and a list of extended sizes, each naming one measurement and its allowed values. It also holds
 * a flag for whether extended sizes exist, two texts for switching between the forms, and a
 * separator for extended size parts. Every field is filled through its annotated setter, and
 * unknown keys are skipped.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiCategorySizes {
    /**
     * Null rather than empty when SimpleSizes is absent, so check it before iterating.
     */
    private ArrayList<String> simpleSizes;
    /**
     * Built from the ExtendedSizes array, one TSApiExtendedSize per element, and null when the key
     * is missing.
     */
    private ArrayList<TSApiExtendedSize> extendedSizes;
    /**
     * The two texts are held exactly as sent; nothing here picks between them.
     */
    private String toExtendedSizesText;
    private String toSimpleSizesText;
    /**
     * A primitive, so a missing HasExtendedSizes key leaves it false. It is read as sent, and
     * nothing here checks it against extendedSizes.
     */
    private boolean hasExtendedSizes;
    /**
     * Kept as the server sends it; this class never splits or joins anything with it.
     */
    private String extendedSizeComponentSeparator;

    @JsonProperty("SimpleSizes")
    public ArrayList<String> getSimpleSizes() {
        return simpleSizes;
    }

    @JsonProperty("SimpleSizes")
    public void setSimpleSizes(ArrayList<String> simpleSizes) {
        this.simpleSizes = simpleSizes;
    }

    @JsonProperty("ExtendedSizes")
    public ArrayList<TSApiExtendedSize> getExtendedSizes() {
        return extendedSizes;
    }

    @JsonProperty("ExtendedSizes")
    public void setExtendedSizes(ArrayList<TSApiExtendedSize> extendedSizes) {
        this.extendedSizes = extendedSizes;
    }

    @JsonProperty("ToExtendedSizesText")
    public String getToExtendedSizesText() {
        return toExtendedSizesText;
    }

    @JsonProperty("ToExtendedSizesText")
    public void setToExtendedSizesText(String toExtendedSizesText) {
        this.toExtendedSizesText = toExtendedSizesText;
    }

    @JsonProperty("ToSimpleSizesText")
    public String getToSimpleSizesText() {
        return toSimpleSizesText;
    }

    @JsonProperty("ToSimpleSizesText")
    public void setToSimpleSizesText(String toSimpleSizesText) {
        this.toSimpleSizesText = toSimpleSizesText;
    }

    @JsonProperty("HasExtendedSizes")
    public boolean getHasExtendedSizes() {
        return hasExtendedSizes;
    }

    @JsonProperty("HasExtendedSizes")
    public void setHasExtendedSizes(boolean hasExtendedSizes) {
        this.hasExtendedSizes = hasExtendedSizes;
    }

    @JsonProperty("ExtendedSizeComponentSeparator")
    public String getExtendedSizeComponentSeparator() {
        return extendedSizeComponentSeparator;
    }

    @JsonProperty("ExtendedSizeComponentSeparator")
    public void setExtendedSizeComponentSeparator(String extendedSizeComponentSeparator) {
        this.extendedSizeComponentSeparator = extendedSizeComponentSeparator;
    }
}
