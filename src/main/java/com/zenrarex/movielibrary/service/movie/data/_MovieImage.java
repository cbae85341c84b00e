/*
 * Holds one movie image's file path, pixel size and aspect ratio, set only by the constructor and
 * read through final getters.
 */
package com.zenrarex.movielibrary.service.movie.data;

public class _MovieImage
{

	private String filePath;

	private int width;

	private int height;

	/**
	 * Stored as passed; it is not computed from width and height.
	 */
	private double aspectRatio;

	public _MovieImage( String filePath, int width, int height, double aspectRatio )
	{
		this.filePath = filePath;
		this.width = width;
		this.height = height;
		this.aspectRatio = aspectRatio;
	}

	public final String getFilePath()
	{
		return filePath;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final double getAspectRatio()
	{
		return aspectRatio;
	}
}
