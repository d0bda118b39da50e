/*
 * Serializable record of one image's id, paths and selection flag, which starts unselected.
 */
package eventor.hk.com.eventor.activity;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
