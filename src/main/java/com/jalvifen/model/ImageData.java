/*
 * Pairs a listing id with image bytes as an InputStream, either given directly or made from a
 * Bitmap. The Bitmap constructors compress the whole image to JPEG at quality 100 in memory; the
 * one taking a Context does not use it.
 */
package com.jalvifen.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageData
{
	private int listingId;
	private InputStream imageStream;

	public ImageData(InputStream imageStream, int listingId)
	{
		this.imageStream = imageStream;
		this.listingId = listingId;
	}
	
	public ImageData(Bitmap bitmap, int listingId)
	{
		setBitmapAsStream(bitmap);

		this.listingId = listingId;
	}
	
	public ImageData(Context context, Bitmap bitmap, int listingId)
	{	
		setBitmapAsStream(bitmap);
		
		this.listingId = listingId;
	}
	
	private void setBitmapAsStream(Bitmap bitmap)
	{
		// The full JPEG is held in memory before the stream is built, so the stream reads from a
		// byte array; a null bitmap throws here.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] imageInByte = stream.toByteArray();
		
		this.imageStream = new ByteArrayInputStream(imageInByte);
	}

	public int getListingId()
	{
		return listingId;
	}

	public void setListingId(int listingId)
	{
		this.listingId = listingId;
	}

	public InputStream getImageStream()
	{
		return imageStream;
	}

	public void setImageStream(InputStream imageStream)
	{
		this.imageStream = imageStream;
	}
}
