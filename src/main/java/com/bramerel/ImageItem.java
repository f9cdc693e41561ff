/*
 * One picture's id and paths, Serializable for Intent extras.
 */
package com.bramerel;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
