/*
 * Holds the addresses for one image, a watermarked version and two thumbnails, each bound by
 * Jackson to its JSON key and stored as given.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ImageUriSet implements Serializable
{

	/**
	 * A fixed id lets Java serialization read back saved instances after the class is recompiled,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -2590351750028959002L;

	private String imageWithWatermarkUri;

	private String thumbnail175x175Uri;

	private String thumbnail45x45Uri;

	@JsonProperty("ImageWithWatermarkUri")
	public String getImageWithWatermarkUri()
	{
		return imageWithWatermarkUri;
	}

	@JsonProperty("ImageWithWatermarkUri")
	public void setImageWithWatermarkUri(String val)
	{
		imageWithWatermarkUri = val;
	}

	@JsonProperty("Thumbnail175x175Uri")
	public String getThumbnail175x175Uri()
	{
		return thumbnail175x175Uri;
	}

	@JsonProperty("Thumbnail175x175Uri")
	public void setThumbnail175x175Uri(String val)
	{
		thumbnail175x175Uri = val;
	}

	@JsonProperty("Thumbnail45x45Uri")
	public String getThumbnail45x45Uri()
	{
		return thumbnail45x45Uri;
	}

	@JsonProperty("Thumbnail45x45Uri")
	public void setThumbnail45x45Uri(String val)
	{
		thumbnail45x45Uri = val;
	}

}
