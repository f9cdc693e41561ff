/*
 * Groups one album's pictures under a name with a count.
 */
package com.bramerel;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
